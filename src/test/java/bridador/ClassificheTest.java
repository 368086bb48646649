/*
 * Tests the leaderboard screen. Results posted to ServerQuiz through SQL for one language,
 * category and difficulty are read back, sorted and shown as rows. An empty board shows a warning
 * and returns to the menu. The preferences written in classifica choose which board the screen
 * asks for.
 */
package bridador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.Melteto.R;
import com.google.android.gms.ads.AdView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import quizserver.ServerQuiz;

public class ClassificheTest extends AppTest {

	Classifiche classifica(String lingua, String categoria, String diff) {
		preferenze().putString("LINGUA", lingua).putString("CATEGORIA_DOMANDE", categoria).putString("DIFF", diff).commit();
		return avvia(Classifiche.class, conUtente(Classifiche.class, "Dario"));
	}

	static String testo(View riga, int id) {
		return ((TextView) riga.findViewById(id)).getText().toString();
	}

	@Test
	public void mostraIRisultatiDalMiglioreEChiudeSulMenu() {
		// Bea and Cloe tie on 7 right answers, so the fewer seconds wins: Cloe with 30 comes
		// before Bea with 50, then Ada with 5. This follows ServerQuiz.classifica, which sorts by
		// answers descending, then seconds ascending.
		String[][] partite = {{"Ada", "40", "5"}, {"Bea", "50", "7"}, {"Cloe", "30", "7"}};
		for (String[] partita : partite) {
			// Each player gets its own ID_CELL, its name plus the device id, registered under that
			// name, so the test expects the stored result to carry the name.
			ServerQuiz.utenti.put(partita[0] + dispositivo, partita[0]);
			new SQL().Inserisci_Risultato_Partita(partita[0] + dispositivo, Integer.parseInt(partita[1]),
					Integer.parseInt(partita[2]), 2, "EN", "DIF");
		}
		Classifiche classifiche = classifica("EN", "2", "DIF");
		assertEquals("Geography (Difficile)", ((Button) classifiche.findViewById(R.id.titolo)).getText().toString());
		assertTrue(((LinearLayout) classifiche.findViewById(R.id.pubblicita_classifica)).getChildAt(0) instanceof AdView);

		ListView lista = (ListView) classifiche.findViewById(R.id.classifica);
		// ServerQuiz stamps each result with today's date in this pattern, and every row shows it
		// in its voto view.
		String oggi = LocalDate.now().format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		String[][] attese = {{"7] Cloe", "Secondi: 30"}, {"7] Bea", "Secondi: 50"}, {"5] Ada", "Secondi: 40"}};
		assertEquals(3, lista.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View riga = lista.getAdapter().getView(i, null, lista);
			assertEquals(attese[i][0], testo(riga, R.id.title));
			assertEquals(attese[i][1], testo(riga, R.id.detail));
			assertEquals(oggi, testo(riga, R.id.voto));
		}
		// A click on the first row opens a dialog whose message is that player's name.
		lista.performItemClick(null, 0, 0);
		assertEquals("Info Player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals("Cloe", messaggio());

		esegui(() -> classifiche.findViewById(R.id.exitgame).performClick());
		apre(MainActivity.class, "Dario");
		// The exit button and the back key must each start the menu again for the same user.
		indietro(classifiche);
		apre(MainActivity.class, "Dario");
	}

	@Test
	public void senzaRisultatiAvvisaETornaAlMenu() {
		// No result exists for category 1 at MED, so ServerQuiz.classifica answers an empty
		// string.
		Classifiche classifiche = classifica("EN", "1", "MED");
		assertEquals("History (Medio)", ((Button) classifiche.findViewById(R.id.titolo)).getText().toString());
		AlertDialog avviso = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nessun risultato presente.", shadowOf(avviso).getTitle());
		esegui(() -> avviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
		apre(MainActivity.class, "Dario");
	}
}
