/*
 * Defines a Binder contract for registering ad, download, dialog and permission listeners and for
 * passing events and options to the side that implements it, which may run in another process. A
 * caller turns an IBinder into an IListenerManager with Stub.asInterface. That returns the
 * implementing object itself when it lives in the same process, and otherwise wraps the binder in
 * Proxy2. Each Proxy2 method writes the interface token and its arguments into a Parcel and sends
 * a numbered synchronous transaction. Stub.onTransact checks the token, reads the arguments back
 * in the same order and calls the matching abstract method. Listener arguments travel as binders
 * and are rebuilt on arrival the same way asInterface does it, as a local object or a proxy.
 */
package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method's transaction code is fixed by the literal in Proxy2 and the matching case in
 * Stub.onTransact, not by the order declared here; for example recordEvent is code 2, ahead of
 * setFullScreenVideoListener at 3, and setIntOption is 8 while setCommonPermissionListener is 9.
 */
public interface IListenerManager extends IInterface {

    void setRewardAdListener(String str, IRewardAdInteractionListener iRewardAdInteractionListener) throws RemoteException;

    void setFullScreenVideoListener(String str, IFullScreenVideoAdInteractionListener iFullScreenVideoAdInteractionListener) throws RemoteException;

    void setEventParam(String str, String str2) throws RemoteException;

    void recordEvent(String str, String str2, boolean z, int i, String str3) throws RemoteException;

    void setAppDownloadListener(ITTAppDownloadListener ittAppDownloadListener) throws RemoteException;

    void reportDownloadEvent(String eventType, long currentBytes, long totalBytes, String url, String fileName) throws RemoteException;

    void setCommonDialogListener(String contentDescription, ICommonDialogListener commonDialogListener) throws RemoteException;

    void setCommonPermissionListener(String contentDescription, ICommonPermissionListener commonPermissionListener) throws RemoteException;

    void setIntOption(String name, int state) throws RemoteException;

    void setStringOption(String name, String state) throws RemoteException;

    /**
     * The receiving side subclasses this and implements the ten interface methods; the subclass
     * instance is itself the binder handed to callers, and incoming transactions are decoded here
     * and dispatched to those methods.
     */
    abstract class Stub extends Binder implements IListenerManager {

        public Stub() {
            // Attaching the descriptor makes queryLocalInterface on this binder return this
            // object, which is how asInterface avoids parceling when caller and implementation
            // share a process.
            this.attachInterface(this, "com.ap.x.t.openadsdk.IListenerManager");
        }

