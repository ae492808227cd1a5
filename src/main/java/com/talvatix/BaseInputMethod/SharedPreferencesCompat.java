/*
 * Saves an editor's changes with apply, which writes them to disk in the background.
 */
package com.talvatix.BaseInputMethod;

import android.content.SharedPreferences;

/**
 * Stores the changes of a preferences editor without waiting for the disk.
 */
public class SharedPreferencesCompat {

	public static void apply(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
