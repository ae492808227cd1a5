/*
 * Holds the user's own words in memory and mirrors each one into a private preferences store,
 * whose contents are loaded when the dictionary is made.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatix.BaseInputMethod.SharedPreferencesCompat;


/**
 * Words the user added, kept on the device in a preferences file of their own, one per locale
 * (word as key, frequency as value), so they outlive the service.
 */
public class AddableDictionary extends Dictionary {

	protected final SharedPreferences mStore;

	AddableDictionary(Context context, String storeName) {
		mStore = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		// Loads the words saved earlier, so the dictionary opens with them.
		putStoredWords(mStore);
	}

	/**
	 * Adds the word, or gives a known word the new frequency, and stores it at once.
	 */
	public void addWord(String word, int frequency) {
		// Null and empty words are ignored.
		if (word == null || word.length() == 0)
			return;
		putWord(word, frequency);
		// Updates memory and store together; a word added twice keeps the last frequency.
		SharedPreferencesCompat.apply(mStore.edit().putInt(word, frequency));
	}
}
