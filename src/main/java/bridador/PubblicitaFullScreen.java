/*
 * Shows one AdBuddiz interstitial and then opens Classifiche, passing the "UTENTE" extra through.
 * The delegate sends both a closed ad (didHideAd) and a failed one (didFailToShowAd) down the same
 * path, so the user reaches the rankings either way.
 */
package bridador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Melteto.R;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.adbuddiz.sdk.AdBuddizLogLevel;

public class PubblicitaFullScreen  extends Activity{
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pubblicita_full);
	        
	        final String sUtente = getIntent().getStringExtra("UTENTE");
	        
	        AdBuddiz.setLogLevel(AdBuddizLogLevel.Info);
	        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
	        AdBuddiz.cacheAds(this); // this = current Activity
	        
	        // Set before showAd so that the callbacks for this display reach the delegate.
	        AdBuddiz.setDelegate(new AdBuddizDelegate() {
                @Override public void didCacheAd()
                {
                	
                }
                @Override public void didShowAd()
                {
                	
                }
                @Override public void didFailToShowAd(AdBuddizError error)
                {
                	didHideAd(); // nessun annuncio da mostrare: si va avanti come alla chiusura
                }
                @Override public void didClick()
                {
                	
                }
                // The only callback that moves on: it starts the rankings screen with the same
                // user, then quits.
                @Override public void didHideAd()
                {
                	
                	 Intent myIntentClassifica = new Intent(getApplicationContext(), Classifiche.class);
                	 myIntentClassifica.putExtra("UTENTE",sUtente);
	                 startActivity(myIntentClassifica);
	                 
	                 quit() ; // load next activity
                	
                } });

	        AdBuddiz.showAd(this);
	        
	 }
	 

	
	 /**
	  * Finishes this activity, then ends the process with System.exit(0); that call does not
	  * return, so super.finish is not reached.
	  */
	 protected void quit() {
		this.finish();
		System.exit(0);
		super.finish();
	 }

		
		@Override protected void onDestroy() {
			
			super.onDestroy();
		
				
		}

}
