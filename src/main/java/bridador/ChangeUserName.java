/*
 * Registers a user name for this device. Tapping OK rejects an empty name, then looks up the
 * device's Android ID through SQL. It inserts the name only when that lookup returns empty. On
 * success it opens MainActivity with the name as the UTENTE extra and closes itself.
 */
package bridador;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings.Secure;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Melteto.R;

public class ChangeUserName  extends Activity implements View.OnClickListener {

	SQL Carica_Dati = new SQL();
	
	/*****************************************************
	 * Ritorna l'id del device
	 */
	private String GetKeyCell() {
		// Secure.ANDROID_ID gives a per-device string, used here as the key for both the lookup
		// and the insert.
		return Secure.getString(getBaseContext().getContentResolver(),
												Secure.ANDROID_ID);
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ChangeUserName.this);

		switch (v.getId()) {
			case R.id.ok:
				EditText EditButton = (EditText) findViewById(R.id.utente);
				if (TextUtils.isEmpty(EditButton.getText().toString())) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							ChangeUserName.this);
					alert.setMessage("Utente non valido !!!").show();
				} else {
					String sRis = Carica_Dati.Check_Cell(GetKeyCell());
					// A non-empty lookup result skips the insert entirely and shows the device ID
					// in a dialog instead.
					if (TextUtils.isEmpty(sRis)) {
						boolean bRis = Carica_Dati.Inserisci_Utente(
								GetKeyCell(), EditButton.getText().toString());
						// A false result from the insert is reported to the user as the name
						// already existing.
						if (!bRis) {
							AlertDialog.Builder alert = new AlertDialog.Builder(
									ChangeUserName.this);
							alert.setMessage("Utente già esistente !!!").show();
						} else {
							Intent HomeGame = new Intent(
									getApplicationContext(),
									MainActivity.class);
							HomeGame.putExtra("UTENTE", EditButton.getText().toString());
							startActivity(HomeGame);
							finish();
						}
					} else {
						builder.setMessage(
								"Utente trovato !!! '" + GetKeyCell() + "'").show();
					}
				}
				break;
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or Android throws when removing the
		// title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.cambia_username);
		ImageButton okButton = (ImageButton) findViewById(R.id.ok);
		okButton.setBackgroundColor(Color.TRANSPARENT);
		okButton.setOnClickListener(this);
    }
}
