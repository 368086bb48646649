package bridador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.provider.Settings.Secure;
import android.widget.TextView;

import java.security.Permission;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import quizserver.ServerQuiz;

/**
 * Runs the app under Robolectric against the quiz server stand-in, on a new device each test. The
 * app's System.exit, which would end the test JVM, is turned into an Uscita exception.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static class Uscita extends SecurityException {
	}

	String dispositivo;

	@BeforeClass
	public static void avviaServer() throws Exception {
		ServerQuiz.avvia(80);
	}

	@Before
	public void nuovoDispositivo() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Uscita();
			}
		});
		dispositivo = UUID.randomUUID().toString();
		Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Secure.ANDROID_ID, dispositivo);
	}

	@After
	public void togliUscita() {
		System.setSecurityManager(null);
	}

	/** Runs a step of the app that may leave the process with System.exit. */
	static void esegui(Runnable passo) {
		try {
			passo.run();
			idle();
		} catch (Uscita e) {
		}
	}

	/** Waits up to 20 s for a condition, running the main looper meanwhile only if conLooper. */
	static void aspetta(BooleanSupplier condizione, boolean conLooper) throws InterruptedException {
		long fine = System.currentTimeMillis() + 20000;
		while (!condizione.getAsBoolean()) {
			assertTrue("tempo scaduto", System.currentTimeMillis() < fine);
			Thread.sleep(20);
			if (conLooper) {
				esegui(() -> { });
			}
		}
	}

	static void aspetta(BooleanSupplier condizione) throws InterruptedException {
		aspetta(condizione, true);
	}

	static SharedPreferences.Editor preferenze() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches an activity as an Intent starts it; null if it left at once. */
	static <T extends Activity> T avvia(Class<T> classe, Intent intent) {
		Object[] attivita = new Object[1];
		esegui(() -> attivita[0] = Robolectric.buildActivity(classe, intent).setup().get());
		return classe.cast(attivita[0]);
	}

	static Intent prossima() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static Intent conUtente(Class<?> classe, String utente) {
		return new Intent(RuntimeEnvironment.getApplication(), classe).putExtra("UTENTE", utente);
	}

	/** Checks the next started activity and the user it is given. */
	static void apre(Class<?> classe, String utente) {
		Intent intent = prossima();
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		assertEquals(utente, intent.getStringExtra("UTENTE"));
	}

	/** Presses the back key on an activity. */
	static void indietro(Activity attivita) {
		esegui(() -> attivita.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	static void conferma() {
		esegui(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick());
	}

	static String messaggio() {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString();
	}
}
