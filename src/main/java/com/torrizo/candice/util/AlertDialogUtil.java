/*
 * Builds an AlertDialog in one call and shows it immediately, so callers keep no reference with
 * which to dismiss it.
 */
package com.torrizo.candice.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogUtil {

    /**
     * Shows a dialog; a null button text leaves that button out.
     */
    public static void createAlert(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // The context must be able to host a window, such as an activity, because show() attaches
        // the dialog right away.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }
}
