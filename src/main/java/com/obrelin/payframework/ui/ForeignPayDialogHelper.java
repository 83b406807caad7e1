/*
 * Shows and hides one shared loading dialog from any thread. The state lives in two static fields:
 * the last activity passed to startProgressDialog and the current ForeignPayProgressDialog.
 * Starting routes the work to the UI thread and reuses the dialog for the same activity. Stopping
 * needs a prior start, because the stored activity is what posts the dismissal, and setCloseTime
 * schedules a timed dismissal of that shared dialog.
 */
package com.obrelin.payframework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.obrelin.payframework.R;

import java.util.Timer;
import java.util.TimerTask;

public class ForeignPayDialogHelper extends Dialog {

    public ForeignPayDialogHelper(Context context) {
        super(context, R.style.foreign_pay_dialog_loading);
    }

    public ForeignPayDialogHelper(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Set by every non-null startProgressDialog call and never cleared, so stopProgressDialog
     * posts through the latest activity.
     */
    private static Activity context = null;
    private static ForeignPayProgressDialog dialog = null;

    public static ForeignPayProgressDialog createDialog(Context context) {
        ForeignPayProgressDialog dialog = new ForeignPayProgressDialog(context);
        Window win = dialog.getWindow();
        win.getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    public static void startProgressDialog(Activity activity) {
        if (activity == null) return;

        context = activity;

        try {

            String name = Thread.currentThread().getName();
            // Threads are told apart by name: the thread named "main" shows the dialog directly,
            // and any other thread has the work posted.
            if ("main".equals(name)) {
                // An existing dialog is reused only while it belongs to the activity passed in.
                showDialog(activity);
            } else {
                activity.runOnUiThread(() -> {
                    try {
                        showDialog(activity);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void showDialog(Activity activity) {
        // A dialog owned by another activity is dismissed if it is showing and then replaced; for
        // the same activity, show is simply called again.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            dialog = createDialog(activity);
            dialog.setOwnerActivity(activity);
        }
        dialog.show();
    }

    public static void stopProgressDialog() {
        // Nothing happens before the first start, since context is still null.
        if (dialog != null && context != null) {
            String name = Thread.currentThread().getName();
            if ("main".equals(name)) {
                dialog.dismiss();
                dialog = null;
            } else {
                context.runOnUiThread(() -> {
                    // Re-checked on the UI thread because an earlier posted stop may already have
                    // cleared the field.
                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }

                });

            }
        }
    }

    /**
     * 设置Dialog展示后多久关闭
     *
     * @param autoTime 毫秒
     */
    public void setCloseTime(int autoTime) {
        Timer t = new Timer();
        // Runs on the Timer's own thread after autoTime ms and acts on the static dialog, not this
        // instance. The field is not cleared, so a later start for the same activity shows that
        // dialog again; t.cancel() ends the timer thread.
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                t.cancel();
            }
        }, autoTime);
    }
}
