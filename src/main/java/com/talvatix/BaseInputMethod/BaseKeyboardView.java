package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Keyboard view. Subclass of standard KeyboardView class and implements MNKeyboardView interface
 */

public class BaseKeyboardView extends KeyboardView implements
		MNKeyboardView {

	/**
	 * These negative codes lie below the framework's built-in special codes, -1 to -6, so they
	 * don't collide with them.
	 */
	public static final int KEYCODE_VOICE = -100;
	public static final int KEYCODE_SETUP = -101;
	public static final int KEYCODE_LANG_MENU = -102;

	private static final String TAG = "BaseInputMethod.MNKeyboardView";

	public BaseKeyboardView(Context context, AttributeSet attribs) {
		super(context, attribs);
		initKeyboardView();
	}

	public BaseKeyboardView(Context context, AttributeSet attribs, int defStyle) {
		super(context, attribs, defStyle);
		initKeyboardView();
	}

	public boolean isShiftLocked() {
		// Keyboards set on this view must implement MNKeyboard or the cast fails. No keyboard yet
		// means not locked.
		MNKeyboard keyboard = (MNKeyboard) getKeyboard();
		if (keyboard != null) {
			return keyboard.isShiftLocked();
		}

		return false;
	}

	public boolean setShiftLocked(boolean shiftLocked) {
		MNKeyboard keyboard = (MNKeyboard) getKeyboard();
		if (keyboard != null && keyboard.setShiftLocked(shiftLocked)) {
			// Redraws only when the keyboard reports that the lock state changed.
			invalidateAllKeys();
			return true;
		}

		return false;
	}

	
	@Override
	protected boolean onLongPress(Keyboard.Key key) {
		Log.i(TAG, "onLongPress called for key=" + key);
		// The key must have at least one code. A long press on a key whose first code is
		// KEYCODE_ALT sends KEYCODE_VOICE to the listener instead of the default long-press handling.
		if (key.codes[0] == Keyboard.KEYCODE_ALT) {
			getOnKeyboardActionListener().onKey(KEYCODE_VOICE, null);
			return true;
		} else {
			return super.onLongPress(key);
		}
	}

	private void initKeyboardView() {
	}


	@Override
	public KeyboardView getKeyboardView() {
		return this;
	}

}
