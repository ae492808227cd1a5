/*
 * Binds the keyboard service to a real EditText in the order the system uses. An activity hosts
 * the editor, the service is created and its input-method interface made, and focus starts input
 * on the editor's connection. Only then is the window given a token and shown. Tests must call
 * start before anything else; focus can then swap in a new editor while reusing the same service.
 * press drives the service callbacks directly, and reportSelection replays the selection updates a
 * device editor would send.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.Selection;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import com.talvatix.BaseInputMethod.MNKeyboard;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The keyboard service bound to an EditText the way the system binds it: created, its input-method
 * interface given the editor's connection, its window shown, keys pressed on the shown layout.
 */
abstract class KeyboardTestBase {
    static final int TEXT = InputType.TYPE_CLASS_TEXT;
    BanglaInputMethod service;
    InputMethod im;
    Activity activity;
    EditText editor;
    /**
     * These hold the values last sent to onUpdateSelection; each focus resets them for its empty
     * editor.
     */
    private int lastSelection;
    private int[] lastComposing = {-1, -1};

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Creates the service and shows its window on a new editor of the given input type. */
    void start(int inputType) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(BanglaInputMethod.class).create().get();
        // Robolectric gives a service the application's context; on a device the service's own
        // inflater builds the keyboard view, whose code casts its context to the service.
        ReflectionHelpers.setField(service, "mInflater", service.getLayoutInflater().cloneInContext(service));
        // The interface must exist before focus, which calls startInput on it.
        im = (InputMethod) service.onCreateInputMethodInterface();
        focus(inputType);
        // attachToken cannot attach a window context under Robolectric: the window gets its token here.
        ReflectionHelpers.callInstanceMethod(service.getWindow(), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ((InputMethodService.InputMethodImpl) im).showSoftInputWithToken(0, null, new Binder(), null);
        editorWindowFocus();
        idle();
    }

    /**
     * On a device the editor's window keeps the focus while the keyboard shows, and key events the
     * keyboard sends go to it; Robolectric gives it none.
     */
    private void editorWindowFocus() {
        ShadowViewRootImpl root = Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl());
        root.callWindowFocusChanged(true);
    }

    /** Moves the focus to a new editor: the system starts input on its connection. */
    void focus(int inputType) {
        editor = new EditText(activity);
        // The input type must be set before onCreateInputConnection fills the EditorInfo, because
        // startInput hands that info to the service.
        editor.setInputType(inputType);
        // setContentView replaces the previous editor, so only the newest one is attached.
        activity.setContentView(editor);
        editor.requestFocus();
        editorWindowFocus();
        EditorInfo info = new EditorInfo();
        InputConnection ic = editor.onCreateInputConnection(info);
        im.startInput(ic, info);
        // The new editor is empty: the last reported selection is 0, and -1, -1 means no composing
        // region.
        lastSelection = 0;
        lastComposing = new int[] {-1, -1};
        idle();
    }

    static void idle() {
        // Advances the paused main looper 600 ms and runs every task due in that time, including
        // delayed ones such as long-press timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    MNKeyboard keyboard() {
        return (MNKeyboard) service.getKeyboardView().getKeyboard();
    }

    String keyboardName() {
        return keyboard().getName();
    }

    String text() {
        return editor.getText().toString();
    }

    Keyboard.Key key(int code) {
        for (Keyboard.Key k : service.getKeyboardView().getKeyboard().getKeys()) {
            // Returns the first key whose primary code matches, or null when the shown layout has
            // none.
            if (k.codes[0] == code) return k;
        }
        return null;
    }

    /** Presses the key of this code on the shown layout as the keyboard view does. */
    void press(int code) {
        Keyboard.Key k = key(code);
        // This fails when the code is not on the layout now shown, for example a letter while the
        // symbols are up.
        assertNotNull("no key " + code + " on " + keyboardName(), k);
        // The callbacks follow the order onPress, onKey, onRelease. idle then runs anything the
        // key posted before the new selection is reported.
        service.onPress(code);
        service.onKey(code, k.codes);
        service.onRelease(code);
        idle();
        reportSelection();
    }

    void type(String keys) {
        for (int i = 0; i < keys.length(); i++) press(keys.charAt(i));
    }

    /** The editor reports a change of its selection or composing region, as it does on a device. */
    void reportSelection() {
        int sel = Selection.getSelectionStart(editor.getText());
        int start = BaseInputConnection.getComposingSpanStart(editor.getText());
        int end = BaseInputConnection.getComposingSpanEnd(editor.getText());
        // Only changes are reported, so a repeat call sends nothing. The old selection passed as
        // both start and end is the last one reported.
        if (sel == lastSelection && start == lastComposing[0] && end == lastComposing[1]) return;
        service.onUpdateSelection(lastSelection, lastSelection, sel, sel, start, end);
        lastSelection = sel;
        lastComposing = new int[] {start, end};
    }

    boolean composing() {
        // Returns true whenever the editor holds a composing span, whatever its length.
        return BaseInputConnection.getComposingSpanStart(editor.getText()) >= 0;
    }
}
