/*
 * Converts romanized key presses into Bangla text one key at a time, using a small state machine
 * kept in the shared results object that records what kind of character the last keys produced.
 * The three-argument translateComposition copies the caller's previous key into that state.
 * getStringUnicodeBanglaAnjal then uses getKeyPos on the parallel key and character tables to
 * choose the new text and how many trailing characters it replaces. The caller's buffer loses that
 * many characters before the new text is appended. Combinations depend on setPrevKeyCode being
 * given the prior key before each call, and clearLocalComposition resets both the buffer and the
 * state.
 */
package com.talvatix.sellipi;

import com.talvatix.BaseInputMethod.MNKeyTranslator;

/**
 * Phonetic (Anjal) Bangla translator. Each key is matched against the
 * previous keys of the current session and the resulting characters replace
 * the end of the composition.
 */
public class MNKeyTranslatorBanglaAnjal implements MNKeyTranslator {

    /**
     * Only ever emptied; the two-argument translateComposition hands it back without adding to it.
     */
    StringBuilder mLocalComposing = new StringBuilder();
    
    /**
     * Copied into results.prevKey at the start of each three-argument translateComposition, so
     * this value decides which two-key combinations can match.
     */
    private int mPrevKeyCode = 0;
  
    // Anjal's data
    // Search variable key combinations in following strings and
    // find the correct output string.
    private static final String AnjalUC1Keys = "kkggNccjjnnnTTDDNttddpfbbmyyrrrlsssh";

    /**
     * Read column by column with AnjalUC1Keys: position i pairs a first key with a second key, so
     * 'k' at index 1 with 'h' here forms the pair kh, whose output is AnjalUC2Char index 1; '*'
     * marks an empty cell, which getKeyPos never returns for a key.
     */
    private static final String AnjalUC2Keys = "*h*h**h*h*yn*h*h**h*h***h**y*rh**hs*";

    private static final String AnjalUC3Keys = "************************************";

    // Anjal's UnicodeValue
    private static final String AnjalUC1Char = "\u0995\u0995\u0997\u0997\u0999\u099A\u099A\u099C\u099C\u09A8\u09A8\u09A8\u099F\u099F\u09A1\u09A1\u09A3\u09A4\u09A4\u09A6\u09A6\u09AA\u09AB\u09AC\u09AC\u09AE\u09AF\u09AF\u09B0\u09B0\u09B0\u09B2\u09B8\u09B8\u09B8\u09B9";

    /**
     * Output for a matched second consonant key, indexed by the position found in AnjalUC2Keys; it
     * replaces the first consonant because that branch sets deleteCount to 1.
     */
    private static final String AnjalUC2Char = "*\u0996*\u0998**\u099B*\u099D*\u099E\u09A3*\u09A0*\u09A2**\u09A5*\u09A7***\u09AD**\u09DF*\u09DC\u09DD**\u09B6\u09B7*";

    private static final String AnjalUC3Char = "***********************************";

    // Anjal's vowel keys
    // Anjal's vowel and vowel sign UnicodeValue

    private static final String AnjalUV1Keys = "oaiiuuReooo";

    /**
     * Second vowel key for each column of AnjalUV1Keys: i after i is index 3, u after u is index
     * 5, and i, o or u after o are indices 8 to 10, with outputs taken from AnjalUV2Char or
     * AnjalUVS2Char at the same index.
     */
    private static final String AnjalUV2Keys = "***i*u**iou";

    private static final String AnjalUV3Keys = "***********";

    /**
     * Independent vowel for a first vowel key at the start of a session; with no previous key
     * getKeyPos returns the first column holding the key, so 'o' always reads index 0 and 'i'
     * index 2.
     */
    private static final String AnjalUV1Char = "\u0985\u0986\u0987\u0987\u0989\u0989\u098B\u098F\u0985\u0985\u0985";

    private static final String AnjalUV2Char = "***\u0988*\u098A**\u0990\u0993\u0994";

    private static final String AnjalUV3Char = "***********";

    /**
     * Vowel sign for a first vowel key after a consonant, indexed like AnjalUV1Char; index 0 is
     * never appended because every branch that uses this table skips the 'o' key.
     */
    private static final String AnjalUVS1Char = "\u0985\u09BE\u09BF\u09BF\u09C1\u09C1\u09C3\u09C7\u09C8\u09C8\u09C8";

