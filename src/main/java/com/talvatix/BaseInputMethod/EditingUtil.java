/*
 * Commits text after the cursor, first ending any composing text and then adding a space when the
 * character before the cursor and the new text's first character are both non-space.
 */
package com.talvatix.BaseInputMethod;

import android.view.inputmethod.InputConnection;

/**
 * Edits of the text through an InputConnection.
 */
public class EditingUtil {

	/**
	 * Commits the text after the cursor, with a space between it and a word just before the
	 * cursor.
	 */
	public static void appendText(InputConnection connection, String newText) {
		if (connection == null || newText == null || newText.length() == 0)
			return;
		// Ends composing first, so the composing word counts as text before the cursor.
		connection.finishComposingText();
		CharSequence before = connection.getTextBeforeCursor(1, 0);
		// Example: "hello" before the cursor and "world" gives "hello world"; at the start of a
		// field nothing comes back, so no space is added.
		if (before != null && before.length() == 1 && !Character.isWhitespace(before.charAt(0))
				&& !Character.isWhitespace(newText.charAt(0))) {
			newText = " " + newText;
		}
		connection.commitText(newText, 1);
	}
}
