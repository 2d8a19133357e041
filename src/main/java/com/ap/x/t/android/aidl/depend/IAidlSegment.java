package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * The binder form of an ApkNotifier. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlSegment extends IInterface, ApkNotifier {
    abstract class Stub extends BinderStub implements IAidlSegment {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlSegment";

        /**
         * Registers under DESCRIPTOR, so asInterface can find this object again.
         */
        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Null unless the binder is a local IAidlSegment of this process.
         */
        public static IAidlSegment asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlSegment.class);
        }
    }
}
