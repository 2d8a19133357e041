/*
 * Sends each public call either to the channel that ChannelManager holds at that moment or to a
 * lazily made APPub, and tracks the pay in flight. init and pay fail at once with
 * PUB_ERROR_LOAD_CHANNEL when no channel is loaded. pay stores its APPay as currentPay and clears
 * it on either result, while onHostResume forwards a resume to that pay. pause and exit first ask
 * the channel whether it supports the method, so channels without them are skipped or answered
 * directly.
 */
package com.ap.android.trunk.sdk.pub;

import android.app.Activity;

import com.ap.android.trunk.sdk.core.base.channel.Channel;
import com.ap.android.trunk.sdk.core.base.channel.ChannelManager;
import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.pub.listener.APExitListener;
import com.ap.android.trunk.sdk.pub.listener.APIAPListener;
import com.ap.android.trunk.sdk.pub.listener.APInitListener;
import com.ap.android.trunk.sdk.pub.listener.APOrderCheckListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.android.trunk.sdk.pub.listener.APRedeemListener;

/**
 * What AppicPubSdk hands each call to: the one APPub, the channel plug-in that ChannelManager
 * loaded, and the pay in progress, whose order is checked again when the host Activity resumes.
 */
public class PubManager {

    /**
     * Passed to isSupportMethods to ask the channel whether it implements exit and pause.
     */
    private static final int METHOD_EXIT = 3;
    private static final int METHOD_PAUSE = 4;

    /**
     * Created by the first getInstance and kept for the life of the process.
     */
    private static PubManager instance;

    /**
     * Built from the first Activity that reaches getPub; later calls reuse it and never build one
     * from their own Activity.
     */
    private APPub pub;
    /**
     * Holds only the latest pay; starting a second pay before the first ends replaces this.
     */
    private APPay currentPay;

    public static synchronized PubManager getInstance() {
        if (instance == null) {
            instance = new PubManager();
        }
        return instance;
    }

    /**
     * A missing manager or channel both give null, which callers treat as "no channel loaded".
     */
    private static Channel getChannel() {
        ChannelManager manager = ChannelManager.getInstance();
        return manager == null ? null : manager.getChannel();
    }

    private APPub getPub(Activity activity) {
        if (pub == null) {
            pub = new APPub(activity);
        }
        return pub;
    }

    public boolean isMethodSupported(int method) {
        Channel channel = getChannel();
        return channel != null && channel.isSupportMethods(method);
    }

    public void init(Activity activity, final APInitListener listener) {
        // The APPub is created even when init then fails for lack of a channel.
        getPub(activity);
        Channel channel = getChannel();
        if (channel == null) {
            listener.onFailure(ErrorCodes.PUB_ERROR_LOAD_CHANNEL, ErrorCodes.getErrorMsg(ErrorCodes.PUB_ERROR_LOAD_CHANNEL));
            return;
        }
        channel.init(activity, new CallbackListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                listener.onFailure(code, msg);
            }
        });
    }

    /**
     * tradeNo is the caller's order id, iapId the product; the listener gets them back in that
     * order.
     */
    public void pay(Activity activity, String tradeNo, String iapId, final APPayListener listener) {
        Channel channel = getChannel();
        if (channel == null) {
            listener.payFailed(tradeNo, iapId, ErrorCodes.PUB_ERROR_LOAD_CHANNEL, ErrorCodes.getErrorMsg(ErrorCodes.PUB_ERROR_LOAD_CHANNEL));
            return;
        }
        getPub(activity);
        final APPay pay = new APPay(tradeNo, iapId);
        pay.setChannel(channel);
        // Set before pay.pay so that a resume while the channel's pay screen is up reaches this
        // pay.
        currentPay = pay;
        pay.pay(activity, new APPayListener() {
            @Override
            public void paySuccess(String orderId, String paywayID) {
                endPay(pay);
                listener.paySuccess(orderId, paywayID);
            }

            @Override
            public void payFailed(String orderId, String paywayID, int code, String msg) {
                endPay(pay);
                listener.payFailed(orderId, paywayID, code, msg);
            }
        });
    }

    private void endPay(APPay pay) {
        // Identity check: with pays A then B started, A's late result leaves currentPay as B.
        if (currentPay == pay) {
            currentPay = null;
        }
    }

    /**
     * From APPub: the host Activity resumed, e.g. back from a channel's pay screen.
     */
    void onHostResume() {
        // A resume with no pay in flight is ignored.
        if (currentPay != null) {
            currentPay.onResume();
        }
    }

    public void checkOrder(Activity activity, String orderId, APOrderCheckListener listener) {
        getPub(activity).checkOrder(activity, orderId, listener);
    }

    public void queryIap(Activity activity, long timeout, APIAPListener listener) {
        getPub(activity).queryIapList(activity, timeout, listener);
    }

    public void redeem(Activity activity, String code, APRedeemListener listener) {
        getPub(activity).redeemCode(activity, code, listener);
    }

    public void pause(Activity activity) {
        if (isMethodSupported(METHOD_PAUSE)) {
            // Safe to dereference, since isMethodSupported is false whenever the channel is null.
            getChannel().pause(activity);
        }
    }

    /**
     * A channel without its own exit answers CALLBACK_CODE_NOT_EXIT_DIALOG at once, so the caller
     * exits the game itself.
     */
    public void exit(Activity activity, final APExitListener listener) {
        // Also taken when no channel is loaded, because isMethodSupported is false then.
        if (!isMethodSupported(METHOD_EXIT)) {
            listener.onFailure(ErrorCodes.CALLBACK_CODE_NOT_EXIT_DIALOG, "the channel has no exit dialog");
            return;
        }
        getChannel().exit(activity, new CallbackListener() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A channel cancel becomes onCancel; every other code is passed through to
                // onFailure unchanged.
                if (code == ErrorCodes.CALLBACK_CODE_CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onFailure(code, msg);
                }
            }
        });
    }
}
