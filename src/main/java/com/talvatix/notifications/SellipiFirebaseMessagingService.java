/*
 * Receives Firebase push data and token updates. A new token is passed to SellipiFirebaseUtilities
 * for background registration, and the device subscribes to a topic. Each data message's title and
 * content are saved as an unread row in the local inbox table and shown as a notification under
 * one fixed ID. An ordered broadcast then goes out, and its final receiver cancels the
 * notification if any earlier receiver marked the message handled. An analytics event is logged
 * afterwards, and mTitle, mContent and mContext keep the values of the last message processed.
 */
package com.talvatix.notifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talvatix.sellipi.AGMMessageListActivity;
import com.talvatix.sellipi.AGMSqlOpenHelper;
import com.talvatix.sellipi.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SellipiFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "SellipiMessagingService";
    /**
     * One ID is shared by notify and cancel, so each new message replaces the previous
     * notification rather than adding another, and one cancel clears it.
     */
    public static final int NID_NEWMESSAGE = 1;
    public static final String DISPLAY_MESSAGE_ACTION = "com.talvatix.sellipi.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";
    /**
     * Key in the ordered broadcast's result extras. A receiver sets it to 1 to have the final
     * receiver clear the notification.
     */
    static final String HANDLED_MESSAGE = "HandledMessage";
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    FirebaseAnalytics mFirebaseAnalytics;
    String mTitle = "";
    String mContent = "";
    Context mContext;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "NEW_TOKEN: " + token);
        SellipiFirebaseUtilities utilities = new SellipiFirebaseUtilities(getApplicationContext());
        utilities.registerInBackground(token);

        // The topic subscription is repeated every time a new token is issued.
        FirebaseMessaging.getInstance().subscribeToTopic("SellipiOneANDROID");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Remote message received: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        processPushedData(getApplicationContext(), data);
    }

    /**
     * Any exception in the body is caught and printed, and the method returns true in every case.
     * Missing "title" or "content" keys leave the fields null.
     */
    protected boolean processPushedData(Context context, Map<String, String> data){

        mContext = context;

        try {               
            mTitle = data.get("title");
            mContent = data.get("content");

            // storeMessageInLocalDatabase returns true whenever it finishes without throwing, so
            // this branch runs for each message that reaches the database.
            if (storeMessageInLocalDatabase(context, mTitle, mContent )) {

                // Display notification in the notification bar
                generateNotification(context, "Sellipi", mContent);

                //Send ordered broadcast, so that resultreceiver can clear the unread count regardless
                // of foreground or not
                Intent resultIntent = new Intent(DISPLAY_MESSAGE_ACTION);
                resultIntent.putExtra(EXTRA_MESSAGE, mTitle);
                // The anonymous receiver is the final result receiver: it runs after all other
                // receivers, starting from RESULT_OK with no initial data or extras.
                context.sendOrderedBroadcast(resultIntent, null,
                        new BroadcastReceiver() {
                            @Override
                            public void onReceive( Context receiverContext, Intent receivedIntent) {
                                // getResultExtras(true) gives an empty bundle when no receiver set
                                // extras, so the key reads as 0 and the notification stays.
                                boolean succeeded = getResultExtras(true).getInt(HANDLED_MESSAGE, 0) == 1;
                                if (succeeded)
                                    clearAllNewMessageNotifications(receiverContext);
                            }
                        }, null, Activity.RESULT_OK, null, null);
            }

            // Logged for every message that gets this far, with the title as the item name.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_NAME, mTitle);
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "android");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }


    // Save the message into the local inbox
    boolean storeMessageInLocalDatabase(Context context, String subject, String content) {
        Date currentTime = Calendar.getInstance().getTime();
        // Locale.US keeps the digits and separators of the yyyy-MM-dd HH:mm:ss stamp the same on
        // every device locale.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentTime);
        // The sid is a random int over the full range, so it may be negative.
        int sid = (new Random()).nextInt();

        // Save message into local db
        AGMSqlOpenHelper openHelper = new AGMSqlOpenHelper(context);
        SQLiteDatabase db = openHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("sid", sid);
        values.put("timestamp", timestamp);
        values.put("sender", "Sellipi");
        values.put("subject", subject);
        values.put("mesg", content);
        // 0 marks the new row as unread.
        values.put("read", 0);

        // insert returns the new row ID, or -1 if the insert fails; either way the value is only
        // logged.
        long row = db.insert("inbox", null, values);
        db.close();
        Log.i(TAG, "     Added row with id=" + row + "\n");
        return true;
    }

    void generateNotification(Context context, String tickerText, String msg) {

        // When the user clicks the notification, MessageList activity will start up.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,  new Intent(context, AGMMessageListActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The manager is fetched once and cached in the field for later calls on this instance.
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O. The channel is created on first use, with tickerText
        // as its name, and later calls reuse it unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel("SellipiOneAndroid");
            if ( notificationChannel == null) { // Define a channel

                notificationChannel = new NotificationChannel("SellipiOneAndroid", tickerText, NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        // The channel ID is ignored on versions before O.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "SellipiOneAndroid");

        builder.setSmallIcon(R.drawable.icon_small)
                .setContentTitle(tickerText)
                .setContentText(msg)
                .setTicker(tickerText)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);

        Notification notification = builder.build();
        // The builder never sets a number, so this makes it 1 on each call.
        notification.number = notification.number + 1;

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Assigning defaults replaces any builder defaults with sound only.
        notification.defaults = Notification.DEFAULT_SOUND;

        // Posting under the fixed ID replaces any earlier new-message notification.
        notificationManager.notify(NID_NEWMESSAGE, notification);
    }



    // Calls when new-message bar is expanded for reading, in non-foreground
    void clearAllNewMessageNotifications(Context context) {

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes the notification posted under the shared ID, whichever message it showed.
        notificationManager.cancel(NID_NEWMESSAGE);
    }
}
