/*
 * Builds the suggestion list for the word being typed by merging prefix matches from up to four
 * dictionaries. The main dictionary is read once by setMainDictionary; the others are set by the
 * service. Each getSuggestions call also records whether the best match may replace the typed
 * word, which hasMinimalCorrection reports until the next call.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.Context;
import android.util.Log;

import com.talvatix.BaseInputMethod.WordComposer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suggestions for the word being typed, from a main dictionary (a built-in word list), the user's
 * words, the learnt words and the contacts' names.
 */
public class Suggest {

	private static final String TAG = "BaseInputMethod.Suggest";

	/** The longest list getSuggestions gives, the typed word included. */
	public static final int MAX_SUGGESTIONS = 32;

	private Dictionary mMainDictionary;
	private AddableDictionary mUserDictionary;
	private AutoDictionary mAutoDictionary;
	private Dictionary mContactsDictionary;

	private boolean mQuickFixes = true;
	private boolean mShowSuggestions = true;
	private int mMinimumWordLengthForCorrection = 2;
	/**
	 * Result of the last getSuggestions; false before the first call.
	 */
	private boolean mHaveCorrection;

	public Suggest(Context context) {
	}

	/**
	 * @param quickFixes whether a dictionary word may take the typed word's place (see
	 *            hasMinimalCorrection)
	 * @param showSuggestions whether dictionary words are listed after the typed word
	 */
	public void setCorrectionMode(boolean quickFixes, boolean showSuggestions) {
		mQuickFixes = quickFixes;
		mShowSuggestions = showSuggestions;
	}

	public void setMinimumWordLengthForCorrection(int length) {
		mMinimumWordLengthForCorrection = length;
	}

	/**
	 * Reads the dictionary the builder holds; null, or a list that cannot be read, leaves no main
	 * dictionary.
	 */
	public void setMainDictionary(DictionaryAddOnAndBuilder builder) {
		// Cleared first, so a failed read leaves no main dictionary rather than the previous one.
		mMainDictionary = null;
		if (builder == null)
			return;
		try {
			mMainDictionary = builder.createDictionary();
		} catch (IOException e) {
			Log.w(TAG, "Main dictionary not read: " + e);
		}
	}

	public boolean isMainDictionaryNull() {
		return mMainDictionary == null;
	}

	public void setUserDictionary(AddableDictionary userDictionary) {
		mUserDictionary = userDictionary;
	}

	public void setAutoDictionary(AutoDictionary autoDictionary) {
		mAutoDictionary = autoDictionary;
	}

	public void setContactsDictionary(Dictionary contactsDictionary) {
		mContactsDictionary = contactsDictionary;
	}

	/**
	 * The typed word first, then the words of all dictionaries that start with it (each once, at
	 * its highest frequency), most frequent first; equal frequencies give the shorter word first.
	 *
	 * @param caseSensitive whether the typed letters must match in case; when false "Th" finds
	 *            "the"
	 */
	public List<CharSequence> getSuggestions(WordComposer wordComposer, boolean caseSensitive) {
		// Reset first, so every early return below reports no correction.
		mHaveCorrection = false;
		List<CharSequence> suggestions = new ArrayList<CharSequence>();
		String typed = wordComposer.getTypedWord().toString();
		// An empty typed word gives an empty list, without even the typed word.
		if (typed.length() == 0)
			return suggestions;
		suggestions.add(typed);
		if (!mShowSuggestions)
			return suggestions;

		final Map<String, Integer> found = new HashMap<String, Integer>();
		// The order here does not change the result, since a word found twice keeps its highest
		// frequency; any dictionary not set is skipped.
		Dictionary[] dictionaries = { mMainDictionary, mUserDictionary, mAutoDictionary, mContactsDictionary };
		for (Dictionary dictionary : dictionaries) {
			if (dictionary != null)
				dictionary.getWordsStartingWith(typed, caseSensitive, found);
		}
		// Only the exact spelling is removed; with caseSensitive false a case variant such as
		// "The" for "the" can still follow the typed word.
		found.remove(typed);
		List<String> words = new ArrayList<String>(found.keySet());
		Collections.sort(words, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				// Example: "then" at 200 comes before "the" at 150; at equal frequency "the" comes
				// before "them", and words of the same length sort alphabetically.
				int byFrequency = found.get(b) - found.get(a);
				if (byFrequency != 0)
					return byFrequency;
				if (a.length() != b.length())
					return a.length() - b.length();
				return a.compareTo(b);
			}
		});
		for (String word : words) {
			// Caps the list at MAX_SUGGESTIONS, so at most 31 matches follow the typed word.
			if (suggestions.size() >= MAX_SUGGESTIONS)
				break;
			suggestions.add(word);
		}
		// Example: with the minimum length 2 and quick fixes on, "th" followed by the
		// main-dictionary word "the" sets the flag; a typed "t", or a word known only as a learnt
		// word, does not.
		mHaveCorrection = mQuickFixes && typed.length() >= mMinimumWordLengthForCorrection
				&& suggestions.size() > 1 && isValidWord(suggestions.get(1));
		return suggestions;
	}

	/**
	 * Whether the first word the last getSuggestions found after the typed word may replace it:
	 * it is a valid word (not only a learnt one), the typed word is at least the minimum length for
	 * correction, and quick fixes are on.
	 */
	public boolean hasMinimalCorrection() {
		return mHaveCorrection;
	}

	/**
	 * A word of the main dictionary, the user's words or the contacts' names. Learnt words are not
	 * valid until they are promoted to the user's words.
	 */
	public boolean isValidWord(CharSequence word) {
		if (word == null || word.length() == 0)
			return false;
		return (mMainDictionary != null && mMainDictionary.isValidWord(word))
				|| (mUserDictionary != null && mUserDictionary.isValidWord(word))
				|| (mContactsDictionary != null && mContactsDictionary.isValidWord(word));
	}
}
