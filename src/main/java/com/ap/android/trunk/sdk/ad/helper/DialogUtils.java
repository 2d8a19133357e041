/*
 * Shows a modal two-button confirm dialog built from resources looked up by name through
 * IdentifierGetter, with a different style when the activity is full screen. Each button dismisses
 * the dialog first and then calls its own listener, if any. The dialog is not cancelable, so the
 * back key does not close it.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class DialogUtils {
    private static final String LOG_TAG = "DialogUtils";

    public static void showConfirmDialog(final Activity activity, String msg, final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        boolean fullscreen = CoreUtils.isActivityFullScreen(activity);
        // These style names, like the layout and view ids below, are resolved by name at run time,
        // so they must exist in the resources the activity sees.
        String styleId = "appic_ad_confirmDialog_withBar";
        if(fullscreen) {
            styleId = "appic_ad_confirmDialog_fullScreen";
        }
        final Dialog dlg = new Dialog(activity,
                IdentifierGetter.getStyleIdentifier(activity, styleId));
        LayoutInflater flater = activity.getLayoutInflater();
        View dialogView = flater.inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_ad_confirm_dialog"), null, false);
        TextView msgView = (TextView)dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_msgView"));
        View cancelBtn = dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_cancelBtn"));
        View okBtn = dialogView.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_confirm_dialog_okBtn"));
        msgView.setText(msg);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure in dismiss is logged and the listener still runs, so the listener
                    // is called even when dismiss throws.
                    dlg.dismiss();
                } catch (Exception e) {
                    LogUtils.w(LOG_TAG, e.toString());
                }

                if(cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dlg.dismiss();
                } catch (Exception e) {
                    LogUtils.w(LOG_TAG, e.toString());
                }

                if(okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        // With back-key cancelling off, the two buttons are the way the user leaves the dialog,
        // and each of them goes through its listener.
        dlg.setCancelable(false);
        dlg.setContentView(dialogView);
        try {
            // If show throws, cancelListener is called with a null view, so cancel listeners must
            // not rely on their view argument.
            dlg.show();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            if (cancelListener != null) {
                cancelListener.onClick(null);
            }
        }
    }
}
