/*
 * Runs one quiz match as an Android activity. It loads a question set behind a progress dialog,
 * shows the questions one at a time on four answer buttons, scores each click, and records the
 * result when the set runs out. Four timers drive it: one fills the loading bar, one runs
 * Inizializza on its own thread, a one-second timer counts seconds and loads the next question
 * when bLEGGI is raised, and a 250 ms timer animates the correct answer after a mistake. The
 * Handlers carry timer work onto the UI thread, and the pieces coordinate through shared fields
 * such as bLEGGI, TEMPO, GRAFICA, Errore and NUM_DOM_CORR. An answer is either a single letter or
 * an ordered sequence of all four letters.
 */
package bridador;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings.Secure;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.Melteto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also acts as the click listener for the four answer buttons, which Inizializza registers.
 */
public class Gioco extends Activity  implements View.OnClickListener{	
	
  /**
   * Inizializza fills this with NUM_DOM_MAX entries, and NUM_DOM_CORR indexes it, so every access
   * assumes loading has finished.
   */
  public  Domanda[] Elenco_Domande;
  /**
   * Seconds spent on the current question. A value of -1 means the clock is stopped, which holds
   * before the first question and after the match ends; mUpdateTempo sets it to 0 for each new
   * question.
   */
  static private int TEMPO = -1;
  /**
   * Counts 250 ms reveal ticks after a wrong answer. Leggi_Domanda resets it to 0, and its parity
   * and the values 4, 10 and 40 decide what Dai_Risposta_Giusta draws.
   */
  static private int GRAFICA = 0;
  /**
   * Inizializza sets this once the questions are loaded; it tells mUpdateResults to close the
   * progress dialog and cancel the loading timers.
   */
  static private boolean bSTOP = false;
  /**
   * Cleared after the one run of Inizializza so that the 1 ms timer does not load the questions
   * again.
   */
  static private boolean INIZIA = true;
  /**
   * Request to show the next question; mUpdateTempo consumes it on its next one-second tick.
   */
  static private boolean bLEGGI = false;
  /**
   * Set when the current question is answered wrongly. It enables the reveal in
   * Dai_Risposta_Giusta, and Leggi_Domanda clears it.
   */
  static private boolean Errore = false;
  /**
   * Blocks further clicks after a final answer until Leggi_Domanda clears it.
   */
  static private boolean Blocca_Risposta = false;
  public static ProgressBar InfoDownload;
  /**
   * Byte count returned by Genera_Domande, shown as kilobytes in the subtitle.
   */
  private int BYTE_DOMANDE;
  /**
   * Makes the end-of-match dialog and the score upload happen only once.
   */
  private static boolean TERMINE = false;
  /**
   * Base path for checkAndCreateDirectory: the public Downloads directory on external storage.
   */
  File rootDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS );
  private static Dialog  ProgressioneDownload;
  private static Dialog  Risultato;
  public static ListView InfoLista,InfoLista_Sbagliate;

  /**
   * Letters picked so far for a sequence question, in click order. For example, clicking C then A
   * gives "CA". Leggi_Domanda clears it.
   */
  public static String sRisultatoMultiplo  ="";
  
  /**
   * Player name read from the launching Intent under "UTENTE" and passed on to each activity this
   * screen starts.
   */
  public static String sUtente;
  // Classe per accedere a SQL
  SQL Carica_Dati=new SQL();
  /**
   * Index of the question on screen. It stays -1 until the first question is read, which blocks
   * clicks in Verifica_Esito and skips the 500 ms pause in mUpdateTempo.
   */
  private int NUM_DOM_CORR=-1;
  private int NUM_DOM_MAX=0;
  private int PUNTI_TOTALI=0;
  /**
   * Sum of TEMPO at each final answer, so it holds the seconds used over the whole match.
   */
  private int SECONDI_TOTALI=0;
  /**
   * Value fed to the loading bar. It grows by one every 60 ms, so it reaches the maximum of 100
   * after about 6 seconds.
   */
  private int iPROGRESS=1;
  /**
   * Settings built in onCreate. They supply the sound player Canzone plus the category, language
   * and difficulty stored with the result.
   */
  static Configurazione Impostazioni;
  //Pubblicità
	private static final String AD_UNIT_ID ="ca-app-pub-0000000000000000/0000000000";
	private AdView adView;
  //Thread 
  private Timer tTimer=new Timer();
  private Timer tTimerIni=new Timer();
  private Timer tTEMPO=new Timer();
  private Timer tRispostaEsatta=new Timer();
  Handler mHandler = new Handler();
  Handler mHandlerTEMPO = new Handler();
  Handler mHandlerRispostaEsatta = new Handler();
  
  /**
   * Loading tick: grows iPROGRESS while loading. On the first tick after bSTOP it closes the
   * dialog and cancels both the progress timer and the initializer timer.
   */
  Runnable mUpdateResults = new Runnable() {
      public void run() {                
        if (!bSTOP) {
          iPROGRESS++;
        } else {
          ProgressioneDownload.dismiss();                
          tTimer.cancel();
          tTimerIni.cancel();
        }    
      }
  };
  
  /**
   * Posted every 250 ms for the whole match. Dai_Risposta_Giusta does nothing unless Errore is
   * set, so this only animates after a wrong answer.
   */
  Runnable mUpdateRispostaEsatta = new Runnable() {
      public void run() {                
    	try
    	{
    	Dai_Risposta_Giusta();
    	}
    	catch (Exception err)
    	{
    	}
      }
  };

  /**
   * One-second tick. It counts TEMPO while a question is live and refreshes the action bar. When
   * bLEGGI is set it loads the next question and restarts the clock at 0.
   */
  Runnable mUpdateTempo = new Runnable() {
      public void run() {                
        if (TEMPO!=-1) {
          TEMPO++;
          if (Partita_Valida()) Aggiorna_Barra();
        }
	    try
	    {
	     if (bLEGGI)
	     { 
	      // This half-second sleep runs on the UI thread and keeps the coloured result visible
	      // before the buttons reset. It is skipped before the first question.
	      if (NUM_DOM_CORR!=-1) Thread.sleep(500);
	      if (Partita_Valida()) {
	    	  Leggi_Domanda();
	    	  bLEGGI=false;
	          TEMPO=0;
	          Aggiorna_Barra();
	    	  }
	      else
	         {
	    	  // Match over: -1 stops the counter above. bLEGGI stays set, so each later tick comes
	    	  // back to this branch.
	    	  TEMPO=-1;
	         }
         }
      	}
        catch (Exception err)
      	{ 		
      	}
      }
  };
           
  /**
   * Builds the path by string concatenation, so dirName needs its own leading separator. For
   * example, "/quiz" gives .../Download/quiz, while "quiz" gives a sibling named Downloadquiz. An
   * existing directory is left as it is.
   */
  public void checkAndCreateDirectory(String dirName)
  {
    File new_dir = new File( rootDir +  dirName );
    if( !new_dir.exists() )
    {
      new_dir.mkdirs();
    }
  }
  
  /**
   * Reveal after a wrong answer, one step per 250 ms tick while Errore holds. For a single-letter
   * answer the correct button is green on even GRAFICA and normal on odd, so it blinks; at GRAFICA
   * 10, about 2.5 s in, bLEGGI requests the next question. For a sequence answer, a comparison
   * dialog opens at GRAFICA 4 (about 1 s) and closes at 40 (about 10 s), when bLEGGI is set.
   */
  private void Dai_Risposta_Giusta() 
  { 
	if (Errore)
	{
    /////////////////////////////////////////////////////////////////////////////////////////////	
	if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.length()==1)
	{
     Button Text_A = (Button) findViewById(R.id.text_a); 
     Button Text_B = (Button) findViewById(R.id.text_b); 
     Button Text_C = (Button) findViewById(R.id.text_c); 
     Button Text_D = (Button) findViewById(R.id.text_d);
     
 	 if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.equals("A"))  
 	 { if ((GRAFICA % 2)==0){Text_A.setBackgroundResource(R.drawable.button_wh_pressed_green);}else{Text_A.setBackgroundResource(R.drawable.background_normal);}}
  	 if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.equals("B")) 
  	 { if ((GRAFICA % 2)==0){Text_B.setBackgroundResource(R.drawable.button_wh_pressed_green);}else{Text_B.setBackgroundResource(R.drawable.background_normal);}}
     if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.equals("C"))  
     { if ((GRAFICA % 2)==0){Text_C.setBackgroundResource(R.drawable.button_wh_pressed_green);}else{Text_C.setBackgroundResource(R.drawable.background_normal);}}
 	 if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.equals("D"))  
 	 { if ((GRAFICA % 2)==0){Text_D.setBackgroundResource(R.drawable.button_wh_pressed_green);}else{Text_D.setBackgroundResource(R.drawable.background_normal);}}

 	 // GRAFICA keeps growing past 10 until Leggi_Domanda resets it, so bLEGGI is raised once per
 	 // question.
 	 if (GRAFICA==10)
 	 {
 	  bLEGGI=true;
      try{
 		 tRispostaEsatta.wait();
 	     } catch (Exception err) { }
 	 }
 	} 
    else
    {  /////////////////////////////////////////////////////////////////////////////////////////////	
    if (GRAFICA==4)
 	{
	 Button Text_A = (Button) findViewById(R.id.text_a);
     // The dialog cannot be cancelled, so it stays up until the GRAFICA 40 tick dismisses it.
     Risultato = new Dialog(this);
     Risultato.setContentView(R.layout.risultato);
     Risultato.setCancelable(false); 
     Risultato.show();
     InfoLista = (ListView) Risultato.findViewById(R.id.lista_esatta);
     Risultato.setTitle("Comparazione risposte:");
     // Both lists come from the current question. Risultato_Corretto feeds the first adapter and
     // is also passed to the second adapter, which shows Risultato_Sbagliato.
     ArrayAdapterRisposte arrayAdapter = new ArrayAdapterRisposte(this,Elenco_Domande[NUM_DOM_CORR].Risultato_Corretto(),true,null);
     InfoLista.setAdapter(arrayAdapter);
     
     InfoLista_Sbagliate = (ListView) Risultato.findViewById(R.id.lista_errata);
     ArrayAdapterRisposte arrayAdapterSbagliate = new ArrayAdapterRisposte(this,Elenco_Domande[NUM_DOM_CORR].Risultato_Sbagliato(),false,Elenco_Domande[NUM_DOM_CORR].Risultato_Corretto());
     InfoLista_Sbagliate.setAdapter(arrayAdapterSbagliate);
    }
    else
    {	
     if (GRAFICA==40)
 	 {
 	  bLEGGI=true;
      try
      {
 		 Risultato.dismiss();
 		 tRispostaEsatta.wait();
 	     } catch (Exception err) { }
 	 }
    }	
 }
     // Incremented on every tick while Errore holds, including ticks after the thresholds.
     GRAFICA++;
	}	
  }
  
  /**
   * Worked example: with BYTE_DOMANDE at 5000, the integer division gives 4, shown as "4.0" kb. A
   * NUM_DOM_CORR of 2 with 10 questions shows "3 di 10", because the +1 turns the zero-based index
   * into a count.
   */
  private void Aggiorna_Barra() 
  {
  ActionBar barra = getActionBar();
  float fKb=(float)(BYTE_DOMANDE/1024);
  barra.setSubtitle(String.valueOf(NUM_DOM_CORR+1)+" di "+String.valueOf(NUM_DOM_MAX)+" Points.: "+String.valueOf(PUNTI_TOTALI)+" Sec.: "+String.valueOf(SECONDI_TOTALI)+" ["+String.valueOf(fKb)+" kb]");  
  barra.setTitle("Bridador ("+String.valueOf(TEMPO)+")"+" ["+Elenco_Domande[NUM_DOM_CORR].Genere_Descr+"]");
  }

  /**
   * Any restore of saved state sends the player back to MainActivity and ends the process, so an
   * interrupted match is not resumed.
   */
  public void onRestoreInstanceState(Bundle savedInstanceState) {
  super.onRestoreInstanceState(savedInstanceState);   
  Intent myIntent = new Intent(this, MainActivity.class);
  startActivity(myIntent);
  quit();
  }
  
  /**
   * finish closes the activity, then System.exit(0) ends the whole process, together with its
   * timers and static state.
   */
  protected void quit(){
  finish();
  System.exit(0);    
  super.finish();
  }
  
  /**
   * The progress dialog and its bar are created before the timers start, because the 60 ms task
   * writes to InfoDownload.
   */
  public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  bSTOP = false;
  sUtente=getIntent().getStringExtra("UTENTE");
  
  Impostazioni= new Configurazione(getApplicationContext());
  setContentView(R.layout.domande);
  ProgressioneDownload = new Dialog(this);
  ProgressioneDownload.setContentView(R.layout.progress);
  ProgressioneDownload.setCancelable(false); 
  ProgressioneDownload.show();
  InfoDownload = (ProgressBar) ProgressioneDownload.findViewById(R.id.prog_download); 
  InfoDownload.setMax(100);
  ProgressioneDownload.setTitle("Download questions...");
  InfoDownload.setProgress(1);
  InfoDownload.showContextMenu();

  //Avvio progressbar
  tTimer.scheduleAtFixedRate(new TimerTask() {
  public void run() {
  mHandler.post(mUpdateResults);
  InfoDownload.setProgress(iPROGRESS);
     }
  }, 60, 60);
  // First call made directly on the UI thread, ahead of any timer tick.
  mUpdateResults.run();

  //Inizializzo le domande
  tTimerIni.scheduleAtFixedRate(new TimerTask() {
  public void run() { 
    if (INIZIA)
     {
 	  Inizializza();
 	  INIZIA=false;
 	  bLEGGI=true; 
     }
     }
    }, 1, 1);
   	
   	// Clock and question loader; the first run comes after 1 s.
   	tTEMPO.scheduleAtFixedRate(new TimerTask() {
  	public void run() {
  	mHandlerTEMPO.post(mUpdateTempo);
  	}
  	}, 1000, 1000); //1 Sec.
  	// Direct call at creation. TEMPO is -1, so it does nothing unless initialization has already
  	// raised bLEGGI.
  	mUpdateTempo.run();

  	// Reveal ticks every 250 ms for the rest of the match.
  	tRispostaEsatta.scheduleAtFixedRate(new TimerTask() {
  	public void run() {
  	mHandlerRispostaEsatta.post(mUpdateRispostaEsatta);
  	}
    }, 250, 250);   

  setTitle("Bridador");  
  // Banner ad from Google Mobile Ads, added to the pubblicita container and requested right away.
  adView = new AdView(this);
  adView.setAdSize(AdSize.BANNER);
  adView.setAdUnitId(AD_UNIT_ID);  
  LinearLayout layout = (LinearLayout)findViewById(R.id.pubblicita); 
  layout.addView(adView);
  AdRequest adRequest = new AdRequest.Builder().build();
  adView.loadAd(adRequest);
    
  }
  
  /**
   * Loads the question set. It attaches the button listeners, so taps before this do nothing. It
   * then creates NUM_DOM_MAX empty Domanda objects, lets Genera_Domande fill them and report their
   * size, and sets bSTOP so the loading tick closes the dialog.
   */
  public void Inizializza()
  {
  Button Text_A = (Button) findViewById(R.id.text_a); 
  Text_A.setOnClickListener(this); 

  Button Text_B = (Button) findViewById(R.id.text_b); 
  Text_B.setOnClickListener(this); 

  Button Text_C = (Button) findViewById(R.id.text_c); 
  Text_C.setOnClickListener(this); 
    
  Button Text_D = (Button) findViewById(R.id.text_d); 
  Text_D.setOnClickListener(this); 
   
  Domande Leggi = new Domande(this.getBaseContext());
  // The array length is the loader's count, which also becomes NUM_DOM_MAX for Partita_Valida.
  Elenco_Domande=new Domanda[Leggi.NUM_DOM_MAX];
  for (int iInd=0;iInd<Leggi.NUM_DOM_MAX;iInd++)
      Elenco_Domande[iInd]=new Domanda();

  BYTE_DOMANDE=Leggi.Genera_Domande(Elenco_Domande,true);
  NUM_DOM_MAX=Leggi.NUM_DOM_MAX;
  bSTOP=true;
  }

  /**
   * Back opens a confirmation handled by dialogClickEXIT and returns true, so the default back
   * action does not run. Other keys get the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean bool = false;
      
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        new AlertDialog.Builder(this)
        .setMessage("Sei sicuro di voler uscire dalla partita ?")
        .setPositiveButton("Yes", dialogClickEXIT)
        .setNegativeButton("No", dialogClickEXIT)
        .show();
        bool= true;  
      }
      else
      {  
      bool = super.onKeyDown(keyCode, event);
      }

    return bool;      
  }

  /**
   * Maps each answer button to its letter. After the match ends, Partita_Valida returns false and
   * the click is ignored.
   */
  @Override
  public void onClick(View v) 
  {
   switch (v.getId()) 
   {
   case R.id.text_a:
   if (Partita_Valida()) this.Verifica_Esito("A");
   break;
   case R.id.text_b:
   if (Partita_Valida()) this.Verifica_Esito("B");
   break;
   case R.id.text_c:
   if (Partita_Valida()) this.Verifica_Esito("C");
   break;
   case R.id.text_d:
   if (Partita_Valida()) this.Verifica_Esito("D");
   break;
   }
  }

  /**
   * Scores a click. A single-letter question settles on the first click. A right answer turns the
   * button green and adds a point; a wrong one turns it red and sets Errore. Either way TEMPO is
   * added to SECONDI_TOTALI, and Attendi_Domanda picks what comes next. A sequence question
   * collects letters in sRisultatoMultiplo and is judged only when four are in.
   */
  private void Verifica_Esito(String ValoreCliccato)
  {      
   boolean Risp_Esa=false;
  
   Button Text_A = (Button) findViewById(R.id.text_a); 
   Button Text_B = (Button) findViewById(R.id.text_b); 
   Button Text_C = (Button) findViewById(R.id.text_c); 
   Button Text_D = (Button) findViewById(R.id.text_d);
   Button Text_Appo = (Button) findViewById(R.id.text_dom); 
   
  // Answers are locked once final, and before the first question is shown. The multi-part branch
  // locks only when four letters are in.
  if (!Blocca_Risposta && NUM_DOM_CORR!=-1)
  {
  // Music pauses on every accepted click, including each step of a sequence; Leggi_Domanda
  // restarts it.
  Impostazioni.Canzone.pausagame();
  if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.length()==1)
  {  
   if (ValoreCliccato.contains("A"))
   {
    if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.contentEquals("A")){Text_A.setBackgroundResource(R.drawable.button_wh_pressed_green);PUNTI_TOTALI++;Risp_Esa=true;}
    else{Text_A.setBackgroundResource(R.drawable.button_wh_pressed_red);Errore=true;}
    SECONDI_TOTALI+=TEMPO;
    Attendi_Domanda(Risp_Esa);
   }
 	
   if (ValoreCliccato.contains("B"))
   {
    if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.contentEquals("B")){Text_B.setBackgroundResource(R.drawable.button_wh_pressed_green);PUNTI_TOTALI++;Risp_Esa=true;}
    else{Text_B.setBackgroundResource(R.drawable.button_wh_pressed_red);Errore=true;}
    SECONDI_TOTALI+=TEMPO;
    Attendi_Domanda(Risp_Esa);
   }

   if (ValoreCliccato.contains("C"))
   {
    if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.contentEquals("C")){Text_C.setBackgroundResource(R.drawable.button_wh_pressed_green);PUNTI_TOTALI++;Risp_Esa=true;}
    else{Text_C.setBackgroundResource(R.drawable.button_wh_pressed_red);Errore=true;}
    SECONDI_TOTALI+=TEMPO;
    Attendi_Domanda(Risp_Esa);
   }

   if (ValoreCliccato.contains("D"))
   {
    if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.contentEquals("D")){Text_D.setBackgroundResource(R.drawable.button_wh_pressed_green);PUNTI_TOTALI++;Risp_Esa=true;}
    else{Text_D.setBackgroundResource(R.drawable.button_wh_pressed_red);Errore=true;}
    SECONDI_TOTALI+=TEMPO;
    Attendi_Domanda(Risp_Esa);
   }
   // Locks the question, so later clicks are ignored until the next Leggi_Domanda.
   Blocca_Risposta=true;
    
  } 
   else
   { 
    // Copy kept so that a repeated earlier letter can be rolled back.
    String ValoreMultiploAppo=Gioco.sRisultatoMultiplo;
    Gioco.sRisultatoMultiplo=Gioco.sRisultatoMultiplo+ValoreCliccato;
    String Risposta_Precedente="";
    // Letter chosen just before this click. For example, "AB" plus a click on C gives "ABC", and
    // this yields "B".
    if (sRisultatoMultiplo.length()>1) Risposta_Precedente=sRisultatoMultiplo.substring(sRisultatoMultiplo.length()-2).substring(0,1);
    if (ValoreCliccato.contains("A")) {Text_Appo = (Button) findViewById(R.id.text_a);}
    if (ValoreCliccato.contains("B")) {Text_Appo = (Button) findViewById(R.id.text_b);}
    if (ValoreCliccato.contains("C")) {Text_Appo = (Button) findViewById(R.id.text_c);}
    if (ValoreCliccato.contains("D")) {Text_Appo = (Button) findViewById(R.id.text_d);}
    
    // Clicking the last chosen button again undoes it. For example, "AB" then B gives "ABB"; the
    // previous letter is B, so both characters are dropped, the string goes back to "A", and B's
    // badge and background are cleared.
    if (ValoreCliccato.contains(Risposta_Precedente) && (Risposta_Precedente!="")){
 	 sRisultatoMultiplo=sRisultatoMultiplo.substring(0, sRisultatoMultiplo.length() - 2);
 	 Text_Appo.setBackgroundResource(R.drawable.background_normal);
 	 Text_Appo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null); 	 
    }
    else
     if (ValoreMultiploAppo.contains(ValoreCliccato) && (Risposta_Precedente!="")){
      sRisultatoMultiplo=ValoreMultiploAppo;
     }
     else
     {
      // A new letter: the string length is its position, so the third pick gets the terzo badge.
      // Its text from Cerca_Valore goes into the matching TXT_Risposta_*_Data slot.
      switch (sRisultatoMultiplo.length())
      {
       case 1:
        Text_Appo.setCompoundDrawablesWithIntrinsicBounds(RidimensionaSmall(R.drawable.primo,false), null, null, null);
        Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_A_Data=Elenco_Domande[NUM_DOM_CORR].Cerca_Valore(ValoreCliccato);
       break; 
       case 2:
        Text_Appo.setCompoundDrawablesWithIntrinsicBounds(RidimensionaSmall(R.drawable.secondo,false), null, null, null);
        Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_B_Data=Elenco_Domande[NUM_DOM_CORR].Cerca_Valore(ValoreCliccato);
       break; 
       case 3:
        Text_Appo.setCompoundDrawablesWithIntrinsicBounds(RidimensionaSmall(R.drawable.terzo,false), null, null, null);
        Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_C_Data=Elenco_Domande[NUM_DOM_CORR].Cerca_Valore(ValoreCliccato);
       break; 
       case 4:
        Text_Appo.setCompoundDrawablesWithIntrinsicBounds(RidimensionaSmall(R.drawable.quarto,false), null, null, null);
        Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_D_Data=Elenco_Domande[NUM_DOM_CORR].Cerca_Valore(ValoreCliccato);
       break;
      }  
     } 
      // Full sequence: it counts as right when Risposta_Esatta contains the four letters in this
      // exact order, for example "BDAC". All four buttons then turn green, or all four turn red.
      if (sRisultatoMultiplo.length()==4)
      {
      if (Elenco_Domande[NUM_DOM_CORR].Risposta_Esatta.contains(sRisultatoMultiplo))
	  {
       Text_A.setBackgroundResource(R.drawable.button_wh_pressed_green);
       Text_B.setBackgroundResource(R.drawable.button_wh_pressed_green);
       Text_C.setBackgroundResource(R.drawable.button_wh_pressed_green);
       Text_D.setBackgroundResource(R.drawable.button_wh_pressed_green);
       PUNTI_TOTALI++;
       Risp_Esa=true;
      }  
      else
      {
       Text_A.setBackgroundResource(R.drawable.button_wh_pressed_red);
       Text_B.setBackgroundResource(R.drawable.button_wh_pressed_red);
       Text_C.setBackgroundResource(R.drawable.button_wh_pressed_red);
       Text_D.setBackgroundResource(R.drawable.button_wh_pressed_red);
       Errore=true;
      } 
      SECONDI_TOTALI+=TEMPO;
      Blocca_Risposta=true;
      Attendi_Domanda(Risp_Esa);
     } 
    }
   }
  }
  
  /**
   * A right answer plays applause and sets bLEGGI, so the next one-second tick shows the next
   * question. A wrong answer plays the error sound and runs one reveal tick at once, at GRAFICA 0,
   * ahead of the 250 ms timer.
   */
  private void Attendi_Domanda(boolean Risposta_Esatta) {
   if (Risposta_Esatta) 
   {
    Impostazioni.Canzone.applauso();
    bLEGGI=true;
   }
    else
   {
    Impostazioni.Canzone.errore();
    mUpdateRispostaEsatta.run();
   }
  }
   
  /**
   * Scales a bitmap resource to 50 by 35 pixels without filtering. The cast needs the resource to
   * decode to a BitmapDrawable.
   */
  private Drawable Ridimensiona(int Immagine)
  {
   int L=50;    
   int A=35;    
   Drawable myIcon = getResources().getDrawable(Immagine);
   Bitmap bitmapOrig = ((BitmapDrawable)myIcon).getBitmap();
   Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig,L,A,false);
   return new BitmapDrawable(getResources(), bitmapResized);
  }

  /**
   * Same scaling at 40 by 40, or 20 by 20 when SmallSmall is true. The sequence order badges use
   * it.
   */
  private Drawable RidimensionaSmall(int Immagine,boolean SmallSmall)
  {
   int L=40;    
   int A=40;    
   if (SmallSmall){L=20;A=20;    }
   Drawable myIcon = getResources().getDrawable(Immagine);
   Bitmap bitmapOrig = ((BitmapDrawable)myIcon).getBitmap();
   Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig,L,A,false);
   return new BitmapDrawable(getResources(), bitmapResized);
  }

  /**
   * Returns false once NUM_DOM_CORR reaches NUM_DOM_MAX. The first such call also shows the end
   * dialog, plays the game-over sound, and stores the match through SQL, keyed by GetKeyCell, with
   * seconds, points, category, language and difficulty. TERMINE keeps later calls from repeating
   * this.
   */
  public boolean Partita_Valida()
  {   
   boolean retVal=true;	 
   if(NUM_DOM_CORR>=(NUM_DOM_MAX)) { 
    retVal=false;
    if (!TERMINE)
    {	
     new AlertDialog.Builder(this)
     .setMessage("PARTITA TERMINATA")
     .setPositiveButton("Classifica", dialogClickCLASSIFICA)
     .setNegativeButton("Nuova Partita", dialogClickCLASSIFICA)
     .show();
    TERMINE=true; 
    Impostazioni.Canzone.gameover();
    Carica_Dati.Inserisci_Risultato_Partita(GetKeyCell(),SECONDI_TOTALI,PUNTI_TOTALI,Impostazioni.Categoria_Domande,Impostazioni.Lingua,Impostazioni.DIFF);
    }
   }      
   return retVal;
  }

  /**
   * Settings.Secure.ANDROID_ID, a per-device string, serves as the key under which results are
   * saved.
   */
  private String GetKeyCell() {
	    return Secure.getString(this.getBaseContext().getContentResolver(),Secure.ANDROID_ID);
	}
  
  /**
   * Both choices start the next screen with UTENTE, then finish and end the process. "Classifica"
   * opens Classifiche and "Nuova Partita" starts a fresh Gioco. Ending the process means static
   * flags such as TERMINE and INIZIA do not carry over into a new match.
   */
  DialogInterface.OnClickListener dialogClickCLASSIFICA = new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {
     Intent myIntent;
     switch (which){
        case DialogInterface.BUTTON_POSITIVE:
         //Classifica
         myIntent = new Intent(getApplicationContext(),Classifiche.class);
         myIntent.putExtra("UTENTE", Gioco.sUtente); 
         Gioco.this.startActivity(myIntent);
         finish();
         System.exit(0);
         break;

         case DialogInterface.BUTTON_NEGATIVE:
     	 //Nuova partita
          myIntent = new Intent(getApplicationContext(), Gioco.class);
          myIntent.putExtra("UTENTE", Gioco.sUtente); 
          Gioco.this.startActivity(myIntent);
          finish();
          System.exit(0);
          break;
     }
   }
  };   

  /**
   * "Yes" returns to MainActivity and ends the process. "No" just returns, and the dialog closes
   * as AlertDialog buttons do by default.
   */
  DialogInterface.OnClickListener dialogClickEXIT = new DialogInterface.OnClickListener() {
   public void onClick(DialogInterface dialog, int which) {
     switch (which){
        case DialogInterface.BUTTON_POSITIVE:
   	     Intent myIntent = new Intent(Gioco.this.getApplicationContext(), MainActivity.class);
  	     myIntent.putExtra("UTENTE", Gioco.sUtente); 
  	     Gioco.this.startActivity(myIntent);
  	     finish();
  	     System.exit(0);
  	     return;

         case DialogInterface.BUTTON_NEGATIVE:
          return;
        }
    }
   };   
  
   /**
    * Shows the next question. It increments NUM_DOM_CORR first, so the index names the question on
    * screen, then resets the reveal and lock state and the sequence selection, and clears all four
    * buttons. Tipo_Risposta picks the layout. The NewApi lint check is suppressed for
    * setBackground(Drawable), which needs API level 16.
    */
   @SuppressLint("NewApi")
   public void Leggi_Domanda()
   {
    GRAFICA=0;
    Errore=false;
    NUM_DOM_CORR++;
    Blocca_Risposta=false;
    Impostazioni.Canzone.startgame();
    
  Button Text_Domanda = (Button) findViewById(R.id.text_dom);
        	  
  Text_Domanda.setTextSize(19);
  Text_Domanda.setText(Elenco_Domande[NUM_DOM_CORR].TXT_Domanda);
  Text_Domanda.setTextColor(Color.BLACK);
	
  Button Text_A = (Button) findViewById(R.id.text_a); 
  Button Text_B = (Button) findViewById(R.id.text_b); 
  Button Text_C = (Button) findViewById(R.id.text_c); 
  Button Text_D = (Button) findViewById(R.id.text_d); 
  Gioco.sRisultatoMultiplo="";
  	
  Text_A.setBackgroundResource(R.drawable.background_normal);
  Text_A.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null); 

  Text_B.setBackgroundResource(R.drawable.background_normal);
  Text_B.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null); 
 
  Text_C.setBackgroundResource(R.drawable.background_normal);
  Text_C.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null); 

  Text_D.setBackgroundResource(R.drawable.background_normal);
  Text_D.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null); 
      
  // Image answers ("TI" or "TesImm"): the buttons show the answer pictures as backgrounds, with no
  // text. This check comes before the text branch, so a type matching both is shown as images.
  if (Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("TI") | Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("TesImm")) 
  {
	Text_A.setText("");
	Text_B.setText("");
	Text_C.setText("");
	Text_D.setText("");
    Text_A.setBackground(Elenco_Domande[NUM_DOM_CORR].IMG_Risposta_A);
    Text_B.setBackground(Elenco_Domande[NUM_DOM_CORR].IMG_Risposta_B);
    Text_C.setBackground(Elenco_Domande[NUM_DOM_CORR].IMG_Risposta_C);
    Text_D.setBackground(Elenco_Domande[NUM_DOM_CORR].IMG_Risposta_D);			   
    Text_Domanda.setBackgroundResource(R.drawable.background_normal);
    Text_Domanda.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null); 
  }
  else
  {
   // Text answers: "IT" and "ImmTes" also place the question image to the right of the question
   // text. Answers appear as bold yellow text at size 19. A type matching neither branch sets no
   // answer text, so the buttons keep their earlier text.
   if (Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("TT") | Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("IT") | Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("TesTes") | Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("ImmTes"))          		   
   {	
    if (Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("IT") | Elenco_Domande[NUM_DOM_CORR].Tipo_Risposta.contains("ImmTes")) { Text_Domanda.setCompoundDrawablesWithIntrinsicBounds(null,null, Elenco_Domande[NUM_DOM_CORR].IMG_Domanda, null); }  
    else { 
     Text_Domanda.setBackgroundResource(R.drawable.background_normal); 
     Text_Domanda.setCompoundDrawablesWithIntrinsicBounds(null,null, null, null);
    }  

    Text_A.setTextColor(Color.YELLOW); 
    SpannableString spanString = new SpannableString(Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_A);
    spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0); 
	Text_A.setTextSize(19);
	Text_A.setText(spanString);
	Text_A.setBackgroundResource(R.drawable.background_normal);
	  
	Text_B.setTextColor(Color.YELLOW); 
    SpannableString spanString1 = new SpannableString(Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_B);
    spanString1.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString1.length(), 0); 
    Text_B.setTextSize(19);
	Text_B.setText(spanString1);
	Text_B.setBackgroundResource(R.drawable.background_normal);
		  
    Text_C.setTextColor(Color.YELLOW); 
    SpannableString spanString2 = new SpannableString(Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_C);
    spanString2.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString2.length(), 0); 
	Text_C.setTextSize(19);
	Text_C.setText(spanString2);
	Text_C.setBackgroundResource(R.drawable.background_normal);
			  
	Text_D.setTextColor(Color.YELLOW); 
    SpannableString spanString3 = new SpannableString(Elenco_Domande[NUM_DOM_CORR].TXT_Risposta_D);
    spanString3.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString3.length(), 0); 
	Text_D.setTextSize(19);
	Text_D.setText(spanString3);
	Text_D.setBackgroundResource(R.drawable.background_normal);
  }    
 }
}
}
