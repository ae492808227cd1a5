/*
 * Stand-in for Firebase's instance id (Google's service is not rebuilt here): one id, drawn at
 * random, kept in memory for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    /**
     * Drawn anew each process; Firebase keeps the id across restarts.
     */
    private final String mId = UUID.randomUUID().toString().replace("-", "").substring(0, 11);

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getId() {
        return mId;
    }
}
