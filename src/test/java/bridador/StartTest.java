/*
 * Tests where the launch screen leads. A device known to ServerQuiz, or a saved UTENTE preference,
 * opens the menu with that name, and an unknown device goes to name registration. A saved VERSIONE
 * that differs from the one the server reports asks for an update through the Play Store.
 */
package bridador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import quizserver.ServerQuiz;

public class StartTest extends AppTest {

	@Test
	public void dispositivoNotoApreIlMenuColSuoNome() {
		ServerQuiz.utenti.put(dispositivo, "Mario");
		avvia(Start.class, null);
		apre(MainActivity.class, "Mario");
	}

	@Test
	public void dispositivoIgnotoRegistraUnNome() {
		avvia(Start.class, null);
		// Nothing passes a user to ChangeUserName here, so the extra is null.
		apre(ChangeUserName.class, null);
	}

	@Test
	public void nomeSalvatoApreIlMenu() {
		preferenze().putString("UTENTE", "Gina").commit();
		avvia(Start.class, null);
		apre(MainActivity.class, "Gina");
	}

	@Test
	public void dopoLeImpostazioniSenzaModificheIlNomeArrivaAncora() {
		// Opening the settings without changing anything must not alter what Start finds
		// afterwards.
		ServerQuiz.utenti.put(dispositivo, "Luca");
		avvia(Settings.class, conUtente(Settings.class, "Luca"));
		avvia(Start.class, null);
		apre(MainActivity.class, "Luca");
	}

	@Test
	public void versioneDiversaChiedeDiAggiornare() {
		// ServerQuiz reports 13 unless quiz.versione is set, so a saved 12 differs from it.
		preferenze().putString("VERSIONE", "12").commit();
		Start start = avvia(Start.class, null);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Versione obsoleta !!!", shadowOf(dialogo).getTitle());
		esegui(() -> dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		Intent negozio = prossima();
		assertEquals(Intent.ACTION_VIEW, negozio.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.Melteto", negozio.getDataString());
		assertTrue(start.isFinishing());
	}

	@Test
	public void senzaVersioneDalServerNonSiBlocca() {
		// The property exists but is empty, so System.getProperty returns an empty string, not the
		// default 13, and TIPO 1 answers empty. Start must still show the update dialog.
		System.setProperty("quiz.versione", "");
		try {
			avvia(Start.class, null);
		} finally {
			// Cleared in finally so that later tests get 13 again.
			System.clearProperty("quiz.versione");
		}
		assertEquals("Versione obsoleta !!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
