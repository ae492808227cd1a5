package com.talvatix.sellipi;

import com.talvatix.BaseInputMethod.MNKeyTranslator;

/**
 * Tamil99 translator: the output for a key depends on the last two characters
 * of the composition and on the previous key code.
 */
public class MNKeyTranslatorTamil99 implements MNKeyTranslator {

    StringBuilder mLocalComposing = new StringBuilder();
    /**
     * Set only through setPrevKeyCode; compared with akaram to hold back the automatic pulli.
     */
    private int mPrevKeyCode = 0;
    
    public static final String TAG = "IndicIMs-MNKeyTranslatorTamil99";

    /**
     * The result holds only this key's output, and mLocalComposing is extended with it, so the
     * next key sees this one as context.
     */
    public StringBuilder translateComposition(int keyCode, boolean withSpecialKeys) {
        StringBuilder result = translateComposition(mLocalComposing,
        		keyCode, withSpecialKeys);
        mLocalComposing.append(result);
        return result;
    }

    /**
     * Registers previous key.
     * For use in transformations
     */
    public void setPrevKeyCode(int key) {
    	mPrevKeyCode = key;
    }

    public int getPrevKeyCode() {
    	return mPrevKeyCode;
    }

    /**
     * Reads the last two characters of composing and never changes it. The result is the text to
     * append, in line with modifiesPreviousChars returning false.
     */
    public StringBuilder translateComposition(StringBuilder composing,
    		int keyCode, boolean withSpecialKeys) {
    	    int newLength = composing.length();
            char last = newLength > 0 ? composing.charAt(newLength - 1) : 0;
            char last2 = newLength > 1 ? composing.charAt(newLength - 2) : 0;
            return translateComposition (keyCode, last, last2);
    }

    public StringBuilder translateComposition (int keyCode, char last, char last2) {
    	// True when the composition ends in a character from this list, the same list as
    	// kurilLetters below.
    	boolean dualLast = "\u0B95\u0B9A\u0B9F\u0BA4\u0BAA\u0BB1\u0B99\u0B9E\u0BA3\u0BA8\u0BAE\u0BA9\u0BAF\u0BB0\u0BB2\u0BB5\u0BB4\u0BB3\u0BB8\u0BB7\u0BB6\u0B9C\u0BB9\u0B80"
    			.indexOf(last) >= 0;

        StringBuilder composing = new StringBuilder();
        // Private-use key codes for fixed sequences, tested first so their output never depends on
        // context.
        if (keyCode == TA.tgg_xa) {
        	
        	composing.append('\u0B95');
        	composing.append('\u0BCD');
        	composing.append('\u0BB7');
        } else if (keyCode == TA.tgg_sri) {
        	
        	composing.append('\u0BB6');
        	composing.append('\u0BCD');
        	composing.append('\u0BB0');
        	composing.append('\u0BC0');
        } else if ((last2 == '\u0B95') && (last == '\u0BCD') && (keyCode == TA.tgg_ssa)) {
        	
        	// After U+0B95 and pulli, the ssa key adds U+200C first. This keeps the three
        	// characters from forming the conjunct that the TA.tgg_xa key produces.
        	composing.append('\u200C');
        	composing.append('\u0BB7');
        } else if (dualLast) {// last char is a consonant
            final String matra = "\u0B86\u0B87\u0B88\u0B89\u0B8A\u0B8E\u0B8F\u0B90\u0B92\u0B93\u0B94";
            final String kurilLetters = "\u0B95\u0B9A\u0B9F\u0BA4\u0BAA\u0BB1\u0B99\u0B9E\u0BA3\u0BA8\u0BAE\u0BA9\u0BAF\u0BB0\u0BB2\u0BB5\u0BB4\u0BB3\u0BB8\u0BB7\u0BB6\u0B9C\u0BB9\u0B80";            // consonants
            final int akaram = TA.tgv_a;
            char charUched = 0;
            
            // Each independent vowel in matra maps to the sign at the same index: U+0B86 at index
            // 0 gives U+0BBE.
            int consoPos = matra.indexOf(keyCode);
            int consoPos2 = kurilLetters.indexOf(keyCode);
            
        	charUched = (char)keyCode;        	
            // akaram is tested before the matra lookup, where it is absent anyway.
            if (keyCode == akaram) {
            	composing.append("");// the inherent vowel adds nothing
            } else if (consoPos >= 0) { 
				/* vowel key after a consonant gives its vowel sign */
            		composing.append("\u0BBE\u0BBF\u0BC0\u0BC1\u0BC2\u0BC6\u0BC7\u0BC8\u0BCA\u0BCB\u0BCC".charAt(consoPos));
            } else if (consoPos2 >= 0) {
             	// doubled consonant or nasal + stop pair gets a pulli between them
            	if  (((last == charUched) || 
            		(((last == '\u0BAE') && (keyCode == TA.tgc_pa)) || //ma-pa
            		((last == '\u0BA8') && (keyCode == TA.tgc_ta))  || //na-ta
            		((last == '\u0B9E') && (keyCode == TA.tgc_ca))  || //nya-ca
            		((last == '\u0BA3') && (keyCode == TA.tgc_tta))  || //nna-tta
            		((last == '\u0B99') && (keyCode == TA.tgc_ka))  || //nga-ka
            		((last == '\u0BA9') && (keyCode == TA.tgc_rra)))    //nnna-rra
					) && (mPrevKeyCode != akaram)) {
            		// not after an explicit a key
            		if (last2 == '\u0BCD') { //already after a pulli, do not append sun
                   		// Example: U+0B95 then U+0B95 appends U+0BCD and U+0B95. When the previous
                   		// key was akaram the pair stays unjoined.
                   		composing.append(charUched);
               		} else {
                		composing.append('\u0BCD'); //ordinary, append sun
                    	composing.append(charUched);
               		}
	            } else {
		          	composing.append(charUched);
		        }
            
            } else {
            	composing.append((char)keyCode);
            }
        } else if ((keyCode != TA.tgm_pulli) || (last != '\u0BCD')) {
            // any input except a second pulli right after a pulli
        	composing.append((char)keyCode);
        }

        return composing;
    }

	public void clearLocalComposition() {
        mLocalComposing.setLength(0);
	}

	public String getName() {
		return "Tamil99";
	}

    public boolean isValidSequence(StringBuilder composing, int keyCode, boolean withSpecialKeys) {
    	return true;
    }

	public boolean modifiesPreviousChars() {
		return false;
	}

}
