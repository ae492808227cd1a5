/*
 * Sends device registration details to a push server as a URL-encoded form POST and reports
 * progress through AGMCommonUtilities broadcast messages. register gathers the registration id,
 * app id, app version, device fields, locale, display metrics and a stored preference flag into
 * one map, then calls post up to MAX_ATTEMPTS times, with jittered waits that double between
 * tries. unregister posts only the id, once. post throws IOException for any reply other than 200,
 * and that exception drives the retries; both public methods block on network I/O, and register
 * also sleeps, so they belong off the UI thread.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

/**
 * Helper class used to communicate with the server.
 */
public final class AGMServerUtilities {
    
    public static final int MAX_ATTEMPTS = 5;	// how many times registration is attempted
    public static final int BACKOFF_MILLI_SECONDS = 2000;	// base milliseconds to wait before retrying
    public static final String ReceivedThankYou = "ReceivedThankYou"; //flag to record if user has got thank you message.
    /**
     * Shared source of the 0 to 999 ms jitter added to the first backoff.
     */
    private static final Random random = new Random();

    /**
     * Register this account/device pair within the server.
     *
     */
    public static void register(final Context context, String regId, String appId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        params.put("appId", appId);
        
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
		try {
			// Any exception here, not only a missing package, still lets registration go ahead,
			// with a placeholder appVersion.
			info = manager.getPackageInfo(
			    context.getPackageName(), 0);
			String appVersion = info.versionName;
			params.put("appVersion", appVersion);
		} catch (Exception e) {
			Log.i("Sellipi.GCM", "Package Name not found!");
			String appVersion = "NOT FOUND!!!";
			params.put("appVersion", appVersion);
		}
        
        //Other Parameters
        
        String devId = Secure.getString(context.getContentResolver(),
                Secure.ANDROID_ID);
        params.put("devId", devId);
        params.put("osType", "Android");
        params.put("osVer", Build.VERSION.RELEASE);
        params.put("buildManufacturer", Build.MANUFACTURER);
        params.put("buildProduct", Build.PRODUCT);
        params.put("buildModel", Build.MODEL);
        Locale l = java.util.Locale.getDefault();
        String language = l.getLanguage();
        params.put("devLocale", language);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        params.put("density", "" + metrics.density);
        params.put("scaledDensity", "" + metrics.scaledDensity);
        params.put("densityDpi", "" + metrics.densityDpi);
        params.put("heightPixels", "" + metrics.heightPixels);
        params.put("widthPixels", "" + metrics.widthPixels);
        // The flag goes to the server under the same key it is read from in preferences, converted
        // to text.
        params.put(ReceivedThankYou, "" + AGMCommonUtilities.getFlagFromPreference(context, ReceivedThankYou));
        
        // Starts between 2000 and 2999 ms and doubles after each failed try, so a start of 2500
        // gives waits of 2500, 5000, 10000 and 20000 ms across the four gaps between five
        // attempts.
        long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

        // The server might be down, so retry a few times.
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            try {
                // Each attempt first broadcasts a progress string with the attempt number and the
                // total, for example 3 and 5.
                AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.server_registering, i, MAX_ATTEMPTS));
                post("http://push.example/acmp_push/scripts/gcm/register_gcm_npn.php", params);

                AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.server_registered));
                return;
            } catch (IOException e) {
                // Retry on any error.
                if (i == MAX_ATTEMPTS) {
                    // No sleep after the last failure; control falls through to the error
                    // broadcast below.
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - exit.
                    Thread.currentThread().interrupt();
                    // Restoring the interrupt flag and returning skips both the remaining attempts
                    // and the final error broadcast.
                    return;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }

        // Reached only after all MAX_ATTEMPTS posts have thrown IOException.
        String message = context.getString(R.string.server_register_error, MAX_ATTEMPTS);
        AGMCommonUtilities.broadcastMessage(context, message);
    }

    /**
     * Unregister this account/device pair within the server.
     *
     */
    public static void unregister(final Context context, final String regId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("regId", regId);
        
        try {
            // A single attempt with no retry; the outcome is broadcast either way, and on failure
            // it includes the exception message.
            post("http://push.example/acmp_push/scripts/gcm/unregister", params);
            AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.server_unregistered));
        } catch (IOException e) {
            AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.server_unregister_error, e.getMessage()));
        }
    }

    /**
     * Issue a POST request to the server.
     *
     * @param endpoint POST address.
     * @param params request parameters.
     *
     * @throws IOException propagated from POST.
     */
    public static void post(String endpoint, Map<String, String> params)
            throws IOException {

        URL url;
        try {

            url = new URL(endpoint);

        } catch (MalformedURLException e) {

            // This unchecked exception is not caught by register's IOException handler, so a bad
            // endpoint ends the retry loop at once.
            throw new IllegalArgumentException("invalid url: " + endpoint);

        }

        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Entry<String, String>> iterator = params.entrySet().iterator();

        // constructs the POST body using the parameters
        while (iterator.hasNext()) {

            Entry<String, String> param = iterator.next();
            // Values are URL-encoded as UTF-8 but keys are not, and the map's iteration order sets
            // the field order, giving a body such as regId=a%2Fb&appId=x; URLEncoder.encode throws
            // on a null value.
            bodyBuilder.append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));

            if (iterator.hasNext()) {

                bodyBuilder.append('&');

            }

        }

        String body = bodyBuilder.toString();

        // The encoded body holds only ASCII characters, so the byte count passed to
        // setFixedLengthStreamingMode matches what is written.
        byte[] bytes = body.getBytes();

        HttpURLConnection conn = null;

        try {

            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // A fixed length makes the connection stream the body with a Content-Length header
            // instead of buffering it; writing a different number of bytes fails.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");

            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            // handle the response
            int status = conn.getResponseCode();

            // If response is not success
            if (status != HttpURLConnection.HTTP_OK) {

              // Any status other than 200, including other 2xx codes, counts as a failure for the
              // caller.
              throw new IOException("Post failed with error code " + status);

            }

        } finally {

            if (conn != null) {

                // Runs on success and on failure, releasing the connection either way.
                conn.disconnect();

            }

        }

    }

}
