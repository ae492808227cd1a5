/*
 * Follows a small state machine kept in one static field shared by all callers. The accept and
 * pick calls set the state directly and keep none of the words passed in; typedCharacter moves it
 * on from the current state, and reset returns it to START.
 */
package com.talvatix.BaseInputMethod.dictionaries;

/**
 * The state of text entry, which the service reports to as words are typed, accepted and picked,
 * and reads when the editor's selection moves.
 */
public class TextEntryState {

	public enum State {
		START,
		IN_WORD,
		ACCEPTED_TYPED,
		ACCEPTED_DEFAULT,
		PICKED_SUGGESTION,
		SPACE_AFTER_ACCEPTED,
		SPACE_AFTER_PICKED,
		PUNCTUATION_AFTER_WORD
	}

	private static State sState = State.START;

	public static void reset() {
		sState = State.START;
	}

	public static State getState() {
		return sState;
	}

	/** The typed word was committed as it is. */
	public static void acceptedTyped(CharSequence typedWord) {
		sState = State.ACCEPTED_TYPED;
	}

	/** The default suggestion took the typed word's place. */
	public static void acceptedDefault(CharSequence typedWord, CharSequence actualWord) {
		sState = State.ACCEPTED_DEFAULT;
	}

	/** A suggestion was picked from the strip. */
	public static void acceptedSuggestion(CharSequence typedWord, CharSequence actualWord) {
		sState = State.PICKED_SUGGESTION;
	}

	public static void typedCharacter(char c, boolean isSeparator) {
		// Any letter typed puts the state into IN_WORD, whatever came before.
		if (!isSeparator) {
			sState = State.IN_WORD;
			return;
		}
		boolean isSpace = c == ' ';
		// Examples: after a picked suggestion a space gives SPACE_AFTER_PICKED and a comma gives
		// PUNCTUATION_AFTER_WORD; a space after a typed word goes back to START, and any separator
		// in a state not listed also goes to START.
		switch (sState) {
		case ACCEPTED_DEFAULT:
			sState = isSpace ? State.SPACE_AFTER_ACCEPTED : State.PUNCTUATION_AFTER_WORD;
			break;
		case PICKED_SUGGESTION:
			sState = isSpace ? State.SPACE_AFTER_PICKED : State.PUNCTUATION_AFTER_WORD;
			break;
		case IN_WORD:
		case ACCEPTED_TYPED:
			sState = isSpace ? State.START : State.PUNCTUATION_AFTER_WORD;
			break;
		default:
			sState = State.START;
			break;
		}
	}

	/**
	 * Whether an earlier word is being corrected. Nothing in the service starts correcting an
	 * earlier word, so this is never the case.
	 */
	public static boolean isCorrecting() {
		return false;
	}
}
