/*
 * A record of public, mutable int and boolean fields with no methods, plus two groups of int
 * codes: key types numbered 1 to 12 and char types 0 to 3.
 */
package com.talvatix.sellipi;

public class MNKeyStringResults {
	public int deleteCount;
	public int insertCount;
	public int prevKey;
	public int prevKeyType;
	public int currentBaseChar;
	public int prevCharType;
	public boolean fixPrevious;
	public int imeType;
	public int firstConsoKey;
	public int firstVowelKey;

	// key types
	public final static int CHARACTER_END_KEYTYPE = 1;
	public final static int FIRST_VOWEL_KEYTYPE = 2;
	public final static int SECOND_VOWEL_KEYTYPE = 3;
	public final static int THIRD_VOWEL_KEYTYPE = 4;
	public final static int FIRST_VOWELSIGN_KEYTYPE = 5;
	public final static int SECOND_VOWELSIGN_KEYTYPE = 6;
	public final static int THIRD_VOWELSIGN_KEYTYPE = 7;
	public final static int FIRST_CONSO_KEYTYPE = 8;
	public final static int SECOND_CONSO_KEYTYPE = 9;
	public final static int THIRD_CONSO_KEYTYPE = 10;
	public final static int INDIC_DEAD_KEYTYPE = 11;
	public final static int WHITE_SPACE_KEYTYPE = 12;
	/**
	 * BACKSPACEKEY has the same value, 8, as FIRST_CONSO_KEYTYPE, so a value of 8 alone does not
	 * tell which is meant.
	 */
	public final static int BACKSPACEKEY = 8;

	// char types
	public final static int CONSO_CHARTYPE = 1;
	public final static int VOWEL_CHARTYPE = 2;
	public final static int SYMBOL_CHARTYPE = 3;
	/**
	 * Non-Indic is 0, the default of a new int field, so a fresh prevCharType reads as non-Indic.
	 */
	public final static int NON_INDIC_CHARTYPE = 0;

}
