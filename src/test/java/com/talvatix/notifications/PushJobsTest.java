/*
 * Tests of SellipiFirebaseMessagingService and CommonIntentServiceImpl against a Backend started
 * before each test and stopped after it. They check what reaches the inbox database, the
 * notification manager, analytics, the registration endpoint and the broadcasts. broadcastTexts
 * filters the application's sent broadcasts by the display action and reads their message extra.
 * That lets the last test compare the whole ordered sequence of texts shown to the user.
 */
package com.talvatix.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.talvatix.sellipi.AGMMessageListActivity;
import com.talvatix.sellipi.AGMSqlOpenHelper;
import com.talvatix.sellipi.R;
import com.talvatix.sellipi.SellipiTestRunner;

import example.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages, new tokens and the push callbacks, against the backend stand-in. */
@RunWith(SellipiTestRunner.class)
public class PushJobsTest {
    private static final String REGISTER_DEVICE = "/push/register_push_device.php";

    private Backend backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The token test stops the backend itself and sets the field to null, so stop is not
        // called twice.
        if (backend != null) {
            backend.stop();
        }
    }

    private List<String> broadcastTexts() {
        List<String> texts = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // The literal action and extra name must equal the values
            // AGMCommonUtilities.broadcastMessage takes from SellipiFirebaseMessagingService;
            // otherwise the list comes back empty.
            if ("com.talvatix.sellipi.DISPLAY_MESSAGE".equals(intent.getAction())) {
                texts.add(intent.getStringExtra("message"));
            }
        }
        return texts;
    }

    @Test
    public void messageIsStoredNotifiedAndShownInOpenInbox() {
        // The inbox is open before the message arrives, so the broadcast can be seen updating a
        // live screen.
        AGMMessageListActivity inbox = Robolectric.buildActivity(AGMMessageListActivity.class).setup().get();
        SellipiFirebaseMessagingService service =
                Robolectric.buildService(SellipiFirebaseMessagingService.class).create().get();
        Map<String, String> data = new HashMap<>();
        data.put("title", "Eid greetings");
        data.put("content", "Eid Mubarak to all");

        service.onMessageReceived(new RemoteMessage("sender-1", data));

        Cursor c = new AGMSqlOpenHelper(app).getReadableDatabase()
                .rawQuery("select subject, mesg, read from inbox", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Eid greetings", c.getString(0));
        assertEquals("Eid Mubarak to all", c.getString(1));
        // A newly stored message starts unread.
        assertEquals(0, c.getInt(2));
        c.close();

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification shows the message content; the same id is gone at the end, once the
        // inbox has shown the message.
        Notification notification = notifications.getNotification(1);
        assertNotNull(notification);
        assertEquals("Eid Mubarak to all",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        List<Bundle> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // The last logged analytics event names the message subject.
        assertEquals("Eid greetings", events.get(events.size() - 1).getString(FirebaseAnalytics.Param.ITEM_NAME));

        // The ordered broadcast reaches the open inbox, which shows the message and so clears the notification.
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter's first row after idling shows that the inbox reloaded its list when the
        // broadcast arrived.
        ListView list = inbox.getListView();
        assertEquals(1, list.getAdapter().getCount());
        TextView subject = list.getAdapter().getView(0, null, list).findViewById(R.id.subject);
        assertEquals("Eid greetings", subject.getText().toString());
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void newTokenRegistersStoresUserIdAndSubscribes() {
        // AsyncTasks run inline on the calling thread, so the registration finishes inside
        // onNewToken; the idle below then flushes any main-thread follow-up.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SellipiFirebaseMessagingService service =
                Robolectric.buildService(SellipiFirebaseMessagingService.class).create().get();
        SellipiFirebaseUtilities utilities = new SellipiFirebaseUtilities(app);

        service.onNewToken("token-A");
        shadowOf(Looper.getMainLooper()).idle();

        // The backend stored the device under its token with a user id, and the app kept the same
        // id.
        Map<String, String> device = backend.getDevice("token-A");
        assertNotNull(device);
        String userId = device.get("userId");
        assertEquals(userId, utilities.getUserId());
        assertEquals("token-A", utilities.getRegistrationId());
        assertFalse(userId.isEmpty());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("SellipiOneANDROID"));

        // The same token again: already registered, nothing is sent.
        service.onNewToken("token-A");
        // The count stays at 1: the stored registration id matches, so nothing is posted.
        assertEquals(1, backend.getPostCount(REGISTER_DEVICE));

        // A changed token is sent with the stored user id, which the device keeps.
        service.onNewToken("token-B");
        assertEquals(2, backend.getPostCount(REGISTER_DEVICE));
        // The user id from the first registration is sent with the new token, not replaced.
        assertEquals(userId, backend.getDevice("token-B").get("userId"));
        assertEquals(userId, utilities.getUserId());
        assertEquals("token-B", utilities.getRegistrationId());

        // A token that never reached the backend (down, and the send cut short before its
        // retries) is not taken as registered, so it is sent again later.
        backend.stop();
        backend = null;
        Thread.currentThread().interrupt();
        service.onNewToken("token-C");
        // Clears the interrupt flag set before the call, so it does not carry into later code or
        // tests.
        Thread.interrupted();
        // The stored id stays at the last token the backend accepted.
        assertEquals("token-B", utilities.getRegistrationId());
    }

    @Test
    public void callbacksBroadcastTextsAndRegisterWithServer() {
        // A known ANDROID_ID that onRegistered sends and the backend records as devId.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        CommonIntentServiceImpl impl = new CommonIntentServiceImpl("PushJobsTest");

        // Registration posts to the server with the device id and the sender id as app id.
        impl.onRegistered(app, "gcm-1");
        assertEquals("a1b2c3d4", backend.getGcmRegistration("gcm-1").get("devId"));
        assertEquals(SellipiFirebaseUtilities.SENDER_ID, backend.getGcmRegistration("gcm-1").get("appId"));

        Intent message = new Intent();
        message.putExtra("message", "Hello");
        impl.onMessage(app, message);
        Intent payload = new Intent();
        payload.putExtra("payload", "From payload");
        impl.onMessage(app, payload);
        impl.onError(app, "SERVICE_NOT_AVAILABLE");

        impl.onUnregistered(app, "gcm-1");
        // The first unregister removes the server's record.
        assertNull(backend.getGcmRegistration("gcm-1"));
        // Unregistering what the server no longer holds is reported as an error.
        impl.onUnregistered(app, "gcm-1");

        // The broadcasts in the order they happen. Registering with the server announces attempt 1
        // of 5 before success, each callback adds its own text, and the second unregister ends
        // with the server's 404 reported.
        List<String> expected = new ArrayList<>();
        expected.add(app.getString(R.string.gcm_registered));
        expected.add(app.getString(R.string.server_registering, 1, 5));
        expected.add(app.getString(R.string.server_registered));
        expected.add("Hello");
        expected.add("From payload");
        expected.add(app.getString(R.string.gcm_error, "SERVICE_NOT_AVAILABLE"));
        expected.add(app.getString(R.string.gcm_unregistered));
        expected.add(app.getString(R.string.server_unregistered));
        expected.add(app.getString(R.string.gcm_unregistered));
        expected.add(app.getString(R.string.server_unregister_error, "Post failed with error code 404"));
        assertEquals(expected, broadcastTexts());
    }
}
