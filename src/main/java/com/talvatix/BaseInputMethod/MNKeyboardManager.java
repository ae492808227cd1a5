/*
 * Declares the component that holds the letter and symbol keyboards and their shifted forms,
 * tracks which one is active and the last used index, and switches between them by direction, mode
 * or type. It supplies the key translator for the current keyboard and answers whether a given
 * keyboard or name belongs to a category. Settings are taken from SharedPreferences through
 * loadPreferences.
 */
package com.talvatix.BaseInputMethod;

import android.content.SharedPreferences;
import android.view.inputmethod.EditorInfo;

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
	 * direction is NEXT_KEYBOARD or PREV_KEYBOARD, and kbName the name of the keyboard shown.
	 */
	public void switchKeyboard(int direction, String kbName, EditorInfo editorInfo);
	public void setActiveKeyboard(int kbdType);
	public void loadPreferences(SharedPreferences sp);
	public void reInitializeActiveKeyboard();
	public void initializeActiveKeyboard(int keyboardIndex, EditorInfo attribute);
	public void setOrientationChanged();
	public void saveLastKeyboardIndex(int index);
	public int getLastKeyboardIndex();
	public boolean isLettersShiftedKeyboard(MNKeyboard kb);
	public MNKeyboard getActiveKeyboard();
	public MNKeyboard handleShiftForSymbols(String kbName);
	public boolean isVoiceInputSupported();
	public boolean isSymbolKeyboard(MNKeyboard kb);
	/**
	 * Overload of the check above that takes a keyboard's name instead of a keyboard.
	 */
	public boolean isSymbolKeyboard(String kbName);
	public MNKeyTranslator getCurrentKeyTranslator();
	public MNKeyboard changeKeyboardMode(String kbName, int prevKbIndex, EditorInfo attribute);
	/**
	 * The boolean queries from here on report settings: prediction, key popups, vibration, sound,
	 * double space to period, the contacts dictionary and blocking invalid sequences.
	 */
	public boolean isPredictionOn();
	public boolean showKeyPopup();
	public boolean isVibrationOn();
	public boolean isSoundOn();
	public boolean switchDoubleSpaceToPeriod();
	public boolean useContactsDictionary();
	public boolean disallowInvalidSequence();
		
}
