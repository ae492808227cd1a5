/*
 * Robolectric tests that start each screen with the intent the system or the previous screen would
 * use, then act through views, list clicks, option-menu ids and context-menu dialogs. storeMessage
 * writes inbox rows directly through AGMSqlOpenHelper before a screen is built. row forces a
 * layout so list children exist, and text and icon read a row's fields and drawable resource.
 * Started activities are checked through the intents recorded on the shadow; only the script test
 * feeds each recorded intent into a new activity.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatix.BaseInputMethod.BaseInputMethodSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWebView;

/**
 * The app's screens, each started as the system starts it and driven
 * through its own views and menus.
 */
@RunWith(SellipiTestRunner.class)
public class AppScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes one inbox row with a fixed sender. read is 0 for unread and 1 for read, the column
     * behind the unread count. Rows are stored before the screen is built, so its first query sees
     * them.
     */
    static void storeMessage(Context context, int sid, String timestamp, String subject, String mesg, int read) {
        SQLiteDatabase db = new AGMSqlOpenHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AGMSqlOpenHelper.SID, sid);
        values.put(AGMSqlOpenHelper.TIMESTAMP, timestamp);
        values.put(AGMSqlOpenHelper.SENDER, "Sellipi");
        values.put(AGMSqlOpenHelper.SUBJECT, subject);
        values.put(AGMSqlOpenHelper.MESG, mesg);
        values.put(AGMSqlOpenHelper.READ, read);
        db.insert(AGMSqlOpenHelper.TABLENAME, null, values);
        db.close();
    }

    private static View row(ListView list, int position) {
        // Idles first so pending adapter updates land, then lays the list out at 480 by 800 so its
        // visible children exist. getChildAt takes a visible index, hence the subtraction of the
        // first visible position.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the drawable's resource id, so icons compare against
        // R.drawable constants.
        return shadowOf(((ImageView) row.findViewById(R.id.message_icon)).getDrawable()).getCreatedFromResId();
    }

    /** The launcher, found as the system finds it, lists and opens every screen. */
    @Test
    public void launcherOpensEachScreen() {
        // One unread message, so the messages row shows a count of 1.
        storeMessage(context, 1, "2024-01-05 09:00:00", "One", "first", 0);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Built with the intent the package manager gives for launching the app.
        AGMMainListActivity launcher = Robolectric.buildActivity(AGMMainListActivity.class, launch).setup().get();
        ListView list = launcher.getListView();
        assertEquals(4, list.getAdapter().getCount());
        // The row is a plain TextView from simple_list_item_1; row 1 carries the unread count.
        assertEquals("Messages (1 unread)", ((TextView) row(list, 1)).getText().toString());

        Class<?>[] screens = { BanglaSettings.class, AGMMessageListActivity.class,
                SellinamFeedbackActivity.class, TamilTestActivity.class };
        for (int i = 0; i < screens.length; i++) {
            // Each click is checked against the intent recorded on the launcher, in SCREENS order.
            // resolveActivity confirms the manifest declares the target.
            list.performItemClick(row(list, i), i, i);
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertNotNull(context.getPackageManager().resolveActivity(started, 0));
        }
    }

    /** A setting changed on the settings screen is stored, reported for backup and applied by the keyboard. */
    @Test
    public void settingChangedOnSettingsScreenIsStoredAndApplied() {
        // An empty subclass makes KeyboardTestBase concrete; start(TEXT) brings up a keyboard
        // service that should apply the setting.
        KeyboardTestBase keyboard = new KeyboardTestBase() {};
        keyboard.start(KeyboardTestBase.TEXT);
        BanglaInputMethod ime = keyboard.service;
        BanglaSettings settings = Robolectric.buildActivity(BanglaSettings.class).setup().get();
        String key = BaseInputMethodSettings.KBSETTINGS_BASE_VIBRATION_ON;
        Preference vibration = settings.findPreference(key);
        ListView list = settings.getListView();
        int position = 0;
        // Walks the adapter until the item is the vibration preference itself, so the click
        // reaches its row wherever it sits.
        while (list.getAdapter().getItem(position) != vibration) {
            position++;
        }
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // Two clicks toggle the checkbox and back. Each time the stored value must equal the
        // checkbox state, read with the opposite default so a missing key fails. A key press must
        // vibrate only when the box is checked.
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            boolean on = ((CheckBoxPreference) vibration).isChecked();
            assertEquals(on, PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, !on));
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
            ime.onPress('a');
            assertEquals(on, vibrator.isVibrating());
        }
        // Each of the two changes notifies BackupManager once.
        assertEquals(2, shadowOf(new BackupManager(context)).getDataChangedCount());
    }

    /** The inbox newest first, unread marked, open, mark, share, delete and clear. */
    @Test
    public void inboxShowsOpensAndManagesMessages() {
        // The older message is stored read and the newer unread, so order and unread styling can
        // be told apart.
        storeMessage(context, 1, "2024-01-05 09:00:00", "Old news", "old text", 1);
        storeMessage(context, 2, "2024-03-07 14:07:00", "New news", "new text", 0);
        AGMMessageListActivity inbox = Robolectric.buildActivity(AGMMessageListActivity.class).setup().get();
        ListView list = inbox.getListView();

        View newest = row(list, 0);
        assertEquals("New news", text(newest, R.id.subject));
        // The timestamp is shown as weekday, day, month and year, three spaces, then 12-hour time.
        assertEquals("Thu 07 Mar 2024   02:07 PM", text(newest, R.id.timestamp));
        assertEquals(R.drawable.red_dot, icon(newest));
        // Unread rows get a bold subject as well as the red dot.
        assertEquals(Typeface.BOLD, ((TextView) newest.findViewById(R.id.subject)).getTypeface().getStyle());
        assertEquals("Old news", text(row(list, 1), R.id.subject));
        assertEquals(R.drawable.blank, icon(row(list, 1)));

        // Open the newest: the message page gets it, and it is marked read.
        list.performItemClick(row(list, 0), 0, list.getItemIdAtPosition(0));
        // Opening passes subject and message as extras and marks the row read, so the unread count
        // drops to 0.
        Intent page = shadowOf(inbox).getNextStartedActivity();
        assertEquals(AGMShowInfoPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("New news", page.getStringExtra(AGMShowInfoPageActivity.SUBJECT));
        assertEquals("new text", page.getStringExtra(AGMShowInfoPageActivity.MESSAGE));
        assertEquals(0, new AGMSqlOpenHelper(context).getUnreadMessagesCount());

        Window window = inbox.getWindow();
        // Mark unread covers every row: both count as unread again and the older row gets its red
        // dot back.
        assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.mesg_list_mark_unread, 0));
        assertEquals(2, new AGMSqlOpenHelper(context).getUnreadMessagesCount());
        assertEquals(R.drawable.red_dot, icon(row(list, 1)));

        // Context menu of the older row: share it, then delete it.
        contextMenuItem(list, 1, "Share");
        Intent chooser = shadowOf(inbox).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("old text", send.getStringExtra(Intent.EXTRA_TEXT));
        contextMenuItem(list, 1, "Delete");
        // Only the newer message remains after the delete.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("New news", text(row(list, 0), R.id.subject));

        // Clear empties the whole list from the options menu.
        assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.mesg_list_clear, 0));
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void contextMenuItem(ListView list, int position, String title) {
        // The context menu comes up as an AlertDialog whose adapter items are MenuItems; the item
        // is picked by its title.
        list.showContextMenuForChild(row(list, position));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(dialog).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no context menu item " + title);
    }

    private static ShadowWebView page(Intent intent, int webViewId) {
        // A new activity per intent, so each check sees only what that intent loaded.
        Activity activity = Robolectric.buildActivity(AGMShowInfoPageActivity.class, intent).setup().get();
        return shadowOf((WebView) activity.findViewById(webViewId));
    }

    /** A message filled into its template, an asset page, and settings:// links. */
    @Test
    public void infoPageShowsMessageAssetAndSettingsLinks() throws Exception {
        // The subject carries markup and the message an ampersand, to check that both are escaped
        // into the template.
        Intent intent = new Intent(context, AGMShowInfoPageActivity.class)
                .putExtra(AGMShowInfoPageActivity.SUBJECT, "<b>Hello</b>")
                .putExtra(AGMShowInfoPageActivity.MESSAGE, "Tom & Jerry")
                .putExtra(AGMShowInfoPageActivity.TIMESTAMP, "2024-03-07 14:07:00")
                .putExtra(AGMShowInfoPageActivity.ENABLE_SHARING, true);
        ShadowWebView web = page(intent, R.id.story_text);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertEquals("file:///android_asset/html/", web.getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html, html.contains("&lt;b&gt;Hello&lt;/b&gt;"));
        assertTrue(html, html.contains("Tom &amp; Jerry"));
        assertTrue(html, html.contains("2024-03-07 14:07:00"));
        // No uppercase placeholder in braces may remain, and a subject that is not Arabic script
        // gives no right-to-left body.
        assertFalse(html, html.matches("(?s).*\\{[A-Z]+\\}.*") || html.contains("dir=rtl"));

        // Only the subject changes, to Arabic script, and that alone turns the body right-to-left.
        intent.putExtra(AGMShowInfoPageActivity.SUBJECT, "سلام");
        assertTrue(page(intent, R.id.story_text).getLastLoadDataWithBaseURL().data.contains("<body dir=rtl>"));

        // STORY_URL and STORY_FILE load an asset page instead of a message.
        Intent asset = new Intent(context, AGMShowInfoPageActivity.class)
                .putExtra(AGMShowInfoPageActivity.STORY_URL, "help")
                .putExtra(AGMShowInfoPageActivity.STORY_FILE, "tamil_test_web_sample.html");
        web = page(asset, R.id.story_text);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("আমার সোনার বাংলা"));

        Activity activity = Robolectric.buildActivity(AGMShowInfoPageActivity.class, asset).setup().get();
        WebView view = activity.findViewById(R.id.story_text);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "settings://language"));
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The script-support test from the launcher's intent to Done, answers stored. */
    @Test
    public void scriptTestRunsThroughAndStoresAnswers() {
        // Each page records the intent for the next one, and every step builds a new activity from
        // it.
        TamilTestActivity screen = Robolectric.buildActivity(TamilTestActivity.class,
                new Intent(context, TamilTestActivity.class)).setup().get();
        screen.findViewById(R.id.ButtonTamilTextIntroNext).performClick();

        screen = Robolectric.buildActivity(TamilTestActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertNotNull(screen.findViewById(R.id.ButtonTextCorrect));
        screen.findViewById(R.id.ButtonTextCorrect).performClick();

        screen = Robolectric.buildActivity(TamilTestActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        WebView sample = screen.findViewById(R.id.WebViewSampleText);
        assertEquals("file:///android_asset/html/tamil_test_web_sample.html", shadowOf(sample).getLastLoadedUrl());
        // The text sample is answered correct and the web sample incorrect, so text views count as
        // supported and web views do not.
        screen.findViewById(R.id.ButtonWebInCorrect).performClick();
        assertTrue(AGMCommonUtilities.isTamilSupportedInTextView(context));
        assertFalse(AGMCommonUtilities.isTamilSupportedInWebView(context));

        screen = Robolectric.buildActivity(TamilTestActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals(context.getString(R.string.tamil_test_only_text_supported_en),
                ((TextView) screen.findViewById(R.id.TextViewResultsTextEnglish)).getText().toString());
        screen.findViewById(R.id.ButtonTestDone).performClick();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(AGMMainListActivity.class.getName(), back.getComponent().getClassName());
        // Done goes back to the launcher with CLEAR_TOP, so the test pages above it leave the
        // stack.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
