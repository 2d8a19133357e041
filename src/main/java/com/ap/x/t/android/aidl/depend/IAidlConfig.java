package com.ap.x.t.android.aidl.depend;

import android.os.IBinder;
import android.os.IInterface;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * A binder that a DownloadAidlTask hands over with its config. The engine runs in the app's own process (ChunkUtils.isMultiProcessMode), so its binders are
 * always local ones.
 */
public interface IAidlConfig extends IInterface {
    abstract class Stub extends BinderStub implements IAidlConfig {
        private static final String DESCRIPTOR = "com.ap.x.t.android.socialbase.downloader.depend.IAidlConfig";

        /**
         * Registers under DESCRIPTOR, so asInterface can find this object again.
         */
        public Stub() {
            super(DESCRIPTOR);
        }

        /**
         * Null unless the binder is a local IAidlConfig of this process.
         */
        public static IAidlConfig asInterface(IBinder binder) {
            return local(binder, DESCRIPTOR, IAidlConfig.class);
        }
    }
}
