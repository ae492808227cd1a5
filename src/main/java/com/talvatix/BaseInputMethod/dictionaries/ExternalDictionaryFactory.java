/*
 * Maps a language or dictionary id to the builder of a built-in word list, with English as the
 * only mapping.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.content.Context;

import com.talvatix.BaseInputMethod.R;

/**
 * The main dictionaries built into the keyboard. There is one, English, the word list
 * res/raw/en_main. A locale or id without one gets null.
 */
public class ExternalDictionaryFactory {

	public static final String ENGLISH_ID = "en_main";
	public static final String ENGLISH_LANGUAGE = "en";

	public static DictionaryAddOnAndBuilder getDictionaryBuilderByLocale(String locale, Context context) {
		// The whole locale must match: "EN" matches, but "en_US" gets null.
		if (ENGLISH_LANGUAGE.equalsIgnoreCase(locale))
			return createEnglish(context);
		return null;
	}

	public static DictionaryAddOnAndBuilder getDictionaryBuilderById(String id, Context context) {
		// The id must match exactly, case included.
		if (ENGLISH_ID.equals(id))
			return createEnglish(context);
		return null;
	}

	private static DictionaryAddOnAndBuilder createEnglish(Context context) {
		return new DictionaryAddOnAndBuilder(context, R.raw.en_main);
	}
}
