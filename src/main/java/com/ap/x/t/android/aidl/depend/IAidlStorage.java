package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * The binder form of a DownloadErrorListener. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlStorage extends IInterface, DownloadErrorListener {
    /**
     * The descriptor is handed to BinderStub by the constructor and by asInterface, so both must
     * use this same string.
     */
    abstract class Stub extends BinderStub implements IAidlStorage {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlStorage";

        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Returns the IAidlStorage for a binder, looked up by the same DESCRIPTOR that the
         * constructor gives BinderStub.
         */
        public static IAidlStorage asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlStorage.class);
        }
    }
}
