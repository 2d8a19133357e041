/*
 * Defines download and install progress callbacks as a Binder interface so that download state can
 * be reported to a listener in another process. A receiver subclasses Stub and is registered as a
 * binder, for example through IListenerManager.setAppDownloadListener, which wraps foreign binders
 * in Proxy2. Proxy2 methods write the interface token, then any byte counts as longs, then any
 * strings, and send a numbered synchronous transaction. Stub.onTransact validates the token, reads
 * the values back in that order and calls the matching method. onIdle carries no arguments and
 * onInstallFinished carries only two strings.
 */
package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Transaction codes do not follow the declaration order: onIdle is 1, onDownloadProgress 2,
 * onDownloadFinished 3, onInstalled 4, onDownloadPaused 5 and onInstallFinished 6.
 */
public interface ITTAppDownloadListener extends IInterface {

    void onIdle() throws RemoteException;

    void onDownloadProgress(long currentBytes, long totalBytes, String url, String fileName) throws RemoteException;

    /**
     * Carries one long instead of two, so its parcel layout differs from the other byte-count
     * callbacks.
     */
    void onDownloadPaused(long totalBytes, String url, String fileName) throws RemoteException;

    void onDownloadFinished(long totalBytes, long size, String url, String fileName) throws RemoteException;

    void onInstallFinished(String packageName, String fileName) throws RemoteException;

    void onInstalled(long totalBytes, long size, String url, String fileName) throws RemoteException;

    /**
     * The receiving base class; a subclass implements the six callbacks, and IListenerManager.Stub
     * reaches it either directly in the same process or through Proxy2.
     */
    abstract class Stub extends Binder implements ITTAppDownloadListener {
        public Stub() {
            // Attaching the descriptor lets queryLocalInterface in IListenerManager.Stub return
            // this object, so same-process callbacks skip parceling.
            this.attachInterface(this, "com.ap.x.t.openadsdk.ITTAppDownloadListener");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case must read the same number, types and order of values that the matching Proxy2
         * method wrote, or every later field is misread.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                // These locals are shared across cases and hold whichever values that case reads;
                // their names do not always match the parameter they are passed to.
                long currentBytes;
                long totalBytes;
                String url;
                String fileName;
                switch (code) {
                    case 1:
                        // enforceInterface throws when the token names another interface, so no
                        // callback runs for a foreign parcel.
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        this.onIdle();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        // Longs are read before strings; a progress report of 512 of 2048 bytes
                        // arrives as 512, 2048, then url and file name.
                        currentBytes = data.readLong();
                        totalBytes = data.readLong();
                        String progressUrl = data.readString();
                        String progressFileName = data.readString();
                        this.onDownloadProgress(currentBytes, totalBytes, progressUrl, progressFileName);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        currentBytes = data.readLong();
                        totalBytes = data.readLong();
                        url = data.readString();
                        fileName = data.readString();
                        // Case 3 goes to onDownloadFinished; the first long read is passed as its
                        // first parameter and the second long as its second.
                        this.onDownloadFinished(currentBytes, totalBytes, url, fileName);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        currentBytes = data.readLong();
                        totalBytes = data.readLong();
                        url = data.readString();
                        fileName = data.readString();
                        // Case 4 has the same layout as case 3 but calls onInstalled, so only the
                        // code tells the two apart.
                        this.onInstalled(currentBytes, totalBytes, url, fileName);
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        // Only one long is read here, and it is passed as the first parameter of
                        // onDownloadPaused, matching the single long written by
                        // Proxy2.onDownloadPaused.
                        currentBytes = data.readLong();
                        url = data.readString();
                        fileName = data.readString();
                        this.onDownloadPaused(currentBytes, url, fileName);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                        // Two strings and no longs; the first string read is passed as the first
                        // parameter of onInstallFinished.
                        url = data.readString();
                        fileName = data.readString();
                        this.onInstallFinished(url, fileName);
                        reply.writeNoException();
                        return true;
                }
                // Codes outside 1 to 6 go to Binder's default handling, and no callback is
                // invoked.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the descriptor query with the same string used for attachInterface and
                // the interface token.
                reply.writeString("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                return true;
            }
        }

        /**
         * The sending side's wrapper around a remote download listener; each callback is a
         * synchronous transaction on mRemote, and the parcels are recycled in finally even when
         * the call throws.
         */
        static final class Proxy2 implements ITTAppDownloadListener {
            /**
             * The listener binder received through IListenerManager.setAppDownloadListener; every
             * callback is sent to it.
             */
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            public final void onIdle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    // Code 1 with no payload beyond the token.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onDownloadProgress(long currentBytes, long totalBytes, String url, String filename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    data.writeLong(currentBytes);
                    data.writeLong(totalBytes);
                    data.writeString(url);
                    data.writeString(filename);
                    // Code 2 is onDownloadProgress: two longs, then url and file name.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onDownloadPaused(long totalBytes, String url, String filename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    // Only one long is written before the strings, matching case 5, which reads a
                    // single long.
                    data.writeLong(totalBytes);
                    data.writeString(url);
                    data.writeString(filename);
                    // Code 5 is onDownloadPaused, even though it is declared third in the
                    // interface.
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }


            public final void onInstallFinished(String url, String filename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    data.writeString(url);
                    data.writeString(filename);
                    // Code 6 is onInstallFinished and sends only the two strings.
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final IBinder asBinder() {
                // Returns the wrapped remote binder, so passing this proxy on sends the original
                // listener.
                return this.mRemote;
            }

            public final void onInstalled(long currentBytes, long totalBytes, String url, String filename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    data.writeLong(currentBytes);
                    data.writeLong(totalBytes);
                    data.writeString(url);
                    data.writeString(filename);
                    // Code 4 is onInstalled, while onDownloadFinished below uses 3 with an
                    // identical layout; swapping the two literals would swap the callbacks on the
                    // receiving side.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onDownloadFinished(long currentBytes, long totalBytes, String url, String filename) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                    data.writeLong(currentBytes);
                    data.writeLong(totalBytes);
                    data.writeString(url);
                    data.writeString(filename);
                    // Code 3 is onDownloadFinished; its two longs and two strings are read back in
                    // this same order by case 3.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
