/*
 * Declares access to the backing KeyboardView together with reading and setting its shift-lock
 * state.
 */
package com.talvatix.BaseInputMethod;

import android.inputmethodservice.KeyboardView;

public interface MNKeyboardView {
	
	public KeyboardView getKeyboardView();
	public boolean isShiftLocked();
	public boolean setShiftLocked(boolean value);

}
