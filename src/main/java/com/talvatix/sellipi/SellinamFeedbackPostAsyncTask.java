/*
 * Posts a feedback form to a fixed server address in the background through
 * AGMServerUtilities.post, retrying up to five times with exponential backoff. It reports the
 * outcome to SellinamFeedbackActivity.feedbackSent on the UI thread. An optional progress dialog
 * is shown before the work and dismissed after it.
 */
package com.talvatix.sellipi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SellinamFeedbackPostAsyncTask extends AsyncTask<String, Void, Integer> {
	private final String TAG = "MobileJawi.FeedbackPostAsyncTask";
	
	private SellinamFeedbackActivity activity;
    private ProgressDialog progressDialog;
    private int id = -1;
    
    public SellinamFeedbackPostAsyncTask(SellinamFeedbackActivity act, ProgressDialog pd) {
    	activity = act;
    	progressDialog = pd;
    }
    
    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");

        if (progressDialog != null) {
	        progressDialog.show();
        }
    }

    /**
     * Params: registrationId, appId, devLocale, name, email, feedback, fbType, pro
     */
    @Override
    protected Integer doInBackground(String... params) {
        // The eight parameters must arrive in the order named above; fewer than eight throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> postValues = new HashMap<String, String>();
        
        postValues.put("regId",     params[0]);
        postValues.put("appId", 	params[1]);
        postValues.put("devLocale", params[2]);
        postValues.put("name", 		params[3]);
        postValues.put("email", 	params[4]);
        postValues.put("feedback", 	params[5]);
        postValues.put("fbtype", 	params[6]);
        postValues.put("pro", 		""+params[7]);
        

        String serverUrl = "https://feedback.example/acmp_push/scripts/gcm/mj_feedback.php"; 
        int headerCode = 0;
        // The first wait is 2000 to 2999 ms and doubles after each failure. A start of 2500 gives
        // waits of 2500, 5000, 10000 and 20000 ms before the fifth and last attempt.
        long backoff = 2000 + new Random().nextInt(1000);
        for (int i = 1; i <= 5; i++) {
            try {
            	AGMServerUtilities.post(serverUrl, postValues);
            	headerCode = 0;
                break;
            } catch (IOException e) {
                // The result is 1 when every attempt failed or a wait was interrupted, and 0 when
                // a post went through.
                if (i == 5) {
                	// every attempt failed
                	headerCode = 1;
                	break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag and gives up rather than retrying without a
                    // wait.
                    Thread.currentThread().interrupt();
                    
                    headerCode = 1;
                    break;
                }
                backoff *= 2;
            }
        }
        return headerCode;
    }

    @Override
    protected void onPostExecute(Integer headerCode) {
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    	activity.feedbackSent(headerCode, id);
     }
}
