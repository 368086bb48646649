/*
 * Tests the main menu for the user Elena. Its buttons open the game, the ad screen before the
 * leaderboard, and the settings. The challenge and message features reach ServerQuiz, and leaving
 * asks for confirmation first.
 */
package bridador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Melteto.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import quizserver.ServerQuiz;

public class MainActivityTest extends AppTest {

	/**
	 * A fresh menu for each test, since JUnit builds a new test instance for every test method.
	 */
	MainActivity menu = avvia(MainActivity.class, conUtente(MainActivity.class, "Elena"));

	/** Clicks a button of the menu, which must not end the process. */
	void clicca(int id) {
		// Unlike esegui, this lets Uscita through, so a click that calls System.exit fails the
		// test.
		menu.findViewById(id).performClick();
		idle();
	}

	@Test
	public void mostraIlNomeEApreGiocoClassificaEImpostazioni() {
		assertEquals("Elena", ((TextView) menu.findViewById(R.id.nome_utente_valore)).getText().toString());
		clicca(R.id.avvia);
		apre(Gioco.class, "Elena");
		clicca(R.id.top);
		apre(PubblicitaFullScreen.class, "Elena");
		clicca(R.id.opzioni);
		apre(Settings.class, "Elena");
		// Starting the other screens leaves the menu finishing.
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sfidaContaLInvitoEPreparaLSms() {
		clicca(R.id.sfida);
		// inviti only grows on TIPO 12, so accepting the dialog must send it once for this device.
		// It also starts an SMS intent carrying the store link.
		conferma();
		assertEquals(Integer.valueOf(1), ServerQuiz.inviti.get(dispositivo));
		Intent sms = prossima();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("https://play.google.com/store/apps/details?id=com.Melteto"));
	}

	@Test
	public void scrivimiInviaIlMessaggioEIndietroRiapreIlMenu() {
		clicca(R.id.scrivimi);
		Dialog scrivimi = ShadowDialog.getLatestDialog();
		((EditText) scrivimi.findViewById(R.id.edittextsms)).setText("Bel gioco");
		esegui(() -> scrivimi.findViewById(R.id.confermasms).performClick());
		// ServerQuiz stores each message as ID_CELL, a colon and the text.
		assertTrue(ServerQuiz.messaggi.contains(dispositivo + ": Bel gioco"));

		clicca(R.id.scrivimi);
		// The dialog's back button starts the menu again for Elena and finishes this one.
		ShadowDialog.getLatestDialog().findViewById(R.id.indietro).performClick();
		apre(MainActivity.class, "Elena");
		assertTrue(menu.isFinishing());
	}

	@Test
	public void esciEIndietroChiedonoConfermaPrimaDiUscire() {
		clicca(R.id.exitgame);
		assertEquals("Sei sicuro di voler uscire ?", messaggio());
		// The back key is pressed while the exit dialog is up, and accepting the latest dialog
		// then finishes the menu.
		indietro(menu);
		conferma();
		assertTrue(menu.isFinishing());
	}
}