        /**
         * Returns null for a null binder; when the binder answers queryLocalInterface with an
         * IListenerManager it is returned as is, otherwise a new Proxy2 is built on every call, so
         * two calls with the same remote binder give two distinct proxies.
         */
        public static IListenerManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.ap.x.t.openadsdk.IListenerManager");
                return (IListenerManager) (iin != null && iin instanceof IListenerManager ? (IListenerManager) iin : new IListenerManager.Stub.Proxy2(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder, so passing it to another process sends this object rather
            // than a wrapper.
            return this;
        }

        /**
         * Each case must read fields in exactly the order and with the same types the matching
         * Proxy2 method wrote them; changing the order or the code on only one side shifts every
         * later value and corrupts the call.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                // These locals are declared once and reused across cases, so the same name can
                // hold different arguments in different cases; go by read order, not by name.
                IRewardAdInteractionListener adRewardInteractionListener;
                IFullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener;
                ITTAppDownloadListener ittAppDownloadListener;
                ICommonDialogListener commonDialogListener;
                ICommonPermissionListener permissionListener;
                String packageName;
                IBinder binder;
                IInterface proxy;
                switch (code) {
                    case 1:
                        // enforceInterface throws if the caller's token names another interface,
                        // so no arguments are read from a parcel meant for a different contract.
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        packageName = data.readString();
                        binder = data.readStrongBinder();
                        // Starts as null so that a null binder in the parcel reaches
                        // setRewardAdListener as a null listener; a binder from this process
                        // resolves to its local object, and any other binder becomes a proxy that
                        // forwards callbacks back over Binder.
                        adRewardInteractionListener = null;
                        if (binder != null) {
                            proxy = binder.queryLocalInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                            adRewardInteractionListener = proxy != null && proxy instanceof IRewardAdInteractionListener ? (IRewardAdInteractionListener) proxy : new IRewardAdInteractionListener.Stub.Proxy2(binder);
                        }
                        this.setRewardAdListener(packageName, adRewardInteractionListener);
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        String eventId = data.readString();
                        packageName = data.readString();
                        // Booleans travel as ints: Proxy2 writes 1 for true and 0 for false, and
                        // any nonzero value reads as true here, so a written 1 yields true and 0
                        // yields false.
                        boolean boolean1 = data.readInt() != 0;
                        int int1 = data.readInt();
                        String time = data.readString();
                        // Arguments go to recordEvent in wire order: two strings, the flag, the
                        // int, then the last string.
                        this.recordEvent(eventId, packageName, boolean1, int1, time);
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        packageName = data.readString();
                        binder = data.readStrongBinder();
                        fullScreenVideoAdInteractionListener = null;
                        if (binder != null) {
                            proxy = binder.queryLocalInterface("com.ap.x.t.openadsdk.IFullScreenVideoAdInteractionListener");
                            fullScreenVideoAdInteractionListener = proxy != null && proxy instanceof IFullScreenVideoAdInteractionListener ? (IFullScreenVideoAdInteractionListener) proxy : new IFullScreenVideoAdInteractionListener.Stub.Proxy2(binder);
                        }
                        this.setFullScreenVideoListener(packageName, fullScreenVideoAdInteractionListener);
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        // Both strings are read inline; Java evaluates arguments left to right, so
                        // the first string read becomes the first parameter, matching the write
                        // order in Proxy2.setEventParam.
                        this.setEventParam(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        // Unlike codes 1, 3, 7 and 9, this transaction carries no string before
                        // the listener binder.
                        binder = data.readStrongBinder();
                        ittAppDownloadListener = null;
                        if (binder != null) {
                            proxy = binder.queryLocalInterface("com.ap.x.t.openadsdk.ITTAppDownloadListener");
                            ittAppDownloadListener = proxy != null && proxy instanceof ITTAppDownloadListener ? (ITTAppDownloadListener) proxy : new ITTAppDownloadListener.Stub.Proxy2(binder);
                        }
                        this.setAppDownloadListener(ittAppDownloadListener);
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        String eventType = data.readString();
                        // The two longs precede the two strings, so a call with currentBytes 512
                        // and totalBytes 2048 arrives as 512 then 2048 before url and fileName.
                        long currentBytes = data.readLong();
                        long totalBytes = data.readLong();
                        String url = data.readString();
                        String fileName = data.readString();
                        this.reportDownloadEvent(eventType, currentBytes, totalBytes, url, fileName);
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        // The string read into time is the first argument of
                        // setCommonDialogListener; the binder that follows it is rebuilt into the
                        // dialog listener.
                        time = data.readString();
                        binder = data.readStrongBinder();
                        commonDialogListener = null;
                        if (binder != null) {
                            proxy = binder.queryLocalInterface("com.ap.x.t.openadsdk.ICommonDialogListener");
                            commonDialogListener = proxy != null && proxy instanceof ICommonDialogListener ? (ICommonDialogListener) proxy : new ICommonDialogListener.Stub.Proxy2(binder);
                        }
                        this.setCommonDialogListener(time, commonDialogListener);
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        packageName = data.readString();
                        // The option value is read as a plain int after the name, mirroring
                        // Proxy2.setIntOption.
                        int state = data.readInt();
                        this.setIntOption(packageName, state);
                        reply.writeNoException();
                        return true;
                    case 9:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        packageName = data.readString();
                        binder = data.readStrongBinder();
                        permissionListener = null;
                        if (binder != null) {
                            proxy = binder.queryLocalInterface("com.ap.x.t.openadsdk.ICommonPermissionListener");
                            permissionListener = proxy != null && proxy instanceof ICommonPermissionListener ? (ICommonPermissionListener) proxy : new ICommonPermissionListener.Stub.Proxy2(binder);
                        }
                        this.setCommonPermissionListener(packageName, permissionListener);
                        reply.writeNoException();
                        return true;
                    case 10:
                        data.enforceInterface("com.ap.x.t.openadsdk.IListenerManager");
                        packageName = data.readString();
                        // Here time holds the option value, the second string written by
                        // Proxy2.setStringOption.
                        time = data.readString();
                        this.setStringOption(packageName, time);
                        reply.writeNoException();
                        return true;
                }
                // Codes outside 1 to 10 go to Binder's default handling, which does not call any
                // of the methods above.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the descriptor query with the same descriptor string used by
                // attachInterface and the interface token.
                reply.writeString("com.ap.x.t.openadsdk.IListenerManager");
                return true;
            }
        }

        /**
         * The caller side of the contract: each method is a synchronous transaction on mRemote,
         * because flag 0 makes the caller wait until the receiving method returns, and
         * readException rethrows any exception the receiver wrote into the reply.
         */
        static final class Proxy2 implements IListenerManager {
            /**
             * The binder passed from asInterface; every method sends its transaction to it.
             */
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            public final IBinder asBinder() {
                // Returns the wrapped binder, so passing this proxy on to another Binder call
                // sends the original remote object, not the proxy.
                return this.mRemote;
            }

            public final void setRewardAdListener(String description, IRewardAdInteractionListener listener) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in the finally block, so
                // they are returned even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(description);
                    // A null listener is written as a null binder, which Stub case 1 turns back
                    // into a null listener.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    // Code 1 must match case 1 in Stub.onTransact.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void setFullScreenVideoListener(String description, IFullScreenVideoAdInteractionListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(description);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void recordEvent(String eventId, String packageName, boolean isAppKey, int i, String json) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(eventId);
                    data.writeString(packageName);
                    // The flag goes out as an int; true is written as 1 and false as 0, which the
                    // Stub reads back with a nonzero test.
                    data.writeInt(isAppKey ? 1 : 0);
                    data.writeInt(i);
                    data.writeString(json);
                    // Code 2 is recordEvent, even though setFullScreenVideoListener is declared
                    // before it.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public final void setEventParam(String key, String value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(key);
                    data.writeString(value);
                    // Code 4 is setEventParam; key and value arrive in that order.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setAppDownloadListener(ITTAppDownloadListener ittAppDownloadListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeStrongBinder(ittAppDownloadListener != null ? ittAppDownloadListener.asBinder() : null);
                    // The parcel holds only the token and the binder, matching case 5, which reads
                    // no string.
                    mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void reportDownloadEvent(String eventType, long currentBytes, long totalBytes, String url, String fileName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(eventType);
                    data.writeLong(currentBytes);
                    data.writeLong(totalBytes);
                    data.writeString(url);
                    data.writeString(fileName);
                    // Code 6 is decoded as two longs followed by two strings.
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setCommonDialogListener(String contentDescription, ICommonDialogListener commonDialogListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(contentDescription);
                    data.writeStrongBinder(commonDialogListener != null ? commonDialogListener.asBinder() : null);
                    // Code 7 is setCommonDialogListener.
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setCommonPermissionListener(String contentDescription, ICommonPermissionListener commonDialogListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(contentDescription);
                    data.writeStrongBinder(commonDialogListener != null ? commonDialogListener.asBinder() : null);
                    // Code 9 is setCommonPermissionListener, not 8, which belongs to setIntOption.
                    mRemote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setIntOption(String name, int state) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    data.writeString(name);
                    data.writeInt(state);
                    // Code 8 is setIntOption; the Stub reads the name string, then the int.
                    mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setStringOption(String name, String data) throws RemoteException {
                Parcel _arg0 = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _arg0.writeInterfaceToken("com.ap.x.t.openadsdk.IListenerManager");
                    _arg0.writeString(name);
                    _arg0.writeString(data);
                    // Code 10 is setStringOption, the highest code Stub.onTransact handles.
                    this.mRemote.transact(10, _arg0, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _arg0.recycle();
                }
            }
        }
    }

}
