/*
 * Launcher list whose rows open, by position, the screens in SCREENS. The labels are rebuilt in
 * every onResume, so the unread count read from AGMSqlOpenHelper is current each time the list
 * returns.
 */
package com.talvatix.sellipi;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: one row per screen of the app. The messages row shows the unread count, read
 * again each time the list comes back to the front.
 */
public class AGMMainListActivity extends ListActivity {

    /**
     * The order must match the labels built in onResume: the row at position i starts SCREENS[i].
     */
    private static final Class<?>[] SCREENS = { BanglaSettings.class, AGMMessageListActivity.class,
            SellinamFeedbackActivity.class, TamilTestActivity.class };

    @Override
    protected void onResume() {
        super.onResume();
        // Queried on every resume, so a message read on another screen lowers the count on return.
        int unread = new AGMSqlOpenHelper(this).getUnreadMessagesCount();
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] { getString(R.string.main_list_settings),
                        getString(R.string.main_list_messages, unread),
                        getString(R.string.main_list_feedback),
                        getString(R.string.main_list_script_test) }));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        startActivity(new Intent(this, SCREENS[position]));
    }
}
