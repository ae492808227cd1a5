/*
 * Turns push registration and messaging callbacks into app-wide broadcasts and backend calls. Each
 * callback logs under the tag given to the constructor and broadcasts a user-facing string through
 * AGMCommonUtilities. Registration and unregistration also report the device ID to the server
 * through AGMServerUtilities. The tag is the only state the instance keeps.
 */
package com.talvatix.notifications;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talvatix.sellipi.AGMCommonUtilities;
import com.talvatix.sellipi.AGMServerUtilities;
import com.talvatix.sellipi.R;

public class CommonIntentServiceImpl {

	private final String mTag;

	public CommonIntentServiceImpl(String tag) {
		mTag = tag;
		Log.i(mTag, "Service created.");
	}

	/**
	 * Wraps the one sender ID from CommonUtilities in a one-element array.
	 */
	public String[] getSenderIds(Context context) {
		String[] senderIds = new String[1];
		senderIds[0] = CommonUtilities.getSenderId(context);
		return senderIds;
	}

	public void onRegistered(Context context, String regId) {
		Log.i(mTag, "Device registered with ID \"" + regId + "\"");
		AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.gcm_registered));
		// Registration sends the sender ID along with regId, but unregistration at the call below
		// sends only regId.
		AGMServerUtilities.register(context, regId, CommonUtilities.getSenderId(context));
	}

	public void onUnregistered(Context context, String regId) {
		Log.i(mTag, "Device unregistered");
		AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.gcm_unregistered));
		AGMServerUtilities.unregister(context, regId);
	}

	public void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");
		
		// Push notifications carry their text under "payload" instead of "message". If neither key
		// is present, message stays null and is logged and broadcast as is.
		if ( message == null)  // Nope, may be push-notifications
			message = intent.getExtras().getString("payload");
		Log.i(mTag, "Received message: " + message + " from intent: " + intent);
		AGMCommonUtilities.broadcastMessage(context, message);
	}

	public void onDeletedMessages(Context context, int total) {
		// The deleted count is formatted into the gcm_deleted string resource.
		AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.gcm_deleted, total));
	}

	public void onError(Context context, String errorId) {
		Log.i(mTag, "Received error: " + errorId);
		AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.gcm_error, errorId));
	}

	public void onRecoverableError(Context context, String errorId) {
		AGMCommonUtilities.broadcastMessage(context, context.getString(R.string.gcm_recoverable_error, errorId));
	}

}
