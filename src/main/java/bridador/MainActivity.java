/*
 * Main menu screen: it shows a full-screen layout, sends clicks from its six image buttons through
 * onClick by view id, and displays the user name from the "UTENTE" extra, which it forwards to
 * every activity it starts. Exit actions ask for confirmation, and a positive answer finishes the
 * activity and ends the process. The challenge button records an invitation through SQL keyed by
 * the device's ANDROID_ID, then opens the SMS composer with a prefilled text. The message button
 * opens a dialog whose text is sent through SQL.Invia_SMS, and navigation buttons start the next
 * screen and finish this one.
 */
package bridador;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.Melteto.R;

public class MainActivity extends Activity  implements View.OnClickListener{
    
	private String sUtente;
	
	/**
	 * A positive answer finishes the activity and ends the process with System.exit(0). Any other
	 * button falls to default and does nothing, and the dialog still closes.
	 */
	DialogInterface.OnClickListener dialogClickVERSIONE_EXIT = new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			 switch (which){
		         	case DialogInterface.BUTTON_POSITIVE:
		         		
		         		finish();
				         System.exit(0);

		         		
		         		break;

		            default:
		            	
						break;
			 }
		 }
	};
	
	
	 /**
	  * Registered as both the Yes and the No listener; the which argument tells them apart, and
	  * only BUTTON_POSITIVE exits.
	  */
	 DialogInterface.OnClickListener dialogClickEXIT = new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			 switch (which){
		         	case DialogInterface.BUTTON_POSITIVE:
		         		
		         		finish();
				         System.exit(0);
		         		
		         		break;

		            default:
		            	
						break;
			 }
		 }
	};
		
	 /**
	  * On Yes, the invitation is recorded on the server before the SMS composer opens. The empty
	  * address leaves the choice of recipient to the user.
	  */
	 DialogInterface.OnClickListener dialogClickAPP = new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog, int which) {
			 switch (which){
		         	case DialogInterface.BUTTON_POSITIVE:
		         		
		         		SQL DatiUtente = new SQL();
		         		DatiUtente.Aggiorna_Inviti(GetKeyCell());
		         		
						 final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
						     smsIntent.setType("vnd.android-dir/mms-sms");
						     smsIntent.putExtra("address", "");
						     smsIntent.putExtra("sms_body", "SFIDAMI A QUIZ BRIDADOR !!! NON POTRAI MAI BATTERMI !!! \n\n https://play.google.com/store/apps/details?id=com.Melteto");
						     
						startActivity(smsIntent);
						
						break;
		         	
			            default:
	
							break;
			 }
		 }
	};	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
         
         // Must come before setContentView, because window features cannot be requested once
         // content is set.
         requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN);
      
         
         setContentView(R.layout.main);

         // A transparent background leaves only the button's image visible; the same pattern is
         // repeated for each button.
         ImageButton ExitButton = (ImageButton)findViewById(R.id.exitgame);
         ExitButton.setBackgroundColor(Color.TRANSPARENT);
         ExitButton.setOnClickListener(this);  
        
         
         ImageButton avviaButton = (ImageButton)findViewById(R.id.avvia);
         avviaButton.setBackgroundColor(Color.TRANSPARENT);
         avviaButton.setOnClickListener(this); 
         
		ImageButton topButton =  (ImageButton)findViewById(R.id.top);
		topButton.setBackgroundColor(Color.TRANSPARENT);
		topButton.setOnClickListener(this); 
 
         
         ImageButton sfidaButton =  (ImageButton)findViewById(R.id.sfida);
		 sfidaButton.setBackgroundColor(Color.TRANSPARENT);
		 sfidaButton.setOnClickListener(this); 
		 
         
		 ImageButton scrivimiButton =  (ImageButton)findViewById(R.id.scrivimi);
		 scrivimiButton.setBackgroundColor(Color.TRANSPARENT);
		 scrivimiButton.setOnClickListener(this); 
		 
         ImageButton btnOption = (ImageButton) findViewById(R.id.opzioni);
         btnOption.setOnClickListener(this);
         btnOption.setBackgroundColor(Color.TRANSPARENT);
         
         // Kept in a field so that every navigation branch can pass the same user on as "UTENTE".
         sUtente = getIntent().getStringExtra("UTENTE");
         
		TextView txtNomeUtente =  (TextView)findViewById(R.id.nome_utente_valore);
		 txtNomeUtente.setText(sUtente);
         
	   }
	  
	  /**
	   * Returns Secure.ANDROID_ID, which is used as the device key for the invitation and message
	   * calls.
	   */
	  private String  GetKeyCell ()
	  {
		   return Secure.getString(getBaseContext().getContentResolver(),Secure.ANDROID_ID);
	  }
	  
	  
	 
	  
	/**
	 * Consumes the Back key by returning true and asks for confirmation instead of closing; every
	 * other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

    switch(keyCode){

        case KeyEvent.KEYCODE_BACK:
        	 new AlertDialog.Builder(this).setMessage("Sei sicuro di voler uscire ?")
        	 .setPositiveButton("Yes", dialogClickEXIT).setNegativeButton("No", dialogClickEXIT).show();
        
		return true;

        default:
            return super.onKeyDown(keyCode, event);
        }
	}
	  
	  public void onClick(View v) {
			
			
			switch(v.getId()){
 	
				case R.id.exitgame:
					new AlertDialog.Builder(this).setMessage("Sei sicuro di voler uscire ?")
					.setPositiveButton("Yes", dialogClickEXIT).setNegativeButton("No", dialogClickEXIT).show();
					
					break;
				
				
				case R.id.sfida:
					
					
					new AlertDialog.Builder(this).setMessage("Vuoi inviare il link di BRIDADOR ?")
					.setPositiveButton("Yes", dialogClickAPP).setNegativeButton("No", dialogClickAPP).show();
					
									
					break;	
					
				case R.id.scrivimi:
					
					// The transparent window background lets the layout's own shape show; the
					// dialog can be cancelled with Back.
					final Dialog Help = new Dialog(this);
					 Help.setContentView(R.layout.sms);
					 Help.setCancelable(true);
					 Help.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					 
					 ImageView buttonSMS =  (ImageView) Help.findViewById(R.id.confermasms);
					 buttonSMS.setBackgroundColor(Color.TRANSPARENT);
					 buttonSMS.setOnClickListener(new View.OnClickListener() { 
			                public void onClick(View v) { 
						      	 
						 		// Looked up at click time, so the text typed at that moment is
						 		// sent.
						 		EditText txtSMS =  (EditText)Help.findViewById(R.id.edittextsms);
						 		SQL DatiUtente = new SQL();
			         		DatiUtente.Invia_SMS(GetKeyCell(),txtSMS.getText().toString());
			         		

			         		Help.dismiss();
			         		
							 } 

					 });
					 
					 ImageView buttonIndietro =  (ImageView) Help.findViewById(R.id.indietro);
					 buttonIndietro.setBackgroundColor(Color.TRANSPARENT);
					 buttonIndietro.setOnClickListener(new View.OnClickListener() { 
			                public void onClick(View v) { 
					        	 
							
			                	// Starts a new main screen with the same user, then finishes this
			                	// one.
			                	Intent intentMain = new Intent(getApplicationContext(), MainActivity.class);
			                	intentMain.putExtra("UTENTE",sUtente);
			                	startActivity(intentMain);
			                	quit() ;
			                
			         		
							 } 

					 });
					 
					
							
					 Help.show();
					
									
					break;	
					
					
					
				case R.id.opzioni:
			
					// Settings here resolves to the app's own class in this package, because only
					// Settings.Secure is imported.
					Intent myIntent = new Intent(getApplicationContext(), Settings.class);
					myIntent.putExtra("UTENTE",sUtente);
					startActivity(myIntent);
						
					quit() ;
						
					break;	
					
					
				case R.id.avvia:
					
					Intent Game = new Intent(getApplicationContext(),Gioco.class);
					Game.putExtra("UTENTE",sUtente);
					startActivity(Game);

					quit() ; // load next activity 
					
					break;	
					
				case R.id.top:
					
					// Goes to the full-screen ad, which moves on to the rankings when the ad
					// closes.
					Intent intentPubblicitaFullScreen = new Intent(getApplicationContext(),PubblicitaFullScreen.class);
					intentPubblicitaFullScreen.putExtra("UTENTE",sUtente);
					startActivity(intentPubblicitaFullScreen);

					quit() ; // load next activity 
					
					break;	
				}
			
		}
	
	/**
	 * Both calls resolve to Activity.finish, because this class does not override finish.
	 */
	protected void quit() {
		this.finish();
        super.finish();
			
	}
	




}
