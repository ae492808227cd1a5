/*
 * Shows the feedback form and checks its name, email and message fields. It then sends them, with
 * the device's registration id, sender id and language, through SellinamFeedbackPostAsyncTask2.
 * That task calls feedbackSent when the post finishes, which shows a toast and closes the
 * activity.
 */
package com.talvatix.sellipi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.talvatix.notifications.CommonUtilities;
import com.talvatix.notifications.SellipiFirebaseUtilities;

import java.util.Locale;

public class SellinamFeedbackActivity extends Activity {
	
	private final String TAG = "FeedbackActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_form);
	}


	// Validates the form and posts the feedback
	public void sendFeedback(View view) {
		String name 	= ((EditText)findViewById(R.id.EditTextName)).getText().toString();
		// Names of two characters or fewer are rejected, so Al fails and Ann passes.
		if (name.length() <= 2) {
			Log.i(TAG, "Feedback ... Name is empty or too short");
			Toast.makeText(getApplicationContext(), "Name is empty or too short", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String email	= ((EditText)findViewById(R.id.EditTextEmail)).getText().toString();
		// indexOf returns -1 when there is no @ and 0 when it comes first, so the <= 0 test
		// rejects both. Addresses of four characters or fewer are rejected as well.
		if (email.length() <= 4 || email.indexOf("@") <= 0) {
			Log.i(TAG, "Feedback ... Email appears to be invalid");
			Toast.makeText(getApplicationContext(), "Email appears to be invalid", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String feedback = ((EditText)findViewById(R.id.EditTextFeedbackBody)).getText().toString();
		// Messages of three characters or fewer are rejected.
		if (feedback.length() <= 3) {
			Log.i(TAG, "Feedback ... Feedback is blank or too short");
			Toast.makeText(getApplicationContext(), "Feedback is blank or too short", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Type of feedback
		Spinner sp = (Spinner) findViewById(R.id.SpinnerFeedbackType);
		String fbType = sp.getSelectedItem().toString();
		
		Log.i(TAG, "Sending feedback ....");
		// SENDING FEEDBACK
		SellipiFirebaseUtilities sfu = new SellipiFirebaseUtilities(SellinamFeedbackActivity.this);
		String registrationId = sfu.getUserId();
		String applicationId = CommonUtilities.getSenderId(SellinamFeedbackActivity.this);
		String devLocale = Locale.getDefault().getLanguage();
		// No progress dialog is passed, so nothing is shown while posting. The last argument
		// becomes the pro field with value 0.
		SellinamFeedbackPostAsyncTask2 fpat = new SellinamFeedbackPostAsyncTask2(SellinamFeedbackActivity.this, null);
		fpat.execute(registrationId, applicationId, devLocale, name, email, feedback, fbType, ""+0);
	}

	
	/**  
	 * Callback from async task
	 */
	public void feedbackSent(int headerCode, int id) {
		Log.i(TAG, "Feedback sent. Header code: " + headerCode + ", feedback id=" + id);
		final int stringId;
		// A positive id from the server means success. The header code is only logged, and the
		// activity finishes in either case.
		if (id > 0) {
			stringId = R.string.msg_feedback_sent;
		} else {
			stringId = R.string.msg_feedback_not_sent;
		}
		String msg = this.getResources().getString(stringId);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		finish();
	}

	
}
