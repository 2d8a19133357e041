package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * The binder form of a DownloadNotifier. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlRecord extends IInterface, DownloadNotifier {
    abstract class Stub extends BinderStub implements IAidlRecord {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlRecord";

        /**
         * Registers under DESCRIPTOR, so asInterface can find this object again.
         */
        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Null unless the binder is a local IAidlRecord of this process.
         */
        public static IAidlRecord asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlRecord.class);
        }
    }
}
