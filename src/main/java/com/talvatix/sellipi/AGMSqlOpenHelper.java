/*
 * Defines the single inbox table of inbox.sqlite and a few operations on it. SQLiteOpenHelper
 * calls onCreate, and through it createDatabase, the first time the database file is opened. The
 * table keys rows by an autoincrement _id, requires a unique sid and a timestamp, and stores read
 * as an integer flag. The column-name constants are what the list screen and its adapter query by.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AGMSqlOpenHelper extends SQLiteOpenHelper {
    
    public static final int VERSION = 1;
    public static final String DBNAME = "inbox.sqlite";
    public static final String TABLENAME = "inbox";
    public static final String ID = "id";
    public static final String SID = "sid";
    public static final String TIMESTAMP = "timestamp";
    public static final String SENDER = "sender";
    public static final String SUBJECT = "subject";
    public static final String MESG = "mesg";
    public static final String DATE = "date";
    public static final String READ = "read";

    
    public AGMSqlOpenHelper(Context context) {
       super(context, DBNAME, null, VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createDatabase(SQLiteDatabase db)
	{
		// sid is NOT NULL UNIQUE, so inserting a second row with an existing sid fails; timestamp
		// must be text that Timestamp.valueOf accepts for the list adapter to display the row.
		String SQL = "CREATE  TABLE \"" + TABLENAME + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"sid\" INTEGER NOT NULL UNIQUE, \"timestamp\" DATETIME NOT NULL , \"sender\" TEXT, \"subject\" TEXT, \"mesg\" TEXT, \"read\" INTEGER )";
		Log.i("Sellipi.GCM", SQL);
		db.execSQL(SQL);
	}
	
	public void deleteTable() {
	    // A null where clause removes every row but keeps the table, and AUTOINCREMENT means later
	    // _id values keep rising instead of starting over.
	    getWritableDatabase().delete(AGMSqlOpenHelper.TABLENAME, null, null);
	}
	
	public int getUnreadMessagesCount() {
    	int unreadMessageCount = 0;
    	// Matches rows whose read is exactly 0; a null read does not match, so with three 0 rows,
    	// five 1 rows and two null rows the count is 3.
    	String SQL = String.format("select _id from %s where %s=0", TABLENAME, READ);
    	SQLiteDatabase db = null;
    	try {
            db = getWritableDatabase();
			Cursor c = db.rawQuery(SQL, null);
			// The count comes from the cursor's size, and any SQLiteException leaves it at 0.
			unreadMessageCount = c.getCount();
			c.close();
		} catch (SQLiteException e) {
			// count stays 0 on database errors
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
    	return unreadMessageCount;
    }	

}