    private static final String AnjalUVS2Char = "***\u09C0*\u09C2**\u09C8\u09CB\u09CC";

    private static final String AnjalUVS3Char = "**********";

    /**
     * State carried between keys: the previous key type, the first vowel and consonant keys of the
     * session, and the delete and insert counts that translateComposition applies to the caller's
     * buffer.
     */
    private MNKeyStringResults results = new MNKeyStringResults();
    
    public static final String TAG = "BanglaIME.MNKeyTranslatorBanglaAnjal";
    
    /**
     * Fallback for keys found in neither the consonant nor the vowel tables, except printable
     * ASCII from 33 to 127, which produces nothing.
     */
    MNKeyTranslatorGeneric genKeyTranslator;

    public MNKeyTranslatorBanglaAnjal() {
		clearResults();
		genKeyTranslator = new MNKeyTranslatorGeneric();
    }
    
    public void setPrevKeyCode(int key) {
    	mPrevKeyCode = key;
    }
    
    public int getPrevKeyCode() {
    	return mPrevKeyCode;
    }

    /**
     * Returns the local buffer unchanged; it does not consult the tables, so only the
     * three-argument overload translates keys.
     */
    public StringBuilder translateComposition(int keyCode, boolean withSpecialKeys) {
    	return mLocalComposing;
    }

    private void clearResults() {
        results.prevKey = 0;
        results.prevKeyType = 0;
        results.prevCharType = MNKeyStringResults.NON_INDIC_CHARTYPE;
        results.firstVowelKey = 0;
        results.firstConsoKey = 0;
        results.insertCount = 0;
        results.deleteCount = 0;
        results.fixPrevious = false;
        results.currentBaseChar = 0;
    }

    public boolean isValidSequence(StringBuilder composing,
    		int keyCode,boolean withSpecialKeys) {
    	return true;
    }
    
    public boolean modifiesPreviousChars() {
    	return true;
    }
    
    /**
     * Applies one key to the caller's buffer in place and returns that same buffer. For example,
     * with prevKey 'k' set and compose ending in the consonant produced by 'k', key 'h' removes
     * one character and appends AnjalUC2Char index 1.
     */
    public StringBuilder translateComposition(StringBuilder compose,
            int keyCode,
            boolean withSpecialKeys) {

    		// With mPrevKeyCode still 0, getKeyPos accepts the first column holding the key,
    		// whatever key came before.
    		results.prevKey = mPrevKeyCode;

    		// Must run before the delete, because it sets results.deleteCount for this key.
    		StringBuilder composeNew = getStringUnicodeBanglaAnjal(keyCode);

    		if (results.deleteCount > 0) {
    			// deleteCount counts characters this translator appended earlier, so compose must
    			// still end with that text.
    			if ((compose.length() - results.deleteCount) < compose.length()) {
    				compose.delete(compose.length() - results.deleteCount, compose
    						.length());
    			}
    		}
    		compose.append(composeNew);
    		return compose;
    }

    /**
     * Returns the first index i where keysList holds keyCode and, when they are non-zero, prevKeys
     * holds prevKey and firstKeys holds firstKey; -1 means no column fits. prevKeys and firstKeys
     * are read at the same i, so they must be at least as long as keysList.
     */
    private int getKeyPos(int keyCode, String keysList, int prevKey,
            String prevKeys, int firstKey, String firstKeys) {
        int keyPos = 0;

        // '*' fills the empty cells, so rejecting it here keeps a '*' key from ever matching one.
        if (keyCode == '*') {
            return -1;
        }

        // Key combination matching starts here; every position holding
        // keyCode is tried until the previous and first keys also match.
        while (true) {
            for (; keyPos < keysList.length()
                    && keysList.charAt(keyPos) != keyCode; keyPos++)
                ;

            if (keyPos >= keysList.length()) {
                return -1;
            }

            if (prevKey == 0) {
                return keyPos;
            }

            // On a mismatch the scan resumes after this position, so a later column with the same
            // key is still tried: key 'i' after 'o' skips index 3 of AnjalUV2Keys and matches
            // index 8.
            if (prevKeys.charAt(keyPos) == prevKey) {

                if (firstKey == 0) {
                    // new session or prevKeyType same as firstKeyType
                    return keyPos;
                }

                if (firstKeys.charAt(keyPos) == firstKey) {
                    return keyPos;
                }
            }
            keyPos++;
        }
    }

