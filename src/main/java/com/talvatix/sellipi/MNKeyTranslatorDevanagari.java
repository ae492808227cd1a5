/*
 * Maps a single key code to Devanagari text with no memory of earlier keys: four key codes expand
 * to fixed multi-character sequences, and every other code is appended as the char it encodes. The
 * one-argument overload writes into a fresh buffer, so its result never carries earlier context.
 */
package com.talvatix.sellipi;

import com.talvatix.BaseInputMethod.MNKeyTranslator;

public class MNKeyTranslatorDevanagari implements MNKeyTranslator {

    StringBuilder mLocalComposing = new StringBuilder();

    public static final String TAG = "IndicIMs-MNKeyTranslatorDevanagari";
    
    public static final int dn_danda = 2404;

    public static final int dn_dbldanda = 2405;
    
    public StringBuilder translateComposition(int keyCode, boolean withSpecialKeys) {
        return translateComposition(new StringBuilder(), keyCode, withSpecialKeys);
    }
    
    /**
     * Ignored, because this mapping depends on the current key alone.
     */
    public void setPrevKeyCode(int key) {
    	
    }
    
    public int getPrevKeyCode() {
    	return 0;
    }
    
	public boolean isValidSequence(StringBuilder composing, int keyCode, boolean withSpecialKeys) {
		return true;
	}
	
	public boolean modifiesPreviousChars() {
		return true;
	}
	
    public StringBuilder translateComposition(StringBuilder compose,
            int keyCode,
            boolean withSpecialKeys) {
        switch (keyCode) {

            case 61491: //jnya
            	compose.append("\u091c\u094d\u091e");
        	break;

            case 61665: //vowel sign vocalic rr
            	compose.append("\u0944");
        	break;
            
            case 61487: //ksha
            	compose.append("\u0915\u094d\u0937"); //kssa
        	break;
        
        	case 61509:
        	compose.append("\u0924\u094d\u0930");
        	break;
            
	        default:
	        	// Casting to char keeps only the low 16 bits, so codes above 65535 wrap around.
	        	compose.append((char) keyCode);
	        	break;
        }
        return compose;
    }

	public void clearLocalComposition() {
        mLocalComposing.setLength(0);
	}

	public String getName() {
		return "Devanagari";
	}

}
