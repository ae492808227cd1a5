package com.talvatix.BaseInputMethod;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * Key that can shift its touch area; codes[0] must exist for every key.
 */
public class MNKey extends Keyboard.Key {

    public MNKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
        super(res, parent, x, y, parser);
    }

    // Keys with code KEYCODE_CANCEL are hit tested 10 pixels higher than their actual position.
    @Override
    public boolean isInside(int x, int y) {
        // A touch counts when y lies between top+10 and bottom+10 of the key.
        return super.isInside(x, codes[0] == Keyboard.KEYCODE_CANCEL ? y - 10 : y);
    }
}
