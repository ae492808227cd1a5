/*
 * Turns each inbox cursor row into a message_list_item view: newView only inflates the layout, and
 * bindView fills in the subject, the formatted time and the hidden _id, then styles them by the
 * read flag. Unread rows get bold black text and a red dot, and read rows get grey normal text and
 * a blank icon. The list activity reads the message_id and timestamp views back on click, so the
 * text written to them is what it passes on.
 */
package com.talvatix.sellipi;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AGMMessageListAdapter extends CursorAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private Typeface font;

    public AGMMessageListAdapter(Context context, Cursor c) {
        super(context, c);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        AssetManager assets = context.getAssets();
        // The typeface is loaded once here and reused in every bindView call;
        // Typeface.createFromAsset throws if the asset is missing, so construction fails with it.
        font = Typeface.createFromAsset(assets, "fonts/AnjalBanglaMN-06.ttf");
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.message_list_item, parent,
                false);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String subject = cursor.getString(cursor
                .getColumnIndexOrThrow(AGMSqlOpenHelper.SUBJECT));
        String date = cursor.getString(cursor
                .getColumnIndexOrThrow(AGMSqlOpenHelper.TIMESTAMP));
        int id = cursor.getInt(cursor
                .getColumnIndexOrThrow("_id"));
        // Only the value 1 counts as read; 0 or any other number is drawn as unread.
        boolean read = (cursor.getInt(cursor
                .getColumnIndexOrThrow(AGMSqlOpenHelper.READ)) == 1) ? true
                : false;

        // Timestamp.valueOf needs text in yyyy-[m]m-[d]d hh:mm:ss[.f...] form and throws
        // IllegalArgumentException otherwise. The pattern below then gives the short day name,
        // two-digit day, short month name and year, three spaces, and 12-hour time with AM/PM,
        // using US-locale names.
        Timestamp timestamp = Timestamp.valueOf(date);
        Date time = new Date(timestamp.getTime());
        SimpleDateFormat format = new SimpleDateFormat(
                "E dd MMM yyyy   hh:mm a", Locale.US);
        String fDate = format.format(time);

        TextView subjectView = (TextView) view.findViewById(R.id.subject);
        if (subjectView != null) {
            subjectView.setText(subject);
            if (read) {
                subjectView.setTextColor(Color.GRAY);
                subjectView.setTypeface(font, Typeface.NORMAL);
            } else {
                subjectView.setTextColor(Color.BLACK);
                subjectView.setTypeface(font, Typeface.BOLD);
            }
        }

        TextView timestampView = (TextView) view.findViewById(R.id.timestamp);
        if (timestampView != null) {
            timestampView.setText(fDate);
            if (read) {
                timestampView.setTextColor(Color.GRAY);
            } else {
                timestampView.setTextColor(Color.BLACK);
            }
        }

        TextView idView = (TextView) view.findViewById(R.id.message_id);
        if (idView != null) {
            // The _id is written as text so the click handler in the list activity can read it
            // back from the view.
            idView.setText("" + id);
        }

        ImageView iconView = (ImageView) view.findViewById(R.id.message_icon);
        if (iconView != null) {
            if (read) {
                iconView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.blank));
            } else {
                iconView.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.red_dot));
            }
        }
    }

}
