/*
 * Preference screen for the nickname, language, difficulty and question options. On creation it
 * takes the nickname passed in the intent, shows the current choices as summaries through
 * SelezionaValori, and fills the category list from the server for the saved language and
 * difficulty. While the screen is visible it listens for changes. A new nickname goes to the
 * server before it is shown, and a change of language or difficulty reloads the categories. Back
 * returns to MainActivity carrying the current nickname.
 */
package bridador;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.provider.Settings.Secure;
import android.util.Log;
import android.view.KeyEvent;

import com.Melteto.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {				
	
	private String Utente;
	private String Old_Utente;
	/**
	 * One SQL helper for all server calls of this screen; its requests block the calling thread.
	 */
	SQL Carica_Dati = new SQL();			    
	
	/**
	 * The device's ANDROID_ID, sent as the device key in server requests.
	 */
	private String GetKeyCell() {
		
	    return Secure.getString(getBaseContext().getContentResolver(),
	                                     Secure.ANDROID_ID);
		
	}	
    		
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
				
		addPreferencesFromResource(R.xml.settings);	

		Utente = getIntent().getStringExtra("UTENTE");
				
		Preference preference = findPreference("UTENTE");
		preference.setTitle(Utente);
		preference.setSummary("UserName");
		
		EditTextPreference editTextPreference = (EditTextPreference) preference;
		
		// Old_Utente is set only when a nickname is already stored; otherwise the edit dialog gets
		// a generic title.
		if (editTextPreference.getText().trim().length() > 0) {
			Old_Utente = editTextPreference.getText();
		} else {
			editTextPreference.setDialogTitle("Nick");
		}		

		ListPreference Lingua = (ListPreference) findPreference("LINGUA");
		ListPreference Difficolta = (ListPreference) findPreference("DIFF");	
		
		SelezionaValori(Lingua,"LINGUA");
		SelezionaValori(Difficolta,"DIFF");		
		
		// The category list depends on both language and difficulty, so it is filled only after
		// both list preferences have been read.
		Carica_Tipo_Domande(Lingua.getValue(), Difficolta.getValue());

		ListPreference ListaCategorie = (ListPreference) findPreference("CATEGORIA_DOMANDE");

		ListaCategorie.setDefaultValue("-1");
		ListaCategorie.setSummary(ListaCategorie.getEntry());	

	}
	
	/**
	 * Builds the category list from the server reply. Display texts are "Descrizione (FRQ)" and
	 * values are ids at the same index, so the stored CATEGORIA_DOMANDE value is an id. If one
	 * element fails to parse, the loop stops and the later slots stay null.
	 */
	public void Carica_Tipo_Domande(String Lingua, String Diff) {
		
		JSONArray jArray = Carica_Dati.Ricerca_Tipo_Domande(Lingua, Diff);

		String[] ID = new String[jArray.length()];
		String[] Descrizione = new String[jArray.length()];
		String[] FRQ = new String[jArray.length()];
		
	    try {
		        for (int i = 0; i < jArray.length(); i++) {
		                JSONObject json_data = jArray.getJSONObject(i);
		                ID[i]          = json_data.getString("ID");		               
		                Descrizione[i] = json_data.getString("Descrizione")+" ("+json_data.getString("FRQ")+")";
		                FRQ[i]         = json_data.getString("FRQ");
		      }
	   } catch(JSONException err) {
		   Log.e("json_error", "Error parsing data "+err.toString());
	   }
	    
	   ListPreference ListaCategorie = (ListPreference) findPreference("CATEGORIA_DOMANDE");			
	   ListaCategorie.setEntries(Descrizione);		           
	   ListaCategorie.setEntryValues(ID);
		
	}


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    
        // Opens MainActivity with Utente, the nickname last accepted by the server, then ends this
        // screen and the process.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
       	    Intent HomeGame = new Intent(getApplicationContext(), MainActivity.class);
   	    	HomeGame.putExtra("UTENTE", Utente);	
   		    startActivity(HomeGame);
	    	finish();
	    	
        	System.exit(0);
        	
    	}

    return super.onKeyDown(keyCode, event);
     
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        // Changes are handled only while the screen is resumed; onPause removes the same listener.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	
    	
    	Preference preference = findPreference(key);
    	
        if (key.contentEquals("UTENTE")) {
        	
        	Preference preferenceT = findPreference("UTENTE");
    		EditTextPreference editTextPreference = (EditTextPreference) preferenceT;
    		
    		String Valore = editTextPreference.getText();
    				
        	// The new value is already saved when this runs, so a refusal only keeps the title and
        	// Utente at the previous name. An empty reply caused by a network failure counts as a
        	// refusal too.
        	if (!Carica_Dati.Check_Utente(GetKeyCell(), Valore)) {
        		
        		new AlertDialog.Builder(this).setMessage("Utente già esistente !!!").show();
        		
        		
        	} else {
        		preference.setTitle(Valore);
        		preference.setSummary("UserName");
        		
        		Utente = Valore;
        	}
        	
        } 
        
        if ((key.contentEquals("CATEGORIA_DOMANDE")) || (key.contentEquals("TIPO_DOMANDE")) ||
        	(key.contentEquals("NUMERO_DOMANDE"))) {
        	SelezionaValori(preference, key);
        }        
        
        // Either key changes which categories exist, so the list is reloaded with both current
        // values and the category summary is refreshed against the new entries.
        if ((key.contentEquals("LINGUA")) || (key.contentEquals("DIFF"))) {
        	
        	
        	ListPreference Lingua        = (ListPreference) findPreference("LINGUA");
        	ListPreference Difficolta    = (ListPreference) findPreference("DIFF")	;
        	
        	Carica_Tipo_Domande(Lingua.getValue(), Difficolta.getValue());
        	
            SelezionaValori(preference, key);
	    	preference = findPreference("CATEGORIA_DOMANDE");
	    	preference.setSummary(((ListPreference) findPreference("CATEGORIA_DOMANDE")).getEntry());            	
        	
        }
    }

    /**
     * Shows the chosen entry as the summary; for LINGUA it also picks the flag icon.
     */
    @SuppressLint("NewApi")
	public void SelezionaValori(Preference preference,String key) {
    	
    	ListPreference ListaValori = (ListPreference) findPreference(key);
    		
    	
        if ((key.contentEquals("CATEGORIA_DOMANDE")) || (key.contentEquals("TIPO_DOMANDE")) ||
        	(key.contentEquals("NUMERO_DOMANDE")) || (key.contentEquals("DIFF")))
        {
        	preference.setSummary(ListaValori.getEntry());
        }
        
        if (key.contentEquals("LINGUA")) {
        	  
        	
        	preference.setSummary(ListaValori.getEntry());
        	
	        // Preference.toString on Android joins the title and summary. With the summary just
	        // set to the entry, a label containing Italiana selects the Italian icon, and any
	        // other label selects the English one.
	        if (ListaValori.toString().contains("Italiana"))
	        {
	        	preference.setIcon( R.drawable.italiano);
	        	preference.setTitle("Language");	
	        	preference.setDefaultValue("IT");
	        }
	        else
	        {
	        	preference.setIcon(R.drawable.inglese);
	        	preference.setTitle("Language");	
	        	preference.setDefaultValue("EN");
	        }

            }                 
        }

}
