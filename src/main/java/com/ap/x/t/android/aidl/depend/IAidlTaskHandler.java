package com.ap.x.t.android.aidl.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder that a DownloadAidlTask hands over with its task handler. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlTaskHandler extends IInterface {
    abstract class Stub extends Binder implements IAidlTaskHandler {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlTaskHandler";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or null. */
        public static IAidlTaskHandler asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlTaskHandler ? (IAidlTaskHandler) local : null;
        }
    }
}
