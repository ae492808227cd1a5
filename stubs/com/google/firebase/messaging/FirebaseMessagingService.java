/*
 * Stand-in for Firebase Cloud Messaging's service base class (Google's push service is not
 * rebuilt here). The host (here a test or a run under Robolectric) creates the subclass as an
 * Android service and calls onNewToken and onMessageReceived on it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Extends Service directly, so no intent reaches these callbacks, unlike Firebase, which
 * dispatches incoming intents.
 */
public class FirebaseMessagingService extends Service {

    /** Called by the host when a data message arrives. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called by the host when a new registration token is issued. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
