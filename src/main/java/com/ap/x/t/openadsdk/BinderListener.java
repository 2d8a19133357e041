package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the binder listeners written for the listener service share: the stub registers itself
 * under its interface's descriptor, and the proxy sends each call to the remote binder as a
 * transaction of its number that carries no arguments.
 */
abstract class BinderListener extends Binder implements IInterface {
    BinderListener(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    static class Proxy implements IInterface {
        private final IBinder mRemote;
        private final String descriptor;

        Proxy(IBinder remote, String descriptor) {
            mRemote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        final void call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(descriptor);
                mRemote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
