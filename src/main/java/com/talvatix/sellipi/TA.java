package com.talvatix.sellipi;

/**
 * <p>This class defines names for the various glyphs and characters in Tamil fonts.</p>
 *
 */
public class TA {
	
	// -----------------------------------------------------------------------------------
	//     Characters in the full range of Unicode
	
	// Tamil Vowels
	
	/** U+0B85 tgv_a tamil letter A */											public static final char tgv_a                    = '\u0B85';
	/** U+0B86 tgv_aa tamil letter AA */										public static final char tgv_aa                   = '\u0B86';
	/** U+0B87 tgv_i tamil letter I */											public static final char tgv_i                    = '\u0B87';
	/** U+0B88 tgv_ii tamil letter II */										public static final char tgv_ii                   = '\u0B88';
	/** U+0B89 tgv_u tamil letter U */											public static final char tgv_u                    = '\u0B89';
	/** U+0B8A tgv_uu tamil letter UU */										public static final char tgv_uu                   = '\u0B8A';
	/** U+0B83 tgv_q tamil sign Visarga */										public static final char tgv_q				      = '\u0B83';
	/** U+0B8E tgv_e tamil letter E */											public static final char tgv_e                    = '\u0B8E';
	/** U+0B8F tgv_ee tamil letter EE */										public static final char tgv_ee                   = '\u0B8F';
	/** U+0B90 tgv_ai tamil letter AI */										public static final char tgv_ai                   = '\u0B90';
	/** U+0B92 tgv_o tamil letter O */											public static final char tgv_o                    = '\u0B92';
	/** U+0B93 tgv_oo tamil letter OO */										public static final char tgv_oo                   = '\u0B93';
	/** U+0B94 tgv_au tamil letter AU */										public static final char tgv_au                   = '\u0B94';
	// Tamil Consonants
	/** U+0B95 tgc_ka tamil letter KA */										public static final char tgc_ka                   = '\u0B95';
	/** U+0B99 tgc_nga tamil letter NGA */										public static final char tgc_nga                  = '\u0B99';
	/** U+0B9A tgc_ca tamil letter CA */										public static final char tgc_ca                   = '\u0B9A';
	/** U+0B9E tgc_nya tamil letter NYA */										public static final char tgc_nya                  = '\u0B9E';
	/** U+0B9F tgc_tta tamil letter TTA */										public static final char tgc_tta                  = '\u0B9F';
	/** U+0BA3 tgc_nna tamil letter NNA */										public static final char tgc_nna                  = '\u0BA3';
	/** U+0BA4 tgc_ta tamil letter TA */										public static final char tgc_ta                   = '\u0BA4';
	/** U+0BA8 tgc_na tamil letter NA */										public static final char tgc_na                   = '\u0BA8';
	/** U+0BA9 tgc_nnna tamil letter NNNA */									public static final char tgc_nnna                 = '\u0BA9';
	/** U+0BAA tgc_pa tamil letter PA */										public static final char tgc_pa                   = '\u0BAA';
	/** U+0BAE tgc_ma tamil letter MA */										public static final char tgc_ma                   = '\u0BAE';
	/** U+0BAF tgc_ya tamil letter YA */										public static final char tgc_ya                   = '\u0BAF';
	/** U+0BB0 tgc_ra tamil letter RA */										public static final char tgc_ra                   = '\u0BB0';
	/** U+0BB1 tgc_rra tamil letter RRA */										public static final char tgc_rra                  = '\u0BB1';
	/** U+0BB2 tgc_la tamil letter LA */										public static final char tgc_la                   = '\u0BB2';
	/** U+0BB3 tgc_lla tamil letter LLA */										public static final char tgc_lla                  = '\u0BB3';
	/** U+0BB4 tgc_llla tamil letter LLLA */									public static final char tgc_llla                 = '\u0BB4';
	/** U+0BB5 tgc_va tamil letter VA */										public static final char tgc_va                   = '\u0BB5';
	/** U+0B9C tgg_ja tamil letter JA */										public static final char tgg_ja                   = '\u0B9C';
	/** U+0BB6 tgg_sha tamil letter SHA */										public static final char tgg_sha                  = '\u0BB6';
	/** U+0BB7 tgg_ssa tamil letter SSA */										public static final char tgg_ssa                  = '\u0BB7';
	/** U+0BB8 tgg_sa tamil letter SA */										public static final char tgg_sa                   = '\u0BB8';
	/** U+0BB9 tgg_ha tamil letter HA */										public static final char tgg_ha                   = '\u0BB9';	
	
//	 Tamil Symbol Signs
	/** U+0BD0 tgs_om tamil sign OM */											public static final char tgs_om                   = '\u0BD0';
	
