package com.ap.android.trunk.sdk.core.base.ad;

import android.view.View;

public abstract class AdBanner extends AdWrapper {

    protected View realGetView() throws Exception {
        return null;
    }

    public View getView() {
        try {
            return realGetView();
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }
}
