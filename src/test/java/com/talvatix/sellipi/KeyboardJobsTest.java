/*
 * Exercises whole typing jobs through the service the way a device drives it. Each test starts the
 * service on a fresh editor via the shared base and presses only keys found on the layout
 * currently shown. After each step the assertions read two things. The keyboard's name tracks
 * shifts and language and mode switches. The editor's text shows what the service committed or
 * left composing. The touch tests go further: they dispatch raw motion events to the keyboard view
 * and idle the looper to pass long-press timeouts.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The keyboard jobs, each through the service bound to an editor. */
@RunWith(SellipiTestRunner.class)
public class KeyboardJobsTest extends KeyboardTestBase {
    @Test
    public void anjalTypesBanglaPhonetically() {
        start(TEXT);
        assertEquals("Bangla Anjal", keyboardName());
        type("amar ami "); // a word after a space starts afresh: its first vowel is a letter
        press(-1); // the shifted layout, for one key
        assertEquals("Bangla Anjal Shifted", keyboardName());
        type("T");
        assertEquals("Bangla Anjal", keyboardName());
        type("aka");
        assertEquals("আমার আমি টাকা", text());
    }

    @Test
    public void banglaKeyboardTypesLettersSignsAndConjuncts() {
        start(TEXT);
        // From the starting Anjal layout, one language press reaches the Bangla layout. Its letter
        // keys are therefore pressed by their own codes, given as characters or as numbers.
        press(-6);
        assertEquals("Bangla", keyboardName());
        press('প');
        press('র');
        press(2516); // ী
        press(-1);
        press(2501); // ক্ষ on the shifted layout; shift then lets go
        press(2514); // া
        press(' ');
        press('ভ');
        press(2514);
        press('ল');
        press(2483); // ো
        assertEquals("পরীক্ষা ভালো", text());
    }

    @Test
    public void englishShiftAndCapsLock() {
        start(TEXT);
        press(-6);
        // Two language presses reach English, following the cycle Anjal, Bangla, English seen
        // across these tests.
        press(-6);
        assertEquals("English", keyboardName());
        type("a");
        press(-1);
        assertEquals("English Shifted", keyboardName());
        type("B"); // one capital, then back to small letters
        assertEquals("English", keyboardName());
        type("c");
        press(-1);
        // A second shift press while shifted locks the capitals. The letters typed next keep the
        // shifted layout until a third shift press releases it.
        press(-1); // caps lock
        assertTrue(keyboard().isShiftLocked());
        type("DE");
        assertEquals("English Shifted", keyboardName());
        press(-1);
        assertFalse(service.getKeyboardView().isShifted());
        type("f");
        assertEquals("aBcDEf", text());
    }

    @Test
    public void languageKeySwipesAndModeKeySwitchKeyboards() {
        // commit writes the setting synchronously, so the service sees it as it starts.
        prefs().edit().putBoolean(BanglaSettings.KBSETTINGS_BANGLA_ON, false).commit();
        start(TEXT);
        press(-6); // Bangla is turned off: skipped
        assertEquals("English", keyboardName());
        press(-6);
        assertEquals("Bangla Anjal", keyboardName());
        // The two swipes step through the keyboards that are on, in opposite directions. With only
        // two keyboards on, each swipe lands on the other one.
        service.swipeRight();
        assertEquals("English", keyboardName());
        service.swipeLeft();
        assertEquals("Bangla Anjal", keyboardName());

        // The mode key toggles between the letter layout and symbols, and comes back to the
        // language it left. While Anjal is active, the symbols carry the Bangla digit one.
        press(-2);
        assertEquals("Symbols", keyboardName());
        assertNotNull(key('১'));
        press(-1);
        assertEquals("Symbols Shifted", keyboardName());
        press(-1);
        assertEquals("Symbols", keyboardName());
        press(-2);
        assertEquals("Bangla Anjal", keyboardName());
        press(-2);
        service.swipeLeft(); // from symbols too, only keyboards that are on
        assertEquals("Bangla Anjal", keyboardName());

        // A long press of the language key opens the input-method picker instead of switching.
        Keyboard.Key lang = key(-6);
        // Each idle advances the clock 600 ms, past the long-press timeout between down and up.
        // The name stays Anjal because a long press does not cycle the keyboards.
        touch(MotionEvent.ACTION_DOWN, lang);
        idle();
        touch(MotionEvent.ACTION_UP, lang);
        idle();
        assertEquals("Bangla Anjal", keyboardName());
    }

