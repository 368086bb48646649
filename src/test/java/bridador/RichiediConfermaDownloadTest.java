/*
 * Tests the update screen. It downloads the new APK from ServerQuiz into Bridador/Bridador.apk on
 * external storage, then starts the system installer for it. A download that cannot be written
 * must end the screen without opening the installer.
 */
package bridador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class RichiediConfermaDownloadTest extends AppTest {

	/**
	 * Where the download is expected; the first test reads it, and the second blocks its folder.
	 */
	File scaricato = new File(Environment.getExternalStorageDirectory(), "Bridador/Bridador.apk");

	static Intent richiesta() {
		return new Intent(RuntimeEnvironment.getApplication(), RichiediConfermaDownload.class);
	}

	@Test
	public void scaricaLaNuovaVersioneEApreLInstallatore() throws Exception {
		// The same file ServerQuiz serves at /app/bridador/Bridador.apk, read so the download can
		// be compared byte for byte.
		byte[] apk = Files.readAllBytes(Paths.get("stubs/quizserver/Bridador.apk"));
		// The main looper does not run, so the download has to happen off the UI thread.
		Robolectric.buildActivity(RichiediConfermaDownload.class, richiesta()).create();
		// Only the full length ends the wait; a partly written file keeps polling.
		aspetta(() -> scaricato.length() == apk.length, false);
		// peek leaves the intent queued, so prossima takes that same intent next.
		aspetta(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent installa = prossima();
		assertArrayEquals(apk, Files.readAllBytes(scaricato.toPath()));
		assertEquals(Intent.ACTION_VIEW, installa.getAction());
		assertEquals(Uri.fromFile(scaricato), installa.getData());
		assertEquals("application/vnd.android.package-archive", installa.getType());
	}

	@Test
	public void unDownloadFallitoNonApreLInstallatore() throws Exception {
		// A file where the Bridador folder goes: the download cannot be written.
		assertTrue(scaricato.getParentFile().createNewFile());
		ActivityController<RichiediConfermaDownload> download = Robolectric.buildActivity(RichiediConfermaDownload.class, richiesta());
		// setup runs the whole start-up, and esegui absorbs a System.exit if the failure path
		// calls one.
		esegui(download::setup);
		aspetta(() -> download.get().isFinishing());
		// No activity was started, so neither the installer nor any other screen opened.
		assertNull(prossima());
	}
}
