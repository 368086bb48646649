/*
 * Builds each leaderboard row from four parallel string arrays indexed by list position. The title
 * holds score and user name, the detail line holds the seconds, and the third view holds the date.
 */
package bridador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Melteto.R;

public class ClassificaArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	/**
	 * Passed to the superclass as the item list, so its length sets the row count and
	 * getItemAtPosition returns these names.
	 */
	private final String[] Utente;
	private final String[] Secondi;
	private final String[] Date;
	private final String[] Punti;

	/**
	 * Secondi, Punti and Date must all be at least as long as Utente.
	 */
	public ClassificaArrayAdapter(Context context, String[] Utente,
			String[] Secondi, String[] Punti, String[] Date) {
		super(context, android.R.layout.simple_list_item_1, Utente);
		this.context = context;
		this.Utente = Utente;
		this.Secondi = Secondi;
		this.Date = Date;
		this.Punti = Punti;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.list_row, parent, false);
		TextView textViewTitle = (TextView) rowView.findViewById(R.id.title);
		TextView textViewDetail = (TextView) rowView.findViewById(R.id.detail);
		TextView textViewVoto = (TextView) rowView.findViewById(R.id.voto);
		// A score of 7 for user1 gives the title "7] user1". A null entry is shown as the text
		// "null".
		textViewTitle.setText(Punti[position] + "] " + Utente[position]);
		textViewDetail.setText("Secondi: " + Secondi[position]);
		textViewVoto.setText(Date[position]);

		String s = Secondi[position];
		if (s != null) {
			System.out.println(s);
		}

		return rowView;
	}
}
