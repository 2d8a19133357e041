/*
 * Defines one cross-process call in the standard Android Binder form: it takes a length as a long
 * and returns an int chunk count. A service subclasses Stub and implements calculateChunkCount.
 * Clients pass the IBinder they receive to asInterface, which returns the local object when caller
 * and service share a process and a Proxy otherwise. The Proxy writes the descriptor token and the
 * length, then sends transaction code 1. onTransact answers with an exception marker and then the
 * int, in that order.
 */
package com.ap.x.t.android.aidl.depend;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IChunkCntAidlCalculator extends IInterface {
    int calculateChunkCount(long length) throws RemoteException;

    abstract class Stub extends Binder implements IChunkCntAidlCalculator {

        public Stub() {
            // Registering the descriptor here is what lets queryLocalInterface in asInterface find
            // this object in the same process.
            attachInterface(this, "com.ap.x.t.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
        }

        public static IChunkCntAidlCalculator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A non-null match means the implementation lives in this process, so calls go to it
            // directly without parceling; a null binder yields null rather than a Proxy.
            Object localInterface = binder.queryLocalInterface("com.ap.x.t.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
            if ((localInterface != null) && ((localInterface instanceof IChunkCntAidlCalculator))) {
                return (IChunkCntAidlCalculator) localInterface;
            }
            return new Proxy(binder);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);
                // interface descriptor query
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.ap.x.t.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
                    return true;
                // Code 1 breaks out of the switch to the shared handling below, and it must stay
                // equal to the code that Proxy sends.
                case 1:
                    break;
            }
            // Throws if the request does not start with this descriptor token, so
            // calculateChunkCount is reached only by requests written the way Proxy writes them.
            data.enforceInterface("com.ap.x.t.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
            int chunkCount = calculateChunkCount(data.readLong());
            reply.writeNoException();
            reply.writeInt(chunkCount);
            return true;
        }

        static final class Proxy implements IChunkCntAidlCalculator {
            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            public final int calculateChunkCount(long length) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.android.socialbase.downloader.depend.IChunkCntAidlCalculator");
                    data.writeLong(length);
                    this.remote.transact(1, data, reply, 0);
                    // If the remote side reported an exception in place of the result, it is
                    // rethrown here before the int is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
