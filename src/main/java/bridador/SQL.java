/*
 * Handles every exchange with the quiz server. Each public method fills the shared parameter list
 * with a TIPO code and its own fields, then posts it as a form through one of two private helpers.
 * CONNETTI_SERVER returns the body as text, empty on any failure, and the boolean methods turn an
 * empty reply into false. SELECT_CONNETTI_SERVER returns the raw body stream, which the three list
 * methods decode line by line and parse into a JSONArray, or null on failure. The list is an
 * instance field rebuilt on each call, so calls on one instance must not overlap.
 */
package bridador;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SQL {
	
	private static String Indirizzo_WEB      = "http://www.quiz-server.example/app/bridador/operazioni_bridador.php";
	/**
	 * Form fields of the current request; each public method replaces it before calling a helper,
	 * and both helpers read it, so it always holds the latest call's parameters.
	 */
	private ArrayList<NameValuePair> Elenco_Parametri;
	
	/**
	 * Size of the last Carica_Domanda reply in characters, newlines included; 0 when the request
	 * or the read failed.
	 */
	public int iByte;
	

	
	/**
	 * Posts the current parameters and returns the reply body. BasicResponseHandler throws for
	 * status codes of 300 and above, so server errors, network failures and encoding problems all
	 * end in the catch and return "". Callers cannot tell that apart from an empty successful
	 * body.
	 */
	private String CONNETTI_SERVER(){
		
		 // Permitting everything in the thread policy lets the blocking HTTP call run on whichever
		 // thread invokes it, including the UI thread of the calling activities.
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	     StrictMode.setThreadPolicy(policy);			
		
	     String response = "";

	     
	     try {
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost(Indirizzo_WEB);
	            httppost.setEntity(new UrlEncodedFormEntity(Elenco_Parametri));
	            ResponseHandler<String> responseHandler = new BasicResponseHandler();
	            response = httpclient.execute(httppost, responseHandler);            
	            
	         }
	         catch (Exception e)
	         {
	             Log.e("CONNETTI_SERVER", "Errore nella connessione http "+e.toString());
	             return "";
	         }
		
	     return response;
	}
	
	/**
	 * Like CONNETTI_SERVER, but hands back the entity's content stream without checking the status
	 * code, so an error page also reaches the JSON parser. It returns null only on an exception,
	 * and the caller owns the stream and closes it.
	 */
	private InputStream SELECT_CONNETTI_SERVER(){
		
		 StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	     StrictMode.setThreadPolicy(policy);			
		
		 InputStream StreamResults = null;
	     
	     try {
	            HttpClient httpclient = new DefaultHttpClient();
	            HttpPost httppost = new HttpPost(Indirizzo_WEB);
	            httppost.setEntity(new UrlEncodedFormEntity(Elenco_Parametri));
	            HttpResponse response = httpclient.execute(httppost);            
	            HttpEntity entity = response.getEntity();
	 
	            StreamResults = entity.getContent();
	            
	         }
	         catch (Exception e)
	         {
	             Log.e("SELECT_CONNETTI_SERVER", "Errore nella connessione http "+e.toString());
	             return null;
	         }
		
	     return StreamResults;
	}		
	
	/**
	 * Fetches the question categories (TIPO 2). A failed read leaves result empty, and parsing ""
	 * throws, so the method returns null in that case as well as when the request fails or the
	 * body is not a JSON array.
	 */
	public JSONArray Ricerca_Tipo_Domande(String Lingua, String Diff) { 
 
		Elenco_Parametri = new ArrayList<NameValuePair>(3);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "2" ));
		Elenco_Parametri.add(new BasicNameValuePair("LINGUA", Lingua ));	
		Elenco_Parametri.add(new BasicNameValuePair("DIFF", Diff ));	
		
		JSONArray jArray = null;
		InputStream StreamResults = null;
		String result = "";			
		
		StreamResults = SELECT_CONNETTI_SERVER();

		if (StreamResults != null) {
	        try{
	            // ISO-8859-1 maps one byte to one char. readLine strips each terminator and a
	            // single \n is appended back, so "[1,\r\n2]" becomes "[1,\n2]\n", which the JSON
	            // parser accepts.
	            BufferedReader reader = new BufferedReader(new InputStreamReader(StreamResults, "iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while((line = reader.readLine()) != null) {
	                      sb.append(line + "\n");
	               }
	            StreamResults.close();
	            result=sb.toString();
	        }catch(Exception e){             
	            Log.e("Select", "Errore nel convertire il risultato "+e.toString());
	        }
			        
	        try{
	               jArray = new JSONArray(result);
	        }catch(JSONException e){
	                 Log.e("log_tag", "Error parsing data "+e.toString());
	        }
		}
        
        return jArray;		
		
	}
	
	
	/**
	 * Loads Numero_Domande questions of genre Genere (TIPO 3). DIFF is sent only when NuovaPartita
	 * is true; otherwise the request carries four fields and no difficulty.
	 */
	public JSONArray Carica_Domanda(int Numero_Domande, int Genere, boolean NuovaPartita, Context ctx, String Lingua, String DIFF) {
		
		
		if (NuovaPartita) {
		
			Elenco_Parametri = new ArrayList<NameValuePair>(5);
			Elenco_Parametri.add(new BasicNameValuePair("TIPO", "3" ));
			Elenco_Parametri.add(new BasicNameValuePair("NUMERO_DOM", String.valueOf(Numero_Domande) ));
			Elenco_Parametri.add(new BasicNameValuePair("LINGUA", Lingua ));
			Elenco_Parametri.add(new BasicNameValuePair("GENERE", String.valueOf(Genere) ));	
			Elenco_Parametri.add(new BasicNameValuePair("DIFF", DIFF ));	
			
		} else {
			
			Elenco_Parametri = new ArrayList<NameValuePair>(4);
			Elenco_Parametri.add(new BasicNameValuePair("TIPO", "3" ));
			Elenco_Parametri.add(new BasicNameValuePair("NUMERO_DOM", String.valueOf(Numero_Domande) ));	
			Elenco_Parametri.add(new BasicNameValuePair("LINGUA", Lingua ));
			Elenco_Parametri.add(new BasicNameValuePair("GENERE", String.valueOf(Genere) ));	
			
		}
		
		
		JSONArray jArray = null;
		InputStream StreamResults = null;
		String result = "";			
		
		StreamResults = SELECT_CONNETTI_SERVER();
		// Reset before the request so a failed call leaves 0 rather than the previous size.
		iByte = 0;
		
		if (StreamResults != null) {
	        try{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(StreamResults, "iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while((line = reader.readLine()) != null) {
	                      sb.append(line + "\n");
	                      // Running length after each line: the body "ab\r\ncd" gives 3 and then
	                      // 6, each line end counting once whatever terminator the server sent.
	                      iByte = sb.length();
	               }
	            StreamResults.close();
	            result=sb.toString();
	        }catch(Exception e){             
	            Log.e("Classe SQL (Exception)", "Errore nel convertire il risultato "+e.toString());
	        }
			        
	        try{
	               jArray = new JSONArray(result);
	        }catch(JSONException e){
	                 Log.e("Classe SQL (JSONException)", "Error parsing data "+e.getLocalizedMessage());
	        }
		}
        
        return jArray;		
		
	}
	
	/**
	 * Asks for the current version (TIPO 1). parseInt does not trim, so an empty reply from a
	 * failed request, or digits with surrounding whitespace, leave -1. Start compares this result
	 * with the local version.
	 */
	public int Check_Versione() {
		
		Elenco_Parametri = new ArrayList<NameValuePair>(3);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "1" ));
		
		int Ris = -1;
		
		try {
			Ris = Integer.parseInt(CONNETTI_SERVER());
		} catch (NumberFormatException e) {
			// nessuna versione dal server (risposta vuota o errore): resta -1
		}
		
		return Ris;		
	}	
	
	/**
	 * Submits a user name for this device (TIPO 4). True means the server sent any non-empty body;
	 * false covers both an empty reply and a failed connection. Single quotes are doubled before
	 * sending, so O'Neil travels as O''Neil.
	 */
	public boolean Check_Utente(String ID_CELL, String Utente) {
 
		Elenco_Parametri = new ArrayList<NameValuePair>(3);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "4" ));
		Elenco_Parametri.add(new BasicNameValuePair("UTENTE", Utente.replace("'", "''")));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", ID_CELL));
		
		String Ris = CONNETTI_SERVER();
		
		if (Ris.length() == 0) {
			return false;
		} else {
			return true;
		}
		
	}	
	
	/**
	 * Returns the name the server holds for this device id (TIPO 6), or "" when there is none or
	 * the request failed. Start relies on the empty string to send the user to name selection.
	 */
	public String Check_Cell(String ID_Cell) {
 
		Elenco_Parametri = new ArrayList<NameValuePair>(2);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "6" ));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_Cell)));
		
		return CONNETTI_SERVER();
		
	}	

	/**
	 * Inserts a user (TIPO 5), with the same quote doubling and non-empty-reply rule as
	 * Check_Utente.
	 */
	public boolean Inserisci_Utente(String ID_Cell, String Utente) {
	 
	
		Elenco_Parametri = new ArrayList<NameValuePair>(3);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "5" ));
		Elenco_Parametri.add(new BasicNameValuePair("UTENTE", Utente.replace("'", "''")));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_Cell)));
		
		String Ris = CONNETTI_SERVER();
		
		if (Ris.length() == 0) {
			return false;
		} else {
			return true;
		}	
		
	}	
	
	public boolean Aggiorna_Inviti(String ID_Cell) {
	 	
		Elenco_Parametri = new ArrayList<NameValuePair>(2);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "12" ));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_Cell)));
		
		String Ris = CONNETTI_SERVER();
		
		if (Ris.length() == 0) {
			return false;
		} else {
			return true;
		}	
		
	}	

	/**
	 * -1 means all categories and yields "TUTTE" without contacting the server. Any other value is
	 * sent with TIPO 10 and the reply is returned, "" on failure.
	 */
	public String Leggi_Descrizione_Tipologia_Domande(int Tipologia, String Lingua) {

		String Ris = "";
		
		if (Tipologia == -1) {
		     
			 Ris = "TUTTE";
			 
		} else {
			
			Elenco_Parametri = new ArrayList<NameValuePair>(3);
			Elenco_Parametri.add(new BasicNameValuePair("TIPO", "10" ));
			Elenco_Parametri.add(new BasicNameValuePair("TIPOLOGIA_DOMANDE", String.valueOf(Tipologia)));
			Elenco_Parametri.add(new BasicNameValuePair("LINGUA", Lingua));
			
			Ris = CONNETTI_SERVER();
			
		}
		
		return Ris;		

	}


	/**
	 * Stores a finished game's time, correct answers, category, language and difficulty (TIPO 7);
	 * true on a non-empty reply.
	 */
	public boolean Inserisci_Risultato_Partita(String ID_Cell, int Secondi, int Risposte_Esatte, int Tipologia_Domande, String Lingua, String Diff) {
		
		Elenco_Parametri = new ArrayList<NameValuePair>(7);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "7" ));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", ID_Cell));
		Elenco_Parametri.add(new BasicNameValuePair("SECONDI", String.valueOf(Secondi)));
		Elenco_Parametri.add(new BasicNameValuePair("RISPOSTE_ESATTE", String.valueOf(Risposte_Esatte)));
		Elenco_Parametri.add(new BasicNameValuePair("TIPOLOGIA_DOMANDE", String.valueOf(Tipologia_Domande)));
		Elenco_Parametri.add(new BasicNameValuePair("LINGUA", String.valueOf(Lingua)));
		Elenco_Parametri.add(new BasicNameValuePair("DIFF", Diff));
		
		String Ris = CONNETTI_SERVER();
		
		if (Ris.length() == 0) {
			return false;
		} else {
			return true;
		}			
		
	}
	
	/**
	 * Loads the ranking (TIPO 8), decoded and parsed exactly like Ricerca_Tipo_Domande; null on
	 * failure.
	 */
	public JSONArray Carica_Classifica(String Lingua, int Tipologia_Domande, String Diff) {
 
		Elenco_Parametri = new ArrayList<NameValuePair>(4);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "8" ));
		Elenco_Parametri.add(new BasicNameValuePair("LINGUA", Lingua ));
		Elenco_Parametri.add(new BasicNameValuePair("TIPOLOGIA_DOMANDE", String.valueOf(Tipologia_Domande)));
		Elenco_Parametri.add(new BasicNameValuePair("DIFF", Diff));
	
		JSONArray jArray = null;
		InputStream StreamResults = null;
		String result = "";			
		
		StreamResults = SELECT_CONNETTI_SERVER();

		if (StreamResults != null) {
	        try{
	            BufferedReader reader = new BufferedReader(new InputStreamReader(StreamResults, "iso-8859-1"),8);
	            StringBuilder sb = new StringBuilder();
	            String line = null;
	            while((line = reader.readLine()) != null) {
	                      sb.append(line + "\n");
	               }
	            StreamResults.close();
	            result=sb.toString();
	        }catch(Exception e){             
	            Log.e("Select", "Errore nel convertire il risultato "+e.toString());
	        }
			        
	        try{
	               jArray = new JSONArray(result);
	        }catch(JSONException e){
	                 Log.e("log_tag", "Error parsing data "+e.toString());
	        }
		}
        
        return jArray;		
		
	}	
	
	
	/**
	 * Posts a message for the device (TIPO 13) with single quotes doubled; true on a non-empty
	 * reply.
	 */
	public boolean Invia_SMS(String ID_Cell, String SMS) {
		
		Elenco_Parametri = new ArrayList<NameValuePair>(3);
		Elenco_Parametri.add(new BasicNameValuePair("TIPO", "13" ));
		Elenco_Parametri.add(new BasicNameValuePair("ID_CELL", String.valueOf(ID_Cell)));
		Elenco_Parametri.add(new BasicNameValuePair("MESSAGGIO", SMS.replace("'","''")));
		
		String Ris = CONNETTI_SERVER();

		if (Ris.length() == 0) {
			return false;
		} else {
			return true;
		}	
			
	}	
		
}
