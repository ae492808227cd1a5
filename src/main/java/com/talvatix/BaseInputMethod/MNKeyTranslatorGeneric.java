/*
 * Converts one key code at a time into text. Codes in the private-use range listed in the switch
 * expand into fixed runs of one to three chars in the Devanagari, Bengali, Gurmukhi and Telugu
 * Unicode blocks. Every other code is appended as a single char. The one-argument overload
 * delegates to the two-argument one with a fresh builder. The class keeps no previous-key state
 * and accepts every sequence, and its only instance state is a builder that clearLocalComposition
 * empties.
 */
package com.talvatix.BaseInputMethod;

import android.util.Log;

public class MNKeyTranslatorGeneric implements MNKeyTranslator {

	public static final String TAG = "BaseInputMethod-MNKeyTranslatorGeneric";

	public static final int dn_danda = 0x964;
	public static final int dn_dbldanda = 0x965;

	StringBuilder mLocalComposing = new StringBuilder();

	@Override
	public StringBuilder translateComposition(int code, boolean withSpecialKeys) {
		// Gives the caller a builder that holds only this key's output, so nothing composed
		// earlier is mixed in.
		return translateComposition(new StringBuilder(), code, withSpecialKeys);
	}
	
	@Override
	public StringBuilder translateComposition(StringBuilder sb, int code, boolean withSpecialKeys) {
		// Logs once per translated key at info level, before the switch runs.
		Log.i(TAG, "key translator received=" + code);

        /*
         * Special keys are identified by packing them into the Unicode Private Use Area (PUA).
         * Each one expands to a multi-character sequence.
         */
		final int SK_DEVANAGARI_KSSA = 0xF02F;
        final int SK_DEVANAGARI_JNYA = 0xF033;
		final int SK_DEVANAGARI_TRRA = 0xF045;
        final int SK_DEVANAGARI_VOCALIC_RR = 0xF0E1;

        final int SK_BENGALI_JNYA = 0xF0F0;
        final int SK_BENGALI_TRRA = 0xF0F1;
        final int SK_BENGALI_KSSA = 0xF0F2;
        final int SK_BENGALI_SRRA = 0xF0F3;
        final int SK_BENGALI_YYA = 0xF0F4;
        final int SK_BENGALI_VOCALIC_R = 0xF0FE;
        final int SK_BENGALI_VOCALIC_RR = 0xF0FF;
        final int SK_BENGALI_REPH = 0xF104;
        final int SK_BENGALI_A_RPHALA = 0xF105;
        final int SK_BENGALI_A_BAPHALA = 0xF106;
        final int SK_BENGALI_A_YAPHALA = 0xF107;

        final int SK_GURMUKHI_RRA_HA = 0xF1FC;

        final int SK_TELUGU_KSSA = 0xF227;
        final int SK_TELUGU_SRRA = 0xF228;
        
		// The existing contents of sb are never read or changed here, only appended to, so the
		// output depends only on code.
		switch (code) {
			case SK_DEVANAGARI_KSSA:
				// Example: code 0xF02F appends 0x0915, 0x094D and 0x0937, so sb grows by three
				// chars.
				sb.append((char)0x0915).append((char)0x094D).append((char)0x0937);
				break;
			case SK_DEVANAGARI_TRRA:
				sb.append((char)0x0924).append((char)0x094D).append((char)0x0930);
				break;
            case SK_DEVANAGARI_JNYA:
                sb.append((char)0x091C).append((char)0x094D).append((char)0x091E);
                break;

            case SK_DEVANAGARI_VOCALIC_RR:
                // Single-char cases still replace the private-use code: 0xF0E1 yields 0x0944,
                // never 0xF0E1 itself.
                sb.append((char)0x0944);
                break;

            case SK_BENGALI_KSSA:
                sb.append((char)0x0995).append((char)0x09cd).append((char)0x09b7);
                break;
            case SK_BENGALI_SRRA:
                sb.append((char)0x09b6).append((char)0x09cd).append((char)0x09b0);
                break;
            case SK_BENGALI_TRRA:
                sb.append((char)0x09a4).append((char)0x09cd).append((char)0x09b0);
                break;
            case SK_BENGALI_JNYA:
                sb.append((char)0x099c).append((char)0x09cd).append((char)0x099e);
                break;
            case SK_BENGALI_YYA:
                sb.append((char)0x09af).append((char)0x09bc);
                break;
            case SK_BENGALI_VOCALIC_R:
                sb.append((char)0x09c3);
                break;
            case SK_BENGALI_VOCALIC_RR:
                sb.append((char)0x09c4);
                break;
            case SK_BENGALI_REPH:
                // Two-char cases: 0xF104 appends 0x09b0 then 0x09cd, so sb grows by two.
                sb.append((char)0x09b0).append((char)0x09cd);
                break;
            case SK_BENGALI_A_RPHALA:
                sb.append((char)0x09cd).append((char)0x09b0);
                break;
            case SK_BENGALI_A_BAPHALA:
                sb.append((char)0x09cd).append((char)0x09ac);
                break;
            case SK_BENGALI_A_YAPHALA:
                sb.append((char)0x09cd).append((char)0x09af);
                break;

            case SK_GURMUKHI_RRA_HA:
                sb.append((char)0x0a5c).append((char)0x0a4d).append((char)0x0a39);
                break;

            case SK_TELUGU_KSSA:
                sb.append((char)0x0c15).append((char)0x0c4d).append((char)0x0c37);
                break;
            case SK_TELUGU_SRRA:
                sb.append((char)0x0c36).append((char)0x0c4d).append((char)0x0c30);
                break;

            default: 
				// The cast keeps only the low 16 bits of code, so exactly one char is appended;
				// 0x41 appends 'A'.
				sb.append((char)code);
		}

		// Returns the same builder it was given, so the caller's reference and the return value
		// share one buffer.
		return sb;
	}

	
	@Override
	public void clearLocalComposition() {
		// setLength(0) empties the builder but keeps its capacity for reuse.
		mLocalComposing.setLength(0);
	}

	@Override
	public String getName() {
		return "Generic";
	}

	@Override
	public boolean isValidSequence(StringBuilder sb, int code, boolean withSpecialKeys) {
		// Returns true for any input, so this translator never rejects a key.
		return true;
	}

	@Override
	public boolean modifiesPreviousChars() {
		return true;
	}

    @Override
	public void setPrevKeyCode(int code) {
	}

	@Override
	public int getPrevKeyCode() {
	    // Returns 0 whatever was passed to setPrevKeyCode.
	    return 0;
	}

}
