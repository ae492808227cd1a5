/*
 * Table-driven checks of three screen rules: the feedback form's field checks, the script-test
 * result texts and the glyph conversion. Each case sets inputs, runs the screen or converter and
 * compares one expected output. The inputs are joined into the assertion message, so a failing row
 * names itself.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the screens rest on: the feedback form's field checks, the script-support test's
 * results for each set of answers and the glyph conversion for screens that cannot show Tamil.
 */
@RunWith(SellipiTestRunner.class)
public class AppScreenRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void feedbackFormRefusesShortOrInvalidFields() {
        SellinamFeedbackActivity form = Robolectric.buildActivity(SellinamFeedbackActivity.class).setup().get();
        // Each row gives name, email, feedback body and expected toast. Each row breaks one rule
        // while the fields checked before it pass. The second and fifth emails differ only by one
        // letter after the at sign; the shorter one is refused.
        String[][] cases = {
                { "Al", "ali@example.org", "Nice keyboard", "Name is empty or too short" },
                { "Ali", "a@bc", "Nice keyboard", "Email appears to be invalid" },
                { "Ali", "@example.org", "Nice keyboard", "Email appears to be invalid" },
                { "Ali", "ali.example.org", "Nice keyboard", "Email appears to be invalid" },
                { "Ali", "a@bcd", "Hey", "Feedback is blank or too short" },
        };
        EditText body = form.findViewById(R.id.EditTextFeedbackBody);
        ViewGroup fields = (ViewGroup) body.getParent();
        for (String[] c : cases) {
            ((EditText) form.findViewById(R.id.EditTextName)).setText(c[0]);
            ((EditText) form.findViewById(R.id.EditTextEmail)).setText(c[1]);
            body.setText(c[2]);
            // The submit button is found as the last child of the fields' container, so it must
            // stay the last view there.
            fields.getChildAt(fields.getChildCount() - 1).performClick();
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
            // A refused form stays open.
            assertFalse(form.isFinishing());
        }
    }

    @Test
    public void scriptTestResultsFollowTheAnswers() {
        String fully = context.getString(R.string.tamil_test_fully_supported_en);
        String onlyWeb = context.getString(R.string.tamil_test_only_web_supported_en);
        String onlyTextTa = context.getString(R.string.tamil_test_only_text_supported_ta);
        String onlyTextEn = context.getString(R.string.tamil_test_only_text_supported_en);
        String none = context.getString(R.string.tamil_test_no_support_ta);
        // text answer, web answer (null: not answered yet), native-script line, English line
        Object[][] cases = {
                { null, null, "", fully },
                { true, true, "", fully },
                { false, true, "", onlyWeb },
                { true, false, onlyTextTa, onlyTextEn },
                { false, false, none, "" },
        };
        for (Object[] c : cases) {
            // Answers are cleared before each case, so a case with null answers starts with no
            // stored keys, as before the test is taken; both checks then default to supported.
            SharedPreferences.Editor answers = context.getSharedPreferences(
                    TamilTestActivity.TAMIL_SUPPORT_MODE, Context.MODE_PRIVATE).edit().clear();
            // Both answers are written together, so a case never stores only one of them.
            if (c[0] != null) {
                answers.putBoolean(TamilTestActivity.TAMIL_SUPPORT_TEXT, (Boolean) c[0]);
                answers.putBoolean(TamilTestActivity.TAMIL_SUPPORT_WEB, (Boolean) c[1]);
            }
            answers.commit();
            // A fresh activity for each case, started with the showActivity extra, reads the
            // answers just committed.
            TamilTestActivity results = Robolectric.buildActivity(TamilTestActivity.class,
                    new Intent(context, TamilTestActivity.class).putExtra("showActivity", 3)).setup().get();
            String label = c[0] + "/" + c[1];
            assertEquals(label, c[2], ((TextView) results.findViewById(R.id.TextViewResultsText)).getText().toString());
            assertEquals(label, c[3], ((TextView) results.findViewById(R.id.TextViewResultsTextEnglish)).getText().toString());
        }
    }

    @Test
    public void glyphConversionKeepsEachLetterOnce() {
        String[][] cases = {
                { "க்ஷ", "\uEF2B" }, // ka-pulli-ssa ligature at the end of the text
                { "ஸ்ரீ", "\uEF31" }, // sri ligature at the end of the text
                { "ஸ்ரா", "ஸ்ரா" }, // sa-pulli-ra without ii: no ligature
        };
        for (String[] c : cases) {
            // A new converter for each case, so one conversion cannot affect the next.
            assertEquals(c[0], c[1], new SellinamTamilConverter().convertFromUnicodeToGlyphEncoding(c[0]));
        }
    }
}
