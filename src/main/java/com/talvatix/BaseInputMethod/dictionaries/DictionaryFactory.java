/*
 * A single shared instance builds the dictionaries for Suggest. User and learnt words each get a
 * preferences store named by the locale. The contacts dictionary is filled once, at the moment it
 * is built, from the contacts provider. The instance remembers the last learnt-word dictionary, so
 * that making a new one first writes out the old one's pending counts.
 */
package com.talvatix.BaseInputMethod.dictionaries;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.talvatix.BaseInputMethod.BaseInputMethod;

/**
 * Makes the dictionaries the service sets on Suggest: user words and learnt words, both kept per
 * locale on the device, and the names of the user's contacts.
 */
public class DictionaryFactory {

	/** Frequency of a word taken from a contact's name. */
	static final int CONTACT_WORD_FREQUENCY = 128;

	/**
	 * One instance for the process, so mLastAutoDictionary survives across locale switches.
	 */
	private static final DictionaryFactory INSTANCE = new DictionaryFactory();

	private AutoDictionary mLastAutoDictionary;

	private DictionaryFactory() {
	}

	public static DictionaryFactory getInstance() {
		return INSTANCE;
	}

	public AddableDictionary createUserDictionary(Context context, String locale) {
		// A locale gets the same store each time, so its words come back after a restart.
		return new AddableDictionary(context, "user_dictionary_" + locale);
	}

	/**
	 * The dictionary made before is flushed first, so the new one reads the counts it had learnt.
	 */
	public AutoDictionary createAutoDictionary(Context context, BaseInputMethod service, String locale) {
		if (mLastAutoDictionary != null)
			mLastAutoDictionary.flushPendingWrites();
		mLastAutoDictionary = new AutoDictionary(context, service, "auto_dictionary_" + locale);
		return mLastAutoDictionary;
	}

	/**
	 * Each word of each contact's display name. Without the READ_CONTACTS permission the
	 * dictionary stays empty.
	 */
	public Dictionary createContactsDictionary(Context context) {
		Dictionary dictionary = new Dictionary();
		if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
			return dictionary;
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor == null)
			return dictionary;
		try {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name == null)
					continue;
				// Splits on runs of whitespace and drops one-letter words: "Ann B Lee" gives "Ann"
				// and "Lee", in their original case.
				for (String word : name.trim().split("\\s+")) {
					if (word.length() > 1)
						dictionary.putWord(word, CONTACT_WORD_FREQUENCY);
				}
			}
		} finally {
			cursor.close();
		}
		return dictionary;
	}
}
