/*
 * Plays the quiz screen Gioco under Robolectric with questions from ServerQuiz. The tests cover a
 * full game from the menu, the colours after right and wrong answers, ordering questions with undo
 * and a review dialog, and the answer order made by Domande. Gioco keeps state in static fields,
 * which each test resets through reflection. It also runs timers, which are cancelled after each
 * test so none outlive it. carica waits on the static bLEGGI flag with the looper paused, so a
 * test can reorder Elenco_Domande before any question appears.
 */
package bridador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.Melteto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import quizserver.ServerQuiz;

public class GiocoTest extends AppTest {

	/**
	 * The answer buttons in letter order, so BOTTONI[lettera - 'A'] maps A to D onto them; any
	 * other letter goes out of range.
	 */
	static final int[] BOTTONI = {R.id.text_a, R.id.text_b, R.id.text_c, R.id.text_d};
	/**
	 * Every Gioco started through carica, so that fermaTimer can cancel its four timers.
	 */
	List<Gioco> giochi = new ArrayList<>();

	/** A new process on a device: Gioco's static flags as they start, sounds that play. */
	@Before
	public void nuovaPartita() {
		// Every sound source gets media info with a 500 ms duration, which Robolectric's
		// MediaPlayer needs before it will prepare and play a source.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource sorgente) -> new ShadowMediaPlayer.MediaInfo(500, 0));
		for (String flag : new String[] {"bLEGGI", "Errore", "Blocca_Risposta", "TERMINE"}) {
			ReflectionHelpers.setStaticField(Gioco.class, flag, false);
		}
		ReflectionHelpers.setStaticField(Gioco.class, "INIZIA", true);
		ReflectionHelpers.setStaticField(Gioco.class, "TEMPO", -1);
		// Category 1 with 8 questions: the full game expects 8 rounds and Storia in the title.
		preferenze().putString("CATEGORIA_DOMANDE", "1").putString("NUMERO_DOMANDE", "8").commit();
	}

	@After
	public void fermaTimer() {
		for (Gioco gioco : giochi) {
			for (String timer : new String[] {"tTimer", "tTimerIni", "tTEMPO", "tRispostaEsatta"}) {
				((Timer) ReflectionHelpers.getField(gioco, timer)).cancel();
			}
		}
	}

	/** Starts Gioco and, once its questions are loaded and before the first is shown, orders them. */
	Gioco carica(Intent intent, Comparator<Domanda> ordine) throws InterruptedException {
		Gioco gioco = avvia(Gioco.class, intent);
		giochi.add(gioco);
		// The main looper does not run meanwhile, so the first question is not shown yet.
		aspetta(() -> ReflectionHelpers.getStaticField(Gioco.class, "bLEGGI"), false);
		if (ordine != null) {
			// Sorting in place changes the order in which questions are shown, since
			// aspettaDomanda checks that question numero of this same array is the one on screen.
			Arrays.sort(gioco.Elenco_Domande, ordine);
		}
		return gioco;
	}

	static Domanda aspettaDomanda(Gioco gioco, int numero) throws InterruptedException {
		// Polls the question index while running the looper, then checks that the question button
		// shows that very question's text.
		aspetta(() -> (int) ReflectionHelpers.getField(gioco, "NUM_DOM_CORR") == numero);
		Domanda domanda = gioco.Elenco_Domande[numero];
		assertEquals(domanda.TXT_Domanda, ((Button) gioco.findViewById(R.id.text_dom)).getText().toString());
		return domanda;
	}

	static Button bottone(Gioco gioco, char lettera) {
		return (Button) gioco.findViewById(BOTTONI[lettera - 'A']);
	}

	static void clicca(Gioco gioco, String lettere) {
		for (char lettera : lettere.toCharArray()) {
			bottone(gioco, lettera).performClick();
		}
	}

	static int sfondo(Gioco gioco, char lettera) {
		// The resource id the button's background was inflated from, compared with R.drawable ids.
		return shadowOf(bottone(gioco, lettera).getBackground()).getCreatedFromResId();
	}

	static int punti(Gioco gioco) {
		return ReflectionHelpers.getField(gioco, "PUNTI_TOTALI");
	}

	static String sbagliata(String esatta) {
		// For a one-letter answer, a letter that differs from it: B for A, and A for anything
		// else.
		return esatta.equals("A") ? "B" : "A";
	}

