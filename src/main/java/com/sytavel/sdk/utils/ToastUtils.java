/*
 * Shows short messages to the user: text beginning with a fixed prefix goes, with the prefix
 * removed, to a modal dialog, and other text goes to one toast shared by all callers.
 */
package com.sytavel.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Created from the first context passed in, then reused; later calls only replace its text, so
     * a new message replaces the one on screen.
     */
    private static Toast toast;
    // Messages starting with this prefix are shown in an alert dialog instead of a toast
    private static String ALERT_TYPE = "100:";

    public static void showToast(Context context, String message){
        if (message == null) return;
        if (message.isEmpty()) return;
        // A match only at index 0 counts, so "100:Saved" opens a dialog reading "Saved".
        if(message.indexOf(ALERT_TYPE) == 0){
            showAlert(context, message.substring(ALERT_TYPE.length(), message.length()));
            return;
        }
        if(toast == null){
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    public static void  showAlert(Context context, String message){

        // The listener is empty because the positive button closes the dialog by itself.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }
}
