package com.ap.x.t.android.downloadlib.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that passes its messages to a callback it holds weakly, so a pending message does not
 * keep the callback's owner alive.
 */
public class WeakHandler extends Handler {
    private final WeakReference<HandlerCallback> callback;

    public WeakHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        // The caller must keep its own strong reference to the callback, or messages stop
        // arriving.
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the callback has been collected, messages still queued are dropped silently.
        HandlerCallback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}
