/*
 * Fills a caller-supplied array of Domanda objects with quiz questions that SQL.Carica_Domanda
 * returns as a JSON array, using the category, language and difficulty that the Configurazione
 * built in the constructor holds. For each entry it copies the text fields, downloads answer or
 * question pictures over HTTP with Basic authentication when the answer type asks for them, and
 * shrinks each picture through Ridimensiona. It then shuffles the answers through InvertiElemento
 * and records the new correct answer. The static NUM_DOM_MAX is set from the configuration when an
 * instance is built and overwritten by Genera_Domande with the number of entries read without
 * error, so callers read it only after that call.
 */
package bridador;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class Domande  {
	
    /**
     * Static, so it is shared by every instance: each new Domande resets it to the configured
     * count, and each Genera_Domande call replaces it with the number of questions actually
     * loaded.
     */
    public static int NUM_DOM_MAX ;
    /**
     * Performs the server request and also supplies the iByte value that Genera_Domande returns.
     */
    private SQL Carica_Dati = new SQL();
    private Context ctx;
    private Configurazione Info ;
      
	/**
	 * Reads the configuration through the given Context and keeps the Context for image resources
	 * and for the server call.
	 */
	public Domande(Context base) {
		
		Info = new Configurazione(base);
		ctx = base ;
			
		NUM_DOM_MAX = Info.Numero_Domande;
		
	}
	
	/**
	 * Pictures wider than 150 pixels become 140x98, or 120x120 when Genere is 30, without keeping
	 * the aspect ratio: a 300x200 picture with Genere 5 becomes 140x98. Narrower pictures are
	 * copied at their own size. The cast requires a BitmapDrawable, and a null drawable from
	 * createFromStream fails here; inside Genera_Domande either failure ends the loading loop.
	 */
	private Drawable Ridimensiona(Drawable Immagine, int Genere){
		
		int 	altezza = 98,
				larghezza = 140;
		
		 Bitmap originale = ((BitmapDrawable) Immagine).getBitmap();
	    	
	    	if (originale.getWidth()>150) {
	    		if (Genere==30){
	    			larghezza = 120;
	    			altezza = 120;
	    		}
	    		
		 	} else {
		 		altezza = originale.getHeight();
		 		larghezza = originale.getWidth();
		 	}
	    	
	    	Bitmap scaled = Bitmap.createScaledBitmap(originale, larghezza, altezza, false);
	    	
	    	return new BitmapDrawable(ctx.getResources(), scaled);
	}
	
	       
		    /**
		     * Precondition: Elenco_Domande must hold non-null elements for at least as many
		     * entries as the server returns, or the loop stops at the first missing one.
		     * New_Partita is only forwarded to the server call.
		     */
		    public int Genera_Domande(Domanda[] Elenco_Domande, boolean New_Partita) {
		    	
		    	String    NomeFile ="",
		    			Indirizzo = "";
		    			    			
		    	int Ris_E = 0;
		    	int i = 0;
		    	
		    	// fa la richiesta al server in fuzione della categoria domande
		    	JSONArray jArray = Carica_Dati.Carica_Domanda(Domande.NUM_DOM_MAX,Info.Categoria_Domande,New_Partita,ctx,Info.Lingua,Info.DIFF);
		    	
		    	
		        // A single try covers the whole loop, so any failure on one entry abandons that
		        // entry and all later ones. The half-filled entry is excluded because NUM_DOM_MAX
		        // is set to its index i.
		        try{
		            for(i=0;i<jArray.length();i++){
		                JSONObject json_data = jArray.getJSONObject(i);
		                
		                // Every value arrives as a string; the numeric fields go through parseInt,
		                // so a non-numeric value throws and ends the loading.
		                Elenco_Domande[i].ID = Integer.parseInt(json_data.getString("ID"));
		                Elenco_Domande[i].TXT_Domanda = json_data.getString("Domanda");
		                
		                Elenco_Domande[i].TXT_Risposta_A = json_data.getString("Risposta_A");
		                Elenco_Domande[i].TXT_Risposta_B = json_data.getString("Risposta_B");
		                Elenco_Domande[i].TXT_Risposta_C = json_data.getString("Risposta_C");
		                Elenco_Domande[i].TXT_Risposta_D = json_data.getString("Risposta_D");
		                Elenco_Domande[i].Genere = Integer.parseInt(json_data.getString("Genere"));
		                Elenco_Domande[i].Genere_Descr = json_data.getString("Descrizione");
		                Elenco_Domande[i].DIFFICOLTA = Integer.parseInt(json_data.getString("DIFFICOLTA"));
		                Elenco_Domande[i].Risposta_Esatta = json_data.getString("Risposta_Esatta");
		                Elenco_Domande[i].Tipo_Risposta = json_data.getString("Tipo_Risposta");
		                Elenco_Domande[i].Lingua = json_data.getString("Lingua");
		                
		                Elenco_Domande[i].CODICE_DOMANDA = json_data.getString("CODICE_DOMANDA");
		                
		                // Keeps the answers in their server order before any shuffling below
		                // changes the TXT_Risposta fields.
		                Elenco_Domande[i].TXT_Risposta_A_Esatta = Elenco_Domande[i].TXT_Risposta_A;
		                Elenco_Domande[i].TXT_Risposta_B_Esatta = Elenco_Domande[i].TXT_Risposta_B;
		                Elenco_Domande[i].TXT_Risposta_C_Esatta = Elenco_Domande[i].TXT_Risposta_C;
		                Elenco_Domande[i].TXT_Risposta_D_Esatta = Elenco_Domande[i].TXT_Risposta_D;
		                
		                
	                    // The match is a case-sensitive substring test. The answer-image branch is
	                    // checked first, so a type that matches both branches loads the four
	                    // answer pictures CODICE_DOMANDA_A.png through _D.png and no question
	                    // picture.
	                    if (Elenco_Domande[i].Tipo_Risposta.contains("TI") ||  Elenco_Domande[i].Tipo_Risposta.contains("TesImm")){
		                	
		                	// risposte con immagini A, B, C, D
		                	
		                	     	NomeFile = Elenco_Domande[i].CODICE_DOMANDA+ "_A.png";
		                	
			        				// strings
		                    				Indirizzo = "http://www.quiz-server.example/netdom/domande/" +NomeFile;
	
		                    					
			        				// creazione connessione
			                  URLConnection cn = new URL(Indirizzo).openConnection();
			        		
			        				// autenticazione
			                  
			                    String userPassword = "USERNAME:PASSWORD";
			        			// The header value is built once and reused for the B, C and D
			        			// connections below.
			        			String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
			        			cn.setRequestProperty("Authorization", "Basic " + encoding);
		                
			        			// getInputStream sends the request, so a network or HTTP failure
			        			// surfaces here as an IOException and ends the loop.
			        			Elenco_Domande[i].IMG_Risposta_A = Ridimensiona(Drawable.createFromStream(cn.getInputStream(), null ),Elenco_Domande[i].Genere) ;
		                
		                	     	NomeFile = Elenco_Domande[i].CODICE_DOMANDA+ "_B.png";
		                	
				        				// strings
				                    				Indirizzo = "http://www.quiz-server.example/netdom/domande/" +NomeFile;
				                    				
				        				// creazione connessione
				                  URLConnection cn1 = new URL(Indirizzo).openConnection();
				        			cn1.setRequestProperty("Authorization", "Basic " + encoding);
			                  
				        				Elenco_Domande[i].IMG_Risposta_B = Ridimensiona(Drawable.createFromStream(cn1.getInputStream(), null),Elenco_Domande[i].Genere );
		                			
		                	     	NomeFile = Elenco_Domande[i].CODICE_DOMANDA+ "_C.png";
		                	
				        				// strings
				                    				Indirizzo = "http://www.quiz-server.example/netdom/domande/" +NomeFile;
				                    				
				        				// creazione connessione
				                  URLConnection cn2 = new URL(Indirizzo).openConnection();
				        			cn2.setRequestProperty("Authorization", "Basic " + encoding);
						        		
				        				
				        				Elenco_Domande[i].IMG_Risposta_C = Ridimensiona(Drawable.createFromStream(cn2.getInputStream(), null),Elenco_Domande[i].Genere );
				        				
		                	    	
		                	    	
		                	    	NomeFile = Elenco_Domande[i].CODICE_DOMANDA+ "_D.png";
		                	
			        				// strings
			                    				Indirizzo = "http://www.quiz-server.example/netdom/domande/" +NomeFile;
			                    				
			        				// creazione connessione
			                  URLConnection cn3 = new URL(Indirizzo).openConnection();
			        			cn3.setRequestProperty("Authorization", "Basic " + encoding);
					        		
			        				Elenco_Domande[i].IMG_Risposta_D = Ridimensiona(Drawable.createFromStream(cn3.getInputStream(), null),Elenco_Domande[i].Genere);
		                	    	
		                    
		                    	  
	                    } else {
		                    
	                    	
	                    	// Question-picture types load a single CODICE_DOMANDA_DOM.png into
	                    	// IMG_Domanda, and the answers stay text.
	                    	if (Elenco_Domande[i].Tipo_Risposta.contains("IT")|| Elenco_Domande[i].Tipo_Risposta.contains("ImmTes")){
		              
	                    		// domanda con immagine
	                            
		                    	NomeFile = Elenco_Domande[i].CODICE_DOMANDA+ "_DOM.png";
		                    	
	        				// strings
	                    				Indirizzo = "http://www.quiz-server.example/netdom/domande/" +NomeFile;
	                    				
	        				// creazione connessione
	                  URLConnection conn = new URL(Indirizzo).openConnection();
			        		
	        				// autenticazione
	                    String userPassword1 = "USERNAME:PASSWORD";
	        				String encoding1 = Base64.encodeToString(userPassword1.getBytes(), Base64.NO_WRAP);
	        				conn.setRequestProperty("Authorization", "Basic " + encoding1);
           	    	
	        				Elenco_Domande[i].IMG_Domanda = Ridimensiona(Drawable.createFromStream(conn.getInputStream(), null ),Elenco_Domande[i].Genere );
           	    	
	                    	
		                    }
                    }
                    
                    // Drawn for every entry but used only by the first switch below.
                    Ris_E=  randInt(1, 4);
		                   	
                    // The swaps assume the correct answer arrives in slot A and move it to the
                    // drawn slot. For example, Ris_E 3 swaps A with C and sets Risposta_Esatta to
                    // "C". Ris_E 1 keeps the server order and the server's Risposta_Esatta.
                    if  (Elenco_Domande[i].Tipo_Risposta.contains("IT") || Elenco_Domande[i].Tipo_Risposta.contains("TT")|| Elenco_Domande[i].Tipo_Risposta.contains("TI")) {
		            
		                    	
		                    	switch (Ris_E) {
			                    	case 1:
			                    		break;
			                    	case 2:
							               
			                    		Elenco_Domande[i]=InvertiElemento( Elenco_Domande[i], "AB","B");
			                    		
			                    		break;
			                    	case 3:
							               		                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "AC","C");
			                    		
			                    		break;
			                    	case 4:
							               		                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "AD","D");
			                    		
			                    		break;
			                    	
		                    	}
		                    
							                    	
                    } else {
		                    	
		                    	// Other types always get exactly one of six pair swaps, and
		                    	// Risposta_Esatta becomes a four-letter string giving the new
		                    	// order. For example, case 5 swaps B and D and stores "ADCB".
		                    	switch (randInt(1, 6)) {
			                    	case 1:
		                   
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "AB","BACD");
			                    		
			                    		break;
			                    	case 2:
							               
			                    		Elenco_Domande[i]=InvertiElemento( Elenco_Domande[i], "AC","CBAD");
			                    		
			                    		break;
			                    	case 3:
							               		                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "AD","DBCA");
			                    		
			                    		break;
			                    	case 4:
							               		                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "BC","ACBD");
			                    		
			                    		break;
			                    	case 5:
							               	                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "BD","ADCB");
			                    		
			                    		break;
			                    	case 6:
							               	                    		
			                    		Elenco_Domande[i]= InvertiElemento( Elenco_Domande[i], "CD","ABDC");
			                    		
			                    		break;
			                    	
		                    	}
		                    	
		                    	
		                    }
		                
		            }
		        }catch(Exception Err){
		            // The error is only logged; the caller learns of it only through a smaller
		            // NUM_DOM_MAX.
		            Log.d("Errore Generico", "Caricamento dati annullato. Classe Domande." + Err.toString());
		        	}
		        
		        // si gioca con le sole domande lette per intero
		        NUM_DOM_MAX = i;
		        
		        return Carica_Dati.iByte;
		        
		       
		    }
		    
		   
		    
			/**
			 * Mutates the given object in place and returns that same object, so the assignments
			 * back into the array do not replace it. The six checks are independent substring
			 * tests: a string such as "ABCD" would apply the AB, BC and CD swaps in that order.
			 * Any match overwrites Risposta_Esatta with RisEs, and a string with no pair changes
			 * nothing. Text and picture move together so that each answer keeps its image.
			 */
			private Domanda InvertiElemento(Domanda Valore,String Combinazione,String RisEs){
		    	String strAppo = "";
		    	Drawable drAppo;
		    	
		    	
		    	if (Combinazione.contains("AB")){
			    	strAppo = Valore.TXT_Risposta_A;
			    	drAppo = Valore.IMG_Risposta_A;
			    		    	
			    	Valore.TXT_Risposta_A = Valore.TXT_Risposta_B;
			    	Valore.TXT_Risposta_B = strAppo;
			    	
			    	Valore.IMG_Risposta_A = Valore.IMG_Risposta_B;
			    	Valore.IMG_Risposta_B = drAppo;
			    	
			    	Valore.Risposta_Esatta = RisEs;
		    	}        
		    	
		    	if (Combinazione.contains("AC")){
			    	strAppo = Valore.TXT_Risposta_A;
			    	drAppo = Valore.IMG_Risposta_A;
			    	
			    	Valore.TXT_Risposta_A = Valore.TXT_Risposta_C;
			    	Valore.TXT_Risposta_C = strAppo;
			    	
			    	Valore.IMG_Risposta_A = Valore.IMG_Risposta_C;
			    	Valore.IMG_Risposta_C = drAppo;
			    	
			    	
			    	Valore.Risposta_Esatta = RisEs;
		    	}
		    	
		    	if (Combinazione.contains("AD")){
			    		strAppo =  Valore.TXT_Risposta_A;
			    		drAppo = Valore.IMG_Risposta_A;
			    		
			    		Valore.TXT_Risposta_A = Valore.TXT_Risposta_D;
			    		Valore.TXT_Risposta_D = strAppo;
			    		
			    		Valore.IMG_Risposta_A = Valore.IMG_Risposta_D;
			    		Valore.IMG_Risposta_D = drAppo;
			    		
			    		
			    		Valore.Risposta_Esatta =  RisEs;
		    	}
			    	    		 				
		    	if (Combinazione.contains("BC")){
				    	strAppo = Valore.TXT_Risposta_B;
				    	drAppo = Valore.IMG_Risposta_B;
				    	
				    	Valore.TXT_Risposta_B=Valore.TXT_Risposta_C;
				    	Valore.TXT_Risposta_C = strAppo;
				    	
				    	Valore.IMG_Risposta_B = Valore.IMG_Risposta_C;
				    	Valore.IMG_Risposta_C = drAppo;
				    				    	
				    	Valore.Risposta_Esatta = RisEs;
		    	}	
				    	
		    	if (Combinazione.contains("BD")){
					    	strAppo = Valore.TXT_Risposta_B;
					    	drAppo = Valore.IMG_Risposta_B;
					    	
					    	Valore.TXT_Risposta_B=Valore.TXT_Risposta_D;
					    	Valore.TXT_Risposta_D = strAppo;
					    	
					    	Valore.IMG_Risposta_B = Valore.IMG_Risposta_D;
					    	Valore.IMG_Risposta_D = drAppo;
					    			    	
					    	Valore.Risposta_Esatta = RisEs;
		    	}
		    	
		    	if (Combinazione.contains("CD")){
						    	strAppo = Valore.TXT_Risposta_C;
						    	drAppo = Valore.IMG_Risposta_C;
						    	
						    	Valore.TXT_Risposta_C=Valore.TXT_Risposta_D;
						    	Valore.TXT_Risposta_D = strAppo;
						    	
						    	Valore.IMG_Risposta_C = Valore.IMG_Risposta_D;
						    	Valore.IMG_Risposta_D = drAppo;
						    	
						    	Valore.Risposta_Esatta = RisEs	;
		    	}
				    	
		
				return Valore;
			}		    
		    
		    // intero casuale tra min e max, estremi inclusi
		    public static int randInt(int min, int max) {
		    	    
		    	// Math.random gives [0,1); scaling by the range size and truncating gives
		    	// 0..(max-min). For randInt(1,4), values from 0 to 3.999 become 0 to 3, and adding
		    	// 1 gives 1 to 4 with equal chance.
		    	return (int) (Math.random() * ((max - min) + 1)) + min;
		    }

		
		    
}
