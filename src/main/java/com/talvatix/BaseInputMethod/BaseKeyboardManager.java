/*
 * Builds and tracks the on-screen keyboards for an input method: a letters pair, a symbols pair
 * and a phone-number layout, with one held as active. initializeActiveKeyboard rebuilds the
 * layouts for a keyboard id and chooses an internet letters layout for email or URI fields.
 * Next/previous switching walks the parallel kbdName/kbdOn arrays and stores the chosen id in
 * default shared preferences. Feature flags are read from those preferences in loadUIPreferences
 * and kept current by the registered change listener.
 */
package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.EditorInfo;

import java.util.Locale;

public class BaseKeyboardManager implements MNKeyboardManager, SharedPreferences.OnSharedPreferenceChangeListener   {
	
	/**
	 * Points at one of the keyboard fields below and is reassigned by every init, mode change and
	 * setActiveKeyboard call.
	 */
	protected MNKeyboard mActiveKeyboard;
	protected MNKeyboard mLettersKeyboard;
	protected MNKeyboard mLettersShiftedKeyboard;
	protected MNKeyboard mSymbolsKeyboard;
	protected MNKeyboard mSymbolsShiftedKeyboard;
	protected MNKeyboard mPhoneNumberKeyboard;
	
	protected MNKeyTranslator mnCurrentKeyTranslator;  
	
	protected int mLastKeyboardIndex;
	
	// keyboard ids map to the indices of the following arrays
	protected String  kbdName[] = { 
		"English",
	};
	/**
	 * Parallel to kbdName, so both arrays must keep the same length; an entry set to false is
	 * skipped by next/previous switching.
	 */
	protected boolean kbdOn[] = { 
		    true,
	};
	public static final int KBDID_ENGLISH          = 0;    
	public static final int KBDID_NEXT             = 1;
	/**
	 * Ids at 100 and above lie outside the kbdName/kbdOn range, so next/previous switching never
	 * reaches them.
	 */
	public static final int KBDID_PHONENUMBER      = 100;
	public static final int KBDID_ENGLISH_INTERNET = 101;
	
	/**
	 * Values accepted by setActiveKeyboard; other values leave the active keyboard unchanged.
	 */
	public static final int KBDTYPE_LETTERS 	         = 0;
	public static final int KBDTYPE_LETTERS_SHIFTED	     = 1;
	public static final int KBDTYPE_SYMBOLS 		     = 2;
	public static final int KBDTYPE_SYMBOLS_SHIFTED	     = 3;
	public static final int KBDTYPE_PHONENUMBER	         = 4;
	
	/**
	 * Names are compared by reference (==) in this class, so callers must pass these constants or
	 * a name read back from a keyboard given one of them.
	 */
	public static final String KBNAME_ENGLISH  			   = "English";
	public static final String KBNAME_ENGLISH_SHIFTED      = "English Shifted";
	
	public static final String KBNAME_SYMBOLS              = "Symbols";
	public static final String KBNAME_SYMBOLS_SHIFTED	   = "Symbols Shifted";
	
	public static final String KBNAME_PHONENUMBER  		   = "Phone Number";
	
	/**
	 * The same literal as KBNAME_ENGLISH, and compile-time string constants are interned, so the
	 * internet letters keyboard counts as English in changeKeyboardMode, getKbdIdFromName (index
	 * 0) and isEnglishKeyboard.
	 */
	public static final String KBNAME_ENGLISH_INTERNET  			   = "English";
	public static final String KBNAME_ENGLISH_INTERNET_SHIFTED      = "English Shifted";

	
	private static final String TAG = "BaseInputMethod.MNKeyboardManager";
	protected Context context;
	protected boolean vibrationOn = false, soundOn = false, predictionOn = true
		, showPopup, doubleSpaceToPeriod, useContacts = true, disallowInvalid = false;

	/**
	 * Direction values taken by switchKeyboard.
	 */
	public static final int NEXT_KEYBOARD = 1;
	public static final int PREV_KEYBOARD = 2;
	
	protected boolean autoConjuncts = true, orientationChanged = false;

	public BaseKeyboardManager(Context c) {
		super();
		context = c;
		
    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
    	// Registers this instance so preference edits made elsewhere update the flags without
    	// reloading.
    	settings.registerOnSharedPreferenceChangeListener(this);
	}

