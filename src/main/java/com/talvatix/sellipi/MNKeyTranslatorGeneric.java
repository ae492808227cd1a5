/*
 * Maps one key code to text with no state: listed codes become vowel signs, marks or
 * consonant-virama-consonant sequences, a few codes give Telugu or Gurmukhi sequences, and any
 * other code is appended unchanged as a char. The one-argument overload writes into a new buffer,
 * so each key is translated on its own. The Anjal translator relies on that overload for space and
 * for codes outside printable ASCII.
 */
package com.talvatix.sellipi;

public class MNKeyTranslatorGeneric extends com.talvatix.BaseInputMethod.MNKeyTranslatorGeneric {

    StringBuilder mLocalComposing = new StringBuilder();

    public static final String TAG = "IndicIMs-MNKeyTranslatorGeneric";
    
    public static final int dn_danda = 2404;

    public static final int dn_dbldanda = 2405;
    
    /**
     * Each call returns a new buffer holding only this key's text.
     */
    public StringBuilder translateComposition(int keyCode, boolean withSpecialKeys) {
        return translateComposition(new StringBuilder(), keyCode, withSpecialKeys);
    }
    
	public boolean isValidSequence(StringBuilder composing, int keyCode, boolean withSpecialKeys) {
		return true;
	}
	
	public boolean modifiesPreviousChars() {
		return true;
	}

	/**
	 * No previous key is stored; the output depends on keyCode alone.
	 */
	public void setPrevKeyCode(int key) {
		
	}
	
    public StringBuilder translateComposition(StringBuilder compose,
            int keyCode,
            boolean withSpecialKeys) {
        // Many outputs have two key codes, one between 2483 and 2558 and one above 61000, and both
        // append the same text; multi-char results follow the order consonant, virama, consonant.
        switch (keyCode) {

            case 2483: //vowel sign o
                compose.append('\u09CB');
                break;
            case 2484: //vowel sign au
                compose.append('\u09CC');
                break;
            // For example, 2490 or 61680 appends U+099C, the virama U+09CD and U+099E, lengthening
            // the buffer by three.
            case 2490: //jnya
            case 61680:
                compose.append('\u099C');
                compose.append('\u09CD');
                compose.append('\u099E');
                break;
            case 2491: //tra
            case 61681:
                compose.append('\u09A4');
                compose.append('\u09CD');
                compose.append('\u09B0');
                break;
            case 2501: //kssa
            case 61682:
                compose.append('\u0995');
                compose.append('\u09CD');
                compose.append('\u09B7');
                break;
            case 2502: //shra
            case 61683:
                compose.append('\u09B6');
                compose.append('\u09CD');
                compose.append('\u09B0');
                break;
            case 2505: //ya + nukta
            case 61684:
                compose.append('\u09AF');
                compose.append('\u09BC');
                break;
            case 2506: //candrabindu
                compose.append('\u0981');
                break;
            case 2511: //anusvara
                compose.append('\u0982');
                break;
            case 2512: //visarga
                compose.append('\u0983');
                break;
            case 2513: //nukta
                compose.append('\u09BC');
                break;
            case 2514: //vowel sign aa
                compose.append('\u09BE');
                break;
            case 2515: //vowel sign i
                compose.append('\u09BF');
                break;
            case 2516: //vowel sign ii
                compose.append('\u09C0');
                break;
            case 2517: //vowel sign u
                compose.append('\u09C1');
                break;
            case 2518: //vowel sign uu
                compose.append('\u09C2');
                break;
            case 2520: //vowel sign vocalic r
            case 61694:
                compose.append('\u09C3');
                break;
            case 2521: //vowel sign vocalic rr
            case 61695:
                compose.append('\u09C4');
                break;
            case 2522: //vowel sign e
                compose.append('\u09C7');
                break;
            case 2523: //vowel sign ai
                compose.append('\u09C8');
                break;
            case 2526: //virama
                compose.append('\u09CD');
                break;
            case 2533: //ra + virama
            case 61700:
                compose.append('\u09B0');
                compose.append('\u09CD');
                break;
            // These outputs begin with the virama, so they join to whatever consonant already ends
            // the buffer.
            case 2556: //virama + ra
            case 61701:
                compose.append('\u09CD');
                compose.append('\u09B0');
                break;
            case 2557: //virama + ba
            case 61702:
                compose.append('\u09CD');
                compose.append('\u09AC');
                break;
            case 2558: //virama + ya
            case 61703:
                compose.append('\u09CD');
                compose.append('\u09AF');
                break;
            // Telugu sequences use U+0C4D as their virama, because each script encodes its own.
            case 3184: //kssa for Telugu
            case 61991:
                compose.append('\u0c15');//Telugu
                compose.append('\u0c4d');//Telugu
                compose.append('\u0c37');//Telugu
                break;
            case 3185: //shra for Telugu
            case 61992:
                compose.append('\u0c36');//Telugu
                compose.append('\u0c4d');//Telugu
                compose.append('\u0c30');//Telugu
                break;
            case 61948: //Gurmukhi rra + virama + ha
                compose.append('\u0a5c');
                compose.append('\u0a4d');
                compose.append('\u0a39');
                break;

        default:
            // The cast keeps the low 16 bits of keyCode, so a space (32) or a plain letter passes
            // through as itself.
            compose.append((char) keyCode);
            break;
        }
        return compose;
    }

	public void clearLocalComposition() {
        mLocalComposing.setLength(0);
	}

	public String getName() {
		return "Generic";
	}

}
