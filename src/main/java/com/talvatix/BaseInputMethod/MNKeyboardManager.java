package com.talvatix.BaseInputMethod;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;

/**
 * Chooses among letter and symbol keyboards, tracks the active one, and reports the settings flags
 * the input method reads.
 */
public interface MNKeyboardManager {

	public MNKeyboard getLettersKeyboard();
	public MNKeyboard getLettersShiftedKeyboard();
	public MNKeyboard getSymbolsKeyboard();
	public MNKeyboard getSymbolsShiftedKeyboard();
	public boolean isEnglishKeyboard(MNKeyboard kb);
	public boolean isSymbolsDevanagariShiftedKeyboard(MNKeyboard kb);
	public boolean isLettersKeyboard(MNKeyboard kb);
	public int getKbdIdFromName(String name);
	/**
	 * keyboardId is an id of the kind getKbdIdFromName returns.
	 */
	public void switchKeyboard(int keyboardId, String defaultDicLocale, EditorInfo editorInfo);
	public void setActiveKeyboard(int index);
	public void loadPreferences(SharedPreferences sp);
	public void reInitializeActiveKeyboard();
	public void initializeActiveKeyboard(int nKeyboardType, EditorInfo attribute);
	public void setOrientationChanged();
	public void saveLastKeyboardIndex(int index);
	public int getLastKeyboardIndex();
	public boolean isLettersShiftedKeyboard(MNKeyboard kb);
	public MNKeyboard getActiveKeyboard();
	public MNKeyboard handleShiftForSymbols(String keyName);
	public boolean isVoiceInputSupported();
	public boolean isSymbolKeyboard(MNKeyboard kb);
	/**
	 * Overload of the check above that takes a language name instead of a keyboard.
	 */
	public boolean isSymbolKeyboard(String lang);
	public MNKeyTranslator getCurrentKeyTranslator();
	public MNKeyboard changeKeyboardMode(String lang, int code, EditorInfo attribute);
	public boolean isPredictionOn();
	public boolean showKeyPopup();
	public boolean isVibrationOn();
	public boolean isSoundOn();
	public boolean switchDoubleSpaceToPeriod();
	public boolean useContactsDictionary();
	public boolean disallowInvalidSequence();
		
}