	public void initializeActiveKeyboard(int keyboardIndex, EditorInfo attribute) {
		
		// A null attribute, as passed by the lazy phone-number build, is never treated as internet
		// input.
		boolean isValidEmailInput = false;
		if (attribute != null)
		{
        	// Only text fields are checked: a number or date variation can share a text
        	// variation's value. Flag bits do not affect the match.
        	int variation = (attribute.inputType & EditorInfo.TYPE_MASK_VARIATION) ;
        	if ((attribute.inputType & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_TEXT
        		&& ((variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) 
     			|| (variation == EditorInfo.TYPE_TEXT_VARIATION_URI)
    			|| (variation == 2368)))
        	{
        		isValidEmailInput = true;
        	}
		}
		
		// Only the English id is redirected; for example, a text email field with id 0 gets the
		// internet layout.
		if ((keyboardIndex == KBDID_ENGLISH) && isValidEmailInput )
		{
			keyboardIndex = KBDID_ENGLISH_INTERNET;
		}

		switch(keyboardIndex)
		{
			case KBDID_ENGLISH:
				Log.i(TAG, "   Initialising English Keyboard, predictionOn=" + predictionOn 
						+ ", Locale=" + Locale.getDefault().toString());
				
				// an empty locale disables prediction
				String locale = "";
				if (predictionOn && !isValidEmailInput) {
					locale = "en";
				}
				
				// Both letters fields use the same layout, so shifting is expressed through
				// setShifted on the keyboard object.
				mLettersKeyboard        = new BaseKeyboard(context, R.xml.qwerty, locale, R.integer.kbd_modeid_qwerty_en);
				mLettersShiftedKeyboard = new BaseKeyboard(context, R.xml.qwerty, locale, R.integer.kbd_modeid_qwerty_en);

				mLettersKeyboard.setName(KBNAME_ENGLISH);
				mLettersShiftedKeyboard.setName(KBNAME_ENGLISH_SHIFTED);


				// None of these layouts uses a key translator, so getCurrentKeyTranslator returns
				// null after any init.
				mnCurrentKeyTranslator = null;
				
				// The symbols pair is rebuilt in every handled case, so changeKeyboardMode and
				// handleShiftForSymbols find it set after any of these ids.
				mSymbolsKeyboard        = new BaseKeyboard(context,R.xml.symbols,"",R.integer.kbd_modeid_symbols);			
				mSymbolsShiftedKeyboard = new BaseKeyboard(context,R.xml.symbols_shift,"",R.integer.kbd_modeid_symbols_shifted);
				
				mSymbolsKeyboard.setName(KBNAME_SYMBOLS);
				mSymbolsShiftedKeyboard.setName(KBNAME_SYMBOLS_SHIFTED);
				
				break;
				
			case KBDID_ENGLISH_INTERNET:
				Log.i(TAG, "   Initialising English Internet Keyboard");
				String dictFile = "";
				
				mLettersKeyboard        = new BaseKeyboard(context, R.xml.qwerty_internet, dictFile, R.integer.kbd_modeid_qwerty_internet);
				mLettersShiftedKeyboard = new BaseKeyboard(context, R.xml.qwerty_internet, dictFile, R.integer.kbd_modeid_qwerty_internet);

				mLettersKeyboard.setName(KBNAME_ENGLISH_INTERNET);
				mLettersShiftedKeyboard.setName(KBNAME_ENGLISH_INTERNET_SHIFTED);

				mnCurrentKeyTranslator = null;
				
				mSymbolsKeyboard        = new BaseKeyboard(context,R.xml.symbols,"",R.integer.kbd_modeid_symbols);			
				mSymbolsShiftedKeyboard = new BaseKeyboard(context,R.xml.symbols_shift,"",R.integer.kbd_modeid_symbols_shifted);
				
				mSymbolsKeyboard.setName(KBNAME_SYMBOLS);
				mSymbolsShiftedKeyboard.setName(KBNAME_SYMBOLS_SHIFTED);
				
				break;
				
			case KBDID_PHONENUMBER:
				Log.i(TAG, "   Initialising Phone Number Keyboard");
				// The only place the phone keyboard is created; setActiveKeyboard triggers it on
				// first use.
				mPhoneNumberKeyboard = new BaseKeyboard(context,R.xml.phonenumber,"",R.integer.kbd_modeid_phonenum);
				mPhoneNumberKeyboard.setName(KBNAME_PHONENUMBER);
				mnCurrentKeyTranslator = null;
				mSymbolsKeyboard        = new BaseKeyboard(context,R.xml.symbols,"",R.integer.kbd_modeid_symbols);			
				mSymbolsShiftedKeyboard = new BaseKeyboard(context,R.xml.symbols_shift,"",R.integer.kbd_modeid_symbols_shifted);
				
				mSymbolsKeyboard.setName(KBNAME_SYMBOLS);
				mSymbolsShiftedKeyboard.setName(KBNAME_SYMBOLS_SHIFTED);
				
				break;
		}
		
		// For the phone-number id the letters fields are left as they were, so this may be an
		// older keyboard or null. An id matching no case, such as KBDID_NEXT, rebuilds nothing.
		mActiveKeyboard = mLettersKeyboard;
		
		// Runs after the keyboards are built, so the predictionOn check above used the value from
		// the previous load or listener update.
		loadUIPreferences();
	}
	
	public void setActiveKeyboard(int kbdType) {
		switch(kbdType) {
		case KBDTYPE_LETTERS:
			mActiveKeyboard = mLettersKeyboard;
			break;
		case KBDTYPE_LETTERS_SHIFTED:
			// Shifted letters reuse the unshifted letters instance with its shift flag set, not
			// mLettersShiftedKeyboard.
			mActiveKeyboard = mLettersKeyboard;
			mActiveKeyboard.setShifted(true);
			break;
		case KBDTYPE_SYMBOLS:
			mActiveKeyboard = mSymbolsKeyboard;
			break;
		case KBDTYPE_SYMBOLS_SHIFTED:
			mActiveKeyboard = mSymbolsShiftedKeyboard;
			mActiveKeyboard.setShifted(true);
			break;
		case KBDTYPE_PHONENUMBER:
			if (mPhoneNumberKeyboard == null) {
				// This call also rebuilds the symbols pair and sets the active keyboard to
				// letters, which the next line overrides.
				initializeActiveKeyboard(KBDID_PHONENUMBER, null);
			}
			mActiveKeyboard = mPhoneNumberKeyboard;
			mActiveKeyboard.setShifted(false);
			break;
		}
	}
	
	/**
	 * Does nothing here; a subclass can override it.
	 */
	public void reInitializeActiveKeyboard() {
	}

	public MNKeyboard changeKeyboardMode(String cur_kbname, int prevKbIndex, EditorInfo attribute)
	{
		// Any other name, including a symbols name or null, takes the else branch and rebuilds
		// letters from prevKbIndex.
		if (cur_kbname == KBNAME_ENGLISH || cur_kbname == KBNAME_ENGLISH_SHIFTED)       // English keyboard
		{
			// reset to symbols keyboard
			mSymbolsKeyboard.setPrevKbIndex(KBDID_ENGLISH);
			mSymbolsShiftedKeyboard.setPrevKbIndex(KBDID_ENGLISH);
			mSymbolsKeyboard.setShifted(false);
			mSymbolsKeyboard.setModeKeyIcon(BaseKeyboard.ICON_MODE_EN);   // in english keyboard, we must have the English mode key
			mSymbolsShiftedKeyboard.setModeKeyIcon(BaseKeyboard.ICON_MODE_EN);
			mActiveKeyboard =  mSymbolsKeyboard;
		}
		else
		{
			// prevKbIndex is passed on as a keyboard id, so it must be one of the KBDID_ values.
			initializeActiveKeyboard(prevKbIndex, attribute);
			mActiveKeyboard.setShifted(false);
			return mActiveKeyboard;
		}
		
		
		
		return mActiveKeyboard;
	}

	/**
	 * Any other dir value changes nothing.
	 */
	public void switchKeyboard(int dir, String kbName, EditorInfo attribute) {

		switch(dir) {
		case NEXT_KEYBOARD:
			setNextKeyboardAsActive(kbName, attribute);
			break;
		case PREV_KEYBOARD:
			setPrevKeyboardAsActive(kbName, attribute);
			break;
		}
	}

	// kbName: currently active keyboard Name
	protected void setNextKeyboardAsActive(String kbName, EditorInfo attribute) {
		
		Log.i(TAG, "setNextKeyboardAsActive called with: " + kbName);
		// Example: "English" gives 0 + 1 = 1, which is past the one-entry array and wraps to 0;
		// "Symbols" gives -1 + 1 = 0.
		int index = getKbdIdFromName(kbName) + 1;
		
		if (index >= kbdOn.length) index = 0;
		
		while(index < kbdOn.length && kbdOn[index] != true) {
			index++;
		}
		
		// Reached when every entry from the start index onward is off, so switching falls back to
		// id 0.
		if (index >= kbdOn.length) index = 0;

		initializeActiveKeyboard(index, attribute);
		saveLastKeyboardIndex(index);
	}

	// kbName: currently active keyboard Name
	protected void setPrevKeyboardAsActive(String kbName, EditorInfo attribute) {
		
		// -1 for a name not in kbdName, which the next check treats like index 0.
		int index = getKbdIdFromName(kbName);
		
		// Moving back from index 0, or from a keyboard not in the list such as symbols, wraps to
		// the last entry. With one entry, 0 becomes 1, then 0.
		if (index <= 0) index = kbdOn.length;
		index = (index - 1);
		
		while(index >= 0 && kbdOn[index] != true) {
			index--;
		}
		
		// When every entry is off, the index becomes kbdOn.length, which is passed on as a
		// keyboard id.
		if (index < 0) index = kbdOn.length;

		initializeActiveKeyboard(index, attribute);
		saveLastKeyboardIndex(index);
	}
	

	public boolean isSymbolKeyboard(String kbName)
	{
		return (kbName == KBNAME_SYMBOLS || kbName == KBNAME_SYMBOLS_SHIFTED);
	}
	
	/**
	 * Always false here, since no Devanagari keyboard is built in this class.
	 */
	public boolean isSymbolsDevanagariShiftedKeyboard(MNKeyboard keyboard)
	{
		return false;
	}
	
	/**
	 * Keeps the shift flags of both symbols keyboards in step and returns the other one; any name
	 * other than the two symbols constants gives null.
	 */
	public MNKeyboard handleShiftForSymbols(String kbname)
	{
		if (kbname == KBNAME_SYMBOLS) 		// Symbols keyboard
		{
			mSymbolsKeyboard.setShifted(true);
			mSymbolsShiftedKeyboard.setShifted(true);
			
			return mSymbolsShiftedKeyboard;
		}
		else if (kbname == KBNAME_SYMBOLS_SHIFTED)
		{
			mSymbolsShiftedKeyboard.setShifted(false);
			mSymbolsKeyboard.setShifted(false);
			
			return mSymbolsKeyboard;
		}
		
		return null;
	}
	

	public MNKeyboard getActiveKeyboard() {
		return mActiveKeyboard;
	}

	public MNKeyboard getLettersKeyboard() {
		return mLettersKeyboard;
	}
	
	public MNKeyboard getLettersShiftedKeyboard() {
		return mLettersShiftedKeyboard;
	}

	public MNKeyboard getSymbolsKeyboard() {
		return mSymbolsKeyboard;
	}
	
	public MNKeyboard getSymbolsShiftedKeyboard() {
		return mSymbolsShiftedKeyboard;
	}
	
	public boolean isSymbolKeyboard(MNKeyboard keyboard) {
		// keyboard must be non-null.
		return isSymbolKeyboard(keyboard.getName());
	}

	public boolean isLettersKeyboard(MNKeyboard keyboard)
	{
		// Identity check, so a keyboard rebuilt by a later init no longer matches.
		return (keyboard == mLettersKeyboard);
	}
	
	public boolean isLettersShiftedKeyboard(MNKeyboard keyboard)
	{
		return (keyboard == mLettersShiftedKeyboard);
	}
	
    public boolean isEnglishKeyboard(MNKeyboard keyboard)
    {
    	return (keyboard.getName().startsWith("English")); // match both English and English Shifted
    }
	
	public MNKeyTranslator getCurrentKeyTranslator() {
		return mnCurrentKeyTranslator;
	}

	public void setLastKeyboardIndex(int index) {
		mLastKeyboardIndex = index;
	}

	/**
	 * Reads the stored index on every call, defaulting to 1 when none is stored, and replaces any
	 * value given to setLastKeyboardIndex.
	 */
	public int getLastKeyboardIndex() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        mLastKeyboardIndex = settings.getInt(str_pref_lastkeyboardIndex, 1);
		
		return mLastKeyboardIndex;
	}
	
