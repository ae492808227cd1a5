/*
 * Builds an alert dialog titled "Error" from a message string or a string resource, with one Ok
 * button whose click this builder handles itself by dismissing the dialog.
 */
package com.talvatix.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ErrorDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{

    public ErrorDialog(Context context, String message){
         super(context);
         setTitle("Error");
         setMessage(message);
         setPositiveButton("Ok", this);
    }
    
    public ErrorDialog(Context context, int resid){
        // Resolves the resource ID to text and then uses the string constructor.
        this(context, context.getString(resid));
   }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
