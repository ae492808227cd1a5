/*
 * Declares how a key code becomes composed text, either in a new builder or appended to one, plus
 * previous-code tracking, sequence checks and clearing local state.
 */
package com.talvatix.BaseInputMethod;

public interface MNKeyTranslator {
    public String getName();
    public void setPrevKeyCode(int code);
    public int getPrevKeyCode();
    public StringBuilder translateComposition(int code, boolean withSpecialKeys);
    public StringBuilder translateComposition(StringBuilder sb, int code, boolean withSpecialKeys);
    public void clearLocalComposition();
    public boolean isValidSequence(StringBuilder sb, int code, boolean withSpecialKeys);
    public boolean modifiesPreviousChars();
}
