package com.ap.x.t.android.aidl.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder form of an ApkNotifier. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlSegment extends IInterface, ApkNotifier {
    abstract class Stub extends Binder implements IAidlSegment {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlSegment";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or null. */
        public static IAidlSegment asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlSegment ? (IAidlSegment) local : null;
        }
    }
}
