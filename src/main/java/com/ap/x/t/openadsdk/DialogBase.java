package com.ap.x.t.openadsdk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;

/**
 * A dialog of the SDK about an ad, on the caller's activity, whose window it shows in: its layout,
 * in its layout params, with the list views it fills.
 */
public abstract class DialogBase extends Dialog {
    protected AdTemplate template;

    protected DialogBase() {
        super(APCore.getActivity());
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams createLayoutParams();

    public abstract int[] getListViewIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(getContext()).inflate(getLayoutId(), null), createLayoutParams());
    }

    /** The ad the dialog is about. */
    public void bind(AdTemplate template) {
        this.template = template;
    }
}
