/*
 * Keeps the device's push token registered with a backend. registerInBackground runs on an
 * AsyncTask and compares the new token with the one stored in private shared preferences, plus the
 * versionCode saved with it. It posts the token and device details only when either differs. A
 * successful post stores the token and versionCode, and the reply may carry a user ID that post
 * parses and stores in the same preferences. getRegistrationId also requires that ID to be present
 * and not "0", and failed posts are retried with exponential back-off.
 */
package com.talvatix.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talvatix.sellipi.AGMServerUtilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SellipiFirebaseUtilities {
    Context mContext;

    public SellipiFirebaseUtilities(Context context){
        this.mContext = context;
    }

    /**
     * Preference keys read and written by the methods below, all in the one file from
     * getGcmPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String PROPERTY_USER_ID = "userId";
    /**
     * Sent to the backend as the appId parameter.
     */
    public static final String SENDER_ID = "YOUR_SENDER_ID";
    private static final String TAG = SellipiFirebaseUtilities.class.getSimpleName();

    /**
     * Set by the background task before sendRegistrationIdToBackend reads it, so the two share
     * this field.
     */
    String regId;

    /**
     * Returns "" if there is no stored token, if the user ID is empty or "0", or if the stored
     * versionCode differs from the installed one; otherwise it returns the stored token. So a
     * stored token counts as absent until the backend has returned a user ID.
     */
    public String getRegistrationId(){
        final SharedPreferences prefs = getGcmPreferences(mContext);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if user ID is set to 0 --> No access yet.
        if ((getUserId().isEmpty()) || getUserId().equals("0")) {
            Log.i(TAG, "User ID is empty");
            return "";
        }

        // Check if app was updated; if so, the stored registration ID is not used
        if (appBuildChanged()) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    private boolean appBuildChanged(){
        final SharedPreferences prefs = getGcmPreferences(mContext);
        // With nothing stored, the Integer.MIN_VALUE default cannot equal a normal positive
        // versionCode, so a first run counts as a changed build.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        return (registeredVersion != currentVersion);
    }

    public String getUserId(){
        final SharedPreferences prefs = getGcmPreferences(mContext);
        String userId = prefs.getString(PROPERTY_USER_ID, "");
        if (userId.isEmpty()) {
            Log.i(TAG, "UserID not found.");
            return "";
        }
        return userId;
    }

    /**
     * Reads the versionCode of this app's own package and wraps the checked lookup exception in a
     * RuntimeException.
     */
    private int getAppVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getGcmPreferences(Context context) {
        String PREF_NAME = "Sellinam.Shared.Preferences";
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void registerInBackground(final String regToken) {

        // doInBackground runs off the main thread, which is what allows the network post and the
        // back-off sleeps inside it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                regId = regToken;
                boolean appbuildChanged = appBuildChanged();
                // Send the token to the backend unless it is already stored for this app build
                if (regId.equals(getRegistrationId()) && !appbuildChanged) {
                    // Registration is not needed, already registered
                    Log.i(TAG, "Same .... no need to send to backend again");
                } else if (sendRegistrationIdToBackend()) {
                    // The token and build are stored only once the backend has them, so a token
                    // that failed to reach it is sent again on the next call.
                    storeRegistrationId(regId);
                }

                // The empty result makes onPostExecute log only a line break.
                return "";
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.i(TAG, msg + "\n");
            }
        }.execute(null, null, null);
    }


    /**
     * The token and current versionCode are saved together, so the next appBuildChanged check
     * compares against this build. commit writes synchronously, on the background thread here.
     */
    private void storeRegistrationId( String regId) {
        final SharedPreferences prefs = getGcmPreferences(mContext);
        int appVersion = getAppVersion();
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Static so that the static post method can store the user ID it parses.
     */
    private static void storeUserId( Context context, String userId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SellipiFirebaseUtilities.PROPERTY_USER_ID, userId);
        editor.commit();
    }

    /**
     * userId may be "" on first registration. The response to this post is what stores it.
     * Returns whether the backend took the registration.
     */
    private boolean sendRegistrationIdToBackend() {

        // Used only to add up to 999 ms of jitter to the first back-off.
        Random random = new Random();

        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        params.put("appId", SENDER_ID);
        String appVersionName = "";
        String appBuildNo = "";
        PackageManager pm = mContext.getPackageManager();
        try {

            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            appVersionName = pi.versionName;
            appBuildNo = "" + pi.versionCode;
            params.put("appVersion", appVersionName);
            params.put("appBuild", appBuildNo);
        } catch (Exception e) {
            Log.i(TAG, "Package Name not found!");
            params.put("appVersion", "NOT FOUND!!!");
        }
        String deviceId = FirebaseInstanceId.getInstance().getId();
        params.put("devId", deviceId);
        params.put("osType", "Android");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("buildManufacturer", Build.MANUFACTURER);
        params.put("buildProduct", Build.PRODUCT);
        params.put("buildModel", Build.MODEL);
        params.put("devLocale", Locale.getDefault().getLanguage());
        params.put("devicename", "Android");
        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getMetrics(displayMetrics);
        params.put("density", "" + displayMetrics.density);
        params.put("scaledDensity", "" + displayMetrics.scaledDensity);
        params.put("densityDpi", "" + displayMetrics.densityDpi);

        // After the swap, h holds the shorter side and v the longer. For example, a 1080×1920
        // portrait screen gives h=1920 and v=1080, which are swapped to h=1080 and v=1920; a
        // 1920×1080 landscape screen gives the same result. So heightPixels always reports the
        // longer side, whatever the orientation.
        int h = displayMetrics.heightPixels;
        int v = displayMetrics.widthPixels;

        if (h > v) {// swap
            int temp;
            temp = h;
            h = v;
            v = temp;
        }

        params.put("heightPixels", "" + v); // Send Vertical first, then Horizontal
        params.put("widthPixels", "" + h);
        params.put("usesFcm", "1");
        params.put("userId", getUserId());

        // The first wait is 2000–2999 ms and doubles after each failure, e.g. 2500, 5000, 10000,
        // 20000. That gives at most four waits across five attempts. After the fifth failure the
        // method returns false. Only IOException is retried.
        long backoff = AGMServerUtilities.BACKOFF_MILLI_SECONDS + random.nextInt(1000);   // Initial back-off in ms

        for (int i = 1; i <= AGMServerUtilities.MAX_ATTEMPTS; i++) {
            try {
                post(mContext, "https://push.example/push/register_push_device.php", params);
                return true;
            } catch (IOException e) {
                if (i == AGMServerUtilities.MAX_ATTEMPTS) {
                    break;
                }
                try {
                    // Blocks the background thread between attempts.
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Activity finished before we complete - exit.
                    Thread.currentThread().interrupt();
                    // The interrupt flag is restored before giving up, so callers can still see
                    // the interruption.
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        return false;
    }

    public static void post(Context context, String endpoint, Map<String, String> params)
            throws IOException {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad URL raises IllegalArgumentException, which is not an IOException, so it
            // escapes the retry loop in sendRegistrationIdToBackend.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Only the values are URL-encoded, not the keys. For example, regId "a b" becomes
            // regId=a+b. The pair order follows HashMap iteration.
            bodyBuilder.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            // Puts '&' between pairs with none after the last, so one param yields "k=v" and an
            // empty map yields an empty body.
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        // With the values URL-encoded and the keys plain ASCII, the body has one byte per
        // character, so bytes.length matches what setFixedLengthStreamingMode is told.
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length mode needs exactly bytes.length bytes written before the response is
            // read.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);

            // handle the response
            int status = conn.getResponseCode();
            String statusMsg = conn.getResponseMessage();
            Log.i(TAG, "Received response from server: " + statusMsg);
            /* The response body contains a line like "SANGAMOK-123456", where 123456 is the user ID.
            * Parse it and store it in SharedPreferences.
            * */
            if (status == HttpURLConnection.HTTP_OK) {
                String userId = "";
                BufferedReader br = new BufferedReader(new InputStreamReader((conn.getInputStream())));
                String output;

                // For "SANGAMOK-123456", the first '-' is at index 8, so the user ID is "123456".
                // A SANGAMDEV line with no hyphen gives hyphenPos -1, and the whole trimmed line
                // is stored. Each matching line is stored as soon as it is read, so the last one
                // wins.
                while ((output = br.readLine()) != null) {
                    if ((output.contains("SANGAMOK-")) ||   // real Success
                            (output.contains("SANGAMDEV"))) { // already registered developer
                        int hyphenPos = output.indexOf('-');
                        userId = output.substring(hyphenPos + 1).trim();
                        Log.i(TAG, "   User Id is: '" + userId + "'");

                        storeUserId(context, userId);
                    }
                } //end while
                br.close();
            }

            out.close();
            // The body is read only on a 200 reply. Any other code raises IOException and triggers
            // a retry.
            if (status != HttpURLConnection.HTTP_OK) {
                // The exception goes out through the finally block, which still disconnects.
                throw new IOException("Post failed with error code " + status);
            }

        } finally {


            // The connection is disconnected on success and on every exception path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
