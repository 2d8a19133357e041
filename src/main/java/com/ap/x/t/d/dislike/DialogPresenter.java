/*
 * Shows the dislike dialog when the ad event fires, but only while the context captured at
 * construction is an Activity that is not finishing; dialog must be set first.
 */
package com.ap.x.t.d.dislike;

import android.app.Activity;
import android.content.Context;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.x.t.openadsdk.AdCallback;

public final class DialogPresenter implements AdCallback
{

    public DislikeDialog dialog;
    // the caller's activity, which the dialog shows on
    private Context context = APCore.getActivity();

    @Override
    public final void onAdEvent()
    {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

}
