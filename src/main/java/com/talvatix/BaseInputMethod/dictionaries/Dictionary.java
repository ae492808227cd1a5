/*
 * Keeps words in a map from word to frequency and answers prefix lookups by scanning every word,
 * merging the matches into a map the caller shares across several dictionaries.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Words held in memory, each with a frequency (higher is more frequent). Suggest asks each of its
 * dictionaries for the words a typed word begins.
 */
public class Dictionary {

	protected final Map<String, Integer> mWords = new HashMap<String, Integer>();

	public boolean isValidWord(CharSequence word) {
		return word != null && mWords.containsKey(word.toString());
	}

	/**
	 * Puts each word that starts with the prefix into out, keeping the higher frequency when out
	 * already holds the word.
	 */
	void getWordsStartingWith(String prefix, boolean caseSensitive, Map<String, Integer> out) {
		for (Map.Entry<String, Integer> entry : mWords.entrySet()) {
			String word = entry.getKey();
			// Case is ignored when caseSensitive is false, so the prefix "Th" matches "the"; a
			// word shorter than the prefix never matches.
			if (!word.regionMatches(!caseSensitive, 0, prefix, 0, prefix.length()))
				continue;
			Integer known = out.get(word);
			// When several dictionaries give the same word, the highest frequency wins: "the" at
			// 255 from one and 128 from another stays at 255.
			if (known == null || known < entry.getValue())
				out.put(word, entry.getValue());
		}
	}

	protected void putWord(String word, int frequency) {
		mWords.put(word, frequency);
	}

	/** Puts each word kept in the store (word as key, frequency as value). */
	protected void putStoredWords(SharedPreferences store) {
		for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
			// Entries not stored as integers are skipped.
			if (entry.getValue() instanceof Integer)
				putWord(entry.getKey(), (Integer) entry.getValue());
		}
	}
}
