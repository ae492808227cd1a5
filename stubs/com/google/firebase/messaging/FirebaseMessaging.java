/*
 * Stand-in for Firebase Cloud Messaging's client (Google's push service is not rebuilt here):
 * topic subscriptions are kept in memory for the life of the process.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging sInstance = new FirebaseMessaging();
    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        // Firebase returns a Task and rejects malformed topic names; this returns nothing and
        // checks nothing.
        mTopics.add(topic);
    }

    /** The topics subscribed so far, as the host would deliver them. */
    public Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<String>(mTopics));
    }
}
