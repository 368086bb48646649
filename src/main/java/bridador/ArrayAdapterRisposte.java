/*
 * Colours the rows of an answer list. Row 0 is drawn as a blue header with white text, and every
 * other row is tinted by whether it counts as correct. The answer strings and, when needed, a
 * parallel array of correct strings are both indexed by list position.
 */
package bridador;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Melteto.R;

public class ArrayAdapterRisposte extends ArrayAdapter<String> {
	private final Context context;
	private final String[] Risposte;
	private final boolean bCorrette;
	/**
	 * Read only when bCorrette is false, and it must then be at least as long as Risposte.
	 */
	private final String[] sCorrette;

	public ArrayAdapterRisposte(Context context, String[] values, boolean Corrette, String[] rCorrette) {
		super(context, android.R.layout.simple_list_item_1, values);
		this.context = context;
		this.Risposte = values;
		this.bCorrette = Corrette;
		this.sCorrette = rCorrette;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.riga, parent, false);
		TextView textViewTitle = (TextView) rowView.findViewById(R.id.txt_elemento);
		textViewTitle.setText(Risposte[position]);
		if (position != 0) {
			if (bCorrette) {
				textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.sfondo_risposte_corrette));
			} else {
				// TextUtils.equals is null-safe, so two null entries match and get the correct
				// colour. For example, "Roma" against "Milano" turns the row red.
				if (TextUtils.equals(sCorrette[position], Risposte[position])) {
					textViewTitle.setBackgroundColor(context.getResources().getColor(R.color.sfondo_risposte_corrette));
				} else {
					textViewTitle.setBackgroundColor(Color.RED);
				}
			}
		}
		else {
			textViewTitle.setBackgroundColor(Color.BLUE);
			textViewTitle.setTextColor(Color.WHITE);
		}
		return rowView;
	}
}