	public boolean showKeyPopup() {
		return showPopup;
	}
	
	public boolean useContactsDictionary() {
		return useContacts;
	}
	
	public boolean switchDoubleSpaceToPeriod() {
		return doubleSpaceToPeriod;
	}
	
	public boolean disallowInvalidSequence() {
		return disallowInvalid;
	}
	

	public boolean automateConjuncts() {
		return autoConjuncts;
	}
	

	/**
	 * Preference key shared by saveLastKeyboardIndex, getLastKeyboardIndex and loadPreferences.
	 */
	protected static final String str_pref_lastkeyboardIndex = "plastkeyboardindex";


	public void saveLastKeyboardIndex(int index) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(str_pref_lastkeyboardIndex, index);
		// commit writes synchronously, so a following getLastKeyboardIndex sees the new index.
		editor.commit();
	}

	public void loadPreferences(SharedPreferences settings) {
		
		// Defaults to 0 when nothing is stored.
		mLastKeyboardIndex = settings.getInt(str_pref_lastkeyboardIndex , 0);
		
		loadUIPreferences();
	}
	
	/**
	 * The defaults here match those in onSharedPreferenceChanged, so a missing key gives the same
	 * flag value on either path.
	 */
	protected void loadUIPreferences()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		vibrationOn = settings.getBoolean("key_ime_vibration", false);
		soundOn = settings.getBoolean("key_ime_sound", false);
		predictionOn = settings.getBoolean("key_ime_prediction", true);
		showPopup = settings.getBoolean("key_ime_showpopup", true);
		doubleSpaceToPeriod = settings.getBoolean("key_ime_doublespacetodot", true);
		useContacts = settings.getBoolean("key_ime_usecontacts", true);
		disallowInvalid = settings.getBoolean("key_ime_disallow_invalid", true);
		autoConjuncts = settings.getBoolean("key_ime_autoconjunct", true);
	}
	

	public boolean isVibrationOn() {
		return vibrationOn;
	}

	public boolean isSoundOn() {
		return soundOn;
	}
	
	public boolean isPredictionOn() {

		return predictionOn;
	}
	
    public boolean isVoiceInputSupported()
    {
    	// Requires an initialized active keyboard; the internet letters keyboard also matches
    	// because it shares the English name.
    	return (mActiveKeyboard.getName().startsWith("English"));
    }
    
    // match name to Id
    // returns -1 if not match found
    public int getKbdIdFromName(String name)
    {
    	// Compares by reference, so only the exact constant from kbdName matches: "English" gives
    	// 0, while "Symbols" or an equal string built at runtime gives -1.
    	for (int i=0;i<kbdName.length;i++)
    	{
    		if (kbdName[i] == name)
    		{
    			return i;
    		}
    	}
    	return -1;
    }
    
    public void setOrientationChanged()
    {
    	orientationChanged = true;
    }


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Updates only the flag for the changed key; key_ime_autoconjunct and any other key leave
		// the fields unchanged and are read only by loadUIPreferences.
		if (key.equals("key_ime_vibration")) {
			vibrationOn = sharedPreferences.getBoolean("key_ime_vibration", false);
		} else if (key.equals("key_ime_sound")) {
			soundOn = sharedPreferences.getBoolean("key_ime_sound", false);
		} else if (key.equals("key_ime_prediction")) {
			predictionOn = sharedPreferences.getBoolean("key_ime_prediction", true);
		} else if (key.equals("key_ime_showpopup")) {
			showPopup = sharedPreferences.getBoolean("key_ime_showpopup", true);
		} else if (key.equals("key_ime_doublespacetodot")) {
			doubleSpaceToPeriod = sharedPreferences.getBoolean("key_ime_doublespacetodot", true);
		} else if (key.equals("key_ime_usecontacts")) {
			useContacts = sharedPreferences.getBoolean("key_ime_usecontacts", true);
		} else if (key.equals("key_ime_disallow_invalid")) {
			disallowInvalid = sharedPreferences.getBoolean("key_ime_disallow_invalid", true);
		}
	}
	

}
