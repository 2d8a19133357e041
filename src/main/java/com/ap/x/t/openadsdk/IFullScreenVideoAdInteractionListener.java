/*
 * Defines binder callbacks for full-screen video events, plus their two ends. Stub is extended by
 * the receiver: it checks the interface token and dispatches codes 1 to 5 to the matching methods.
 * Proxy2 wraps a remote binder and sends each method as its code. The player Activity writes the
 * same codes and token itself, so the numbering here must stay in step with it and with the reward
 * listener.
 */
package com.ap.x.t.openadsdk;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ap.x.t.android.aidl.BinderStub;

/**
 * Callback interface for full-screen video events, numbered as the reward listener's: show 1, bar
 * click 2, close 3, skipped 4, complete 5.
 */
public interface IFullScreenVideoAdInteractionListener extends IInterface {
    /**
     * Both ends write and check this token, so changing it breaks every caller.
     */
    String DESCRIPTOR = "com.ap.x.t.openadsdk.IFullScreenVideoAdInteractionListener";

    void onAdShow() throws RemoteException;

    void onAdVideoBarClick() throws RemoteException;

    void onAdClose() throws RemoteException;

    void onSkippedVideo() throws RemoteException;

    void onVideoComplete() throws RemoteException;

    abstract class Stub extends BinderStub implements IFullScreenVideoAdInteractionListener {
        public Stub() {
            super(DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1 to 5, such as the player's error code 6, go to the base class
            // instead of a listener method.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws if the caller's token differs, so a parcel meant for another interface is
            // refused.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    onAdShow();
                    break;
                case 2:
                    onAdVideoBarClick();
                    break;
                case 3:
                    onAdClose();
                    break;
                case 4:
                    onSkippedVideo();
                    break;
                // Only code 5 can reach here, because the range check has already passed 1 to 4.
                default:
                    onVideoComplete();
            }
            // Marks the call as successful for a two-way caller waiting on the reply.
            reply.writeNoException();
            return true;
        }

        static final class Proxy2 extends BinderStub.Proxy implements IFullScreenVideoAdInteractionListener {
            Proxy2(IBinder remote) {
                super(remote, DESCRIPTOR);
            }

            /**
             * Each proxy method's code must equal the case that Stub dispatches to the same
             * method.
             */
            @Override
            public void onAdShow() throws RemoteException {
                call(1);
            }

            @Override
            public void onAdVideoBarClick() throws RemoteException {
                call(2);
            }

            @Override
            public void onAdClose() throws RemoteException {
                call(3);
            }

            @Override
            public void onSkippedVideo() throws RemoteException {
                call(4);
            }

            @Override
            public void onVideoComplete() throws RemoteException {
                call(5);
            }
        }
    }
}
