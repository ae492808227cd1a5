/*
 * Checks the feedback screen's send path against a local backend started fresh for each test.
 * fillAndSend fills the three text fields, clicks the send button, then drains the main looper so
 * the send and its result are finished before any assertion. One test reads what the backend kept
 * and how many secure posts it received. The other stops the backend first and expects the
 * not-sent message. In both tests the activity finishes.
 */
package com.talvatix.sellipi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import example.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** The feedback form filled and sent to the backend stand-in. */
@RunWith(SellipiTestRunner.class)
public class FeedbackSendTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // AsyncTask work then runs on the calling thread, so the send completes inside the click.
        // Idling the main looper afterwards is enough to deliver its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The field is null when a test has already stopped the backend itself, so it is never
        // stopped twice.
        if (backend != null) {
            backend.stop();
        }
    }

    private SellinamFeedbackActivity fillAndSend() {
        SellinamFeedbackActivity activity =
                Robolectric.buildActivity(SellinamFeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.EditTextName)).setText("Rahim Uddin");
        ((EditText) activity.findViewById(R.id.EditTextEmail)).setText("rahim@mail.example");
        EditText body = activity.findViewById(R.id.EditTextFeedbackBody);
        body.setText("The keyboard needs a ৳ key");
        // The button is found by position, as the last child of the body field's parent.
        // Reordering that layout would make the test click a different view.
        ViewGroup form = (ViewGroup) body.getParent();
        form.getChildAt(form.getChildCount() - 1).performClick(); // the send button
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sentFeedbackIsKeptAndReportedSent() {
        SellinamFeedbackActivity activity = fillAndSend();

        // Exactly one record shows that one click sends once. The fbtype value is never set by the
        // test, so it comes from the form's starting state.
        List<Map<String, String>> kept = backend.getFeedback();
        assertEquals(1, kept.size());
        assertEquals("Rahim Uddin", kept.get(0).get("name"));
        assertEquals("rahim@mail.example", kept.get(0).get("email"));
        assertEquals("The keyboard needs a ৳ key", kept.get(0).get("feedback"));
        assertEquals("Suggestion", kept.get(0).get("fbtype"));
        assertEquals(1, backend.getSecurePostCount("/acmp_push/scripts/gcm/sellinam_feedback.php"));
        assertEquals(activity.getString(R.string.msg_feedback_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackWithBackendDownIsReportedNotSent() {
        // The backend is stopped before the activity exists, so the send has nothing to reach.
        // Nulling the field keeps tearDown from stopping it again.
        backend.stop();
        backend = null;
        SellinamFeedbackActivity activity = fillAndSend();
        assertEquals(activity.getString(R.string.msg_feedback_not_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
