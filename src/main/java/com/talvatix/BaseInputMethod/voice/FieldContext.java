/*
 * Keeps the language chosen for voice input, and turns its locale form into the form a recogniser
 * takes.
 */
package com.talvatix.BaseInputMethod.voice;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * What voice input needs to know of the field it is started for: the language to recognise.
 */
public class FieldContext {

	private final String mLanguage;

	public FieldContext(InputConnection connection, EditorInfo editorInfo, String selectedLanguage,
			String[] selectedLanguages) {
		// Only the selected language is kept; the other arguments are not stored.
		mLanguage = selectedLanguage;
	}

	/** A locale name such as "en_IN"; the recogniser takes it as a language tag ("en-IN"). */
	public String getLanguageTag() {
		return mLanguage == null ? null : mLanguage.replace('_', '-');
	}
}
