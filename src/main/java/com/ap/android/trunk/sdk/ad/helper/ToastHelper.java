/*
 * Shows a short toast whose text sits in the SDK's own layout, found by resource name at runtime.
 * A null context does nothing. Any failure while inflating, looking up the text view or showing
 * the toast is logged, not thrown.
 */
package com.ap.android.trunk.sdk.ad.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.ad.helper.widget.CustomToast;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public final class ToastHelper {

    private static final String TAG = "ToastUtils";

    public static void showToast(Context context, String text) {
        if (null == context) {
            return;
        }
        try {
            // The "toast" text is only a starting value; the caller's message goes into the
            // inflated layout, which is set as this toast's view below.
            CustomToast toast = CustomToast.makeText(context, "toast", Toast.LENGTH_SHORT);
            // The layout and view ids are resolved by name through IdentifierGetter rather than
            // generated R constants.
            View tView = LayoutInflater
                    .from(context).inflate(IdentifierGetter.getLayoutIdentifier(context, "appic_ad_toast"),
                            null);
            TextView toastText = tView
                    .findViewById(IdentifierGetter.getIDIdentifier(context, "appic_ad_toast_tipsView"));
            toastText.setText(text);
            toast.setView(tView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }
}
