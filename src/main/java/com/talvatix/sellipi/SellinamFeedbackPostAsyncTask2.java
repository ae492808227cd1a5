/*
 * Sends the feedback form as a UTF-8 URL-encoded POST with Apache HttpClient on a background
 * thread. It reads a numeric feedback id from the last line of the reply and passes the HTTP
 * status and that id to SellinamFeedbackActivity.feedbackSent on the UI thread. The id field
 * starts at -1, is written by doInBackground, and is read by onPostExecute after it returns.
 */
package com.talvatix.sellipi;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class SellinamFeedbackPostAsyncTask2 extends AsyncTask<String, Void, Integer> {
	private final String TAG = "Sellinam.FeedbackPostAsyncTask";

	private SellinamFeedbackActivity activity;
	private ProgressDialog progressDialog;
	private int id = -1;

	public SellinamFeedbackPostAsyncTask2(SellinamFeedbackActivity act, ProgressDialog pd) {
		activity = act;
		progressDialog = pd;
	}

	@Override
	protected void onPreExecute() {
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	/**
	 * Params: registrationId, appId, devLocale, name, email, feedback, fbType, pro
	 */
	@Override
	protected Integer doInBackground(String... params) {		
		String serverUrl = "https://feedback.example/acmp_push/scripts/gcm/sellinam_feedback.php";


		int headerCode;
		
		HttpClient httpclient = new DefaultHttpClient();
		try {
			HttpPost httppost = new HttpPost(serverUrl);
			Log.i(TAG, "Server URL: " + serverUrl);
			
			// Add your data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Form field names follow the order of the eight parameters the calling activity
			// passes.
			nameValuePairs.add(new BasicNameValuePair("regId",    params[0]));
			nameValuePairs.add(new BasicNameValuePair("appId", 	  params[1]));
			nameValuePairs.add(new BasicNameValuePair("devLocale", params[2]));
			nameValuePairs.add(new BasicNameValuePair("name", 	  params[3]));
			nameValuePairs.add(new BasicNameValuePair("email", 	  params[4]));
			nameValuePairs.add(new BasicNameValuePair("feedback", params[5]));
			nameValuePairs.add(new BasicNameValuePair("fbtype", 	  params[6]));
			nameValuePairs.add(new BasicNameValuePair("pro", 	  params[7]));
			
			UrlEncodedFormEntity encodedEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			encodedEntity.setContentEncoding("UTF-8");
			
			httppost.setEntity(encodedEntity);

			// Execute HTTP Post Request, retrying on request timeout
			int timeoutCount = 0;
			HttpResponse response;
			// Retries only while the server answers 408, at most five attempts; any other status,
			// success or not, ends the loop. A progress dialog, if present, shows the attempt
			// number.
			do { 
				timeoutCount++;
				if (progressDialog != null) progressDialog.setMessage("Posting.. (" + timeoutCount + "/" + 5 + ")");
				response = httpclient.execute(httppost);
				headerCode = response.getStatusLine().getStatusCode();
			} while (timeoutCount < 5 && headerCode == HttpStatus.SC_REQUEST_TIMEOUT);
			
			// The last line of the response holds the feedback id
			String line = "";
			String idString = "";
			// Keeps only the last line, trimmed. An empty reply leaves idString empty, so parseInt
			// throws and the catch below applies.
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()))) {
				while ((line = rd.readLine()) != null) {
					idString = line.trim();
				}
			}
			
			id = Integer.parseInt(idString);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-numeric last line after a successful post, is reported
			// as 408 and leaves id unchanged, -1 for a fresh task.
			headerCode = HttpStatus.SC_REQUEST_TIMEOUT;
		} finally {
			// Runs on every path so the client's connections are released.
			httpclient.getConnectionManager().shutdown();
		}

		return headerCode;
	}

	@Override
	protected void onPostExecute(Integer headerCode) {
		Log.i(TAG, "onPostExecute() called with headerCode " + headerCode + " and id " + id);
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		activity.feedbackSent(headerCode, id);
	}
}
