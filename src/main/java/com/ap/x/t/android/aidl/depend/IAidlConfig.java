package com.ap.x.t.android.aidl.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A binder that a DownloadAidlTask hands over with its config. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlConfig extends IInterface {
    abstract class Stub extends Binder implements IAidlConfig {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlConfig";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or null. */
        public static IAidlConfig asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlConfig ? (IAidlConfig) local : null;
        }
    }
}
