package com.ap.x.t.android.aidl.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder form of a TaskRecord. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlNotifier extends IInterface, TaskRecord {
    abstract class Stub extends Binder implements IAidlNotifier {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlNotifier";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /** The local object behind the binder, or null. */
        public static IAidlNotifier asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAidlNotifier ? (IAidlNotifier) local : null;
        }
    }
}
