package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * The binder form of a DownloadStatusListener. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface DownloadCallback extends IInterface, DownloadStatusListener {
    abstract class Stub extends BinderStub implements DownloadCallback {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.DownloadCallback";

        /**
         * Registers under DESCRIPTOR, so asInterface finds this object again.
         */
        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Null for a binder of another process or interface, since only local objects are looked
         * up.
         */
        public static DownloadCallback asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, DownloadCallback.class);
        }
    }
}
