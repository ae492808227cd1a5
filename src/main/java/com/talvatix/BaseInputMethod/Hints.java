/*
 * Shows the punctuation hint for a voice result made only of letters, digits and whitespace, at
 * most MAX_PUNCTUATION_HINTS times over the app's life, keeping the count in the default
 * preferences.
 */
package com.talvatix.BaseInputMethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Hints shown in place of the suggestions after voice input: a result without punctuation brings
 * the hint that punctuation can be spoken, a few times at most.
 */
public class Hints {

	public interface Display {
		void showHint(int viewResource);
	}

	static final String PREF_PUNCTUATION_HINT_COUNT = "voice_punctuation_hint_count";
	static final int MAX_PUNCTUATION_HINTS = 3;

	private final Context mContext;
	private final Display mDisplay;

	public Hints(Context context, Display display) {
		mContext = context;
		mDisplay = display;
	}

	public void registerVoiceResult(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Any other character, such as a comma, means punctuation was already spoken, so no
			// hint is shown. An empty text passes this check.
			if (!Character.isLetterOrDigit(c) && !Character.isWhitespace(c))
				return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		int shown = prefs.getInt(PREF_PUNCTUATION_HINT_COUNT, 0);
		if (shown >= MAX_PUNCTUATION_HINTS)
			return;
		// The count is raised before the hint shows, so the third hint is the last: shown reaches
		// 3 and later calls return early.
		SharedPreferencesCompat.apply(prefs.edit().putInt(PREF_PUNCTUATION_HINT_COUNT, shown + 1));
		mDisplay.showHint(R.layout.voice_punctuation_hint);
	}
}
