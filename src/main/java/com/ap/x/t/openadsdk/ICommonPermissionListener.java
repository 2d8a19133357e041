package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a listener the listener service keeps for the SDK's permission requests.
 */
public interface ICommonPermissionListener extends IInterface {

    abstract class Stub extends Binder implements ICommonPermissionListener {
        public Stub() {
            attachInterface(this, "com.ap.x.t.openadsdk.ICommonPermissionListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements ICommonPermissionListener {
            private final IBinder mRemote;

            Proxy2(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
