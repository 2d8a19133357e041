// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): one
// native express ad: a plain view with a close button, rendered on render(); a tap reports a click,
// the button a close.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import adstandin.AdStandIn;

public class NativeExpressADView extends FrameLayout {
    private final String label;
    private final NativeExpressAD.NativeExpressADListener listener;
    private ADSize size;

    NativeExpressADView(Context context, ADSize size, String label, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.label = label;
        this.listener = listener;
    }

    public AdData getBoundData() {
        return () -> 1;
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
    }

    public void setAdSize(ADSize size) {
        this.size = size;
    }

    /**
     * The size from setAdSize or the constructor is not applied to the view.
     */
    public void render() {
        AdStandIn.post(() -> {
            removeAllViews();
            addView(AdStandIn.closable(AdStandIn.adView(getContext(), label, 0xFF3366CC, () -> listener.onADClicked(this)), "Close", () -> listener.onADClosed(this)));
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
