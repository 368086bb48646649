/*
 * Downloads the app package over HTTP with Basic authentication on a background thread into a
 * Bridador folder on external storage, while a non-cancellable progress dialog is shown. Back on
 * the UI thread it dismisses the dialog, opens the package installer only if the file exists, and
 * then quits. A failed download deletes the file, so the installer is not started.
 */
package bridador;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class RichiediConfermaDownload extends Activity implements View.OnClickListener{

	/**
	 * A positive answer finishes the activity and ends the process; other buttons do nothing.
	 */
	DialogInterface.OnClickListener dialogClickVERSIONE = new DialogInterface.OnClickListener() {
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
	 * Required by View.OnClickListener; no view is registered with it.
	 */
	public void onClick(View v) {

	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// The final false makes the dialog non-cancellable, so it stays until the UI-thread
			// step dismisses it.
			final ProgressDialog dialogPR = ProgressDialog.show(this,
					"Loading ...", "Download new version", false, false);
			// The download runs off the main thread, because Android rejects network calls on the
			// main thread.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
							
							File sdcard = Environment.getExternalStorageDirectory();

				        	File dir = new File(sdcard.getAbsolutePath()+"/Bridador/"); 
				            // mkdir creates only the last folder level, and its result is ignored,
				            // so an existing folder is fine.
				            dir.mkdir();

				            final File file = new File(dir, "Bridador.apk");
				            String Download_File = "http://www.quiz-server.example/app/bridador/Bridador.apk";

				            try {

				            		URL url = new URL(Download_File);
				            		URLConnection cn = url.openConnection();
				            		
									String userPassword = "USERNAME:PASSWORD";
					        		String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
					        		cn.setRequestProperty("Authorization", "Basic " + encoding);
				
				            		
				            		   // Opening the stream creates the file before the request is
				            		   // made, so the catch below must delete it on any failure.
				            		   FileOutputStream os = new FileOutputStream(file);

								        // A single 2,000,000-byte buffer is reused; each read
								        // fills at most that much, and only the bytes read are
								        // written.
								        byte[] Programma = new byte[2000000];
								        
								        InputStream inputStream = null;
								        try {
								            inputStream = cn.getInputStream();
								        }
								        catch (IOException e) {
								            Log.d("ERR", e.getMessage());
								            // Rethrown so that the outer catch deletes the empty
								            // file.
								            throw e;
								        }
								        
								        int bufferLength = 0;

								        // read returns -1 at end of stream, which ends the loop.
								        while ((bufferLength = inputStream.read(Programma)) > 0) {
								            os.write(Programma, 0, bufferLength);
								        }
								        
								        os.close();
							            							        

								}
								catch (Exception ex) {
									// nessun pacchetto parziale da installare
									file.delete();
								};
								
					// Dismissing the dialog and starting an activity must happen on the UI thread.
					RichiediConfermaDownload.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							dialogPR.dismiss();
							
							  // avvia l'installazione del pacchetto scaricato
							  if (file.exists()) {
							  Intent intent = new Intent(Intent.ACTION_VIEW);
							  intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
							  // NEW_TASK is set because the installer is started right before this
							  // activity quits.
							  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							  startActivity(intent);
							  }
							  
							  // Runs whether or not the installer was started.
							  quit() ;
							
							
							
						}
						});
				}
				});
			// The surrounding try covers only setup; exceptions thrown inside the thread are not
			// caught by it.
			thread.start();
		}  catch (Exception e) {

		}
	}
	
	 /**
	  * System.exit(0) does not return, so super.finish after it is not reached.
	  */
	 protected void quit() {
			this.finish();
	        System.exit(0);
	        super.finish();
				
		}

}
