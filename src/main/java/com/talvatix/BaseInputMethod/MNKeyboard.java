/*
 * Declares a keyboard layout wrapper: its name and preference id, shift and shift-lock state, IME
 * options, mode key icon, the previous keyboard index, and the underlying Keyboard.
 */
package com.talvatix.BaseInputMethod;

import android.content.res.Resources;
import android.inputmethodservice.Keyboard;

public interface MNKeyboard {

	public String getName();
	public boolean setShifted(boolean value);
	public boolean isShiftLocked();
	public boolean setShiftLocked(boolean value);
	public String getKeyboardPrefId();
	public void setImeOptions(Resources res, int options);
	public Keyboard getKeyboard();
	public void setName(String name);
	public int getPrevKbIndex();
	public void setPrevKbIndex(int index);
	public void setModeKeyIcon(int mode);
	public boolean keyboardSupportShift();
	public void setShiftViewAsState();
    public String getDefaultDictionaryLocale();
}
