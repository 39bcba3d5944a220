/*
 * Wraps Toast creation to show long-duration messages from resource ids or text, with one variant
 * that defers the toast by posting it through a Handler.
 */
package com.danikula.redbook.ui.support;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class Dialogs {

    private static String getString(Context context, int msgId) {
        // Id 0 yields null instead of a resource lookup.
        return msgId != 0 ? context.getString(msgId) : null;
    }

    public static void showLongToast(Context context, int resourceId) {
        Toast.makeText(context, resourceId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, CharSequence message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void showToastOnUiThread(final Context context, Handler handler, final int messageId) {
        // The string lookup and toast run later on the handler's looper thread, not at call time.
        handler.post(new Runnable() {

           @Override
           public void run() {
               Dialogs.showToast(context.getApplicationContext(), context.getResources().getString(messageId));
           }
       });
    }
}
