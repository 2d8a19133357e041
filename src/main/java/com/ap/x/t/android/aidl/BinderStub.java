package com.ap.x.t.android.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the binder interfaces written for this SDK share: the stub registers itself under its
 * interface's descriptor, asInterface gives the local object behind a binder, and the proxy sends
 * each call to the remote binder as a transaction of its number that carries no arguments.
 */
public abstract class BinderStub extends Binder implements IInterface {
    protected BinderStub(String descriptor) {
        // After this, queryLocalInterface on this binder returns this object for the descriptor,
        // which local relies on.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The local object of this type behind the binder, or null. */
    protected static <T> T local(IBinder binder, String descriptor, Class<T> type) {
        IInterface local = binder == null ? null : binder.queryLocalInterface(descriptor);
        // isInstance is false for null, so the result is null for a null binder, a remote binder
        // or another type.
        return type.isInstance(local) ? type.cast(local) : null;
    }

    public static class Proxy implements IInterface {
        private final IBinder mRemote;
        private final String descriptor;

        protected Proxy(IBinder remote, String descriptor) {
            mRemote = remote;
            this.descriptor = descriptor;
        }

        @Override
        public IBinder asBinder() {
            return mRemote;
        }

        protected final void call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token has to match the descriptor the stub registered under.
                data.writeInterfaceToken(descriptor);
                // Flag 0 makes a synchronous call that waits for the reply.
                mRemote.transact(code, data, reply, 0);
                // Rethrows any exception the other side wrote into the reply.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