	// -----------------------------------------------------------------------------------
	//     Characters in the Tamil Private Use Area
	// Tamil consonants
	public static final char tgc_k                   = '\uEEB8'; //  U+0B95 TAMIL LETTER KA + VIRAMA
	public static final char tgc_ng                  = '\uEEB9'; //  U+0B99 TAMIL LETTER NGA + VIRAMA
	public static final char tgc_c                   = '\uEEBA'; //  U+0B9A TAMIL LETTER CA + VIRAMA                        
	public static final char tgc_ny                  = '\uEEBC'; //  U+0B9E TAMIL LETTER NYA + VIRAMA
    public static final char tgc_tt                  = '\uEEBD'; //  U+0B9F TAMIL LETTER TTA + VIRAMA                         
	public static final char tgc_nn                  = '\uEEBE'; //  U+0BA3 TAMIL LETTER NNA + VIRAMA
    public static final char tgc_t                   = '\uEEBF'; //  U+0BA4 TAMIL LETTER TA + VIRAMA                       
	public static final char tgc_n                   = '\uEEC0'; //  U+0BA8 TAMIL LETTER NA + VIRAMA
	public static final char tgc_nnn                 = '\uEEC1'; //  U+0BA9 TAMIL LETTER NNNA + VIRAMA
	public static final char tgc_p                   = '\uEEC2'; //  U+0BAA TAMIL LETTER PA + VIRAMA
	public static final char tgc_m                   = '\uEEC3'; //  U+0BAE TAMIL LETTER MA + VIRAMA
	public static final char tgc_y                   = '\uEEC4'; //  U+0BAF TAMIL LETTER YA + VIRAMA
	public static final char tgc_r                   = '\uEEC5'; //  U+0BB0 TAMIL LETTER RA + VIRAMA                            
	public static final char tgc_rr                  = '\uEEC6'; //  U+0BB1 TAMIL LETTER RRA + VIRAMA                            
	public static final char tgc_l                   = '\uEEC7'; //  U+0BB2 TAMIL LETTER LA + VIRAMA                            
	public static final char tgc_ll                  = '\uEEC8'; //  U+0BB3 TAMIL LETTER LLA + VIRAMA                          
	public static final char tgc_lll                 = '\uEEC9'; //  U+0BB4 TAMIL LETTER LLLA + VIRAMA 
    public static final char tgc_v                   = '\uEECA'; //  U+0BB5 TAMIL LETTER VA + VIRAMA     
	// Tamil Glyph Grantha Signs
	public static final char tgg_j                   = '\uEEBB'; //  U+0B9C TAMIL LETTER JA + VIRAMA
	public static final char tgg_x                   = '\uEF2C';
	public static final char tgg_xa                  = '\uEF2B'; //  ligature for ka + virama + ssa
	public static final char tgg_xi                  = '\uEF2D';
	public static final char tgg_xii                 = '\uEF2E';
	public static final char tgg_xu                  = '\uEF2F';
	public static final char tgg_xuu                 = '\uEF30';
	public static final char tgg_s                   = '\uEECD'; //  U+0BB8 TAMIL LETTER SA + VIRAMA                           
	public static final char tgg_sh                  = '\uEECB'; //  U+0BB6 TAMIL LETTER SHA + VIRAMA 
    public static final char tgg_ss                  = '\uEECC'; //  U+0BB7 TAMIL LETTER SSA + VIRAMA       
	public static final char tgg_h                   = '\uEECE'; //  U+0BB9 TAMIL LETTER HA + VIRAMA                            
	public static final char tgg_sri                 = '\uEF31'; //  ligature for sa/sha + virama + ra + ii
	public static final char tgg_sri_2               = '\uEF32';
	// Tamil matras
	public static final char tgm_pulli               = '\u0BCD'; //  U+0BCD Tamil virama                                 
	public static final char tgm_aa                  = '\u0BBE'; //  U+0BBE Tamil AA                                
	public static final char tgm_i                   = '\u0BBF'; //  U+0BBF Tamil I                                  
	public static final char tgm_ii                  = '\u0BC0'; //  U+0BC0 Tamil II                                
	public static final char tgm_u                   = '\u0BC1'; //  U+0BC1 Tamil U                                  
	public static final char tgm_uu                  = '\u0BC2'; //  U+0BC2 Tamil UU 
    public static final char tgm_e                   = '\u0BC6'; //  U+0BC6 Tamil E                                 
	public static final char tgm_ee                  = '\u0BC7'; //  U+0BC7 Tamil EE                
	public static final char tgm_ai                  = '\u0BC8'; //  U+0BC8 Tamil AI 
	public static final char tgm_o                   = '\u0BCA'; //  U+0BCA Tamil O                                  
	public static final char tgm_oo                  = '\u0BCB'; //  U+0BCB Tamil OO                                 
	public static final char tgm_au                  = '\u0BCC'; //  U+0BCC Tamil AU     
    public static final char tgm_aumark              = '\u0BD7'; //  U+0BD7 Tamil AU length mark
	// Tamil number signs
	public static final char tgn_0                   = '\u0BE6'; //  U+0BE6 Tamil digit ZERO                         
	public static final char tgn_1                   = '\u0BE7'; //  U+0BE7 Tamil digit ONE                         
	public static final char tgn_2                   = '\u0BE8'; //  U+0BE8 Tamil digit TWO                           
	public static final char tgn_3                   = '\u0BE9'; //  U+0BE9 Tamil digit THREE                       
	public static final char tgn_4                   = '\u0BEA'; //  U+0BEA Tamil digit FOUR                         
	public static final char tgn_5                   = '\u0BEB'; //  U+0BEB Tamil digit FIVE                        
	public static final char tgn_6                   = '\u0BEC'; //  U+0BEC Tamil digit SIX                          
	public static final char tgn_7                   = '\u0BED'; //  U+0BED Tamil digit SEVEN                      
	public static final char tgn_8                   = '\u0BEE'; //  U+0BEE Tamil digit EIGHT                       
	public static final char tgn_9                   = '\u0BEF'; //  U+0BEF Tamil digit NINE                         
	public static final char tgn_10                  = '\u0BF0'; //  U+0BF0 Tamil number TEN                        
	public static final char tgn_100                 = '\u0BF1'; //  U+0BF1 Tamil number ONE HUNDRED                   
	public static final char tgn_1000                = '\u0BF2'; //  U+0BF2 Tamil number ONE THOUSAND
	// Tamil time symbols
	public static final char tgs_day                 = '\u0BF3'; //  U+0BF3 Tamil number sign for day.     
	public static final char tgs_month               = '\u0BF4'; //  U+0BF4 Tamil number sign for month.     
	public static final char tgs_year                = '\u0BF5'; //  U+0BF5 Tamil number sign for year.   
    //Tamil accounting symbols
	public static final char tgs_debit         		 = '\u0BF6'; //  U+0BF6 Tamil number sign for debit.
	public static final char tgs_credit        		 = '\u0BF7'; //  U+0BF7 Tamil number sign for credit.
	public static final char tgs_asabove       		 = '\u0BF8'; //  U+0BF8 Tamil number sign for as above.
	public static final char tgs_rupee         		 = '\u0BF9'; //  U+0BF9 Tamil sign for rupee.
	public static final char tgs_number        		 = '\u0BFA'; //  U+0BFA Tamil number sign
	// alternate forms of consonant + vowel sign
	public static final char tgc_rraa_ornl           = '\uEF3E';
	public static final char tgc_nnaa_ornl           = '\uEF3D';
	public static final char tgc_nnnaa_ornl          = '\uEF3F';
	public static final char tgc_lai_ornl            = '\uEF40';
	public static final char tgc_llai_ornl           = '\uEF41';
	public static final char tgc_nnai_ornl           = '\uEF42';
	public static final char tgc_nnnai_ornl          = '\uEF43';
	//Zero-width characters, made visible for fonts
	public static final char ZWJ_visible             = '\uEF45';
	public static final char ZWNJ_visible            = '\uEF44';
	// consonant + i ligatures
	public static final char tgc_ki                	 = '\uEECF';
	public static final char tgc_ci          		 = '\uEED1';
	public static final char tgc_ti          		 = '\uEED6';
	public static final char tgc_tti          		 = '\uEED4';
	public static final char tgc_pi          		 = '\uEED9';
	public static final char tgc_mi          		 = '\uEEDA';
	public static final char tgc_yi          		 = '\uEEDB';
	public static final char tgc_ri          		 = '\uEEDC';
	public static final char tgc_rri          		 = '\uEEDD';
	public static final char tgc_li          		 = '\uEEDE';
	public static final char tgc_lli          		 = '\uEEDF';
	public static final char tgc_llli          		 = '\uEEE0';
	public static final char tgc_vi          		 = '\uEEE1';
	public static final char tgg_shi          		 = '\uEEE2';
	public static final char tgg_ssi          		 = '\uEEE3';
	public static final char tgg_si          		 = '\uEEE4';
	public static final char tgg_hi          		 = '\uEEE5';
	public static final char tgc_ngi          		 = '\uEED0';
	public static final char tgc_ni          		 = '\uEED7';
	public static final char tgc_nyi          		 = '\uEED3';
	public static final char tgc_nni          		 = '\uEED5';
	public static final char tgc_nnni          		 = '\uEED8';
	public static final char tgg_ji          		 = '\uEED2';
	// consonant + ii ligatures
	public static final char tgc_kii           		 = '\uEEE6';
	public static final char tgc_cii           		 = '\uEEE8';
	public static final char tgc_tii           		 = '\uEEED';
	public static final char tgc_ttii           	 = '\uEEEB';
	public static final char tgc_pii           		 = '\uEEF0';
	public static final char tgc_mii           		 = '\uEEF1';
	public static final char tgc_yii           		 = '\uEEF2';
	public static final char tgc_rii           		 = '\uEEF3';
	public static final char tgc_rrii           	 = '\uEEF4';
	public static final char tgc_lii           		 = '\uEEF5';
	public static final char tgc_llii           	 = '\uEEF6';
	public static final char tgc_lllii           	 = '\uEEF7';
	public static final char tgc_vii           		 = '\uEEF8';
	public static final char tgg_shii           	 = '\uEEF9';
	public static final char tgg_ssii           	 = '\uEEFA';
	public static final char tgg_sii           		 = '\uEEFB';
	public static final char tgg_hii           		 = '\uEEFC';
	public static final char tgc_ngii           	 = '\uEEE7';
	public static final char tgc_nii           		 = '\uEEEE';
	public static final char tgc_nyii           	 = '\uEEEA';
	public static final char tgc_nnii           	 = '\uEEEC';
	public static final char tgc_nnnii           	 = '\uEEEF';
	public static final char tgg_jii           		 = '\uEEE9';
	// consonant + u ligatures
	public static final char tgc_ku           		 = '\uEEFD';
	public static final char tgc_ngu           		 = '\uEEFE';
	public static final char tgc_cu           		 = '\uEEFF';
	public static final char tgg_ju           		 = '\uEF00';
	public static final char tgc_nyu           		 = '\uEF01';
	public static final char tgc_ttu           		 = '\uEF02';
	public static final char tgc_nnu           		 = '\uEF03';
	public static final char tgc_tu           		 = '\uEF04';
	public static final char tgc_nu           		 = '\uEF05';
	public static final char tgc_nnnu           	 = '\uEF06';
	public static final char tgc_pu           		 = '\uEF07';
	public static final char tgc_mu           		 = '\uEF08';
	public static final char tgc_yu           		 = '\uEF09';
	public static final char tgc_ru           		 = '\uEF0A';
	public static final char tgc_rru           		 = '\uEF0B';
	public static final char tgc_lu           		 = '\uEF0C';
	public static final char tgc_llu           		 = '\uEF0D';
	public static final char tgc_lllu           	 = '\uEF0E';
	public static final char tgc_vu           		 = '\uEF0F';
	public static final char tgg_shu           		 = '\uEF10';
	public static final char tgg_ssu           		 = '\uEF11';
	public static final char tgg_su           		 = '\uEF12';
	public static final char tgg_hu           		 = '\uEF13';
	// consonant + uu ligatures
	public static final char tgc_kuu           		 = '\uEF14';
	public static final char tgc_nguu           	 = '\uEF15';
	public static final char tgc_cuu           		 = '\uEF16';
	public static final char tgg_juu           		 = '\uEF17';
	public static final char tgc_nyuu           	 = '\uEF18';
	public static final char tgc_ttuu           	 = '\uEF19';
	public static final char tgc_nnuu           	 = '\uEF1A';
	public static final char tgc_tuu           		 = '\uEF1B';
	public static final char tgc_nuu           		 = '\uEF1C';
	public static final char tgc_nnnuu           	 = '\uEF1D';
	public static final char tgc_puu           		 = '\uEF1E';
	public static final char tgc_muu           		 = '\uEF1F';
	public static final char tgc_yuu           		 = '\uEF20';
	public static final char tgc_ruu           		 = '\uEF21';
	public static final char tgc_rruu           	 = '\uEF22';
	public static final char tgc_luu           		 = '\uEF23';
	public static final char tgc_lluu           	 = '\uEF24';
	public static final char tgc_llluu           	 = '\uEF25';
	public static final char tgc_vuu           		 = '\uEF26';
	public static final char tgg_shuu           	 = '\uEF27';
	public static final char tgg_ssuu           	 = '\uEF28';
	public static final char tgg_suu           		 = '\uEF29';
	public static final char tgg_huu           		 = '\uEF2A';
	// mark-signs
	public static final char tgm_e_25CC          	 = '\uEF38';
	public static final char tgm_ee_25CC          	 = '\uEF39';
	public static final char tgm_aa_25CC          	 = '\uEF33';
	public static final char tgm_ai_25CC          	 = '\uEF3A';
	public static final char tgm_i_25CC          	 = '\uEF34';
	public static final char tgm_ii_25CC          	 = '\uEF35';
	public static final char tgm_u_25CC          	 = '\uEF36';
	public static final char tgm_uu_25CC          	 = '\uEF37';
	public static final char tgm_aumark_25CC         = '\uEF3B';
	public static final char tgm_pulli_25CC         = '\uEF3C';
	
	// -----------------------------------------------------------------------------------
	//     Tamil Glyph Codes 
	// The glyphs and ligatures in Tamil fonts are also assigned to the Tamil Private Use
	// Aread (PUA). The glyph codes begin at 0xEEB8 and end at 0xEF45
	// -----------------------------------------------------------------------------------
	
	// the first defined PUA Tamil Glyph
	public static final char ta_first_pua_glyph = '\uEEB8';
	// the last defined PUA Tamil Glyph
	public static final char ta_last_pua_glyph = '\uEF45';
	
	public static final char uni20B9_rupee = 0x20B9; 
}
