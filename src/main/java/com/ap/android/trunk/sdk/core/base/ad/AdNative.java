/*
 * Base of native ad wrappers. Subclasses supply the image, icon, title, description, action text
 * and exposure view. Registering views for interaction and the video check are optional and
 * default to doing nothing and false.
 */
package com.ap.android.trunk.sdk.core.base.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

public abstract class AdNative extends AdWrapper {

    public abstract String doGetImageUrl();

    public abstract String doGetIconUrl();

    public abstract String doGetTitle();

    public abstract String doGetDesc();

    public abstract String doGetActionText();

    public abstract View doGetExposureView(Map<String, Object> params);

    public void doRegisterViewForInteraction(ViewGroup viewGroup) {
    }

    public boolean doCheckIsVideoADType() {
        return false;
    }
}
