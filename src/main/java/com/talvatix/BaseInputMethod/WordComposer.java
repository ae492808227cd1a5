package com.talvatix.BaseInputMethod;

import java.util.ArrayList;

public class WordComposer {

    private static final String TAG = "BaseInputMethod-Suggest - WordComposer";
    /**
     * The list of unicodes for each letter
     */
    private final ArrayList<int[]> mCodes;
    
    /**
     * The word chosen from the candidate list, until it is used.
     */
    private String mPreferredWord;

    /**
     * The word we are composing.
     */
    private final StringBuilder mTypedWord;

    /**
     * Whether the first char in the word is capitalized
     */
    private boolean mIsFirstCharCapitalized;

    /**
     * Whether the composing word was automatically capitalized.
     */
    private boolean mAutoCapitalized;

    /**
     * Number of characters in the word that were upper case
     */
    private int mCapsCount;

    private int mCursorPosition;

    public static final boolean DEBUG = false;

    private static final String CHEWBACCAONTHEDRUMS = "chewbacca";
    
    public WordComposer() {
        mCodes = new ArrayList<int[]>(30);
        mTypedWord = new StringBuilder(30);
    }

    /**
     * Clear out the keys registered so far.
     */
    public void reset() {
        mCodes.clear();
        mIsFirstCharCapitalized = false;
        mPreferredWord = null;
        mTypedWord.setLength(0);
        mCapsCount = 0;
        mCursorPosition = 0;
    }

    /**
     * Number of keystrokes in the composing word.
     * @return the number of keystrokes
     */
    public int size() {
        return mTypedWord.length();
    }

    public int cursorPosition() {
        return mCursorPosition;
    }

    public boolean setCursorPosition(int cursorPos) {
        // Valid positions run from 0 to size() inclusive. The result is true only when the
        // position actually changed.
        if (cursorPos < 0 || cursorPos > size()) return false;
        boolean r = mCursorPosition != cursorPos;
        mCursorPosition = cursorPos;
        return r;
    }

    /**
     * Returns the codes at a particular position in the word.
     * @param index the position in the word
     * @return the unicode for that index.
     */
    public int[] getCodesAt(int index) {
        return mCodes.get(index);
    }

    /**
     * Add a new keystroke, with the first primary code, and the rest of the codes.
     * @param ch the unicode of the character pressed
     * @param codes the array of unicode values
     * @return true if the typed word is now "chewbacca" (case-insensitive)
     */
    public boolean add(int ch, int[] codes) {
        // Text and codes are inserted at the same cursor index so mTypedWord and mCodes stay
        // aligned one entry per character.
        mTypedWord.insert(mCursorPosition, (char) ch);
        // Changes the caller's codes array in place before it is stored.
        correctPrimaryJuxtapos(ch, codes);
        mCodes.add(mCursorPosition, codes);
        mCursorPosition++;
        if (Character.isUpperCase((char) ch)) mCapsCount++;
        // True only for a nine-character word equal to the constant, ignoring case.
        return mTypedWord.length() == 9 && mTypedWord.toString().equalsIgnoreCase(CHEWBACCAONTHEDRUMS);
    }

    public boolean addIndic(int ch, int[] codes, StringBuilder preword) {
        //Compare two strings, delete any mismatch from matrahs to first char
        //and then add the difference
        int i;

        // Keeps the longest common prefix of the typed word and preword, deletes the rest, then
        // appends preword's remainder. With typed "abc" and preword "abxd", "c" is deleted and
        // "x", "d" are added. Preword is the whole word, so this works from its end.
        mCursorPosition = mTypedWord.length();
        if (preword.length() >= mTypedWord.length() ) {
            //Added so we can match for already 'typed' items and only add the new
            //item
            if (mTypedWord.length() > 0) {
                for (i=0; i < mTypedWord.length(); i++) {
                    if (mTypedWord.charAt(i) != preword.charAt(i)) {
                        break;
                    }
                }
                while (i < mTypedWord.length()) {
                    deleteLast();
                }
            } else {
                i=0;
            }
            for (int j=i; j < preword.length(); j++) {
                //Lets add characters to mTypedword
                int[] codes1 = { preword.charAt(j),-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
                add(preword.charAt(j),codes1);
            }
        } else {
            // Preword is shorter, so only trailing characters are dropped. With typed "abcd" and
            // preword "ab", "cd" are deleted and nothing is added.
            if (mTypedWord.length() > 0) {
                for (i=0; i < preword.length(); i++) {
                    if (mTypedWord.charAt(i) != preword.charAt(i)) {
                        break;
                    }
                }
                while (i < mTypedWord.length()) {
                    deleteLast();
                }
            }
        }
        return false;
    }
    /**
     * Swap the first instance of the primary code, up to the first position, with the first
     * occurrence of any of the secondary codes in the array.
     */
    private void correctPrimaryJuxtapos(int primaryCode, int[] codes) {
        if (codes == null || codes.length < 2) return;
        if (primaryCode == codes[0]) return;
        if (primaryCode == Character.toLowerCase((char) codes[0])) return;
        int swapOne = codes[0];
        codes[0] = primaryCode;
        boolean swapped = false;
        for (int i = 1; i < codes.length; i++) {
            if (codes[i] == primaryCode) {
                codes[i] = swapOne;
                swapped = true;
                break;
            }
        }
        if (!swapped) codes[0] = swapOne;
    }

    /**
     * Delete the last keystroke as a result of hitting backspace.
     */
    public void deleteLast() {
        // Removes the character before the cursor, which is the last one only when the cursor is
        // at the end. Does nothing at position 0.
        if (mCursorPosition > 0) {
            mCodes.remove(mCursorPosition - 1);
            char c = mTypedWord.charAt(mCursorPosition - 1);
            mTypedWord.deleteCharAt(mCursorPosition - 1);
            mCursorPosition--;
            if (Character.isUpperCase(c)) {
                mCapsCount--;
            }
        }
    }

    public CharSequence getTypedWord() {
        // Returns the live builder, so later edits show through any held reference.
        return mCodes.size() == 0 ? "" : mTypedWord;
    }
    
    public void setFirstCharCapitalized(boolean capitalized) {
        mIsFirstCharCapitalized = capitalized;
    }

    public boolean isFirstCharCapitalized() {
        return mIsFirstCharCapitalized;
    }

    public boolean isAllUpperCase() {
        // An empty word is never all upper case.
        return mCapsCount > 0 && mCapsCount == size();
    }

    public void setPreferredWord(String word) {
        mPreferredWord = word;
    }

    public CharSequence getPreferredWord() {
        return mPreferredWord == null ? getTypedWord() : mPreferredWord;
    }
    
    public boolean isMostlyCaps() {
        return mCapsCount > 1;
    }
    
    public void setAutoCapitalized(boolean auto) {
        mAutoCapitalized = auto;
    }
    
    public boolean isAutoCapitalized() {
        return mAutoCapitalized;
    }

    public void logCodes() {
    }
}
