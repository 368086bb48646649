package bridador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RichiediConfermaDownloadTest extends AppTest {

	@Test
	public void scaricaLaNuovaVersioneEApreLInstallatore() throws Exception {
		avvia(RichiediConfermaDownload.class, new Intent(RuntimeEnvironment.getApplication(), RichiediConfermaDownload.class));
		aspetta(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installa = prossima();
		File scaricato = new File(Environment.getExternalStorageDirectory(), "Bridador/Bridador.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/quizserver/Bridador.apk")), Files.readAllBytes(scaricato.toPath()));
		assertEquals(Intent.ACTION_VIEW, installa.getAction());
		assertEquals(Uri.fromFile(scaricato), installa.getData());
		assertEquals("application/vnd.android.package-archive", installa.getType());
	}
}
