/*
 * Settings screen that shows the preferences from R.xml.prefs and, while it is in the foreground,
 * asks the backup service to save again whenever any preference changes. The listener is
 * registered in onResume and removed in onPause, so changes made while the screen is paused send
 * no backup request. BanglaKeyboardManager.loadPreferences reads two of the KBSETTINGS keys.
 */
package com.talvatix.sellipi;

import android.app.backup.BackupManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

public class BanglaSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "BanglaSettings"; // for logging
	
	public static final String KBSETTINGS_FIRST_RUN = "kbsettings_first_run";
	public static final String KBSETTINGS_BANGLA_ON = "key_ime_keyboard_bangla";
	public static final String KBSETTINGS_BANGLA_ANJAL_ON = "key_ime_keyboard_anjal";
	public static final String KBSETTINGS_HINDI_ON = "key_ime_keyboard_hindi";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prefs);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * BackupManager exists only from API level 8 (FROYO), so older devices skip the request.
	 */
	private static boolean supportsBackupManager() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
	if ( supportsBackupManager() ) {
		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

    Log.i(TAG, "Preferences for " + key + " has changed!");    
}
}
