/*
 * Declares the services a keyboard component needs from its host: the application context, the
 * shared preferences and a way to append text to the current input.
 */
package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.content.SharedPreferences;

public interface BaseInputMethodContextProvider {
	Context getApplicationContext();
	SharedPreferences getSharedPreferences();
	void appendCharactersToInput(CharSequence text);
}
