/*
 * Shows QMUI tip dialogs through static methods and keeps the most recent dialog and its context
 * in static fields, so that a later dismiss() call closes it. On request, it also schedules the
 * new dialog to close itself two seconds later.
 */
package com.eldetra.esense_android.Manager.WBDialogManager;

import android.content.Context;
import android.os.Handler;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

public class WBDialogManager {

    private static QMUITipDialog mTipDialog;
    private static Context mContext;

    public static void show(Context context, String message, int styleId, Boolean autoDismiss) {
        if (context == null) {
            return;
        }
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(styleId)
                .setTipWord(message)
                .create();
        // A failure to show is swallowed, and the dialog is still stored as the current one
        // afterwards.
        try {
            tipDialog.show();
        }
        catch (Exception e) {
        }
        mContext = context;
        mTipDialog = tipDialog;
        if (autoDismiss) {
            // new Handler() binds to the calling thread's looper, so show with autoDismiss set
            // must run on a thread that has one, such as the main thread.
            dismiss(tipDialog);
        }

    }

    public static void dismiss() {
        try {
            // The null check comes before isShow because isShow dereferences mTipDialog without
            // checking it.
            if (mTipDialog != null && isShow() && mContext != null) {
                mTipDialog.dismiss();
            }
        }
        catch (IllegalArgumentException e) {

        }

    }

    public static boolean isShow() {
        return mTipDialog.isShowing();
    }

    private static void dismiss(QMUITipDialog tipDialog) {
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                tipDialog.dismiss();
            }}, 2000);
    }
}
