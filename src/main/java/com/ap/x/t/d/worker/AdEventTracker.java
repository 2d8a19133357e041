/*
 * Forwards ad events to a content provider by issuing getType queries on URIs built from
 * ProviderConfig.baseUri, instead of using the base class's looper thread. start sends a one-time
 * start URI that carries the tracker's name. enqueue sends a dispatch URI with the URL-encoded
 * event, but only after start has run. stop does nothing.
 */
package com.ap.x.t.d.worker;

import android.content.ContentResolver;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.x.t.openadsdk.provider.ProviderConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdEventTracker extends MessageLooper {

    private String eventName;
    /**
     * Makes start send its URI at most once, and gates enqueue.
     */
    private AtomicBoolean started2 = new AtomicBoolean(false);

    public AdEventTracker(String str) {
        super();
        this.eventName = str;
    }

    @Override
    public final void start() {
        if (started2.getAndSet(true)) {
            return;
        }
        String str = this.eventName;

        if (ContextHolder.getApplication() == null) {
            return;
        }
        // Events are forwarded to the provider process through getType queries
        try {
            ContentResolver contentResolver = ContextHolder.getApplication().getContentResolver();
            if (contentResolver != null) {
                contentResolver.getType(Uri.parse(
                        ProviderConfig.baseUri + "/adEventStart-" + str));
            }

        } catch (Throwable th) {
        }
    }

    @Override
    public final void enqueue(@NonNull Object object) {
        // Callers must pass an AdData, because any other type throws ClassCastException here,
        // outside the try block.
        AdData adData = (AdData) object;
        if (!started2.get()) {
            return;
        }
        String str = adData.getEvent();
        String str2 = this.eventName;
        // A null or empty event is dropped without any query.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        try {
            ContentResolver contentResolver = ContextHolder.getApplication().getContentResolver();
            if (contentResolver != null) {
                // For example, with name "splash" and event "click now", the query URI is baseUri
                // + "/adEventDispatch-splash?event=click%20now".
                contentResolver.getType(Uri.parse(
                        ProviderConfig.baseUri + "/adEventDispatch-" + str2 + "?event=" +
                                Uri.encode(str)));
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void stop() {
    }
}
