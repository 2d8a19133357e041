package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface of a listener the listener service keeps for the SDK's dialogs.
 */
public interface ICommonDialogListener extends IInterface {

    abstract class Stub extends Binder implements ICommonDialogListener {
        public Stub() {
            attachInterface(this, "com.ap.x.t.openadsdk.ICommonDialogListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy2 implements ICommonDialogListener {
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
