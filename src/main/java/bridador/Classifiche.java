/*
 * Shows the leaderboard for the configured question category, language and difficulty. onCreate
 * reads the user name from the intent and the settings from Configurazione, loads a banner and
 * builds the title. It then calls Classifica, which fetches a JSON array through SQL and fills the
 * list through ClassificaArrayAdapter. The exit image, the back key and the no-results dialog each
 * start MainActivity with the UTENTE extra, finish this activity and end the process.
 */
package bridador;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.Melteto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class Classifiche extends TabActivity implements
		TabHost.OnTabChangeListener {
	private TabHost tabHost;
	ListView listView;
	SQL Dati = new SQL();

	/**
	 * Static, so it is shared across instances and overwritten on each onCreate. It is handed back
	 * to MainActivity on every exit path.
	 */
	public static String sUtente = "";
	private static Configurazione Impostazioni;

	// ----------------------------------------------------------------------
	// ----------------- Carica Pubblicità ---------------------------------
	// ----------------------------------------------------------------------
	private void Carica_Pubblicita() {
		String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(AD_UNIT_ID);

		LinearLayout layout = (LinearLayout) findViewById(R.id.pubblicita_classifica);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	// ----------------------------------------------------------------------
	// -------------- Fine carica pubblicità --------------------------------
	// ----------------------------------------------------------------------

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getStringExtra returns null when the caller set no UTENTE extra, and that null is
		// forwarded unchanged on exit.
		sUtente = getIntent().getStringExtra("UTENTE");
		Impostazioni = new Configurazione(getApplicationContext());

		setContentView(R.layout.classifiche);
		// Must follow setContentView, because Carica_Pubblicita looks up its container in the
		// inflated layout.
		Carica_Pubblicita();


		String sInfo = "";

		// Maps the stored difficulty code to a label. With DIFF "MED" the title reads
		// "<description> (Medio)". An unrecognised code leaves sInfo empty, so the title ends in "
		// ()".
		if (TextUtils.equals(Impostazioni.DIFF, "FAC")) {
			sInfo = "Facile";
		}
		if (TextUtils.equals(Impostazioni.DIFF, "MED")) {
			sInfo = "Medio";
		}
		if (TextUtils.equals(Impostazioni.DIFF, "DIF")) {
			sInfo = "Difficile";
		}
		if (TextUtils.equals(Impostazioni.DIFF, "ALL")) {
			sInfo = "Casuale";
		}

		Button TitoloButton = (Button) findViewById(R.id.titolo);
		TitoloButton.setText(Dati.Leggi_Descrizione_Tipologia_Domande(
				Impostazioni.Categoria_Domande, Impostazioni.Lingua)
				+ " ("
				+ sInfo
				+ ")");

		// CHIUDI
		ImageView ExitButton = (ImageView) findViewById(R.id.exitgame);
		ExitButton.setBackgroundColor(Color.TRANSPARENT);
		ExitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(getApplicationContext(),
						MainActivity.class);
				myIntent.putExtra("UTENTE", sUtente);
				startActivity(myIntent);
				finish();
				System.exit(0);
			}
		});

		listView = (ListView) findViewById(R.id.classifica);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {

				AlertDialog.Builder adb = new AlertDialog.Builder(
						Classifiche.this);
				adb.setTitle("Info Player");
				// The adapter's items are the user names, so the dialog shows only the tapped
				// player's name.
				adb.setMessage(listView.getItemAtPosition(position).toString());
				adb.setPositiveButton("Ok", null);
				adb.show();
			}
		});

		Classifica(Impostazioni.Lingua, Impostazioni.Categoria_Domande,
				Impostazioni.DIFF);

	}

	// ----------------------------------------------------------------------
	// ----------------- Cambio Tab ----------------------------------------
	// ----------------------------------------------------------------------
	@Override
	public void onTabChanged(String s) {
		Integer.parseInt(s);
	}

	// ----------------------------------------------------------------------
	// ----------------- Fine Cambio Tab -----------------------------------
	// ----------------------------------------------------------------------
	private void Classifica(String Lingua, int Tipologia_Domande,
			String Diff) {
		JSONArray jArray;

		SQL LeggiDati = new SQL();

		// Only a null result is treated as "no games played". An empty array still builds an empty
		// list.
		jArray = LeggiDati.Carica_Classifica(Lingua, Tipologia_Domande, Diff);
		if (jArray == null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Nessun risultato presente.");
			alert.setMessage("E' necessario prima fare una partita.");
			alert.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent myIntent = new Intent(
									getApplicationContext(),
									MainActivity.class);
							myIntent.putExtra("UTENTE", sUtente);
							startActivity(myIntent);
							finish();
							System.exit(0);
						}
					});
			alert.show();
		} else {
			String[] Utente = new String[jArray.length()];
			String[] Secondi = new String[jArray.length()];
			String[] Date = new String[jArray.length()];
			String[] Punti = new String[jArray.length()];
			// Extract data from json and store into the arrays
			try {
				JSONObject json_data;
				// The four arrays are filled in step, so index i describes one leaderboard entry.
				// A key missing from any object raises JSONException.
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					Utente[i] = json_data.getString("Utente");
					Secondi[i] = json_data.getString("Secondi");
					Punti[i] = json_data.getString("Risposte_Esatte");
					Date[i] = json_data.getString("Data");
				}
			} catch (JSONException err) {
				// After a parse error the loop stops. That entry and all later ones stay null, yet
				// the partly filled arrays are still shown.
				Log.e("json_error", "Error parsing data " + err.toString());
			}

			// Construct the data source
			ClassificaArrayAdapter Elenco = new ClassificaArrayAdapter(this,
					Utente, Secondi, Punti, Date);
			// The adapter takes Utente, Secondi, Punti, Date in that order. Swapping the last two
			// would show scores in the date view.
			listView.setAdapter(Elenco);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handled like the exit image. The later call to super is not reached, because
			// System.exit does not return.
			Intent myIntent = new Intent(getApplicationContext(),
					MainActivity.class);
			myIntent.putExtra("UTENTE", sUtente);
			startActivity(myIntent);
			finish();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}
}