    /**
     * prevKeyType states (MNKeyStringResults): CHARACTER_END new session, FIRST_VOWEL independent
     * vowel, SECOND_ and THIRD_VOWEL two- and three-key vowels, FIRST_VOWELSIGN vowel sign, SECOND_
     * and THIRD_VOWELSIGN two- and three-key signs, FIRST_CONSO consonant, SECOND_CONSO consonant
     * plus modifier, THIRD_CONSO finished combination, WHITE_SPACE space. Any other value,
     * including the initial 0, starts a new session.
     */
    private StringBuilder getStringUnicodeBanglaAnjal(int key) {
        StringBuilder sReturn = new StringBuilder("");

        int skeyPos = 0;

        // Counts apply to this key only, so they are reset before any branch sets them.
        results.deleteCount = 0;
        results.insertCount = 0;
        results.fixPrevious = false;

        switch (results.prevKeyType) {

        case MNKeyStringResults.CHARACTER_END_KEYTYPE:
            /* IF PREVKEY IS NORMAL KEY WITHOUT ANY COMBINATION */
            sReturn = startNewSessionBanglaAnjal(key);
            break;

        case MNKeyStringResults.FIRST_VOWEL_KEYTYPE: // Last key typed is an independent vowel.
        case MNKeyStringResults.FIRST_VOWELSIGN_KEYTYPE: // Last key typed is a vowel sign. Second vowel keys have to be
            // searched.
            skeyPos = getKeyPos(key, AnjalUV2Keys, results.prevKey,
                    AnjalUV1Keys, 0, "");

            // For example, after 'i' typed as a vowel sign, key 'i' with prevKey 'i' finds index
            // 3, and AnjalUVS2Char index 3 replaces the earlier sign through deleteCount 1.
            if (skeyPos >= 0) {
                if (results.prevKeyType == MNKeyStringResults.FIRST_VOWEL_KEYTYPE) {
                    sReturn.append(AnjalUV2Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.prevKeyType = MNKeyStringResults.SECOND_VOWEL_KEYTYPE;
                } else {
                    sReturn.append(AnjalUVS2Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.prevKeyType = MNKeyStringResults.SECOND_VOWELSIGN_KEYTYPE;
                }
                results.deleteCount = 1;

                // After a consonant, a lone 'o' appended nothing, so a second vowel sign has no
                // earlier sign to remove; after an independent 'o', the vowel from AnjalUV1Char
                // index 0 is still replaced.
                if (results.prevKey == 'o'
                        && (key == 'i' || key == 'o' || key == 'u')) {
                	if (results.prevKeyType == MNKeyStringResults.SECOND_VOWELSIGN_KEYTYPE) {
                		results.deleteCount = 0;
                	}
                }
            } else {
                // Any other key keeps the vowel already written and starts a session from this
                // key; every branch of startNewSessionBanglaAnjal sets deleteCount to 0.
                sReturn = startNewSessionBanglaAnjal(key);
            }
            break;

        case MNKeyStringResults.SECOND_VOWEL_KEYTYPE: // Last two keys formed an independent vowel.

        case MNKeyStringResults.SECOND_VOWELSIGN_KEYTYPE: // Last two keys formed a vowel sign.
            // The session's first vowel key serves as the first column, so the key, the previous
            // key and the first key must all match the same column.
            skeyPos = getKeyPos(key, AnjalUV3Keys, results.prevKey,
                    AnjalUV2Keys, results.firstVowelKey, AnjalUV1Keys);
            if (skeyPos >= 0) {
                if (results.prevKeyType == MNKeyStringResults.SECOND_VOWEL_KEYTYPE) {
                    sReturn.append(AnjalUV3Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.prevKeyType = MNKeyStringResults.THIRD_VOWEL_KEYTYPE;
                } else {
                    sReturn.append(AnjalUVS3Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.prevKeyType = MNKeyStringResults.THIRD_VOWELSIGN_KEYTYPE;
                }
                results.deleteCount = 1;
                results.prevCharType = MNKeyStringResults.VOWEL_CHARTYPE;
            } else {
                sReturn = startNewSessionBanglaAnjal(key);
            }
            break;

        case MNKeyStringResults.FIRST_CONSO_KEYTYPE: // Last key typed is consonant, current key pressed might be
            // consonant modifier or vowel.

            if (key == 'g' && results.prevKey == 'n') {
                // n followed by g replaces the consonant produced by 'n' with this sign and
                // returns the state to CHARACTER_END, so the next key begins a new session.
                sReturn.append('\u0982');
                results.insertCount = 1;
                results.deleteCount = 1;
                results.prevKeyType = MNKeyStringResults.CHARACTER_END_KEYTYPE;// for new session
                results.prevCharType = MNKeyStringResults.SYMBOL_CHARTYPE;
                break;
            }

            if (key == 'H' && results.prevKey == 't') {
                // t followed by H replaces the consonant produced by 't'; without this check, H
                // would reach startNewSessionBanglaAnjal and be appended as a separate sign.
                sReturn.append('\u09CE');
                results.insertCount = 1;
                results.deleteCount = 1;
                results.prevKeyType = MNKeyStringResults.CHARACTER_END_KEYTYPE;// for new session
                results.prevCharType = MNKeyStringResults.SYMBOL_CHARTYPE;
                break;
            }

            // For prevKey 'd' and key 'h', the scan passes the 'h' cells under k, g, c, j, T, D
            // and t and stops at index 20, whose output replaces the consonant.
            skeyPos = getKeyPos(key, AnjalUC2Keys, results.prevKey,
                    AnjalUC1Keys, 0, "");

            if (skeyPos >= 0) {
                sReturn.append(AnjalUC2Char.charAt(skeyPos));
                results.insertCount = 1;
                results.deleteCount = 1;
                results.prevKeyType = MNKeyStringResults.SECOND_CONSO_KEYTYPE;
                break;

            } else {

                skeyPos = getKeyPos(key, AnjalUV1Keys, 0, "", 0, "");
                if (skeyPos >= 0) {

                    // 'o' stands for the consonant's own vowel, so nothing is written, but the
                    // state still moves to FIRST_VOWELSIGN so that a following i or u can form a
                    // two-key sign, such as o then u giving index 10.
                    if (key != 'o') {
                        sReturn.append(AnjalUVS1Char.charAt(skeyPos));
                        results.insertCount = 1;
                        results.deleteCount = 0;

                    } else {
                        results.insertCount = 0;
                        results.deleteCount = 0;
                    }

                    results.prevKeyType = MNKeyStringResults.FIRST_VOWELSIGN_KEYTYPE;
                    break;

                } else {
                    sReturn = startNewSessionBanglaAnjal(key);
                }
            }
            break;

        case MNKeyStringResults.SECOND_CONSO_KEYTYPE:// Last key typed is consonant modifier, current key might be a
            // second consonant modifier or vowel.

            // first check for the second consonant modifier,

            // then check for vowel,

            // else start new session with current key.

            skeyPos = getKeyPos(key, AnjalUC3Keys, results.prevKey,
                    AnjalUC2Keys, results.firstConsoKey, AnjalUC1Keys);

            if (skeyPos >= 0) {
                sReturn.append(AnjalUC3Char.charAt(skeyPos));
                results.deleteCount = 1;
                results.insertCount = 1;
                results.prevKeyType = MNKeyStringResults.THIRD_CONSO_KEYTYPE;
            } else {

                // Handles vowels exactly as after a single consonant, so a vowel sign follows the
                // consonant pair without removing it.
                skeyPos = getKeyPos(key, AnjalUV1Keys, 0, "", 0, "");
                if (skeyPos >= 0) {
                    if (key != 'o') {
                        sReturn.append(AnjalUVS1Char.charAt(skeyPos));
                        results.insertCount = 1;
                        results.deleteCount = 0;
                    } else {
                        results.insertCount = 0;
                        results.deleteCount = 0;
                    }

                    results.prevKeyType = MNKeyStringResults.FIRST_VOWELSIGN_KEYTYPE;

                } else {
                    sReturn = startNewSessionBanglaAnjal(key);
                }
            }
            break;

        case MNKeyStringResults.THIRD_CONSO_KEYTYPE:
            // Last consonant combination is complete, now expecting vowel
            // sign; otherwise a new session is started.
            skeyPos = getKeyPos(key, AnjalUV1Keys, 0, "", 0, "");
            if (skeyPos >= 0) {

                if (key != 'o') {
                    sReturn.append(AnjalUVS1Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.deleteCount = 0;
                } else {
                    results.insertCount = 0;
                    results.deleteCount = 0;
                }

                results.prevKeyType = MNKeyStringResults.FIRST_VOWELSIGN_KEYTYPE;
            } else {
                sReturn = startNewSessionBanglaAnjal(key);
            }
            break;

        default:
            sReturn = startNewSessionBanglaAnjal(key);
            break;
        }

        results.prevKey = key;

        return sReturn;
    }

    /**
     * Starts a session from a single key and sets the state for the next key. The consonant table
     * is searched before the vowel table, and each search takes the first column holding the key,
     * so 'k' yields AnjalUC1Char index 0.
     */
    private StringBuilder startNewSessionBanglaAnjal(int key) {
        StringBuilder sReturn = new StringBuilder("");
        int skeyPos = 0;

        // M, H and q stand alone as signs; setting the state to CHARACTER_END makes the next key
        // start a fresh session.
        if (key == 'M' || key == 'H' || key == 'q') {
        	char r  = 0;
            if (key == 'M')
            	r = '\u0981';
            else if (key == 'H')
            	r = '\u0983';
            else if (key == 'q')
            	r = '\u09CD';

            sReturn.append(r);

            results.prevKeyType = MNKeyStringResults.CHARACTER_END_KEYTYPE;
            results.prevCharType = MNKeyStringResults.SYMBOL_CHARTYPE;
            results.firstConsoKey = 0;

            if (key == 'q') {
                results.fixPrevious = false;
            }
            else {
                results.fixPrevious = true;
            }

            results.deleteCount = 0;

        } else {

            skeyPos = getKeyPos(key, AnjalUC1Keys, 0, "", 0, "");
            if (skeyPos >= 0) {
                sReturn.append(AnjalUC1Char.charAt(skeyPos));

                results.prevKeyType = MNKeyStringResults.FIRST_CONSO_KEYTYPE;
                results.prevCharType = MNKeyStringResults.CONSO_CHARTYPE;
                // Serves as the first column for the three-key consonant lookup in the
                // SECOND_CONSO case.
                results.firstConsoKey = key;
                results.fixPrevious = true;
                results.deleteCount = 0;

            } else {
                skeyPos = getKeyPos(key, AnjalUV1Keys, 0, "", 0, "");
                if (skeyPos >= 0) {
                    sReturn.append(AnjalUV1Char.charAt(skeyPos));
                    results.insertCount = 1;
                    results.prevKeyType = MNKeyStringResults.FIRST_VOWEL_KEYTYPE;
                    results.prevCharType = MNKeyStringResults.VOWEL_CHARTYPE;
                    // Serves as the first column for the three-key vowel lookup in the
                    // SECOND_VOWEL cases.
                    results.firstVowelKey = key;
                    results.deleteCount = 0;
                    results.fixPrevious = true;

                } else {

                    // Resets every field, then restores prevKey so that this key is still
                    // recorded.
                    clearResults();
                    results.firstConsoKey = 0; // to start new session

                    results.prevKeyType = MNKeyStringResults.CHARACTER_END_KEYTYPE;// no chance of vowel_modifier

                    results.prevCharType = MNKeyStringResults.NON_INDIC_CHARTYPE;
                    results.deleteCount = 0;
                    results.fixPrevious = true;
                    results.prevKey = key;

                    // Printable ASCII other than space writes nothing. A space or any code outside
                    // 33 to 127 goes to the generic translator; a space comes back as itself and
                    // sets the state to WHITE_SPACE.
                    if ((key > 32) && (key < 128)) {
                        results.insertCount = 0;
                    } else {
                        sReturn.append(genKeyTranslator.translateComposition(key,false));
                        results.insertCount = 1;
                        if (key == 32) {
                            results.prevKeyType = MNKeyStringResults.WHITE_SPACE_KEYTYPE;
                        }
                    }
                }
            }
        }
        return sReturn;
    }

	/**
	 * Empties the local buffer and resets the state, so the next key starts a new session.
	 */
	public void clearLocalComposition() {
        mLocalComposing.setLength(0);
        clearResults();
	}

	public String getName() {
		return "AnjalBangla";
	}

}
