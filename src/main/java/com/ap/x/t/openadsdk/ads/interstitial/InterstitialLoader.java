/*
 * Loads one image ad per session key and hands it to the listener set on the loader, racing the
 * store's answer against a timeout posted to the main-thread handler as message 2. The completed
 * flag settles the race: whichever of finish() and handleMessage first turns it from false to true
 * delivers, and the other does nothing. A caller sets request and listener, sets completed to
 * false and posts message 2 before calling start(). Since completed starts true, a load started
 * without that step reports nothing.
 */
package com.ap.x.t.openadsdk.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ap.x.t.d.ads.AppContext;
import com.ap.x.t.d.ads.ErrorMessages;
import com.ap.x.t.d.ads.EventStore;
import com.ap.x.t.d.ads.ImageAdImpl;
import com.ap.x.t.openadsdk.AdLoader;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.ads.model.AdIdentity;
import com.ap.x.t.openadsdk.ads.model.AdResponse;
import com.ap.x.t.openadsdk.track.record.ExtendedEventRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the image ad of the request set last, one per session, within the timeout that message 2
 * marks: the answer or the timeout comes first, once.
 */
public class InterstitialLoader implements Handler.Callback {
    /**
     * One loader per session key, created under the class lock in getInstance and never removed.
     */
    private static final Map<String, InterstitialLoader> loaders = new HashMap<>();
    public final String session;
    public final Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * Starts true, so nothing is delivered until a caller arms a load by setting it to false.
     */
    public final AtomicBoolean completed = new AtomicBoolean(true);
    public AdRequest request;
    public AdLoader.Listener listener;
    public AdIdentity identity;
    public ExtendedEventRecord extendedRecord;
    protected final Context context;
    protected int adType = 2;

    protected InterstitialLoader(Context context, String session) {
        this.context = context;
        this.session = session;
    }

    public static synchronized InterstitialLoader getInstance(Context context, String session) {
        InterstitialLoader loader = loaders.get(session);
        if (loader == null) {
            loader = new InterstitialLoader(context.getApplicationContext(), session);
            loaders.put(session, loader);
        }
        return loader;
    }

    public void start() {
        // Listener and request are captured now, so a later load that replaces the fields does not
        // redirect this load's answer.
        final AdLoader.Listener current = listener;
        final AdRequest currentRequest = request;
        if (extendedRecord != null) {
            AppContext.getStore(session).record(extendedRecord);
        }
        AppContext.getStore(session).load(currentRequest, null, adType, new EventStore.Callback() {
            @Override
            public void onFailure(int code, String message) {
                if (finish()) {
                    current.onError(message);
                }
            }

            @Override
            public void onResponse(AdResponse response) {
                if (!finish()) {
                    return;
                }
                if (response.templates.isEmpty()) {
                    current.onError(ErrorMessages.forCode(ErrorMessages.NO_AD));
                } else {
                    current.onAdLoaded(new ImageAdImpl(context, response.templates.get(0), currentRequest));
                }
            }
        });
    }

    /**
     * Cancels the pending timeout and returns true only for the first caller since the load was
     * armed; getAndSet checks and marks in one atomic step.
     */
    private boolean finish() {
        handler.removeMessages(2);
        return !completed.getAndSet(true);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only a timeout that arrives while the load is still open reports; a late message 2 is
        // consumed and ignored.
        if (message.what == 2 && !completed.getAndSet(true)) {
            timedOut();
        }
        return true;
    }

    protected void timedOut() {
        listener.onError(ErrorMessages.forCode(ErrorMessages.TIMEOUT));
    }
}
