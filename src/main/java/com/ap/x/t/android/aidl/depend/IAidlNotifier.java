package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * The binder form of a TaskRecord. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlNotifier extends IInterface, TaskRecord {
    abstract class Stub extends BinderStub implements IAidlNotifier {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlNotifier";

        /**
         * Registers under DESCRIPTOR, so asInterface can find this object again.
         */
        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Null unless the binder is a local IAidlNotifier of this process.
         */
        public static IAidlNotifier asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlNotifier.class);
        }
    }
}
