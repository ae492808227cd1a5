/*
 * Checks the rules the typing tests rely on, mostly below the level of a shown editor. Anjal
 * transliteration is driven directly, every layout XML is parsed into a Keyboard and checked
 * against its translator, and keyboard cycling and preferences go through the shared base. The
 * layout test collects Latin letter sets in table order and compares shifted with unshifted by
 * index, so that order matters.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;

import com.talvatix.BaseInputMethod.MNKeyTranslator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the keyboard jobs rest on: translators, layouts, keyboard cycling and settings. */
@RunWith(SellipiTestRunner.class)
public class KeyboardRulesTest extends KeyboardTestBase {

    /** Keys through the Anjal translator as the service hands them on. */
    static String anjal(String keys) {
        // For each key, the composition is rebuilt from the previous text, and only then is the
        // key recorded as the previous one. This lets digraphs such as kh read both letters.
        // Swapping the two calls would make each key see itself as its own predecessor.
        MNKeyTranslatorBanglaAnjal translator = new MNKeyTranslatorBanglaAnjal();
        StringBuilder text = new StringBuilder();
        for (char key : keys.toCharArray()) {
            text = translator.translateComposition(text, key, false);
            translator.setPrevKeyCode(key);
        }
        return text.toString();
    }

    @Test
    public void anjalSequences() {
        String[] pairs = {
            "kh", "খ", "gh", "ঘ", "ch", "ছ", "jh", "ঝ", "Th", "ঠ", "Dh", "ঢ", "th", "থ", "dh", "ধ",
            "bh", "ভ", "sh", "শ", "ss", "ষ", "ny", "ঞ", "nn", "ণ", "yy", "\u09DF", "rr", "\u09DC", "rh", "\u09DD",
            "ng", "ং", "tH", "ৎ", "M", "ঁ", "H", "ঃ",
            "o", "অ", "a", "আ", "i", "ই", "ii", "ঈ", "u", "উ", "uu", "ঊ", "e", "এ", "oi", "ঐ",
            "oo", "ও", "ou", "ঔ", "R", "ঋ",
            "ko", "ক", "ka", "কা", "ki", "কি", "kii", "কী", "ku", "কু", "kuu", "কূ", "kR", "কৃ",
            "ke", "কে", "koi", "কৈ", "koo", "কো", "kou", "কৌ", "khi", "খি",
            "kqt", "ক্ত", "nqd", "ন্দ", "bangla", "বাংলা", "ami", "আমি", "bhalobasi", "ভালবাসি",
        };
        for (int i = 0; i < pairs.length; i += 2) {
            // Each even index holds a key sequence and the next index its expected Bangla text.
            // The sequence doubles as the failure message.
            assertEquals(pairs[i], pairs[i + 1], anjal(pairs[i]));
        }
    }

