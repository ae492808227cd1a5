/*
 * Preference screen inflated from R.xml.prefs, whose string constants are the keys under which the
 * keyboard options are stored. While the screen exists it listens to its own SharedPreferences
 * and, on every change, asks the Android backup manager to schedule a backup. The listener is
 * registered in onResume and removed in onDestroy, so changes are only observed between those
 * calls.
 */
package com.talvatix.BaseInputMethod;

import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;

public class BaseInputMethodSettings extends PreferenceActivity
								 implements SharedPreferences.OnSharedPreferenceChangeListener,
								DialogInterface.OnDismissListener {
	/**
	 * These values are the stored preference keys themselves, so changing one leaves settings
	 * saved under the old key unread.
	 */
	public static final String KBSETTINGS_BASE_SOUND_ON = "key_ime_sound";
	public static final String KBSETTINGS_BASE_VIBRATION_ON = "key_ime_vibration";
	public static final String KBSETTINGS_BASE_USECONTACTS = "key_ime_usecontacts";
	public static final String KBSETTINGS_BASE_POPUP_SHOW = "key_ime_showpopup";
	public static final String KBSETTINGS_BASE_DOUBLESPTODOT = "key_ime_doublespacetodot";
	public static final String KBSETTINGS_BASE_AUTOMATE_CONJUNCTS = "key_ime_autoconjunct";
	public static final String KBSETTINGS_BASE_PREDICTION_ON = "key_ime_prediction";
	public static final String KBSETTINGS_BASE_ARROWS_ON = "key_ime_arrows";
	public static final String KBSETTINGS_BASE_DISALLOW_INVALID = "key_ime_disallow_invalid";	

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here rather than in onCreate, so the listener is attached once the screen is
		// visible again.
		getPreferenceManager().getSharedPreferences()
            .registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences()
            .unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}	
	
	/**
	 * supportsBackupManager
	 * As of Android 2.2, the backup manager is available for use by application
	 * programs.
	 */
	private static boolean supportsBackupManager() {
		// BackupManager does not exist below API level 8, so this check must pass before one is
		// constructed.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every key change triggers the request, whichever setting it was; dataChanged only
		// schedules a backup, which the system performs later.
		if(supportsBackupManager()) {
			BackupManager bmgr =  new BackupManager(this);
			bmgr.dataChanged();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
};
