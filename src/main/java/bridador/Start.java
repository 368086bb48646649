/*
 * Decides where the app goes at launch. It compares the server version from SQL.Check_Versione
 * with the local Configurazione version, and on a mismatch it offers the store page or quits.
 * Otherwise it takes the user name from the local configuration, or asks the server for the name
 * linked to this device's ANDROID_ID. It then opens MainActivity with that name, or ChangeUserName
 * when no name is known.
 */
package bridador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class Start extends Activity implements View.OnClickListener {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
     
        SQL Info_Versione = new SQL();
		Configurazione Config = new Configurazione(getBaseContext());

		// Check_Versione returns -1 when the server cannot be reached, so without a connection the
		// update dialog appears unless the local version is -1.
		if (!(Info_Versione.Check_Versione() == Config.Versione)) {
			
			
			try {
                   
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

            	alert.setTitle("Versione obsoleta !!!");
            	alert.setMessage("Vuoi scaricare ed installare la nuova versione ?");
                
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                   
                            	quit();
                                  
                            }
                    });
                
                alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                    	 
                		 Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.Melteto")); 
                	     startActivity(myIntent); 
                	     finish();
                     }             
                });
                
                alert.show();

			}
			catch (Exception e) {
            }
		} else {
			
			// An empty local name triggers the server lookup; an empty reply, including one from a
			// failed request, leads to name selection.
			if (Config.UTENTE.length() == 0) {
				
				String sUtente = Info_Versione.Check_Cell(GetKeyCell());
				
				if (sUtente.length() == 0) { 	
				    
					Intent ChangeUser = new Intent(getApplicationContext(), ChangeUserName.class);
		    		startActivity(ChangeUser); 
		    		quit();				
				
				} else {
                                   
						Intent HomeGame = new Intent(getApplicationContext(), MainActivity.class);
				   	    HomeGame.putExtra("UTENTE", sUtente);			    	
					    startActivity(HomeGame);
					    quit();
				}				

			} else {
			
			Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
    		myIntent.putExtra("UTENTE", Config.UTENTE);
       		startActivity(myIntent);
       		 
	    	quit();
			}
		}
		            
    }
    
    
    /**
     * Finishes the activity, then ends the process with System.exit(0), which does not return.
     */
    protected void quit()
    {
          finish();
 
          System.exit(0);

          super.finish();
    }    
    
    DialogInterface.OnClickListener dialogClickVERSIONE = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            
            case DialogInterface.BUTTON_POSITIVE:
            	finish();
            	System.exit(0);
                break;
            }
        }
    };    
    
    /**
     * ANDROID_ID of the device, the key the server uses to find the stored user.
     */
    private String GetKeyCell()
	{
	    return Secure.getString(getBaseContext().getContentResolver(),
	                                     Secure.ANDROID_ID);
		
	}	
	
	
    @Override
	public void onClick(View v) {
		
	}

}
