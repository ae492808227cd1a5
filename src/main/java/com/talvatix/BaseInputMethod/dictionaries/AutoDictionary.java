/*
 * Counts how often each word is accepted and keeps the counts in memory. Changed words are
 * collected in mPending and written to the preferences store only by flushPendingWrites. The step
 * that first brings a count to the threshold calls the service to promote the word.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvatix.BaseInputMethod.BaseInputMethod;
import com.talvatix.BaseInputMethod.SharedPreferencesCompat;

import java.util.HashSet;
import java.util.Set;

/**
 * Words learnt from what the user types: each acceptance raises the word's count. Counts are
 * written to the device by flushPendingWrites. A word whose count reaches PROMOTION_THRESHOLD is
 * handed to the service, which adds it to the user dictionary.
 */
public class AutoDictionary extends Dictionary {

	public static final int PROMOTION_THRESHOLD = 4;
	/** The frequency a promoted word gets in the user dictionary: that of a word added by hand. */
	public static final int PROMOTED_WORD_FREQUENCY = 128;

	private final SharedPreferences mStore;
	private final BaseInputMethod mService;
	/**
	 * Words changed since the last flush; a set, so a word raised many times is written once.
	 */
	private final Set<String> mPending = new HashSet<String>();

	AutoDictionary(Context context, BaseInputMethod service, String storeName) {
		mService = service;
		mStore = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
		putStoredWords(mStore);
	}

	/**
	 * Raises the word's count by delta; the count is stored at the next flushPendingWrites.
	 */
	public void addWord(String word, int delta) {
		if (word == null || word.length() == 0)
			return;
		Integer known = mWords.get(word);
		int before = known == null ? 0 : known;
		int count = before + delta;
		putWord(word, count);
		mPending.add(word);
		// Promotion fires only when a count crosses the threshold: 3 plus 1 reaches 4 and
		// promotes, while a later 4 plus 1 does not promote again.
		if (before < PROMOTION_THRESHOLD && count >= PROMOTION_THRESHOLD) {
			mService.promoteToUserDictionary(word, PROMOTED_WORD_FREQUENCY);
		}
	}

	public void flushPendingWrites() {
		if (mPending.isEmpty())
			return;
		SharedPreferences.Editor editor = mStore.edit();
		for (String word : mPending) {
			// Writes the current count, whatever number of raises came since the last flush.
			editor.putInt(word, mWords.get(word));
		}
		// Cleared before the editor is applied, while its changes are already held in the editor.
		mPending.clear();
		SharedPreferencesCompat.apply(editor);
	}
}
