/*
 * Static helpers that link the screens to the push code. broadcastMessage uses the action and
 * extra that the push service defines. clearAllNewMessageNotifications cancels the notification id
 * that the push service posts under. The preference readers share the rule that a missing key
 * gives a fixed default. Sender and receivers stay in step only while both use
 * SellipiFirebaseMessagingService's constants.
 */
package com.talvatix.sellipi;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.talvatix.notifications.SellipiFirebaseMessagingService;

/**
 * Small helpers shared by the app's screens and the push code.
 */
public final class AGMCommonUtilities {

    private AGMCommonUtilities() {
    }

    /**
     * Announces a text to whatever screen listens for it, under the push service's action and extra.
     */
    public static void broadcastMessage(Context context, String message) {
        Intent intent = new Intent(SellipiFirebaseMessagingService.DISPLAY_MESSAGE_ACTION);
        intent.putExtra(SellipiFirebaseMessagingService.EXTRA_MESSAGE, message);
        // Receivers read the text back from EXTRA_MESSAGE. PushJobsTest collects these broadcasts
        // to check their order.
        context.sendBroadcast(intent);
    }

    /**
     * A flag kept in the app's default preferences; false until set.
     */
    public static boolean getFlagFromPreference(Context context, String key) {
        // A key that was never written reads as false, so an unset flag behaves as off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * The answer of the script-support test for text views; supported until the test says otherwise.
     */
    public static boolean isTamilSupportedInTextView(Context context) {
        // Both script checks read the preference file that TamilTestActivity writes. A missing key
        // gives true, so until the test is answered both views count as supported.
        return context.getSharedPreferences(TamilTestActivity.TAMIL_SUPPORT_MODE, Context.MODE_PRIVATE)
                .getBoolean(TamilTestActivity.TAMIL_SUPPORT_TEXT, true);
    }

    /**
     * The answer of the script-support test for web views; supported until the test says otherwise.
     */
    public static boolean isTamilSupportedInWebView(Context context) {
        return context.getSharedPreferences(TamilTestActivity.TAMIL_SUPPORT_MODE, Context.MODE_PRIVATE)
                .getBoolean(TamilTestActivity.TAMIL_SUPPORT_WEB, true);
    }

    /**
     * True when the first letter of the text, after leading blanks, is Arabic script.
     */
    public static boolean startsWithArabic(String text) {
        if (text == null) {
            return false;
        }
        // Trimming first stops a leading space or tab from hiding the script. An empty or
        // all-blank text gives false. codePointAt reads a whole code point, so a surrogate pair
        // counts as one letter.
        String trimmed = text.trim();
        return trimmed.length() > 0
                && Character.UnicodeScript.of(trimmed.codePointAt(0)) == Character.UnicodeScript.ARABIC;
    }

    /**
     * Removes the new-message notification from the status bar.
     */
    public static void clearAllNewMessageNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only NID_NEWMESSAGE; other notifications of the app stay.
        notificationManager.cancel(SellipiFirebaseMessagingService.NID_NEWMESSAGE);
    }
}
