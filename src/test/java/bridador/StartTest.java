package bridador;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import quizserver.ServerQuiz;

public class StartTest extends AppTest {

	@Test
	public void dispositivoNotoApreIlMenuColSuoNome() {
		ServerQuiz.utenti.put(dispositivo, "Mario");
		avvia(Start.class, null);
		Intent intent = prossima();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Mario", intent.getStringExtra("UTENTE"));
	}
}
