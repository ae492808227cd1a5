/*
 * Returns the push sender id, always the one constant held by SellipiFirebaseUtilities, so every
 * registration path uses the same value.
 */
package com.talvatix.notifications;

import android.content.Context;

/**
 * Values the push code shares.
 */
public final class CommonUtilities {

    private CommonUtilities() {
    }

    /**
     * The push sender id this app registers under.
     */
    public static String getSenderId(Context context) {
        return SellipiFirebaseUtilities.SENDER_ID;
    }
}
