/*
 * Holds Bangla characters as named char constants, grouped by prefix, so keyboard code can compare
 * typed characters against names instead of raw code points. BanglaInputMethod uses some of the
 * sign constants as inclusive range bounds when deciding whether a character after the cursor is
 * deleted along with the one before it.
 */
package com.talvatix.sellipi;

/**
 * Named constants for Bangla Unicode code points.
 * 
 *  bnn = Numerals
 *  bnv = Vowels
 *  bnc = Consonants
 *  bns = Signs
 *  bnm = Vowel signs
 */
public class BN {
	
	// Bangla signs
	public static final char bns_chandra = '\u0981';
	public static final char bns_anusvara = '\u0982';
	/**
	 * Upper bound of the range that starts at bns_chandra; U+0981..U+0983 count as vowel signs in
	 * isBanglaVowelSign, so changing either value changes what a backspace removes.
	 */
	public static final char bns_visarga = '\u0983';	
	/**
	 * Lower bound of the U+09BC..U+09CD range checked by isBanglaVowelSign; every vowel sign from
	 * bnm_aa to bnm_au falls inside it.
	 */
	public static final char bns_nukta = '\u09bc';	
	/**
	 * Upper bound of that same range, so a virama after the cursor is deleted together with the
	 * character before it.
	 */
	public static final char bns_virama = '\u09cd';
	public static final char bns_takka = '\u09f3';
	
	// Bangla independent vowels
	public static final char bnv_a = '\u0985';
	public static final char bnv_aa = '\u0986';
	public static final char bnv_i = '\u0987';
	public static final char bnv_ii = '\u0988';
	public static final char bnv_u = '\u0989';
	public static final char bnv_uu = '\u098a';
	public static final char bnv_r = '\u098b';
	/**
	 * Lies outside the U+0985..U+0994 run that holds the other independent vowels, so range checks
	 * over that run would miss it.
	 */
	public static final char bnv_rr = '\u09e0';
	public static final char bnv_e = '\u098f';
	public static final char bnv_ai = '\u0990';
	public static final char bnv_o = '\u0993';
	public static final char bnv_au = '\u0994';
	public static final char bnv_l = '\u098c';
	public static final char bnv_ll = '\u09e1';
	
	// Bangla consonants
	public static final char bnc_ka = '\u0995';
	public static final char bnc_kha = '\u0996';
	public static final char bnc_ga = '\u0997';
	public static final char bnc_gha = '\u0998';
	public static final char bnc_nga = '\u0999';
	public static final char bnc_ca = '\u099a';
	public static final char bnc_cha = '\u099b';
	public static final char bnc_ja = '\u099c';
	public static final char bnc_jha = '\u099d';
	public static final char bnc_nya = '\u099e';
	public static final char bnc_tta = '\u099f';
	public static final char bnc_ttha = '\u09a0';
	public static final char bnc_dda = '\u09a1';
	public static final char bnc_ddha = '\u09a2';
	public static final char bnc_nna = '\u09a3';
	public static final char bnc_ta = '\u09a4';
	public static final char bnc_tha = '\u09a5';
	public static final char bnc_da = '\u09a6';
	public static final char bnc_dha = '\u09a7';
	public static final char bnc_na = '\u09a8';
	public static final char bnc_pa = '\u09aa';
	public static final char bnc_pha = '\u09ab';
	public static final char bnc_ba = '\u09ac';
	public static final char bnc_bha = '\u09ad';
	public static final char bnc_ma = '\u09ae';
	public static final char bnc_ya = '\u09af';
	public static final char bnc_ra = '\u09b0';
	public static final char bnc_la = '\u09b2';
	public static final char bnc_sha = '\u09b6';
	public static final char bnc_ssa = '\u09b7';
	public static final char bnc_sa = '\u09b8';
	public static final char bnc_ha = '\u09b9';
	/**
	 * This constant, bnc_rha and bnc_yya sit at U+09DC..U+09DF, away from the main consonant run
	 * ending at bnc_ha.
	 */
	public static final char bnc_rra = '\u09dc';
	public static final char bnc_rha = '\u09dd';
	public static final char bnc_yya = '\u09df';
	
	// Bangla vowel signs
	public static final char bnm_aa = '\u09be';
	public static final char bnm_i = '\u09bf';
	public static final char bnm_ii = '\u09c0';
	public static final char bnm_u = '\u09c1';
	public static final char bnm_uu = '\u09c2';
	public static final char bnm_r = '\u09c3';
	public static final char bnm_rr = '\u09c4';
	public static final char bnm_e = '\u09c7';
	public static final char bnm_ai = '\u09c8';
	public static final char bnm_o = '\u09cb';
	public static final char bnm_au = '\u09cc';
	/**
	 * U+09D7 is past bns_virama, so isBanglaVowelSign does not treat it as a vowel sign.
	 */
	public static final char bnm_aumark = '\u09d7';
	
	// Bangla numerals
	public static final char bnn_0 = '\u09e6';
	public static final char bnn_1 = '\u09e7';
	public static final char bnn_2 = '\u09e8';
	public static final char bnn_3 = '\u09e9';
	public static final char bnn_4 = '\u09ea';
	public static final char bnn_5 = '\u09eb';
	public static final char bnn_6 = '\u09ec';
	public static final char bnn_7 = '\u09ed';
	public static final char bnn_8 = '\u09ee';
	public static final char bnn_9 = '\u09ef';	
	// Others
	public static final char bnc_ra1 = '\u09f0';
	public static final char bnc_ra2 = '\u09f1';
}
