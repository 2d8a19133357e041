package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * A binder that a DownloadAidlTask hands over with its task handler. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlTaskHandler extends IInterface {
    /**
     * The descriptor is handed to BinderStub by the constructor and by asInterface, so both must
     * use this same string.
     */
    abstract class Stub extends BinderStub implements IAidlTaskHandler {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlTaskHandler";

        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Returns the IAidlTaskHandler for a binder, looked up by the same DESCRIPTOR that the
         * constructor gives BinderStub.
         */
        public static IAidlTaskHandler asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlTaskHandler.class);
        }
    }
}