    @Test
    public void layoutsCarryTheKeysTheirTranslatorsExpect() {
        // These are the special codes each layout must carry; only their presence is checked.
        int[] letters = {-1, -2, -5, -6, 32, 10};
        int[] symbols = {-1, -2, -5, 32, 10};
        // Each row holds a layout resource, its keyboard mode id, a translator or null, and the
        // special codes it must hold.
        Object[][] layouts = {
            {R.xml.sellinam_qwerty, R.integer.kbd_modeid_qwerty_en, null, letters},
            {R.xml.sellinam_qwerty_shifted, R.integer.kbd_modeid_qwerty_en, null, letters},
            {R.xml.sellinam_qwerty_internet, R.integer.kbd_modeid_qwerty_internet, null, new int[] {-1, -2, -5, -6, 32, 10, 9374}},
            {R.xml.mn_banglaime_anjal, R.integer.kbd_modeid_bangla_anjal, null, letters},
            {R.xml.mn_banglaime_anjal_shifted, R.integer.kbd_modeid_bangla_anjal, null, letters},
            {R.xml.mn_banglaime, R.integer.kbd_modeid_bangla, new MNKeyTranslatorGeneric(), letters},
            {R.xml.mn_banglaime_shift, R.integer.kbd_modeid_bangla_shifted, new MNKeyTranslatorGeneric(), letters},
            {R.xml.sellinam_hindi, R.integer.kbd_modeid_hindi, new MNKeyTranslatorDevanagari(), letters},
            {R.xml.sellinam_hindi_shift, R.integer.kbd_modeid_hindi_shifted, new MNKeyTranslatorDevanagari(), letters},
            {R.xml.sellinam_symbols, R.integer.kbd_modeid_symbols, null, symbols},
            {R.xml.sellinam_symbols_shift, R.integer.kbd_modeid_symbols_shifted, null, symbols},
            {R.xml.mn_banglaime_symbols, R.integer.kbd_modeid_symbols, null, symbols},
            {R.xml.mn_banglaime_symbols_shift, R.integer.kbd_modeid_symbols_shifted, null, symbols},
            {R.xml.sellinam_phonenumber, R.integer.kbd_modeid_phonenum, null, new int[] {-2, -5, 10}},
        };
        List<String> latin = new ArrayList<String>();
        for (Object[] layout : layouts) {
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName((Integer) layout[0]);
            Keyboard keyboard = new Keyboard(RuntimeEnvironment.getApplication(), (Integer) layout[0], (Integer) layout[1]);
            MNKeyTranslator translator = (MNKeyTranslator) layout[2];
            List<Integer> codes = new ArrayList<Integer>();
            StringBuilder letterKeys = new StringBuilder();
            for (Keyboard.Key key : keyboard.getKeys()) {
                int code = key.codes[0];
                codes.add(code);
                // Codes at or below 32, which include the negative function keys, and code 9374
                // are left out of the label check. Their presence is checked below.
                if (code <= 32 || code == 9374) continue;
                // Without a translator, a key types its code cast to a char. With one, the code
                // goes through translateComposition. Either result must match the key's label.
                String typed = translator == null ? String.valueOf((char) code)
                        : translator.translateComposition(code, false).toString();
                // a label shows what the key types; a key without one shows its own character
                assertEquals(name + " " + code, key.label == null ? String.valueOf((char) code) : key.label.toString(), typed);
                // Only ASCII letters are gathered, building each layout's Latin letter set in key
                // order.
                if (Character.isLetter(code) && code < 128) letterKeys.append((char) code);
            }
            for (int special : (int[]) layout[3]) {
                assertTrue(name + " lacks " + special, codes.contains(special));
            }
            // latin fills in table order: 0 qwerty, 1 qwerty_shifted, 2 qwerty_internet, 3 anjal,
            // 4 anjal_shifted. The index-based checks below depend on it.
            if (name.contains("qwerty") || name.contains("anjal")) latin.add(letterKeys.toString());
        }
        assertEquals(latin.get(0).toUpperCase(), latin.get(1)); // the shifted layouts carry capitals
        assertEquals(latin.get(3).toUpperCase(), latin.get(4));
        // Each lowercase letter must be on the Anjal layout and each capital on its shifted
        // layout.
        for (char key : "kgcjntdpbmyrlshoaiueqNTDRMH".toCharArray()) { // what the Anjal tables read
            assertTrue(String.valueOf(key), latin.get(Character.isUpperCase(key) ? 4 : 3).indexOf(key) >= 0);
        }
    }

    @Test
    public void cyclingSkipsKeyboardsTurnedOff() {
        // The stored index and the switch are written before start, so the service reads both when
        // it picks its first keyboard.
        prefs().edit().putInt("plastkeyboardindex", 2).putBoolean(BanglaSettings.KBSETTINGS_BANGLA_ON, false).commit();
        start(TEXT);
        assertEquals("Bangla Anjal", keyboardName()); // the last one, Bangla, is off

        prefs().edit().putBoolean(BanglaSettings.KBSETTINGS_BANGLA_ON, true)
                .putBoolean(BanglaSettings.KBSETTINGS_BANGLA_ANJAL_ON, false).commit();
        // focus starts input again, which picks up the changed switches: with Anjal off, the cycle
        // is English and Bangla.
        focus(TEXT);
        assertEquals("English", keyboardName());
        press(-6);
        assertEquals("Bangla", keyboardName());
        press(-6);
        assertEquals("English", keyboardName());
        service.swipeLeft();
        assertEquals("Bangla", keyboardName());

        prefs().edit().putBoolean(BanglaSettings.KBSETTINGS_BANGLA_ON, false).commit();
        focus(TEXT);
        assertEquals("English", keyboardName());
        // With one keyboard on, both the language key and a swipe leave it in place.
        press(-6); // only English is left
        assertEquals("English", keyboardName());
        service.swipeLeft();
        assertEquals("English", keyboardName());
    }

    @Test
    public void settingsReachTheKeyboard() {
        prefs().edit().putBoolean("key_ime_prediction", false).putBoolean("key_ime_showpopup", false).commit();
        start(TEXT);
        type("amar ami");
        assertEquals("আমার আমি", text()); // a word after a space starts afresh
        assertFalse(composing()); // without prediction the translation goes straight into the text
        // The text is আমার আমি, so index 2 falls after the second letter. Typing k inserts its
        // letter there and moves the cursor to 3.
        editor.setSelection(2);
        type("k");
        assertEquals("আমকার আমি", text());
        assertEquals(3, editor.getSelectionStart());
        // With key_ime_showpopup off, the key preview is disabled.
        assertFalse(service.getKeyboardView().isPreviewEnabled());

        prefs().edit().putBoolean("key_ime_prediction", true).putBoolean("key_ime_doublespacetodot", false)
                .putBoolean("key_ime_showpopup", true).commit();
        // A new focus starts a new input session, so the changed settings apply.
        focus(TEXT);
        type("kha");
        assertTrue(composing());
        type("  ");
        assertEquals("খা  ", text()); // no period for a double space
        assertTrue(service.getKeyboardView().isPreviewEnabled());
    }
}
