/*
 * Bridges a Unity game to the AP SDK on Android: static methods called from Unity start the SDK,
 * payments, order checks, exit and pause handling, redeem codes, and the interstitial, native,
 * banner, splash and rewarded-video ads. Each SDK and view call is posted to the activity's UI
 * thread. Results are reported asynchronously through UnitySendMessage, using '#'-joined text or
 * Base64-encoded JSON. init must be called first, since nearly every entry point checks a flag it
 * sets and throws otherwise. Ads live in a static map keyed by slot ID, and banner containers live
 * in a second map, so later calls and the removal helper can find them.
 */
package com.ap.sdk.unitywrapper;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;
import com.ap.android.trunk.sdk.api.AppicPubSdk;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APSDK;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.pub.APIAP;
import com.ap.android.trunk.sdk.pub.listener.APExitListener;
import com.ap.android.trunk.sdk.pub.listener.APIAPListener;
import com.ap.android.trunk.sdk.pub.listener.APOrderCheckListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.android.trunk.sdk.pub.listener.APRedeemListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static state and methods, so every caller in the process shares one set of ads, maps
 * and init flags.
 */
public class APSDKUnityWrapper {
    private static final String TAG = "APSDKUnityWrapper";
    /**
     * UnitySendMessage finds its receiver by this GameObject name, and each FUNC_ constant below
     * names the method called on it.
     */
    private static final String AP_GAME_OBJ_NAME = "APSDKServiceDelegate";
    public static final String FUNC_WEB_VIEW_CLOSE = "csWebViewClose";
    private static final String FUNC_EXIT_SUCCESS = "csExitSuccess";

    private static final String FUNC_EXIT_CANCEL = "csExitCancel";
    private static final String FUNC_EXIT_FAILED = "csExitFailed";
    /**
     * Most failure payloads follow the pattern subject#code#message or subject#message, built by
     * string concatenation, so a '#' inside a message makes the field count ambiguous for the
     * receiver.
     */
    private static final String FUNC_INIT_SUCCESS = "csInitSuccess";
    private static final String FUNC_INIT_FAILED = "csInitFailed";
    private static final String FUNC_REDEEM_SUCCESS = "csRedeemCodeSuccess";
    private static final String FUNC_REDEEM_FAILED = "csRedeemCodeFailed";
    private static final String FUNC_PAY_SUCCESS = "csPaySuccess";
    private static final String FUNC_PAY_FAILED = "csPayFailed";
    private static final String FUNC_ORDER_CHECK_FAILED = "csOrderCheckFailed";
    private static final String FUNC_ORDER_NOT_COMPLETED = "csOrderNotCompleted";
    private static final String FUNC_ORDER_COMPLETED = "csOrderCompleted";
    private static final String FUNC_ORDER_ALREADY_HAS_CHECKED_BEFORE = "csOrderHasAlreadyCheckedBefore";
    private static final String FUNC_IAP_LIST_LOAD_SUCCESS = "csIAPListLoadSuccess";
    private static final String FUNC_IAP_LIST_LOAD_FAILED = "csIAPListLoadFailed";
    private static final String UNITY_PLUGIN_NOT_FINISHED_INIT = "sdk has not finished init process, try later";

    private static final String FUNC_INTERSTITIAL_PRESENT = "csInterstitialAdDidPresent";
    private static final String FUNC_INTERSTITIAL_SUCCESS = "csInterstitialAdLoadDidSuccess";
    private static final String FUNC_INTERSTITIAL_FAILED = "csInterstitialAdLoadDidFailForSlot";
    private static final String FUNC_INTERSTITIAL_CLICKED = "csInterstitialAdDidClick";
    private static final String FUNC_INTERSTITIAL_SHOWFAILED = "csInterstitialAdShowFailed";

    private static final String FUNC_NATIVE_SUCCESS = "csNativeADLoadSuccess";
    private static final String FUNC_NATIVE_FAILED = "csNativeADLoadFailed";
    private static final String FUNC_NATIVE_CLICKED = "csNativeADClicked";
    private static final String FUNC_NATIVE_REMOVED = "csNativeADRemoved";
    private static final String FUNC_NATIVE_SHOW_SUCCESS = "csNativeADShowSuccess";
    private static final String FUNC_NATIVE_SHOW_FAILED = "csNativeADShowFailed";


