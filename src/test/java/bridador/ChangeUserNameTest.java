/*
 * Drives the user-name screen against ServerQuiz: a free name is stored under this test's
 * ANDROID_ID and opens the menu, while an empty name, a name held by another device, or a device
 * already registered each end on an error dialog.
 */
package bridador;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.Melteto.R;

import org.junit.Test;

import quizserver.ServerQuiz;

public class ChangeUserNameTest extends AppTest {

	void registra(String nome) {
		ChangeUserName schermo = avvia(ChangeUserName.class, null);
		((EditText) schermo.findViewById(R.id.utente)).setText(nome);
		esegui(() -> schermo.findViewById(R.id.ok).performClick());
	}

	@Test
	public void nomeNuovoRegistratoApreIlMenu() {
		registra("Paola");
		assertEquals("Paola", ServerQuiz.utenti.get(dispositivo));
		apre(MainActivity.class, "Paola");
	}

	@Test
	public void nomeVuotoPresoODispositivoNotoSonoRifiutati() {
		registra("");
		assertEquals("Utente non valido !!!", messaggio());

		ServerQuiz.utenti.put("altro-" + dispositivo, "Piero");
		registra("Piero");
		assertEquals("Utente già esistente !!!", messaggio());

		ServerQuiz.utenti.put(dispositivo, "Sara");
		registra("Saretta");
		assertEquals("Utente trovato !!! '" + dispositivo + "'", messaggio());
		// ServerQuiz.registra would have overwritten Sara with Saretta, so this proves no
		// registration was sent.
		assertEquals("Sara", ServerQuiz.utenti.get(dispositivo));
	}
}
