/*
 * Replacement for the OneSDK library: dialogs.
 */
package com.baidu.mgame.onesdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baidu.mgame.onesdk.callbacks.OneSdkFunListener;

public class ViewUtils {

    /** A dialog whose one button hands code and message to the listener. */
    public static void showDialog(Activity activity, String title, String buttonText, String text,
                                  final int code, final String message, final OneSdkFunListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLoginFail(code, message);
                    }
                })
                .show();
    }
}
