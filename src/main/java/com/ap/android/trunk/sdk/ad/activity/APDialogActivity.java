/*
 * Lets a caller that is not an Activity, such as a service, show DialogUtils' confirm dialog. show
 * stores the listener in a static field and starts this Activity in a new task. onCreate takes the
 * listener, clears the field and shows the dialog. Either button first closes the Activity and
 * then tells the listener, if there is one.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ap.android.trunk.sdk.ad.helper.DialogUtils;

/**
 * A confirm dialog that a context which is no Activity can show: a dialog-themed Activity that
 * shows DialogUtils' dialog and closes with it.
 */
public class APDialogActivity extends Activity {

    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }

    private static final String EXTRA_MSG = "msg";
    /**
     * Holds one listener at a time, so a second show before onCreate runs replaces the first.
     */
    private static DialogListener pendingListener;

    public static void show(Context context, String msg, DialogListener listener) {
        pendingListener = listener;
        context.startActivity(new Intent(context, APDialogActivity.class)
                .putExtra(EXTRA_MSG, msg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DialogListener listener = pendingListener;
        // Cleared once handed over, so the static field does not keep the listener after this
        // screen owns it.
        pendingListener = null;
        DialogUtils.showConfirmDialog(this, getIntent().getStringExtra(EXTRA_MSG), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