    private static final String FUNC_INTERSTITIAL_DISMISS = "csInterstitialADDismiss";
    private static final String FUNC_BANNER_SUCCESS = "csBannerAdCompleteLoadingWithAd";
    private static final String FUNC_BANNER_FAILED = "csBannerAdFailedLoadingForSlot";
    private static final String FUNC_BANNER_PRESENT = "csBannerDidPresentScreen";
    private static final String FUNC_SPLASH_PRESENT = "csSplashAdPresentDidSuccess";
    private static final String FUNC_SPLASH_DISMISS = "csSplashAdDidDismiss";
    private static final String FUNC_SPLASH_CLICKED = "csSplashAdDidClick";
    private static final String FUNC_SPLASH_FAILED = "csSplashAdPresentDidFail";
    private static final String FUNC_VIDEO_SHOW_COMPLETE = "csIncentivizedAdPresentDidComplete";
    private static final String FUNC_VIDEO_SHOW_FAILED = "csIncentivizedAdPresentDidFailWithError";
    private static final String FUNC_VIDEO_SHOW_SKIP = "csIncentivizedAdPresentDidSkip";

    /**
     * A full-screen AbsoluteLayout overlay that holds every banner's container, created lazily and
     * recreated once it no longer has a parent.
     */
    private static AbsoluteLayout bannerLayout;
    /**
     * One ad object per slot ID, whatever its type, so loading any ad for a slot first destroys
     * what that slot held before. The rewarded video is not stored here because it is a single
     * global APIncentivized.
     */
    private static Map<String,Object> adMap = new HashMap<String, Object>();
    /**
     * Maps a banner's slot ID to the FrameLayout wrapping it, so removal can detach that container
     * from bannerLayout.
     */
    private static Map<String,ViewGroup> bannerViewContainerMap = new HashMap<String, ViewGroup>();
    /**
     * Set synchronously when init is called, before the SDK work has actually run, and checked by
     * predicateInitHasCalled.
     */
    private static boolean hasInitedMethodInvoked = false;
    /**
     * Set only at the end of init's UI-thread runnable, so it becomes true once APSDK.init has
     * returned. Query methods return defaults until then.
     */
    private static boolean hasRunOnUIThread = false;


    /**
     * Prefers the content view's size once layout has given it non-zero dimensions, and otherwise
     * falls back to Utils.getScreenSize. Returns "width#height" after passing each value through
     * Utils.px2dip. No init check is made here.
     */
    public static String getScreenSize(Activity activity){
        int[] screenSize = null;
        View rootView = activity.findViewById(android.R.id.content);
        if(rootView != null && rootView.getWidth() != 0 && rootView.getHeight() != 0){
            screenSize = new int[2];
            screenSize[0] = rootView.getWidth();
            screenSize[1] = rootView.getHeight();
        }
        if(screenSize == null){
            screenSize = Utils.getScreenSize(activity);
        }
        return Utils.px2dip(activity,screenSize[0])+"#"+Utils.px2dip(activity,screenSize[1]);
    }

