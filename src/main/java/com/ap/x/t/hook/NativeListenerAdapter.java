package com.ap.x.t.hook;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.NativeCore;
import com.ap.x.t.wrapper.NativeAD;

import java.util.List;

/**
 * Hands the first loaded native ad to the caller's listener; its clicks and show reach the
 * listener through NativeAD.registerViewForInteraction.
 */
public class NativeListenerAdapter implements AdLoader.ExpressAdListener {
    private final ADManager.NativeListener listener;

    public NativeListenerAdapter(ADManager.NativeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(String message) {
        listener.onError(message);
    }

    /**
     * Only the first ad is handed on. An empty list throws IndexOutOfBoundsException, so the
     * loader must deliver at least one ad.
     */
    @Override
    public void onAdLoaded(List<NativeCore> ads) {
        listener.onLoaded(new NativeAD(ads.get(0), listener));
    }
}
