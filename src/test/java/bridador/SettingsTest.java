/*
 * Tests the settings screen opened for user Ugo. A new name set in the UTENTE preference goes to
 * ServerQuiz, into the title, to the menu and to the next start, while a name held by another
 * device is refused. Changing the language or difficulty reloads the category list with counts
 * from the server.
 */
package bridador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.preference.ListPreference;

import com.Melteto.R;

import org.junit.Test;

import quizserver.ServerQuiz;

public class SettingsTest extends AppTest {

	/**
	 * Built per test, since JUnit makes a new instance for each test method.
	 */
	Settings impostazioni = avvia(Settings.class, conUtente(Settings.class, "Ugo"));
	EditTextPreference utente = (EditTextPreference) impostazioni.findPreference("UTENTE");

	ListPreference lista(String chiave) {
		return (ListPreference) impostazioni.findPreference(chiave);
	}

	@Test
	public void nomeAccettatoVaNelTitoloNelMenuENelProssimoAvvio() {
		// Ugolino is held by no device, so ServerQuiz.registra accepts it and stores it under this
		// device id in place of Ugo.
		ServerQuiz.utenti.put(dispositivo, "Ugo");
		esegui(() -> utente.setText("Ugolino"));
		assertEquals("Ugolino", utente.getTitle());
		assertEquals("Ugolino", ServerQuiz.utenti.get(dispositivo));
		indietro(impostazioni);
		apre(MainActivity.class, "Ugolino");
		// A later launch of Start must also open the menu with the new name.
		avvia(Start.class, null);
		apre(MainActivity.class, "Ugolino");
	}

	@Test
	public void nomeGiaPresoVieneRifiutato() {
		// Zeno belongs to another device id, so ServerQuiz.registra answers empty, and the title
		// keeps Ugo.
		ServerQuiz.utenti.put("altro-" + dispositivo, "Zeno");
		esegui(() -> utente.setText("Zeno"));
		assertEquals("Utente già esistente !!!", messaggio());
		assertEquals("Ugo", utente.getTitle());
		indietro(impostazioni);
		apre(MainActivity.class, "Ugo");
	}

	@Test
	public void linguaEDifficoltaRicaricanoLeCategorie() {
		ListPreference categorie = lista("CATEGORIA_DOMANDE");
		// Each label carries the count from ServerQuiz.conta: 16 for all categories and 8 for each
		// one.
		assertArrayEquals(new String[] {"TUTTE (16)", "Storia (8)", "Geografia (8)"}, categorie.getEntries());
		assertEquals("TUTTE (16)", categorie.getSummary());

		esegui(() -> lista("LINGUA").setValue("EN"));
		assertEquals("English", lista("LINGUA").getSummary());
		assertEquals(R.drawable.inglese, shadowOf(lista("LINGUA").getIcon()).getCreatedFromResId());
		// Only the labels change with EN; the counts stay 16 and 8.
		assertArrayEquals(new String[] {"TUTTE (16)", "History (8)", "Geography (8)"}, categorie.getEntries());

		esegui(() -> lista("DIFF").setValue("ALL"));
		assertEquals("Casuale", lista("DIFF").getSummary());
		// ALL lifts the difficulty filter and triples each count, from 16 to 48 and from 8 to 24.
		assertArrayEquals(new String[] {"TUTTE (48)", "History (24)", "Geography (24)"}, categorie.getEntries());

		// The summary shows the chosen entry with its label and count.
		esegui(() -> categorie.setValue("2"));
		assertEquals("Geography (24)", categorie.getSummary());
		esegui(() -> lista("NUMERO_DOMANDE").setValue("4"));
		assertEquals("4", lista("NUMERO_DOMANDE").getSummary());
	}
}
