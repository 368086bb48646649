/*
 * Holds one quiz question with up to four answers, A to D. Each answer has display text, an image
 * and two further strings. The class builds the result arrays shown after an answer and maps
 * answer letters to their text.
 */
package bridador;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class Domanda {
	public int ID;
	public int Genere;
	public String Genere_Descr;
	public int DIFFICOLTA;
	public String Tipo_Risposta;
	public String Lingua;
	public String CODICE_DOMANDA;
	public String TXT_Domanda;
	public Drawable IMG_Domanda;
	public String TXT_Risposta_A;
	public String TXT_Risposta_A_Data;
	public String TXT_Risposta_A_Esatta;
	public Drawable IMG_Risposta_A;
	public String TXT_Risposta_B;
	public String TXT_Risposta_B_Data;
	public String TXT_Risposta_B_Esatta;
	public Drawable IMG_Risposta_B;
	public String TXT_Risposta_C;
	public String TXT_Risposta_C_Data;
	public String TXT_Risposta_C_Esatta;
	public Drawable IMG_Risposta_C;
	public String TXT_Risposta_D;
	public String TXT_Risposta_D_Data;
	public String TXT_Risposta_D_Esatta;
	public Drawable IMG_Risposta_D;
	public String Risposta_Esatta;

	public String[] Risultato_Corretto() {
		// Index 0 is a language-dependent header and indexes 1 to 4 hold answers A to D, the
		// layout ArrayAdapterRisposte draws with row 0 as header. If Risposta_Esatta is not
		// exactly four characters, all five slots stay null. A null Risposta_Esatta throws
		// NullPointerException.
		String[] Ris = new String[5];
		if (Risposta_Esatta.length() == 4) {
			if (TextUtils.equals(Lingua, "IT")) {
				Ris[0] = "Corrette";
			} else {
				Ris[0] = "Correct";
			}
			Ris[1] = TXT_Risposta_A_Esatta;
			Ris[2] = TXT_Risposta_B_Esatta;
			Ris[3] = TXT_Risposta_C_Esatta;
			Ris[4] = TXT_Risposta_D_Esatta;
		}
		return Ris;
	}

	public String[] Risultato_Sbagliato() {
		// Same layout and length rule as Risultato_Corretto, but holding the _Data strings under a
		// "Tue" or "Your" header.
		String[] Ris = new String[5];
		if (Risposta_Esatta.length() == 4) {
			if (TextUtils.equals(Lingua, "IT")) {
				Ris[0] = "Tue";
			} else {
				Ris[0] = "Your";
			}
			Ris[1] = TXT_Risposta_A_Data;
			Ris[2] = TXT_Risposta_B_Data;
			Ris[3] = TXT_Risposta_C_Data;
			Ris[4] = TXT_Risposta_D_Data;
		}
		return Ris;
	}

	/**
	 * Only the exact strings A, B, C and D match. Anything else, including null, yields an empty
	 * string.
	 */
	public String Cerca_Valore(String Valore) {
		if (TextUtils.equals(Valore, "A")) {
			return TXT_Risposta_A;
		}
		if (TextUtils.equals(Valore, "B")) {
			return TXT_Risposta_B;

		}
		if (TextUtils.equals(Valore, "C")) {
			return TXT_Risposta_C;

		}
		if (TextUtils.equals(Valore, "D")) {
			return TXT_Risposta_D;

		}
		return "";
	}
}