	@Test
	public void unaPartitaInteraDalMenuAllaClassifica() throws InterruptedException {
		// Registered so that the result posted at the end is stored under this name rather than
		// the raw device id.
		ServerQuiz.utenti.put(dispositivo, "Giocatore");
		MainActivity menu = avvia(MainActivity.class, conUtente(MainActivity.class, "Giocatore"));
		esegui(() -> menu.findViewById(R.id.avvia).performClick());
		Gioco gioco = carica(prossima(), null);
		int punti = 0;
		boolean errore = false;
		for (int n = 0; n < 8; n++) {
			Domanda domanda = aspettaDomanda(gioco, n);
			// The subtitle counts questions from 1 and shows the points scored so far, which punti
			// tracks.
			assertTrue(gioco.getActionBar().getSubtitle().toString().startsWith((n + 1) + " di 8 Points.: " + punti + " "));
			assertTrue(bottone(gioco, 'D').getHeight() > 0);
			assertTrue(gioco.getActionBar().getTitle().toString().matches("Bridador \\(\\d+\\) \\[Storia\\]"));
			if (domanda.Tipo_Risposta.equals("TI")) {
				assertSame(domanda.IMG_Risposta_A, bottone(gioco, 'A').getBackground());
			}
			if (domanda.Tipo_Risposta.equals("IT")) {
				assertSame(domanda.IMG_Domanda, ((Button) gioco.findViewById(R.id.text_dom)).getCompoundDrawables()[2]);
			}
			// Waiting for the static TEMPO to reach 1 on the first question keeps the game at
			// least one second long, which the seconds check below relies on.
			if (n == 0) {
				aspetta(() -> (int) ReflectionHelpers.getStaticField(Gioco.class, "TEMPO") >= 1);
			}
			// The first one-letter question gets a wrong answer and every other one the right
			// answer, hence 7 of 8 points. An ordering answer is clicked letter by letter.
			if (domanda.Risposta_Esatta.length() == 1 && !errore) {
				clicca(gioco, sbagliata(domanda.Risposta_Esatta));
				errore = true;
			} else {
				clicca(gioco, domanda.Risposta_Esatta);
				punti++;
			}
		}
		aspetta(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("PARTITA TERMINATA", messaggio());
		assertFalse(Gioco.Impostazioni.Canzone.sounds.isPlaying());
		String sottotitolo = gioco.getActionBar().getSubtitle().toString();
		assertTrue(sottotitolo.startsWith("8 di 8 Points.: 7 Sec.: "));
		// Split on spaces, "8 di 8 Points.: 7 Sec.: N" gives 8, di, 8, Points.:, 7, Sec.:, N, so
		// index 6 is the seconds.
		String secondi = sottotitolo.split(" ")[6];
		assertTrue(Integer.parseInt(secondi) >= 1);
		// The stored row must carry the user, those seconds, 7 right answers, category 1, IT and
		// FAC. The date in slot 6 is taken from the row itself.
		assertTrue(ServerQuiz.risultati.stream().anyMatch(risultato -> Arrays.equals(risultato,
				new String[] {"Giocatore", secondi, "7", "1", "IT", "FAC", risultato[6]})));

		conferma();
		apre(Classifiche.class, "Giocatore");
		// The dialog's negative button starts Gioco again for the same user.
		esegui(() -> gioco.dialogClickCLASSIFICA.onClick(null, DialogInterface.BUTTON_NEGATIVE));
		apre(Gioco.class, "Giocatore");
		indietro(gioco);
		assertEquals("Sei sicuro di voler uscire dalla partita ?", messaggio());
		conferma();
		apre(MainActivity.class, "Giocatore");
	}

	@Test
	public void rispostaGiustaVerdeSbagliataRossaEPoiLampeggiaLaGiusta() throws InterruptedException {
		// Shortest answer first, so one-letter questions come first.
		Gioco gioco = carica(conUtente(Gioco.class, "Tester"), Comparator.comparing(d -> d.Risposta_Esatta.length()));
		// Loaded, but the first question is not shown yet: the click is ignored.
		clicca(gioco, "A");
		Domanda prima = aspettaDomanda(gioco, 0);
		// Kept so its state can still be checked after the click swaps the sound.
		MediaPlayer ticchettio = Gioco.Impostazioni.Canzone.sounds;
		char giusta = prima.Risposta_Esatta.charAt(0);
		clicca(gioco, String.valueOf(giusta));
		assertEquals(R.drawable.button_wh_pressed_green, sfondo(gioco, giusta));
		// The applause takes the ticking's place, and the ticking player is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ticchettio).getState());
		// A second click on an answered question changes nothing: the score stays 1.
		clicca(gioco, sbagliata(prima.Risposta_Esatta));
		assertEquals(1, punti(gioco));

		Domanda seconda = aspettaDomanda(gioco, 1);
		char esatta = seconda.Risposta_Esatta.charAt(0);
		char errata = sbagliata(seconda.Risposta_Esatta).charAt(0);
		clicca(gioco, String.valueOf(errata));
		assertEquals(R.drawable.button_wh_pressed_red, sfondo(gioco, errata));
		assertEquals(R.drawable.button_wh_pressed_green, sfondo(gioco, esatta));
		// aspetta runs the looper while polling, letting the timed flash take the right button
		// from green to normal and back.
		aspetta(() -> sfondo(gioco, esatta) == R.drawable.background_normal);
		aspetta(() -> sfondo(gioco, esatta) == R.drawable.button_wh_pressed_green);
		// A wrong answer scores nothing.
		assertEquals(1, punti(gioco));
		aspettaDomanda(gioco, 2);
	}

	@Test
	public void ordinamentoConDistintiviAnnullamentoEConfronto() throws InterruptedException {
		// Longest answer first, so an ordering question with four letters comes first.
		Gioco gioco = carica(conUtente(Gioco.class, "Tester"), Comparator.comparing(d -> -d.Risposta_Esatta.length()));
		String ordine = aspettaDomanda(gioco, 0).Risposta_Esatta;
		char primo = ordine.charAt(0);
		// One click marks the letter with a left compound drawable, and a second click on it
		// removes the mark and empties sRisultatoMultiplo.
		clicca(gioco, ordine.substring(0, 1));
		assertTrue(bottone(gioco, primo).getCompoundDrawables()[0] != null);
		clicca(gioco, ordine.substring(0, 1));
		assertNull(bottone(gioco, primo).getCompoundDrawables()[0]);
		assertEquals("", Gioco.sRisultatoMultiplo);
		// For an order such as CADB, clicking C, A, C leaves CA: the repeated first letter does
		// not undo it once a second letter follows.
		clicca(gioco, ordine.substring(0, 2) + primo);
		assertEquals(ordine.substring(0, 2), Gioco.sRisultatoMultiplo);
		// Completing the order turns all four buttons green and scores the question.
		clicca(gioco, ordine.substring(2));
		for (char lettera : "ABCD".toCharArray()) {
			assertEquals(R.drawable.button_wh_pressed_green, sfondo(gioco, lettera));
		}
		assertEquals(1, punti(gioco));

		Domanda seconda = aspettaDomanda(gioco, 1);
		String esatta = seconda.Risposta_Esatta;
		// Swapping the first two letters gives a wrong order, and all four buttons turn red.
		clicca(gioco, "" + esatta.charAt(1) + esatta.charAt(0) + esatta.substring(2));
		for (char lettera : "ABCD".toCharArray()) {
			assertEquals(R.drawable.button_wh_pressed_red, sfondo(gioco, lettera));
		}
		// The review dialog appears later, so the wait polls until the latest dialog holds both
		// lists.
		aspetta(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lista_errata) != null);
		ListView corrette = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lista_esatta);
		ListView date = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lista_errata);
		String[] testi = {seconda.TXT_Risposta_A_Esatta, seconda.TXT_Risposta_B_Esatta, seconda.TXT_Risposta_C_Esatta,
				seconda.TXT_Risposta_D_Esatta};
		// The right list gives the texts in the right order under Corrette, and the given list
		// follows the clicks, so its first two texts are swapped.
		assertArrayEquals(new String[] {"Corrette", testi[0], testi[1], testi[2], testi[3]}, righe(corrette.getAdapter()));
		assertArrayEquals(new String[] {"Tue", testi[1], testi[0], testi[2], testi[3]}, righe(date.getAdapter()));
		// The header row has one colour, the two misplaced rows 0xFFFF0000, and the two rows in
		// place a third colour.
		int[] colori = {0xFF0000FF, 0xFFFF0000, 0xFFFF0000, 0xFF2E7D32, 0xFF2E7D32};
		for (int riga = 0; riga < 5; riga++) {
			assertEquals(colori[riga], ((ColorDrawable) date.getAdapter().getView(riga, null, date).getBackground()).getColor());
		}
		assertEquals(1, punti(gioco));
	}

	/**
	 * Casts each adapter item to String; an item of another type throws ClassCastException.
	 */
	static String[] righe(ListAdapter adapter) {
		String[] righe = new String[adapter.getCount()];
		for (int i = 0; i < righe.length; i++) {
			righe[i] = (String) adapter.getItem(i);
		}
		return righe;
	}

	@Test
	public void loScambioDelleRisposteLasciaGiustaLaRispostaEsatta() {
		// Category -1 and ALL lift both filters in ServerQuiz.scelta, so any question in the bank
		// may be drawn.
		preferenze().putString("CATEGORIA_DOMANDE", "-1").putString("DIFF", "ALL").commit();
		// Repeated because ServerQuiz shuffles which questions come back, so several rounds cover
		// more of the bank.
		for (int giro = 0; giro < 6; giro++) {
			Domanda[] domande = new Domanda[8];
			for (int i = 0; i < domande.length; i++) {
				domande[i] = new Domanda();
			}
			new Domande(RuntimeEnvironment.getApplication()).Genera_Domande(domande, true);
			for (Domanda domanda : domande) {
				String[] esatte = {domanda.TXT_Risposta_A_Esatta, domanda.TXT_Risposta_B_Esatta,
						domanda.TXT_Risposta_C_Esatta, domanda.TXT_Risposta_D_Esatta};
				// For each position k of the right answer, the letter at k must lead through
				// Cerca_Valore to the k-th right text. A one-letter answer checks only the first
				// text, and an ordering answer checks all four.
				for (int k = 0; k < domanda.Risposta_Esatta.length(); k++) {
					assertEquals(esatte[k], domanda.Cerca_Valore(domanda.Risposta_Esatta.substring(k, k + 1)));
				}
			}
		}
	}
}
