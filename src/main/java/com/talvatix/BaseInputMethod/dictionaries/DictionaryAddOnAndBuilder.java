/*
 * Reads a word list from a raw resource and ranks its words linearly by their place in the list,
 * so the first word is the most frequent.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A built-in main dictionary: a plain word list in res/raw, one word a line, the most frequent
 * first. createDictionary reads it and gives each word a frequency from its place in the list,
 * from 255 for the first word down to 1 for the last.
 */
public class DictionaryAddOnAndBuilder {

	static final int MAX_FREQUENCY = 255;

	private final Context mContext;
	private final int mWordListResId;

	DictionaryAddOnAndBuilder(Context context, int wordListResId) {
		mContext = context;
		mWordListResId = wordListResId;
	}

	public Dictionary createDictionary() throws IOException {
		List<String> words = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				mContext.getResources().openRawResource(mWordListResId), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0)
					words.add(line);
			}
		} finally {
			reader.close();
		}
		Dictionary dictionary = new Dictionary();
		int count = words.size();
		// Walked from the end, so a word listed twice keeps the frequency of its first place.
		for (int rank = count - 1; rank >= 0; rank--) {
			// A single word would divide by zero, so it gets the top frequency directly. The long
			// product cannot overflow for very long lists.
			int frequency = count == 1 ? MAX_FREQUENCY
					: MAX_FREQUENCY - (int) ((long) rank * (MAX_FREQUENCY - 1) / (count - 1));
			dictionary.putWord(words.get(rank), frequency);
		}
		return dictionary;
	}
}
