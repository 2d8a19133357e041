/*
 * Defines the callbacks a rewarded video ad reports as a Binder interface so that they can reach a
 * listener in another process. The receiver subclasses Stub and hands it over as a binder, for
 * example through IListenerManager.setRewardAdListener. The sending side then holds a Proxy2
 * around that binder and calls its methods. Each Proxy2 call sends a numbered synchronous
 * transaction carrying the interface token; only onRewardVerify also carries arguments, a flag, an
 * amount and a name. Stub.onTransact validates the token, decodes those arguments in the same
 * order and invokes the matching method.
 */
package com.ap.x.t.openadsdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Codes 1 to 8 follow the declaration order here, from onAdShow as 1 to onRewardArrived as 8, but
 * the binding is the literals in Proxy2 and the cases in Stub, not this order.
 */
public interface IRewardAdInteractionListener extends IInterface {

    void onAdShow() throws RemoteException;

    void onAdVideoBarClick() throws RemoteException;

    void onAdClose() throws RemoteException;

    void onSkippedVideo() throws RemoteException;

    void onVideoComplete() throws RemoteException;

    void onVideoError() throws RemoteException;

    /**
     * The only callback with arguments; its three values are written and read as an int flag, an
     * int amount and a string.
     */
    void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException;

    void onRewardArrived() throws RemoteException;

    /**
     * This Stub has no asInterface of its own; IListenerManager.Stub resolves incoming binders
     * itself, using the local object when one is attached under this descriptor and otherwise this
     * class's package-private Proxy2.
     */
    abstract class Stub extends Binder implements IRewardAdInteractionListener {

        public Stub() {
            // Registering the descriptor lets IListenerManager.Stub find this object through
            // queryLocalInterface and call it directly, with no parceling, when both live in one
            // process.
            this.attachInterface(this, "com.ap.x.t.openadsdk.IRewardAdInteractionListener");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Every case checks the token, calls one callback and writes an empty success reply;
         * because Proxy2 sends with flag 0, the sender stays blocked until the callback here
         * returns.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface throws when the token names another interface, so the
                        // callback never runs for a mismatched caller.
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onAdShow();
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onAdVideoBarClick();
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onAdClose();
                        reply.writeNoException();
                        return true;
                    case 4:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onSkippedVideo();
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onVideoComplete();
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onVideoError();
                        reply.writeNoException();
                        return true;
                    case 7:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        // The flag is read as an int and any nonzero value counts as true; a call
                        // of onRewardVerify(true, 10, "x") arrives as 1, 10, "x" and is passed on
                        // as true, 10, "x".
                        boolean rewardVerify = data.readInt() != 0;
                        int rewardAmount = data.readInt();
                        String rewardName = data.readString();
                        this.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                        reply.writeNoException();
                        return true;
                    case 8:
                        data.enforceInterface("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                        this.onRewardArrived();
                        reply.writeNoException();
                        return true;
                }
                // Codes other than 1 to 8 go to Binder's default handling, and no callback runs.
                return super.onTransact(code, data, reply, flags);
            } else {
                // Answers the descriptor query with the same string used for attachInterface and
                // the interface token.
                reply.writeString("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                return true;
            }
        }

        /**
         * The sending side's view of a remote listener: each callback becomes one transaction on
         * mRemote, and a RemoteException from transact, for example when the listener's process
         * has died, reaches the caller of that callback.
         */
        static final class Proxy2 implements IRewardAdInteractionListener {
            /**
             * The listener binder received through IListenerManager; every callback is sent to it.
             */
            private IBinder mRemote;

            Proxy2(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * The methods here are not in code order, so each literal passed to transact must be
             * checked against the Stub case it targets; onSkippedVideo is code 4.
             */
            public final void onSkippedVideo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Flag 0 makes this a blocking call that waits for the listener's
                    // onSkippedVideo to finish before readException checks the reply.
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // The flag is written as 1 or 0 before the amount and the name, the exact
                    // order case 7 reads them in.
                    data.writeInt(rewardVerify ? 1 : 0);
                    data.writeInt(rewardAmount);
                    data.writeString(rewardName);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Returns the wrapped remote binder, so re-sending this proxy passes the original
             * listener object.
             */
            public final IBinder asBinder() {
                return this.mRemote;
            }

            public final void onAdVideoBarClick() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 2 is onAdVideoBarClick.
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onAdClose() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 3 is onAdClose.
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onAdShow() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 1 is onAdShow.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onRewardArrived() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 8 is onRewardArrived, the last case the Stub handles.
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onVideoComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 5 is onVideoComplete.
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public final void onVideoError() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.ap.x.t.openadsdk.IRewardAdInteractionListener");
                    // Code 6 is onVideoError.
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

}
