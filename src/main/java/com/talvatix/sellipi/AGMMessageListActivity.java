/*
 * Shows the rows of the inbox table, newest timestamp first, through AGMMessageListAdapter bound
 * to one cursor that onCreate opens on a writable database, which stays open until onDestroy.
 * Tapping a row marks it read, loads its subject and body by _id and opens
 * AGMShowInfoPageActivity. The options and context menus delete rows, share a row or flip read
 * flags, and each path that changes rows then calls requery on the adapter's cursor so the list
 * redraws. While the screen is resumed, an inner receiver registered for the display-message
 * broadcast requeries the list; onResume and onPause register and unregister it as a pair.
 */
package com.talvatix.sellipi;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatix.notifications.SellipiFirebaseMessagingService;

public class AGMMessageListActivity extends ListActivity {

    ListView lView;
    private SQLiteDatabase database;
    MJMessageReceiver mHandleMessageReceiver;

    private boolean mIsInForegroundMode = false;
    
    /**
     * Column list for the list cursor. "_id" must be present because CursorAdapter identifies rows
     * by that column, and bindView reads every listed column by name, so dropping one makes
     * getColumnIndexOrThrow throw.
     */
    private static final String[] fields = { AGMSqlOpenHelper.MESG,
                                             AGMSqlOpenHelper.TIMESTAMP,
                                             AGMSqlOpenHelper.SUBJECT,
                                             AGMSqlOpenHelper.READ,
                                             "_id", }; 

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandleMessageReceiver = new MJMessageReceiver();
        AGMSqlOpenHelper openHelper = new AGMSqlOpenHelper(this);
        // Kept in a field because the list cursor, the click handler, row deletion, shareMessage
        // and setAllRead all use this one connection; onDestroy closes it after the list cursor.
        database = openHelper.getWritableDatabase();
        // Sorting by TIMESTAMP DESC puts the newest message at position 0, and every later requery
        // reruns this same query, so the order holds on each refresh.
        Cursor cursor = database.query(AGMSqlOpenHelper.TABLENAME, fields, null,
        		null, null, null, AGMSqlOpenHelper.TIMESTAMP + " DESC", null);
        AGMMessageListAdapter adapter = new AGMMessageListAdapter(this, cursor);
        setListAdapter(adapter);
        lView = getListView();
        // Registering the list makes a long press raise the popup menu from onCreateContextMenu,
        // whose AdapterContextMenuInfo then carries the pressed row's _id to delete and share.
        registerForContextMenu(lView);
        lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long rowId) {

                try {
                	TextView subject = (TextView) itemView
                                .findViewById(R.id.subject);
                    // The row's _id comes from the message_id TextView that bindView fills, and
                    // the timestamp is the display-formatted text from the timestamp view, not the
                    // stored value, so the detail screen shows it as the list did.
                    String messageId = ((TextView) itemView
                            .findViewById(R.id.message_id)).getText().toString();
                    String timeStamp = ((TextView) itemView
                            .findViewById(R.id.timestamp)).getText().toString();

                    String updateQuery = "update " + AGMSqlOpenHelper.TABLENAME
                            + " set " + AGMSqlOpenHelper.READ + "=1 where "
                            + "_id=" + messageId;

                    // Setting read=1 before opening the detail screen means the requery in
                    // onResume on return draws this row grey, with no red dot.
                    database.execSQL(updateQuery);
                    
                    String query="select * from " + AGMSqlOpenHelper.TABLENAME
                            + " where _id = ?";
                    // Looks the row up again by the same _id to get its body and subject.
                    // moveToFirst assumes the row exists; if it does not, getString throws and the
                    // catch below absorbs it.
                    Cursor messageCursor = database.rawQuery(query, new String[]{messageId});
                    messageCursor.moveToFirst();
                    String message = messageCursor.getString(messageCursor
                            .getColumnIndexOrThrow(AGMSqlOpenHelper.MESG));
                    String subtxt = messageCursor.getString(messageCursor
                            .getColumnIndexOrThrow(AGMSqlOpenHelper.SUBJECT));
                    messageCursor.close();
                    // All five extras are read by the detail screen's onCreate; ENABLE_SHARING set
                    // to true makes it inflate its share menu.
                    Intent msgIntent = new Intent(getApplicationContext(),
                            AGMShowInfoPageActivity.class);
                    msgIntent.putExtra(AGMShowInfoPageActivity.SUBJECT, subtxt);
                    msgIntent.putExtra(AGMShowInfoPageActivity.MESSGID, messageId);
                    msgIntent.putExtra(AGMShowInfoPageActivity.MESSAGE, message);
                    msgIntent.putExtra(AGMShowInfoPageActivity.TIMESTAMP, timeStamp);
                    msgIntent.putExtra(AGMShowInfoPageActivity.ENABLE_SHARING, true);
                    startActivity(msgIntent);
                } catch (Exception e) {
                    // Any failure in the lookup or the launch only prints a line; no activity
                    // starts and the list stays as it was.
                    System.out.println("Nay, cannot get the selected index");
                }
                
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.message_list_menu, menu);
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.mesg_list_back:
            finish();
            return true;
        case R.id.mesg_list_clear:
            // deleteTable removes every row through a second helper instance on the same database
            // file, and the requery that follows empties the list.
            AGMSqlOpenHelper openHelper = new AGMSqlOpenHelper(
                    getApplicationContext());
            openHelper.deleteTable();
            AGMMessageListAdapter adapter = (AGMMessageListAdapter) getListView()
                    .getAdapter();
            adapter.getCursor().requery();
            return true;
        case R.id.mesg_list_mark_read:
            // setAllRead changes every row in one transaction; as in the cases around it, the
            // requery afterwards makes the list show the new flags.
            setAllRead(true);
            adapter = (AGMMessageListAdapter) getListView().getAdapter();
            adapter.getCursor().requery();
            return true;
        case R.id.mesg_list_mark_unread:
            setAllRead(false);
            adapter = (AGMMessageListAdapter) getListView().getAdapter();
            adapter.getCursor().requery();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.message_list_popup_menu, menu);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.id is the row id CursorAdapter reports for the pressed item, which is that row's
        // _id value.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
        case R.id.mesg_list_delete:
            // Deletes only the pressed row, passing its id as a bound argument.
            database.delete(AGMSqlOpenHelper.TABLENAME, "_id=?",
                    new String[] { "" + info.id });
            AGMMessageListAdapter adapter = (AGMMessageListAdapter) getListView()
                    .getAdapter();
            adapter.getCursor().requery();
            return true;
        case R.id.mesg_list_share:
            shareMessage(info.id);
            return true;
        default:
            return super.onContextItemSelected(item);
        }
    }

    /**
     * Reads the subject and body of row id and offers them as plain text through an ACTION_SEND
     * chooser; like the click path, it assumes the row exists.
     */
    private void shareMessage(long id) {
        String messageQuery = "select * from " + AGMSqlOpenHelper.TABLENAME
                + " where _id = ?";
        Cursor messageCursor = database.rawQuery(messageQuery,
                new String[] { "" + id });
        messageCursor.moveToFirst();
        String sub = messageCursor.getString(messageCursor
                .getColumnIndexOrThrow(AGMSqlOpenHelper.SUBJECT));
        String mesg = messageCursor.getString(messageCursor
                .getColumnIndexOrThrow(AGMSqlOpenHelper.MESG));
        messageCursor.close();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mesg);
        startActivity(Intent.createChooser(sharingIntent, "Share Via"));

    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, which is the usual case after onPause, so the exception is ignored here.
            unregisterReceiver(mHandleMessageReceiver);
        } catch (Exception e) {}
        // The list cursor and the database opened in onCreate are released with the screen.
        ((AGMMessageListAdapter) getListAdapter()).getCursor().close();
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag reported by isInForeground and the receiver registration are both cleared here
        // and set again in onResume.
        mIsInForegroundMode = false;
        unregisterReceiver(mHandleMessageReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsInForegroundMode = true;
        // Clears pending new-message notifications whenever the list comes to the front.
        AGMCommonUtilities.clearAllNewMessageNotifications(this);
        
        AGMMessageListAdapter adapter = (AGMMessageListAdapter) getListView()
                .getAdapter();
        // The requery picks up rows inserted or changed while the screen was paused, such as a
        // read flag set through the click path.
        adapter.getCursor().requery();
        
        IntentFilter intentFilter = new IntentFilter(SellipiFirebaseMessagingService.DISPLAY_MESSAGE_ACTION);
        // Priority 10 orders this receiver ahead of lower-priority receivers when the broadcast is
        // sent as an ordered broadcast, so the result extras written in onReceive can reach
        // receivers that run after it.
        intentFilter.setPriority(10);
        registerReceiver(mHandleMessageReceiver, intentFilter);
    }

    public boolean isInForeground() {
        return mIsInForegroundMode;
    }
    
    /**
     * Writes read=1 or read=0 to every row, because the where clause is null; endTransaction in
     * finally commits only if setTransactionSuccessful was reached, so a failed update leaves all
     * flags unchanged.
     */
    private void setAllRead(boolean isRead) {
    	ContentValues cv = new ContentValues();
    	cv.put("read", isRead ? 1 : 0);
    	try {
	        database.beginTransaction();
	        database.update(AGMSqlOpenHelper.TABLENAME, cv, null, null);
	        database.setTransactionSuccessful();
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		database.endTransaction();
    	}
    }
    
    /**
     * On each display-message broadcast, refreshes the list and puts HandledMessage=1 into the
     * result extras, creating the bundle if absent, so receivers later in an ordered broadcast can
     * see that the open list received the message.
     */
    public class MJMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            AGMMessageListAdapter adapter = (AGMMessageListAdapter) getListView()
                    .getAdapter();
            adapter.getCursor().requery();

            getResultExtras(true).putInt("HandledMessage", 1);
        }

    }

}