    @Test
    public void longPressOpensMiniKeyboardToChooseACharacter() {
        start(TEXT);
        press(-6);
        // On the Bangla layout, this key's popup characters are the two alternatives offered by a
        // long press.
        Keyboard.Key sa = key('স');
        assertEquals("শষ", sa.popupCharacters.toString());
        SellinamKeyboardView view = (SellinamKeyboardView) service.getKeyboardView();
        touch(MotionEvent.ACTION_DOWN, sa);
        idle(); // past the long-press timeout
        assertTrue(view.miniKeyboardShowing);
        drawMiniKeyboard(view);
        // The x of the second mini key is computed as the mini keyboard's left edge, plus two
        // paddings, plus one and a half key widths. That reaches the middle of the second key when
        // the popup keys share the parent key's width.
        int second = view.mViewRect.left + view.miniKeyboardView.mPadding * 2 + sa.width * 3 / 2;
        int y = sa.y + sa.height / 2;
        // Moving onto the second character selects it, and the up at the same point commits it and
        // closes the popup.
        touch(MotionEvent.ACTION_MOVE, second, y);
        drawMiniKeyboard(view);
        touch(MotionEvent.ACTION_UP, second, y);
        idle();
        assertFalse(view.miniKeyboardShowing);
        assertEquals("ষ", text());
    }

    @Test
    public void editingRules() {
        start(TEXT);
        press(-6);
        press('ক');
        press(2514); // া
        press(' ');
        press(' ');
        assertEquals("কা । ", text()); // double space after a vowel sign: a danda on Bangla
        press(2404);
        press(2404);
        assertEquals("কা । ॥", text()); // two dandas: a double danda

        // Setting the text directly bypasses the service. reportSelection must therefore tell it
        // the new cursor at index 2, which sits between the second letter and the vowel sign.
        editor.setText("খকা");
        editor.setSelection(2);
        reportSelection();
        press(-5); // the vowel sign after the cursor goes with the letter
        assertEquals("খ", text());

        press(' ');
        press(-6);
        type("it  ");
        assertEquals("খ it. ", text()); // double space: a period on English

        // On an email field the layout carries key 9374. The assertions show it appending after
        // the typed dot without repeating the dot.
        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        type("a.");
        press(9374);
        assertEquals("a.com", text());
        press(9374); // no '.' before the cursor: all of it goes in, the cursor after it
        assertEquals("a.com.com", text());
        // Nine is the length of a.com.com, so the cursor ends at the end of the text.
        assertEquals(9, editor.getSelectionStart());

        focus(TEXT); // starts on the last keyboard chosen, English
        press(-6);
        type("kha");
        // With prediction on, the transliterated word stays a composing span until something
        // commits it.
        assertTrue(composing());
        service.swipeDown(); // close: the word is committed
        assertEquals("খা", text());
        assertFalse(composing());

        focus(TEXT);
        type("kha");
        press(-2);
        press(' '); // a space from the symbols commits the word; closing then sends nothing more
        service.swipeDown();
        assertEquals("খা ", text());
    }

    @Test
    public void fieldKindsChooseLayoutAndPrediction() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        assertEquals("English", keyboardName());
        type("ab");
        assertEquals("ab", text());
        assertFalse(composing()); // no prediction

        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        type("ab");
        assertFalse(composing());

        focus(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        assertNotNull(key(9374));

        focus(InputType.TYPE_CLASS_NUMBER);
        assertEquals("Symbols", keyboardName());
        type("42");
        assertEquals("42", text());

        focus(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        View extract = service.onCreateExtractTextView(); // fullscreen shows the text here
        assertTrue(((TextView) extract.findViewById(android.R.id.inputExtractEditText))
                .getTransformationMethod() instanceof PasswordTransformationMethod);
        press(-2);
        assertEquals("English", keyboardName());
        assertNull(key(9374)); // letters, not the internet layout

        focus(InputType.TYPE_CLASS_PHONE);
        assertEquals("Phone Number", keyboardName());
        type("5*0");
        assertEquals("5*0", text());

        // This static outlives any one service instance. It is reset here, then a fresh start
        // covers that first-view path for a phone field.
        BanglaInputMethod.currentOrientation = -1; // the first keyboard view the process makes
        start(InputType.TYPE_CLASS_PHONE);
        assertEquals("Phone Number", keyboardName());
    }

    @Test
    public void keySoundAndVibrationFollowSettings() {
        start(TEXT);
        Vibrator vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
        // Before the settings turn vibration on, a press must not vibrate.
        service.onPress('k');
        assertFalse(shadowOf(vibrator).isVibrating());
        prefs().edit().putBoolean("key_ime_vibration", true).putBoolean("key_ime_sound", true).commit();
        service.onPress('h');
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(18, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * Touches the key's centre; integer division rounds toward the top-left.
     */
    private void touch(int action, Keyboard.Key k) {
        touch(action, k.x + k.width / 2, k.y + k.height / 2);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are equal, and metaState is 0. The event is recycled once
        // dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        service.getKeyboardView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** Robolectric draws no window: the frame the mini keyboard's window would draw. */
    private static void drawMiniKeyboard(SellinamKeyboardView view) {
        // A bitmap of any size lets draw run, since its pixels are never read.
        Bitmap frame = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.miniKeyboardView.draw(new Canvas(frame));
    }
}
