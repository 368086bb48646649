/*
 * Loads the game settings from the default SharedPreferences once, at construction, into public
 * fields. An existing instance does not see later preference changes.
 */
package bridador;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Configurazione {
    public int Versione;
    public int Categoria_Domande;
    public String Categoria_Domande_Descrizione;
    public int Numero_Domande;
    public String Tipo_Domande;
    public String Lingua;
    public String DIFF;
    public String UTENTE;
    SharedPreferences sharedPreferences;
    Suoni Canzone;

    public Configurazione(Context Ctx) {
        Canzone = new Suoni(Ctx);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Ctx);
        // Numeric settings are stored as strings and parsed here, so a non-numeric stored value
        // throws NumberFormatException. Absent keys fall back to defaults, for example 8 questions
        // and category -1.
        this.Versione = Integer.parseInt(sharedPreferences.getString("VERSIONE","13"));
        this.Categoria_Domande = Integer.parseInt(sharedPreferences.getString("CATEGORIA_DOMANDE","-1"));
        this.Numero_Domande = Integer.parseInt(sharedPreferences.getString("NUMERO_DOMANDE","8"));
        this.Lingua = sharedPreferences.getString("LINGUA","IT");
        this.DIFF = sharedPreferences.getString("DIFF","FAC");
        this.UTENTE = sharedPreferences.getString("UTENTE","");
    }
}