    /**
     * Marks init as invoked right away, then on the UI thread starts the SDK and registers the one
     * rewarded-video listener used by every showVideoAD call.
     */
    public static void init(final Activity activity,final String appInfo){
        // Set before the runnable is posted, so other entry points pass the init check even if the
        // SDK has not started yet.
        hasInitedMethodInvoked = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APSDK.init(activity,appInfo);
                APIncentivized.setActivity(activity);
                // Load results are only printed and clicks are ignored. Only the show outcomes
                // reach Unity, with showFailed passing the SDK's text as its payload.
                APIncentivized.setListener(new APIncentivizedADListener() {
                    @Override
                    public void loadFailed(String s) {
                        System.out.println("apvideo load failed:"+s);
                    }

                    @Override
                    public void loadSuccess() {
                        System.out.println("apvideo load success");
                    }

                    @Override
                    public void clicked() {

                    }

                    @Override
                    public void showComplete() {
                        sendMessageToUnity(FUNC_VIDEO_SHOW_COMPLETE,"");
                    }

                    @Override
                    public void showFailed(String s) {
                        sendMessageToUnity(FUNC_VIDEO_SHOW_FAILED,s);
                    }

                    @Override
                    public void showSkip() {
                        sendMessageToUnity(FUNC_VIDEO_SHOW_SKIP,"");
                    }
                });
                // Set last, so isVideoReady, getChannelID and the two capability queries report
                // defaults until the listener and SDK are in place.
                hasRunOnUIThread = true;
            }
        });

    }

    /**
     * Delegates to the SDK on the UI thread and sends no message back to Unity.
     */
    public static void pauseGame(final Activity activity){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppicPubSdk.getInstance().pauseGame(activity);
            }
        });
    }

    /**
     * Guard used by most public methods. It throws a RuntimeException back into the caller if init
     * was never called.
     */
    private static void predicateInitHasCalled(){
        if(!hasInitedMethodInvoked){
            throw new RuntimeException("You must call init method first before using any other method provided by APSDK");
        }
    }

    /**
     * When the SDK reports its own exit flow, Unity learns the outcome and the game exits only on
     * success. Otherwise the game exits directly and Unity gets no message.
     */
    public static void exitGame(final Activity activity){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hasSpecialExitGameMethod()){
                    AppicPubSdk.getInstance().exit(activity, new APExitListener() {
                        @Override
                        public void onSuccess() {
                            // The message is sent before CoreUtils.exitGame, so it goes out before
                            // the exit runs, and any exception from the exit is only printed.
                            sendMessageToUnity(FUNC_EXIT_SUCCESS,"游戏退出成功");
                            try {
                                CoreUtils.exitGame(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancel() {
                            sendMessageToUnity(FUNC_EXIT_CANCEL,"游戏退出取消");
                        }

                        @Override
                        public void onFailure(int i, String s) {
                            // Payload is code#message, for example "2#timeout" for code 2.
                            sendMessageToUnity(FUNC_EXIT_FAILED,i+"#"+s);
                        }
                    });
                }else{
                    // With no special exit method, exit happens with no confirmation message to
                    // Unity.
                    try {
                        CoreUtils.exitGame(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns false until init's runnable has finished. After that it asks the SDK about method
     * code 3.
     */
    public static boolean hasSpecialExitGameMethod(){
        predicateInitHasCalled();
        return hasRunOnUIThread ? AppicPubSdk.getInstance().isSupportMethods(3) : false;
    }

    /**
     * Same as hasSpecialExitGameMethod but queries method code 4. Returns false before init's
     * runnable completes.
     */
    public static boolean hasSpecialPauseGameMethod(){
        predicateInitHasCalled();
        return hasRunOnUIThread ? AppicPubSdk.getInstance().isSupportMethods(4) : false;
    }

    /**
     * Redeems a code on the UI thread and reports the outcome to Unity.
     */
    public static void redeemCode(final Activity activity,final String code){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppicPubSdk.getInstance().redeemCode(activity, code, new APRedeemListener() {
                    @Override
                    public void redeemSuccess(String code, Map<String, Object> resultMap) {
                        // The result map becomes JSON, then Base64, so the JSON text cannot clash
                        // with the '#' separator. Base64.DEFAULT wraps long output with line
                        // breaks and ends with a newline.
                        JSONObject json = new JSONObject(resultMap);
                        String dataStr = Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT);
                        sendMessageToUnity(FUNC_REDEEM_SUCCESS,code+"#"+dataStr);
                    }

                    @Override
                    public void redeemFailed(String code, int errCode, String errMsg) {
                        sendMessageToUnity(FUNC_REDEEM_FAILED,code+"#"+errCode+"#"+errMsg);
                    }
                });
            }
        });
    }

    /**
     * Starts a purchase for the given order and IAP IDs, and echoes both IDs back in every result.
     */
    public static void pay(final Activity activity, final String orderID,final String iapId){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppicPubSdk.getInstance().pay(activity, orderID, iapId, new APPayListener() {
                    @Override
                    public void paySuccess(String orderID, String iapID) {
                        sendMessageToUnity(FUNC_PAY_SUCCESS,orderID+"#"+iapID);
                    }

                    @Override
                    public void payFailed(String orderID, String iapID, int errCode, String errMsg) {
                        // Failure payload has four fields, for example orderID "o1", iapID "gem",
                        // code 5 and message "cancel" give "o1#gem#5#cancel".
                        sendMessageToUnity(FUNC_PAY_FAILED,orderID+"#"+iapID+"#"+errCode+"#"+errMsg);
                    }
                });
            }
        });
    }

    /**
     * Each of the four order states has its own Unity method, and each payload is just the order
     * ID.
     */
    public static void checkOrder(final Activity activity,final String orderID){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                APCore.getAppID();
                AppicPubSdk.getInstance().checkOrder(activity, orderID, new APOrderCheckListener() {
                    @Override
                    public void checkFailed(String orderID) {
                        sendMessageToUnity(FUNC_ORDER_CHECK_FAILED,orderID);
                    }

                    @Override
                    public void orderNotCompleted(String orderID) {
                        sendMessageToUnity(FUNC_ORDER_NOT_COMPLETED,orderID);
                    }

                    @Override
                    public void orderCompleted(String orderID) {
                        sendMessageToUnity(FUNC_ORDER_COMPLETED,orderID);
                    }

                    @Override
                    public void orderHasAlreadyCheckedBefore(String orderID) {
                        sendMessageToUnity(FUNC_ORDER_ALREADY_HAS_CHECKED_BEFORE,orderID);
                    }
                });
            }
        });
    }

    /**
     * Loads the product list with the given timeout and sends it to Unity as Base64-encoded JSON.
     */
    public static void loadIAPList(final Activity activity, final long timeout){
        // This log runs before the init check, so it appears even when the check then throws.
        Log.i(TAG, "loadIAPList: timeout:"+timeout);
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppicPubSdk.getInstance().loadIAPList(activity, timeout, new APIAPListener() {
                    @Override
                    public void success(List<APIAP> iaps) {
                        Log.i(TAG, "success: "+iaps);
                        Map<String,Object> infoMap = new HashMap<String, Object>();
                        List<Object> iapList = new ArrayList<Object>();
                        // Flattens each APIAP into a map with exactly the keys id, channelIAPID,
                        // productName and price.
                        for(APIAP iap : iaps){
                            Map<String,Object> m = new HashMap<String, Object>();
                            m.put("id",iap.getIapID());
                            m.put("channelIAPID",iap.getChannelIAPID());
                            m.put("productName",iap.getProductName());
                            m.put("price",iap.getPrice());
                            iapList.add(m);
                        }
                        // An empty result still sends a valid object, {"iap_list":[]}.
                        infoMap.put("iap_list",iapList);
                        Log.i(TAG, "success: msg send to unity is: "+infoMap);
                        // JSONObject turns the nested maps and lists into objects and arrays
                        // before encoding. As with redeem, DEFAULT Base64 output may contain line
                        // breaks.
                        sendMessageToUnity(FUNC_IAP_LIST_LOAD_SUCCESS, Base64.encodeToString((new JSONObject(infoMap).toString().getBytes()), Base64.DEFAULT));
                    }

                    @Override
                    public void failed(int code, String errMsg) {
                        Log.i(TAG, "failed: "+errMsg);
                        sendMessageToUnity(FUNC_IAP_LIST_LOAD_FAILED,code+"#"+errMsg);
                    }
                });
            }
        });
    }

    /**
     * Destroys whatever ad a slot holds, detaches a banner's container, and clears both map
     * entries for that slot.
     */
    private static void removeAndDestroyADBySlotID(final Activity activity,final String slotID){
        // Read on the calling thread when the call is made, so the runnable destroys the ad that
        // was present then.
        final Object adObj = adMap.get(slotID);
        // An unknown slot returns at once, before the init check, so it neither throws nor posts
        // anything.
        if(adObj == null){
            return;
        }
        predicateInitHasCalled();
        // Activity.runOnUiThread runs at once when already on the UI thread, and callers there
        // (banner loading, splash cleanup) rely on removal finishing before they continue. From
        // other threads it is queued ahead of the caller's own later runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(adObj instanceof APInterstitial)
                    ((APInterstitial)adObj).onDestroy();
                if(adObj instanceof APSplash)
                    ((APSplash)adObj).onDestroy();
                // The container is looked up before the banner is destroyed and then removed from
                // the shared overlay. A failed removal is printed and does not stop the map
                // cleanup below.
                if(adObj instanceof APBanner){
                    ViewGroup bannerViewGroup = bannerViewContainerMap.get(slotID);
                    ((APBanner)adObj).onDestroy();
                    if(bannerLayout != null && bannerViewGroup != null)
                        try{
                            bannerLayout.removeView(bannerViewGroup);
                        }catch(Exception e){
                            System.out.println("an error occur while trying to remove banner's container view: ");
                            e.printStackTrace();
                        }
                }
                if(adObj instanceof APIncentivized){
                    ((APIncentivized)adObj).onDestroy();
                }
                // Native ads use destroy() rather than onDestroy(). Their tagged containers in the
                // content view are handled by removeNaitveADContainerViewIfExists, not here.
                if(adObj instanceof APNative){
                    ((APNative) adObj).destroy();
                }
                // Both maps are cleared for every ad type, even though only banners have a
                // container entry.
                adMap.remove(slotID);
                bannerViewContainerMap.remove(slotID);
            }
        });
    }

    /**
     * Logs the call, then delivers msg to the named method on the APSDKServiceDelegate object.
     */
    private static void sendMessageToUnity(String funcName, String msg){
        Log.i(TAG, "sendMessageToUnity: [ funcName: "+funcName+", msg: "+msg+" ]");
        UnityPlayer.UnitySendMessage(AP_GAME_OBJ_NAME, funcName, msg);
    }

    // ----------------------------- 插屏广告方法 -----------------------------

    public static void loadInterstitial(final Activity activity, final String beforeMappedSlotID){
        // Clears any previous ad in this slot first. The removal is posted before the load
        // runnable, so the old entry is gone before the new interstitial is stored.
        predicateInitHasCalled();
        removeAndDestroyADBySlotID(activity,beforeMappedSlotID);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Every callback reports beforeMappedSlotID, the slot Unity asked for, rather than
                // the adSlot argument the SDK passes in.
                final APInterstitial interstitial = new APInterstitial(activity, beforeMappedSlotID, new APInterstitialADListener() {
                    @Override
                    public void success(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_INTERSTITIAL_SUCCESS, beforeMappedSlotID);
                    }

                    @Override
                    public void fail(APBaseAD apBaseAD, String adSlot, String msg) {
                        sendMessageToUnity(FUNC_INTERSTITIAL_FAILED,beforeMappedSlotID+"#"+msg);
                    }

                    @Override
                    public void close(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_INTERSTITIAL_DISMISS, beforeMappedSlotID);
                    }

                    @Override
                    public void click(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_INTERSTITIAL_CLICKED, beforeMappedSlotID);
                    }

                    @Override
                    public void showFailed(APBaseAD ad, String s, String s1) {
                        // Only the third callback argument is forwarded after the slot, giving
                        // slot#text.
                        sendMessageToUnity(FUNC_INTERSTITIAL_SHOWFAILED,beforeMappedSlotID+"#"+s1);
                    }

                    @Override
                    public void show(APBaseAD ad, String adSlot) {
                        sendMessageToUnity(FUNC_INTERSTITIAL_PRESENT, beforeMappedSlotID);
                    }
                });
                // Stored before loading starts, so isInterstitialReady and showInterstitial can
                // find the object while the load is still running.
                adMap.put(beforeMappedSlotID,interstitial);
                // The preferred image size is fixed here and does not depend on the caller.
                interstitial.setPreferImageSize(600,600);
                interstitial.loadInterstitial();
            }
        });
    }


    /**
     * Loads a native ad for later display by showNativeAD. width and height are passed to the SDK
     * only as the preferred image size.
     */
    public static void loadNativeAD(final Activity activity,final String beforeMappedSlotID,final int width,final int height){
        predicateInitHasCalled();
        // Same ordering as loadInterstitial: the old slot content is destroyed before the new
        // native ad replaces it in adMap.
        removeAndDestroyADBySlotID(activity,beforeMappedSlotID);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APNative apn = new APNative(activity, beforeMappedSlotID, new APNativeADListener() {
                    @Override
                    public void success(APBaseAD apBaseAD, String adNetworkSlot) {
                        sendMessageToUnity(FUNC_NATIVE_SUCCESS, beforeMappedSlotID);
                    }

                    @Override
                    public void fail(APBaseAD apBaseAD, String adNetworkSlot, String errMsg) {
                        sendMessageToUnity(FUNC_NATIVE_FAILED, beforeMappedSlotID+"#"+errMsg);
                    }

                    @Override
                    public void click(APBaseAD apBaseAD, String adNetworkSlot) {
                        sendMessageToUnity(FUNC_NATIVE_CLICKED, beforeMappedSlotID);
                    }

                    // Only success, fail and click reach Unity. Close and the video, download and
                    // deeplink events are no-ops.
                    @Override
                    public void close(APBaseAD apBaseAD, String s) {

                    }

                    @Override
                    public void videoShowCountDown(APBaseAD apBaseAD, int i) {

                    }

                    @Override
                    public void videoShowCompleted(APBaseAD apBaseAD) {

                    }

                    @Override
                    public void videoShowFailed(APBaseAD apBaseAD, String s) {

                    }

                    @Override
                    public void gotoDownload(APBaseAD apBaseAD) {

                    }

                    @Override
                    public void gotoDeeplink(APBaseAD apBaseAD) {

                    }
                });
                apn.setPreferImageSize(width,height);
                adMap.put(beforeMappedSlotID,apn);
                apn.loadNative();
            }
        });
    }

    /**
     * Shows a loaded native ad inside its own full-size overlay at dp coordinates. Nothing
     * happens, and no message is sent, if the slot is empty or holds another ad type.
     */
    public static void showNativeAD(final Activity activity,final String slotID
            ,final int x,final int y,final int width,final int height,final boolean fitHeight,final boolean showCloseBtn){
        predicateInitHasCalled();
        final Object nativeAD = adMap.get(slotID);
        if(nativeAD != null && nativeAD instanceof APNative){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        final FrameLayout contentView =
                                (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                        // Called on the UI thread, so it runs inline and removes any earlier
                        // overlay for this slot before the new one is added. Repeated shows
                        // therefore leave one container.
                        removeNaitveADContainerViewIfExists(activity,slotID,contentView);
                        // The tag "apnative-"+slotID is what the removal helper looks for, so it
                        // must match the string built there.
                        final AbsoluteLayout containerView = new AbsoluteLayout(APCore.getContext());
                        containerView.setTag("apnative-"+slotID);
                        // The overlay takes the content view's current pixel size, so it covers
                        // the screen at the moment it is shown.
                        contentView.addView(containerView,contentView.getWidth(),contentView.getHeight());
                        // The SDK builds the view to display, given the container and the
                        // requested width.
                        final View exposureView = ((APNative) nativeAD).getExposureView(containerView, width);
                        // Position and width go through Utils.dip2px. With fitHeight the height is
                        // WRAP_CONTENT and the height argument is ignored.
                        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
                                Utils.dip2px(activity,width)
                                ,fitHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : Utils.dip2px(activity,height)
                                ,Utils.dip2px(activity,x)
                                ,Utils.dip2px(activity,y));
                        containerView.addView(exposureView,layoutParams);
                        ((APNative)nativeAD).show();
                        // The close button is square and placed in the ad's top-right corner. For
                        // example, if dip2px gives x=30, width=900 and size 75, the button sits at
                        // x=855 with the ad's y.
                        if(showCloseBtn){
                            int drawableID = CoreUtils.getDrawableIdentifier(activity,"ap_unity_webview_close");
                            ImageView closeImg = new ImageView(activity);
                            closeImg.setImageResource(drawableID);
                            int closeImgRealSize = Utils.dip2px(activity,25.0F);
                            containerView.addView(closeImg,new AbsoluteLayout.LayoutParams(closeImgRealSize,closeImgRealSize
                                    ,layoutParams.x + layoutParams.width - closeImgRealSize,layoutParams.y));
                            closeImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Closing only removes the overlay. The ad stays in adMap, so
                                    // showNativeAD can display it again without reloading.
                                    contentView.removeView(containerView);
                                    sendMessageToUnity(FUNC_NATIVE_REMOVED,slotID);
                                }
                            });
                        }
                        // Sent once every step above succeeds. Any exception, such as the content
                        // view not being a FrameLayout, is logged and reported as
                        // FUNC_NATIVE_SHOW_FAILED instead.
                        sendMessageToUnity(FUNC_NATIVE_SHOW_SUCCESS,slotID);
                    }catch (Exception e){
                        Log.w(TAG,"something went wrong when trying to show nativead with slot: "+slotID,e);
                        sendMessageToUnity(FUNC_NATIVE_SHOW_FAILED,slotID);
                    }
                }
            });
        }
    }

    /**
     * Removes a slot's native overlay but not the ad itself, and needs no init check. Errors while
     * finding the content view are only logged.
     */
    public static void removeNativeAD(final Activity activity,final String slotID){
        try{
            removeNaitveADContainerViewIfExists(activity
                    ,slotID
                    ,(ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }catch (Exception e){
            Log.w(TAG,"something went wrong when trying to remove native ad container with slot: "+slotID,e);
        }
    }

    /**
     * Removes every direct child of rootView tagged "apnative-"+slotID, so a duplicate overlay is
     * removed as well. A null activity does nothing.
     */
    private static void removeNaitveADContainerViewIfExists(final Activity activity,final String slotID, final ViewGroup rootView){
        if(activity != null){
            try{
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int childCount = rootView.getChildCount();
                        // Matches are collected first and removed afterwards, because removing
                        // inside the index loop would shift later children and skip some of them.
                        List<View> findContainerViewForRemove = new LinkedList<View>();
                        for(int i=0;i < childCount;i++){
                            View child = rootView.getChildAt(i);
                            // The tag is compared through toString(), so any tag whose text equals
                            // "apnative-"+slotID matches.
                            if(child.getTag() != null && child.getTag().toString().equals("apnative-"+slotID)){
                                findContainerViewForRemove.add(child);
                            }
                        }
                        for(View v : findContainerViewForRemove){
                            rootView.removeView(v);
                        }
                    }
                });
            }catch (Exception e){
                Log.w(TAG,"something went wrong when trying to remove native ad view container for slot: "+slotID,e);
            }
        }
    }

    /**
     * True only when the slot exists, holds an APInterstitial and the SDK reports it ready. The
     * activity argument is not used.
     */
    public static boolean isInterstitialReady(Activity activity,final String slotID){
        predicateInitHasCalled();
        return adMap.containsKey(slotID)
                && adMap.get(slotID) instanceof APInterstitial
                && ((APInterstitial)adMap.get(slotID)).isReady();
    }

    /**
     * Does nothing when the ad is not ready, and sends no message in that case.
     */
    public static void showInterstitial(final Activity activity,final String slotID){
        predicateInitHasCalled();
        if(isInterstitialReady(activity,slotID)){
            // Read on the calling thread after the ready check, then shown on the UI thread.
            final Object interstitialAD = adMap.get(slotID);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((APInterstitial)interstitialAD).show();
                }
            });
        }
    }

    /**
     * Returns the content view as a ViewGroup. It is only called from UI-thread code.
     */
    private static ViewGroup getRootView(Activity activity){
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    // ----------------------------- Banner广告方法 -----------------------------

    public static void loadAndPresentBanner(final Activity activity,final String realSlotID
            ,final int x,final int y){
        // The whole body runs on the UI thread, so the nested removal call below executes inline
        // before the new banner is set up.
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys whatever this slot held, including its old container in bannerLayout,
                // before a new container is created.
                removeAndDestroyADBySlotID(activity,realSlotID);
                // The overlay is recreated when it was never made or no longer has a parent, then
                // added full-size to the content view.
                if(bannerLayout == null || bannerLayout.getParent() == null){
                    bannerLayout = new AbsoluteLayout(activity);
                    getRootView(activity).addView(bannerLayout,new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT
                            ,ViewGroup.LayoutParams.MATCH_PARENT));
                }
                // Each banner gets its own FrameLayout wrapper, so one banner can be removed from
                // the shared overlay without touching the others.
                final FrameLayout viewParent = new FrameLayout(activity);
                // The banner is 300x50 dp (APBanner.loadBanner), and x,y give its centre in dp. For
                // example, x=200, y=100 puts the top-left at 50,75 dp before conversion to pixels.
                int bannerWidth = 300;
                int bannerHeight = 50;
                int bannerX = Utils.dip2px(activity,x - (bannerWidth/2));
                int bannerY = Utils.dip2px(activity,y - (bannerHeight/2));
                // The wrapper uses WRAP_CONTENT, so only its top-left corner is fixed and its size
                // follows the banner inside.
                AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,bannerX,bannerY);
                bannerLayout.addView(viewParent,layoutParams);
                // Recorded before loading, so removeAndDestroyADBySlotID can detach this wrapper
                // even if loading fails.
                bannerViewContainerMap.put(realSlotID,viewParent);
                APBanner banner = new APBanner(activity, realSlotID, new APBannerADListener() {
                    @Override
                    public void success(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_BANNER_SUCCESS, realSlotID);
                    }

                    @Override
                    public void fail(APBaseAD apBaseAD, String adSlot, String msg) {
                        sendMessageToUnity(FUNC_BANNER_FAILED, realSlotID+"#"+msg);
                    }

                    @Override
                    public void click(APBaseAD apBaseAD, String adSlot) {
                        // A banner click is reported under the FUNC_BANNER_PRESENT method name.
                        sendMessageToUnity(FUNC_BANNER_PRESENT, realSlotID);
                    }
                });
                banner.loadBanner(viewParent);
                // Stored after loadBanner is called, so hideBanner, showBanner and removal can
                // find it.
                adMap.put(realSlotID, banner);
            }
        });
    }

    /**
     * Hides a loaded banner but keeps its view and map entry. A slot without a banner is ignored.
     */
    public static void hideBanner(Activity activity,final String slotID){
        predicateInitHasCalled();
        final Object adObject = adMap.get(slotID);
        if(adObject != null && adObject instanceof APBanner){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((APBanner)adObject).hide();
                }
            });
        }

    }

    /**
     * Shows a banner again after hideBanner. A slot without a banner is ignored.
     */
    public static void showBanner(Activity activity,final String slotID){
        predicateInitHasCalled();
        final Object adObject = adMap.get(slotID);
        if(adObject != null && adObject instanceof APBanner){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((APBanner)adObject).show();
                }
            });
        }
    }

    /**
     * Delegates to the generic removal on the UI thread, so it destroys whatever ad type the slot
     * holds, not only a banner.
     */
    public static void removeAndDestroyBanner(final Activity activity,final String realSlotID){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAndDestroyADBySlotID(activity,realSlotID);
            }
        });
    }

    // ----------------------------- 视频奖励广告方法 -----------------------------

    public static boolean isVideoReady(){
        // Returns false until init's runnable has run, and after that asks the single global
        // APIncentivized.
        predicateInitHasCalled();
        if(!hasRunOnUIThread)
            return false;
        return APIncentivized.isReady();
    }

    /**
     * Returns "unknown" until init's runnable has run.
     */
    public static String getChannelID(Context context){
        predicateInitHasCalled();
        if(!hasRunOnUIThread)
            return "unknown";
        return APCore.getChannelID(context);
    }

    /**
     * Results arrive through the listener registered in init, not through a listener set here.
     */
    public static void showVideoAD(final Activity activity){
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APIncentivized.showVideoAD(activity);
            }
        });
    }

    // ----------------------------- 开屏广告方法 -----------------------------

    public static void showSplash(final Activity activity,final String realSlotID){
        // The splash is shown in a temporary container that is removed, and the ad destroyed, when
        // the splash dismisses or fails.
        predicateInitHasCalled();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container is added at the content view's current pixel size, so it covers
                // the screen area as it is when the call runs.
                final LinearLayout splashContainer = new LinearLayout(activity);
                final ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
                rootView.addView(splashContainer,rootView.getWidth(),rootView.getHeight());
                APSplash splash = new APSplash(activity, realSlotID, new APSplashADListener() {
                    @Override
                    public void dismiss(APBaseAD apBaseAD, String adSlot) {
                        // On dismiss the view is removed before Unity is told. On failure Unity is
                        // told first, then cleanup runs.
                        removeContainerViewAndDestroyAD();
                        sendMessageToUnity(FUNC_SPLASH_DISMISS, realSlotID);
                    }

                    @Override
                    public void present(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_SPLASH_PRESENT, realSlotID);
                    }

                    @Override
                    public void clicked(APBaseAD apBaseAD, String adSlot) {
                        sendMessageToUnity(FUNC_SPLASH_CLICKED, realSlotID);
                    }

                    @Override
                    public void failed(APBaseAD apBaseAD, String adSlot, String msg) {
                        sendMessageToUnity(FUNC_SPLASH_FAILED,realSlotID+"#"+msg);
                        removeContainerViewAndDestroyAD();
                    }

                    // Runs inside an SDK callback. removeAndDestroyADBySlotID destroys the splash
                    // and clears its adMap entry, and an error from either step is only printed.
                    private void removeContainerViewAndDestroyAD(){
                        try{
                            rootView.removeView(splashContainer);
                            removeAndDestroyADBySlotID(activity,realSlotID);
                        }catch(Exception e){
                            System.err.println("an error occur while trying to remove the splash container view from its parent view group.");
                            e.printStackTrace();
                        }
                    }
                });
                // The second argument is passed through to the SDK as -1.
                splash.loadAndPresent(splashContainer,-1);
                // Stored after the load starts, so the removal inside the callbacks can find it,
                // as long as they arrive after this line has run.
                adMap.put(realSlotID,splash);
            }
        });
    }

    /**
     * Opens the web page with a title and tells Unity when it closes. There is no init check, so
     * it works before init.
     */
    public static void startWebView(final Activity activity,final String url,final String title){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APUnityWebActivity.start(activity,url,title,new APUnityWebActivity.OnWebViewListener() {
                    @Override
                    public void onClose() {
                        sendMessageToUnity(FUNC_WEB_VIEW_CLOSE,"The current WebView page is closed.");
                    }
                });
            }
        });
    }

    /**
     * Same as the titled overload but without a title, and it also sends FUNC_WEB_VIEW_CLOSE when
     * the page closes.
     */
    public static void startWebView(final Activity activity,final String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APUnityWebActivity.start(activity,url,new APUnityWebActivity.OnWebViewListener() {
                    @Override
                    public void onClose() {
                        sendMessageToUnity(FUNC_WEB_VIEW_CLOSE,"The current WebView page is closed.");
                    }
                });
            }
        });
    }

}
