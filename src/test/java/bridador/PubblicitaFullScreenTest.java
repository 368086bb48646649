/*
 * The leaderboard button leads through the full-screen ad screen on to the leaderboard, with the
 * user passed along.
 */
package bridador;

import com.Melteto.R;

import org.junit.Test;

public class PubblicitaFullScreenTest extends AppTest {

	@Test
	public void dopoLaPubblicitaApreLaClassifica() {
		MainActivity menu = avvia(MainActivity.class, conUtente(MainActivity.class, "Franca"));
		esegui(() -> menu.findViewById(R.id.top).performClick());
		avvia(PubblicitaFullScreen.class, prossima());
		apre(Classifiche.class, "Franca");
	}
}
