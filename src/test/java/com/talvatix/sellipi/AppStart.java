/*
 * Drives the keyboard service end to end and prints what it sees rather than asserting on it. It
 * starts the service on a plain text editor and presses each key named in the keys property. It
 * then prints the resulting text and layout name, renders the keyboard view into a PNG file, and
 * lists the launcher's rows. Apart from the key check inside press, everything it learns goes to
 * standard output.
 */
package com.talvatix.sellipi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric the way the system does (the README's start command, not part
 * of the test run): binds the keyboard service to an EditText, shows its input view, presses the
 * keys of -Dkeys through the service's own onKey (a single character is its own code, a number is
 * a key code: 32 space, -1 shift, -2 mode, -5 delete, -6 language, 10 enter), prints the editor's
 * text and the keyboard's name, saves the keyboard view as a PNG, then opens the launcher and
 * prints its rows.
 */
@RunWith(SellipiTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends KeyboardTestBase {

    @Test
    public void start() throws Exception {
        start(TEXT);
        // Keys are split on runs of whitespace, and with no property the default is k, h, a. A
        // one-character token is pressed as its own char code, so 5 types the digit five. Longer
        // tokens go through parseInt, which throws on anything that is not a number.
        for (String key : System.getProperty("keys", "k h a").trim().split("\\s+")) {
            press(key.length() == 1 ? key.charAt(0) : Integer.parseInt(key));
        }
        System.out.println("text: " + text());
        System.out.println("keyboard: " + keyboardName());

        View keyboard = service.getKeyboardView();
        // AT_MOST 4096 lets the view choose its own size up to that bound. Measure and layout must
        // both run before draw, because an unmeasured view has zero width and createBitmap rejects
        // a zero size.
        int most = View.MeasureSpec.makeMeasureSpec(4096, View.MeasureSpec.AT_MOST);
        keyboard.measure(most, most);
        keyboard.layout(0, 0, keyboard.getMeasuredWidth(), keyboard.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(keyboard.getMeasuredWidth(),
                keyboard.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        keyboard.draw(new Canvas(bitmap));
        // The png property picks the output path; the default is relative to the working
        // directory.
        File png = new File(System.getProperty("png", "keyboard.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("keyboard view: " + png.getAbsolutePath());

        // setup runs the activity through create, start and resume, so its list adapter is filled
        // before the rows are read.
        AGMMainListActivity launcher = Robolectric.buildActivity(AGMMainListActivity.class).setup().get();
        ListView rows = launcher.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println("launcher row: " + rows.getAdapter().getItem(i));
        }
    }
}
