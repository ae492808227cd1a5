/*
 * Chooses, builds and caches the letter and symbol keyboards for each input language. It hands
 * them to the base manager through the mLettersKeyboard, mSymbolsKeyboard and mActiveKeyboard
 * fields. initializeActiveKeyboard is the hub: reInitializeActiveKeyboard, the next and previous
 * switches, and changeKeyboardMode for names it does not map to symbols all call it, and it ends
 * with loadUIPreferences. Keyboards are built on first use and kept until resetAllKeyboards, which
 * runs on the first initialization after an orientation change. Names set with setName are
 * compared by reference in changeKeyboardMode and handleShiftForSymbols, so they act as mode tags,
 * and loadPreferences fills the on/off flags that the switches skip over.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import com.talvatix.BaseInputMethod.BaseKeyboardManager;
import com.talvatix.BaseInputMethod.MNKeyboard;

public class BanglaKeyboardManager extends BaseKeyboardManager {
	static final String TAG = "SellinamKeyboardManager";

	// Keyboard names
	public static final String KBNAME_BANGLA = "Bangla";
	public static final String KBNAME_BANGLA_SHIFTED = "Bangla Shifted";
	public static final String KBNAME_BANGLA_ANJAL = "Bangla Anjal";
	public static final String KBNAME_BANGLA_ANJAL_SHIFTED = "Bangla Anjal Shifted";
	public static final String KBNAME_SYMBOLS_HINDI = "Symbols Hindi";
	public static final String KBNAME_SYMBOLS_HINDI_SHIFTED = "Symbols Hindi Shifted";
	public static final String KBNAME_HINDI = "Hindi";
	public static final String KBNAME_HINDI_SHIFTED = "Hindi Shifted";

	/**
	 * The Anjal and Bangla ids match the positions of their names in kbdNameIndic and are used to
	 * index kbdOn in loadPreferences.
	 */
	public static final int KBDID_BANGLA_ANJAL = 1;
	public static final int KBDID_BANGLA = 2;
	public static final int KBDID_HINDI = 3;
	
	/**
	 * Cached keyboard pairs, null until the matching case of initializeActiveKeyboard first builds
	 * them, and null again after resetAllKeyboards.
	 */
	private BanglaKeyboard banglaKeyboard, banglaShiftedKeyboard;
	private BanglaKeyboard anjalKeyboard, anjalShiftedKeyboard;
	private BanglaKeyboard hindiKeyboard, hindiShiftedKeyboard;
	private BanglaKeyboard hindiSymbolsKeyboard, hindiSymbolsShiftedKeyboard;
	private BanglaKeyboard qwertyKeyboard, qwertyShiftedKeyboard;
	private BanglaKeyboard symbolsKeyboard, symbolsShiftedKeyboard;
	private BanglaKeyboard englishInternetKeyboard, englishInternetShiftedKeyboard;

	/**
	 * Names by position, with Bangla Anjal and Bangla at their KBDID values; the constructor hands
	 * this array to the base class as kbdName.
	 */
	private String[] kbdNameIndic = {
			"English",
			"Bangla Anjal",
			"Bangla"
	};
	
	/**
	 * One flag per name above, assigned to the base kbdOn field by reference, so loadPreferences
	 * writes its flags into this same array.
	 */
	private boolean[] kbdOnIndic = {true, true, true};

	
	/**
	 * Last index and EditorInfo passed to initializeActiveKeyboard, kept so
	 * reInitializeActiveKeyboard can repeat that call.
	 */
	int currentKbIndex = 0;
	EditorInfo currentEditorInfo = null;
	
	
	public BanglaKeyboardManager(Context context) {
		super(context);
		this.context = context;
		kbdName = kbdNameIndic;
		kbdOn = kbdOnIndic;
	}
	
	@Override
	public void initializeActiveKeyboard(int kbIndex, EditorInfo attribute) {
		// The index is stored before the URL rewrite below, so a repeated call runs the URL check
		// again for the stored field.
		currentKbIndex = kbIndex;
		currentEditorInfo = attribute;
		boolean isURL = false;
		
		
		// Check whether this text field expects a URL or an e-mail address
		if ( attribute != null && (attribute.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT) {
			// Example: a text field whose variation is TYPE_TEXT_VARIATION_URI sets isURL, and an
			// English request is then served by the internet layout; a field of any non-text class
			// never sets it.
			int variation = attribute.inputType & InputType.TYPE_MASK_VARIATION; 
			if (  variation == InputType.TYPE_TEXT_VARIATION_URI || 
					variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS ||
					variation == 2368 ) {
				isURL = true;
			}
		}
		
		if (kbIndex == KBDID_ENGLISH && isURL) {
			kbIndex = KBDID_ENGLISH_INTERNET;
		}
		
		
		// Full reset on orientation change.
		if (orientationChanged) {
			// The flag is cleared first so that only the first initialization after a rotation
			// drops the caches, and later calls reuse the rebuilt keyboards.
			orientationChanged = false;
			resetAllKeyboards();
		}
		
		switch(kbIndex) {
		case KBDID_ENGLISH:
			if (qwertyKeyboard == null) {
				qwertyKeyboard = new BanglaKeyboard(context, R.xml.sellinam_qwerty, "en", R.integer.kbd_modeid_qwerty_en);
				qwertyShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_qwerty_shifted, "en", R.integer.kbd_modeid_qwerty_en);
			}
			mLettersKeyboard = qwertyKeyboard;
			mLettersShiftedKeyboard = qwertyShiftedKeyboard;
			// Names are set on every call because changeKeyboardMode and handleShiftForSymbols
			// identify keyboards only by these strings.
			mLettersKeyboard.setName("English");
			mLettersShiftedKeyboard.setName("English Shifted");
			mnCurrentKeyTranslator = null;
			
			// symbolsKeyboard is shared by cases KBDID_ENGLISH, KBDID_ENGLISH_INTERNET,
			// KBDID_PHONENUMBER, KBDID_BANGLA and KBDID_BANGLA_ANJAL.
			// The first case to run chooses its XML, and that layout stays until
			// resetAllKeyboards.
			if (symbolsKeyboard == null) {		
				symbolsKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols, "", R.integer.kbd_modeid_symbols);
				symbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = symbolsKeyboard;
			mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
	    	mSymbolsKeyboard.setName("Symbols");
	    	mSymbolsShiftedKeyboard.setName("Symbols Shifted");
	    	break;

	    case KBDID_ENGLISH_INTERNET: // English for URL and e-mail fields
			if (englishInternetKeyboard == null) {		
				englishInternetKeyboard = new BanglaKeyboard(context, R.xml.sellinam_qwerty_internet, "", R.integer.kbd_modeid_qwerty_internet);
				// Both letters instances load the same internet layout, so the shifted slot holds
				// a second copy of the unshifted keys.
				englishInternetShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_qwerty_internet, "", R.integer.kbd_modeid_qwerty_internet);
			}
			mLettersKeyboard = englishInternetKeyboard;
			mLettersShiftedKeyboard = englishInternetShiftedKeyboard;
			mLettersKeyboard.setName("English");
			mLettersShiftedKeyboard.setName("English Shifted");
	    	mnCurrentKeyTranslator = null;
		
			if (symbolsKeyboard == null) {		
				symbolsKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols, "", R.integer.kbd_modeid_symbols);
				symbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = symbolsKeyboard;
			mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
	    	mSymbolsKeyboard.setName("Symbols");
			mSymbolsShiftedKeyboard.setName("Symbols Shifted");
	    	break;
	    	
	    // This case returns before the common tail below, so mLettersKeyboard and
	    // mLettersShiftedKeyboard keep whatever the previous call set, and the phone keyboard
	    // is made active.
	    case KBDID_PHONENUMBER:
			// Only the phone keyboard is built here, and it lives in a base-class field that
			// resetAllKeyboards does not clear.
			if (mPhoneNumberKeyboard == null) {		
				mPhoneNumberKeyboard = new BanglaKeyboard(context, R.xml.sellinam_phonenumber, "", R.integer.kbd_modeid_phonenum);
			}
			mPhoneNumberKeyboard.setName("Phone Number");
	    	mnCurrentKeyTranslator = null;
	    	
			if (symbolsKeyboard == null) {		
				symbolsKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols, "", R.integer.kbd_modeid_symbols);
				symbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = symbolsKeyboard;
			mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
	    	mSymbolsKeyboard.setName("Symbols");
	    	mSymbolsShiftedKeyboard.setName("Symbols Shifted");

	    	mActiveKeyboard = mPhoneNumberKeyboard;
	    	loadUIPreferences();
	    	return;
	    	
	    case KBDID_BANGLA:
			if (banglaKeyboard == null) {
				banglaKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime, "bn", R.integer.kbd_modeid_bangla);
				banglaShiftedKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_shift, "bn", R.integer.kbd_modeid_bangla_shifted);
			}
			mLettersKeyboard = banglaKeyboard;
			mLettersShiftedKeyboard = banglaShiftedKeyboard;
			mLettersKeyboard.setName(KBNAME_BANGLA);
			mLettersShiftedKeyboard.setName(KBNAME_BANGLA_SHIFTED);
	    	// A new translator is created on every call to this case, while the keyboards
	    	// themselves are reused from the cache.
	    	mnCurrentKeyTranslator = new MNKeyTranslatorGeneric();

			if (symbolsKeyboard == null) {		
				// If Bangla is the first case to build the shared symbols pair, the unshifted half
				// comes from the Bangla symbols layout while the shifted half still uses the
				// common one.
				symbolsKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_symbols, "", R.integer.kbd_modeid_symbols);
				symbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = symbolsKeyboard;
			mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
	    	mSymbolsKeyboard.setName("Symbols");
	    	mSymbolsShiftedKeyboard.setName("Symbols Shifted");
			break;
	    	
	    	
	    case KBDID_BANGLA_ANJAL:
			if (anjalKeyboard == null) {
				anjalKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_anjal, "bn", R.integer.kbd_modeid_bangla_anjal);
				anjalShiftedKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_anjal_shifted, "bn", R.integer.kbd_modeid_bangla_anjal);
			}
			mLettersKeyboard = anjalKeyboard;
			mLettersShiftedKeyboard = anjalShiftedKeyboard;
			mLettersKeyboard.setName(KBNAME_BANGLA_ANJAL);
			mLettersShiftedKeyboard.setName(KBNAME_BANGLA_ANJAL_SHIFTED);
	    	mnCurrentKeyTranslator = new MNKeyTranslatorBanglaAnjal();

			if (symbolsKeyboard == null) {		
				symbolsKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_symbols, "", R.integer.kbd_modeid_symbols);
				symbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = symbolsKeyboard;
			mSymbolsShiftedKeyboard = symbolsShiftedKeyboard;
	    	mSymbolsKeyboard.setName("Symbols");
	    	mSymbolsShiftedKeyboard.setName("Symbols Shifted");
			break;

	    case KBDID_HINDI:
			if (hindiKeyboard == null) {
				hindiKeyboard = new BanglaKeyboard(context, R.xml.sellinam_hindi, "hi", R.integer.kbd_modeid_hindi);
				hindiShiftedKeyboard = new BanglaKeyboard(context, R.xml.sellinam_hindi_shift, "hi", R.integer.kbd_modeid_hindi_shifted);
			}
			mLettersKeyboard = hindiKeyboard;
			mLettersShiftedKeyboard = hindiShiftedKeyboard;
			mLettersKeyboard.setName(KBNAME_HINDI);
			mLettersShiftedKeyboard.setName(KBNAME_HINDI_SHIFTED);
		  	mnCurrentKeyTranslator = new MNKeyTranslatorDevanagari();

			// Hindi keeps its own symbols pair instead of the shared one, so switching to Hindi
			// never changes which layout symbolsKeyboard holds.
			if (hindiSymbolsKeyboard == null) {		
			  	hindiSymbolsKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_symbols, "", R.integer.kbd_modeid_symbols);
			  	hindiSymbolsShiftedKeyboard = new BanglaKeyboard(context, R.xml.mn_banglaime_symbols_shift, "", R.integer.kbd_modeid_symbols_shifted);
			}
			mSymbolsKeyboard = hindiSymbolsKeyboard;
			mSymbolsShiftedKeyboard = hindiSymbolsShiftedKeyboard;
		  	// These Hindi symbol names are the ones handleShiftForSymbols accepts alongside the
		  	// plain Symbols names.
		  	mSymbolsKeyboard.setName(KBNAME_SYMBOLS_HINDI);
		  	mSymbolsShiftedKeyboard.setName(KBNAME_SYMBOLS_HINDI_SHIFTED);
			break;

		default:
			// An unknown index leaves the letters fields and translator as the previous call set
			// them, so the tail below re-activates that keyboard.
			break;

	    // TODO If you add another keyboard, the mSymbolKeyboard assignment
	    //      should go into each case.
		}

		// Every case except the phone number case reaches this point.
		mActiveKeyboard = mLettersKeyboard;
		loadUIPreferences();
	}
	
	
	
	@Override
	public void reInitializeActiveKeyboard() {
		// Repeats the last initialization with the stored index and EditorInfo; if an orientation
		// change is pending, this is the call that rebuilds every keyboard.
		initializeActiveKeyboard(currentKbIndex, currentEditorInfo);
	}
	
	
	@Override
	public MNKeyboard changeKeyboardMode(String kbName, int kbIndex, EditorInfo currentEditorInfo) {

		// Names are compared by reference. kbName must be the same String instance given
		// to setName, such as these constants or the interned literals.
		if (kbName == KBNAME_BANGLA 
				|| kbName == KBNAME_BANGLA_SHIFTED) {
			// Both symbols keyboards record the letters id, whichever of the two is shown next.
			// Example: from "Bangla Shifted" this returns the unshifted mSymbolsKeyboard with
			// previous index 2.
			mSymbolsKeyboard.setPrevKbIndex(KBDID_BANGLA);
	        mSymbolsShiftedKeyboard.setPrevKbIndex(KBDID_BANGLA);
	        
			// Only the unshifted symbols keyboard is reset here, since it is the one returned.
			mSymbolsKeyboard.setShifted(false);
		    
		    mSymbolsKeyboard.setModeKeyIcon(KBDID_BANGLA);
		    mSymbolsShiftedKeyboard.setModeKeyIcon(KBDID_BANGLA);
		    return mSymbolsKeyboard;

		} else if (kbName == KBNAME_BANGLA_ANJAL 
				|| kbName == KBNAME_BANGLA_ANJAL_SHIFTED) {
			mSymbolsKeyboard.setPrevKbIndex(KBDID_BANGLA_ANJAL);
	        mSymbolsShiftedKeyboard.setPrevKbIndex(KBDID_BANGLA_ANJAL);
    	
			mSymbolsKeyboard.setShifted(false);
		    
		    mSymbolsKeyboard.setModeKeyIcon(KBDID_BANGLA);
		    mSymbolsShiftedKeyboard.setModeKeyIcon(KBDID_BANGLA);
		    return mSymbolsKeyboard;		

		} else if (kbName == KBNAME_HINDI 
				|| kbName == KBNAME_HINDI_SHIFTED) {
			mSymbolsKeyboard.setPrevKbIndex(KBDID_HINDI);
	        mSymbolsShiftedKeyboard.setPrevKbIndex(KBDID_HINDI);
    	
			Log.i(TAG, "   Switching from Anjal. Setting symbols shift to false");
			mSymbolsKeyboard.setShifted(false);
		    
		    mSymbolsKeyboard.setModeKeyIcon(KBDID_BANGLA_ANJAL);
		    mSymbolsShiftedKeyboard.setModeKeyIcon(KBDID_BANGLA_ANJAL);
		    return mSymbolsKeyboard;		

	    } else if (kbName == "English" 
	    		|| kbName == "English Shifted") {
			mSymbolsKeyboard.setPrevKbIndex(KBDID_ENGLISH);
	        mSymbolsShiftedKeyboard.setPrevKbIndex(KBDID_ENGLISH);
    	
			mSymbolsKeyboard.setShifted(false);
		    
		    mSymbolsKeyboard.setModeKeyIcon(0);
		    mSymbolsShiftedKeyboard.setModeKeyIcon(0);
		    return mSymbolsKeyboard;
		}

		// Names that are not letter keyboards, such as a symbols name, go back to letters; the
		// parameter currentEditorInfo shadows the field, and initializeActiveKeyboard stores it as
		// the new currentEditorInfo.
		initializeActiveKeyboard(kbIndex, currentEditorInfo);
		this.mActiveKeyboard.setShifted(false);
		return this.mActiveKeyboard;
	}

	

	@Override
	protected void setNextKeyboardAsActive(String kbName, EditorInfo currentEditorInfo) {
		// Worked example with kbdOn = {true, false, true}: from index 0 the scan starts at 1,
		// skips it and stops at 2, and from 2 the start wraps to 0. The scan runs only to the end
		// of the array, so when no later flag is on it falls back to 0 without checking earlier
		// entries.
		int i = getKbdIdFromName(kbName) + 1;
		if (i >= kbdOn.length) {
			i = 0;
		}
		
		// Find the next keyboard that's turned on.  At
		// worst, this will be the English keyboard.
		for (; i < kbdOn.length; i++) {
			if (kbdOn[i]) {
				break;
			} 
		}
		if (i >= kbdOn.length) {
			i = 0;
		}
		
		initializeActiveKeyboard(i, currentEditorInfo);
		// Saving the index keeps the stored last keyboard in step with the one now shown.
		saveLastKeyboardIndex(i);
	}

	

	@Override
	protected void setPrevKeyboardAsActive(String kbName, EditorInfo currentEditorInfo) {
		// Worked example: from 0, or from a keyboard not in the list such as symbols, i becomes 3
		// and then 2. From 2 with kbdOn[1] false, the scan goes 1 and then 0.
		int i = getKbdIdFromName(kbName);
		if (i <= 0) i = kbdOn.length;
		i--;
		
		// Find the kbd that's turned on.  At
		// worst, this will be the English keyboard.
		for (; i >= 0; i--) {
			if (kbdOn[i]) {
				break;
			} 
		}

		if (i < 0) {
			i = kbdOn.length;
		}
		
		initializeActiveKeyboard(i, currentEditorInfo);
		saveLastKeyboardIndex(i);
	}
	

	@Override
	public MNKeyboard handleShiftForSymbols(String kbName) {
		 // Example: "Symbols Hindi" sets the shifted flag on both symbols keyboards and returns
		 // the shifted one, and "Symbols Shifted" clears both and returns the unshifted one. Any
		 // other name, such as a letters keyboard, gets null.
		 if (kbName == "Symbols" || 
	    		 kbName == KBNAME_SYMBOLS_HINDI) {
					mSymbolsKeyboard.setShifted(true);
				    mSymbolsShiftedKeyboard.setShifted(true);
					return mSymbolsShiftedKeyboard;
				} else if (kbName == "Symbols Shifted" ||
		    			kbName == KBNAME_SYMBOLS_HINDI_SHIFTED) {
					mSymbolsShiftedKeyboard.setShifted(false);
					mSymbolsKeyboard.setShifted(false);
					return mSymbolsKeyboard;
		    	}
		    	return null;
	}
	
	@Override
	public boolean isSymbolKeyboard(String kbName) {
		// The prefix covers all four symbols names, shared and Hindi; a null name throws
		// NullPointerException.
		if (kbName.startsWith("Symbols")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Drops all cached keyboards so that they are
	 * rebuilt from their XML layouts on next use.
	 */
	public void resetAllKeyboards() {
		banglaKeyboard = null;
		banglaShiftedKeyboard = null;
		anjalKeyboard = null;
		anjalShiftedKeyboard = null;
		qwertyKeyboard = null;
		qwertyShiftedKeyboard = null;
		symbolsKeyboard = null;
		symbolsShiftedKeyboard = null;
		englishInternetKeyboard = null;
		englishInternetShiftedKeyboard = null;
		hindiKeyboard = null;
		hindiShiftedKeyboard = null;
		hindiSymbolsKeyboard = null;
		hindiSymbolsShiftedKeyboard = null;
	}
	

	@Override
	public void loadPreferences(SharedPreferences sp) {
		// With no saved index, the default is Bangla Anjal.
		mLastKeyboardIndex = sp.getInt("plastkeyboardindex", KBDID_BANGLA_ANJAL);
		// Only the Anjal and Bangla flags come from settings; English is forced on so the next and
		// previous scans have at least one enabled entry.
		kbdOn[KBDID_BANGLA_ANJAL] = sp.getBoolean(BanglaSettings.KBSETTINGS_BANGLA_ANJAL_ON, true);
		kbdOn[KBDID_BANGLA] = sp.getBoolean(BanglaSettings.KBSETTINGS_BANGLA_ON, true);
		kbdOn[KBDID_ENGLISH] = true; 
		
		// When one keyboard is turned off, default to another
		if (mLastKeyboardIndex == KBDID_BANGLA && !kbdOn[KBDID_BANGLA]) {
			mLastKeyboardIndex = KBDID_BANGLA_ANJAL;
		}
		if (mLastKeyboardIndex == KBDID_BANGLA_ANJAL && !kbdOn[KBDID_BANGLA_ANJAL]) {
			mLastKeyboardIndex = KBDID_ENGLISH;
		}
		// getLastKeyboardIndex reads the stored index, so the fallback is stored too
		if (mLastKeyboardIndex != sp.getInt("plastkeyboardindex", KBDID_BANGLA_ANJAL)) {
			saveLastKeyboardIndex(mLastKeyboardIndex);
		}
	}

	
	
}
