/*
 * Plays the game's sound effects through a single MediaPlayer. Each effect resets and releases the
 * current player, creates a new one for its raw resource and starts it. AUDIO is static, so it is
 * shared by every instance and decides whether a new player is created.
 */
package bridador;

import android.content.Context;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.Melteto.R;

public class Suoni {

	static boolean AUDIO        = true;
    static float VolumeSinistro = 0.8f;
    static float VolumeDestro   = 0.8f;   
    /**
     * Replaced on every effect, and the old instance is released first, so only one player is held
     * at a time.
     */
    MediaPlayer sounds = new MediaPlayer();
	static String prefAudioBox = "";
	Context contextCorr;
	
    public Suoni(Context context)
    {
  	   contextCorr = context;

  		   prefAudioBox = PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_AUDIO", "-1");		   

  		   if (prefAudioBox.contains("NO") || prefAudioBox.contains("-1"))
  		   {
  			   Suoni.AUDIO = false;
  		   }
  		   else
  		   {
  			   Suoni.AUDIO = true;
  		   }		   
  		   
  		    Suoni.AUDIO = true;
    }
    
    
    public void wingame()
    {
  	   sounds.reset();
  	   sounds.start();
    }

    public void startgame()
    {
  	   sounds.reset();

  	   if (Suoni.AUDIO)
  	   {
  	       sounds.release();
  	       // Looping keeps the timer sound going until pausagame pauses it or another effect or
  	       // gameover resets the player.
  	       sounds = MediaPlayer.create(contextCorr, R.raw.tempo_che_scorre_short);  
  	       sounds.setLooping(true);
  	       sounds.setVolume(VolumeSinistro, VolumeDestro);  	   
  	   }

  	   sounds.start();

    }

    public void applauso()
    {
  	   sounds.reset();
  	   
  	   if (Suoni.AUDIO)
  	   {
          sounds.release();
          sounds = MediaPlayer.create(contextCorr, R.raw.applauso);
          sounds.setLooping(false);
          sounds.setVolume(VolumeSinistro, VolumeDestro);    	   
  	   }
  	   
  	   sounds.start();
    }

    public void errore()
    {
  	   sounds.reset();
  	   
  	   if (Suoni.AUDIO)
  	   {
          sounds.release();
          sounds = MediaPlayer.create(contextCorr, R.raw.rottura_vetro);
          sounds.setLooping(false);
          sounds.setVolume(VolumeSinistro, VolumeDestro);	   
  	   }
  	   
  	   sounds.start();  
    }

    public void pausagame()
    {
  	   sounds.pause();
    }

    public void gameover()
    {
  	   sounds.reset();
    }

}
