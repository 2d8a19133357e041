package com.ap.x.t.openadsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's listener service: the listener manager that ads hand their listeners to, under the
 * ad's id, for the player Activity to report to, bound by whoever needs it from another process.
 */
public class ListenerService extends Service {
    /**
     * One manager per process. Every bind returns it, and VideoAdActivity in this process reads it
     * directly.
     */
    public static final Manager MANAGER = new Manager();

    @Override
    public IBinder onBind(Intent intent) {
        return MANAGER;
    }

    public static final class Manager extends IListenerManager.Stub {
        /**
         * Written from binder threads and read on the main thread. ConcurrentHashMap takes no null
         * keys or values, so a null id throws.
         */
        private final Map<String, IInterface> listeners = new ConcurrentHashMap<>();

        /** The video listener handed on under this id, or null. */
        public IInterface getListener(String id) {
            return listeners.get(id);
        }

        private void put(String id, IInterface listener) {
            // A null listener removes the entry instead; this is how VideoAdActivity clears a
            // finished ad.
            if (listener == null) {
                listeners.remove(id);
            } else {
                listeners.put(id, listener);
            }
        }

        /**
         * All kinds share one map, so a later listener under the same id replaces an earlier one
         * of any kind.
         */
        @Override
        public void setRewardAdListener(String id, IRewardAdInteractionListener listener) {
            put(id, listener);
        }

        @Override
        public void setFullScreenVideoListener(String id, IFullScreenVideoAdInteractionListener listener) {
            put(id, listener);
        }

        @Override
        public void setAppDownloadListener(ITTAppDownloadListener listener) {
            // Uses a fixed key, so an ad id of "download" would share this entry.
            put("download", listener);
        }

        @Override
        public void setCommonDialogListener(String id, ICommonDialogListener listener) {
            put(id, listener);
        }

        @Override
        public void setCommonPermissionListener(String id, ICommonPermissionListener listener) {
            put(id, listener);
        }

        /** Event params and options: nothing in this SDK reads them. */
        @Override
        public void setEventParam(String key, String value) {
        }

        @Override
        public void setIntOption(String name, int state) {
        }

        @Override
        public void setStringOption(String name, String state) {
        }

        @Override
        public void recordEvent(String eventId, String packageName, boolean isAppKey, int i, String json) {
            LogUtils.i("ListenerService", "event " + eventId + " of " + packageName + ": " + json);
        }

        @Override
        public void reportDownloadEvent(String eventType, long currentBytes, long totalBytes, String url, String fileName) {
            LogUtils.i("ListenerService", "download " + eventType + " " + currentBytes + "/" + totalBytes + " " + url);
        }
    }
}
