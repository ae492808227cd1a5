/*
 * Rewrites Unicode Tamil text into the font's glyph order and glyph codes. Each pass reads one
 * character and, for a consonant, peeks ahead. Consonant plus u, uu, i, ii or pulli becomes one
 * glyph, taken at the consonant's position in consos from the matching table. The e, ee and ai
 * signs are moved before the consonant, and o, oo and au are split around it. Ka with pulli and
 * ssa, and sa or sha with pulli, ra and ii, first collapse into ligatures; other characters are
 * copied.
 */
package com.talvatix.sellipi;

/**
 * SellinamTamilConverter converts Unicode string to Glyph encoding.
 *
 */

public class SellinamTamilConverter {

	public SellinamTamilConverter() {
	}

	// Consonants and the glyph tables indexed by their position in consos
	final String consos = "";
	final String c_ikaram = "";
	final String c_iikaaram = "";
	final String c_ukaram = "";
	final String c_uukaaram = "";
	final String c_pulli = "";



	public String convertFromUnicodeToGlyphEncoding (String tamilString) {
		StringBuilder out = new StringBuilder(tamilString.length());

		int textLen= tamilString.length();
		int i=0;
		while(i<textLen) {
			char c1 = tamilString.charAt(i);
			char c2 =(char)0,c3 =(char)0;

			// Only characters from ka to ha start a cluster; vowels, signs and digits go straight
			// to the append.
			if(c1>=TA.tgc_ka&&c1<=TA.tgg_ha){
				if(i+1<textLen) {
					c2 = tamilString.charAt(i+1);
					i++;

					//glyph fixes
					if(c1==TA.tgc_ka&&c2==TA.tgm_pulli){
						if(i+1<textLen){
							c3 = tamilString.charAt(i+1);
							if(c3==TA.tgg_ssa) {
								c1=TA.tgg_xa;
								i++;
								// the pulli and ssa are in the ligature
								c2 = (char)0;
								c3 = (char)0;
								if(i+1<textLen){
									c2 = tamilString.charAt(i+1);
									c3 = (char)0;
									i++;
								}
							} else {
								c3 = (char)0;
							}
						}
					}

					if((c1==TA.tgg_sa||c1==TA.tgg_sha)&&c2==TA.tgm_pulli){
						if(i+1<textLen){
							c3 = tamilString.charAt(i+1);
							if(c3==TA.tgc_ra) {
								i++;
								if(i+1<textLen){
									if(tamilString.charAt(i+1)==TA.tgm_ii){
										c1=TA.tgg_sri;
										i++;
										// the pulli, ra and ii are in the ligature
										c2 = (char)0;
										c3 = (char)0;
										if(i+1<textLen){
											c2 = tamilString.charAt(i+1);
											c3 = (char)0;
											i++;
										}
									} else {
										// Ra is not followed by ii, so it is handed back to start
										// the next cluster.
										i--;
										c3 = (char)0;
									}
								} else {
									i--;
									c3 = (char)0;
								}
							} else {
								c3 = (char)0;
							}
						}
					}

					int index = consos.indexOf(c1);
					if(index>=0) { //if c1 is a consonant
						switch(c2) {//check matra
						case TA.tgm_u:
							c1=c_ukaram.charAt(index);
							c2=(char)0;
							break;
						case TA.tgm_uu:
							c1=c_uukaaram.charAt(index);
							c2=(char)0;
							break;
						case TA.tgm_i:
							c1=c_ikaram.charAt(index);
							c2=(char)0;
							break;
						case TA.tgm_ii:
							c1=c_iikaaram.charAt(index);
							c2=(char)0;
							break;

						// For example, ka followed by o comes out as e sign, ka, aa sign.
						case TA.tgm_o:
							c3=TA.tgm_aa;
							c2=c1;
							c1=TA.tgm_e;
							break;
						case TA.tgm_oo:
							c3=TA.tgm_aa;
							c2=c1;
							c1=TA.tgm_ee;
							break;
						case TA.tgm_au:
							c3=TA.tgm_aumark;
							c2=c1;
							c1=TA.tgm_e;
							break;
						case TA.tgm_e:
						case TA.tgm_ee:
						case TA.tgm_ai: {
							// the vowel sign is written before the consonant
							char tmp=c1;
							c1=c2;
							c2=tmp;
							break;
						}
						case TA.tgm_pulli:
							c1=c_pulli.charAt(index);
							c2=(char)0;
							break;
						default:
							// An unhandled following character is not consumed: stepping i back
							// makes it the next c1.
							if(c2>0) {
								i--;
								c2=(char)0;
							}
							break;
						}
					}else {
						if(c2>0) {
							i--;
							c2=(char)0;
						}
					}
				}

			}

			// Zero in c2 or c3 means nothing to append.
			out.append(c1);
			if(c2>0) {
				out.append(c2);
			}
			if(c3>0) {
				out.append(c3);
			}
			i++;
		}
		return out.toString();
	}
}
