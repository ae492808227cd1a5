/*
 * Stand-in for Firebase Analytics (Google's analytics service is not rebuilt here): logged
 * events are kept in memory, in order, for the life of the process.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics sInstance;
    private final List<Bundle> mEvents = new ArrayList<Bundle>();

    public static class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    /**
     * The context is ignored here, and one in-memory instance is kept; Firebase Analytics uses the
     * context to reach the app's Firebase setup.
     */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Keeps the event: its parameters with its name under "event". */
    public void logEvent(String name, Bundle params) {
        Bundle event = params == null ? new Bundle() : new Bundle(params);
        event.putString("event", name);
        synchronized (mEvents) {
            mEvents.add(event);
        }
    }

    /** The events logged so far, oldest first. */
    public List<Bundle> getLoggedEvents() {
        synchronized (mEvents) {
            return new ArrayList<Bundle>(mEvents);
        }
    }
}
