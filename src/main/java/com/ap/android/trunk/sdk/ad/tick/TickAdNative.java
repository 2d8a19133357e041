/*
 * Adapts a native-style ad from the ADManager library to the host's AdNative interface, choosing
 * between two request kinds. realCreate parses the JSON info, turns its assetsType into adType and
 * builds the ADConfig. realLoadAd then loads either a video feed ad or a native ad, depending on
 * adType, and relays results to the AdListener as numeric codes. The getter, exposure-view and
 * interaction methods branch on the same adType and read whichever ad object the load stored, so
 * they need a successful load of the matching kind first.
 */
package com.ap.android.trunk.sdk.ad.tick;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.ADConfig;
import com.ap.x.t.ADManager;
import com.ap.x.t.wrapper.NativeAD;
import com.ap.x.t.wrapper.VideoFeedAD;

import java.util.Map;

import org.json.JSONObject;

public class TickAdNative extends AdNative {
    private static final String TAG = "AD_TICK";

    private Activity mActivity;
    private AdListener mAdListener;
    private ADConfig mADConfig;
    /**
     * Each load path sets only one of these two fields: the one matching adType's branch in
     * realLoadAd.
     */
    private NativeAD mNativeAD;
    private VideoFeedAD mVideoFeedAD;

    // 10003: native ad, 10002: video feed ad
    private int adType;
    private boolean isExpress;

    @Override
    public void initPlugin() {
        LogUtils.i(TAG, "TickAdNative -> initPlugin. ");
    }

    @Override
    protected void realCreate(Activity activity, String info, AdListener adListener) throws Exception {
        LogUtils.i(TAG, "TickAdNative -> realCreate(info) : " + info);
        this.mActivity = activity;
        this.mAdListener = adListener;

        JSONObject js = new JSONObject(info);
        String adGroup = js.getString("ad_group_id");
        String slotId = js.getString("slot_id");
        int width = js.getInt("width");
        int height = js.getInt("height");
        boolean isMobileNetworkDirectlyDownload = js.getBoolean("is_mobile_network_directly_download");
        // assetsType is required as well, and getInt throws JSONException when it is absent.
        int assetsType = js.getInt("assetsType");
        isExpress = js.getBoolean("express");

        buildAdType(assetsType);
        mADConfig = TickSDK.getADConfig(adGroup, slotId, width, height, isMobileNetworkDirectlyDownload);
    }

    /**
     * Maps the host's assets type onto adType: 1, 2 or 5 give 10003 (native) and 4 gives 10002
     * (video feed). Any other value, for example 3, falls to default and leaves adType as it was,
     * which on a new instance is 0.
     */
    private void buildAdType(int assetsType) {
        switch (assetsType) {
            case 1:
            case 2:
            case 5:
                adType = 10003;
                break;
            case 4:
                adType = 10002;
                break;
            default:
                break;
        }
    }

    @Override
    protected void realLoadAd(Map<String, Object> map) throws Exception {
        // With adType 0, neither branch runs, so no request is made and the listener receives no
        // callback at all.
        if (adType == 10002) {
            ADManager.loadVideoFeedAD(mActivity, mADConfig, new ADManager.VideoFeedListener() {
                @Override
                public void onError(String errorMsg) {
                    LogUtils.i(TAG, "TickAdNative -> FeedAD --> error:" + errorMsg);
                    mAdListener.onCallback(10002, errorMsg); // load failed
                }

                @Override
                public void onLoaded(VideoFeedAD videoFeedAD) {
                    LogUtils.i(TAG, "TickAdNative -> FeedAD --> onLoaded");
                    mVideoFeedAD = videoFeedAD;
                    mAdListener.onCallback(10000, null); // load succeeded
                }

                @Override
                public void onClicked() {
                    LogUtils.i(TAG, "TickAdNative -> FeedAD --> onClicked");
                    mAdListener.onCallback(10005, null); // clicked
                }

                @Override
                public void onShowed() {
                    LogUtils.i(TAG, "TickAdNative -> FeedAD --> showed");
                }
            });
        } else if (adType == 10003) {
            ADManager.loadNativeAD(mActivity, mADConfig, new ADManager.NativeListener() {
                @Override
                public void onError(String errorMsg) {
                    LogUtils.i(TAG, "TickAdNative -> NativeAD --> error:" + errorMsg);
                    mAdListener.onCallback(10002, errorMsg);
                }

                @Override
                public void onLoaded(NativeAD nativeAD) {
                    LogUtils.i(TAG, "TickAdNative -> NativeAD --> loaded");
                    mNativeAD = nativeAD;
                    // The video listener is attached before the success code is sent, so it is in
                    // place before the host can act on the load. Only onVideoError reaches the
                    // host; the other video events are just logged.
                    mNativeAD.setVideoADListener(new ADManager.NativeVideoListener() {
                        @Override
                        public void onVideoLoad(NativeAD nativeAD) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoLoad");
                        }

                        @Override
                        public void onVideoError(NativeAD nativeAD, int errorCode) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoError : " + errorCode);
                            // Video errors reuse the load-failed code with the numeric error
                            // turned into text (3 becomes "3"), and they can arrive after 10000
                            // has already been sent.
                            mAdListener.onCallback(10002, errorCode + "");
                        }

                        @Override
                        public void onVideoAdStartPlay(NativeAD nativeAD) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoAdStartPlay");
                        }

                        @Override
                        public void onVideoAdPaused(NativeAD nativeAD) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoAdPaused");
                        }

                        @Override
                        public void onVideoAdContinuePlay(NativeAD nativeAD) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoAdContinuePlay");
                        }

                        @Override
                        public void onProgressUpdate(NativeAD nativeAD, long current, long duration) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> ProgressUpdate : " + current + " | " + duration);
                        }

                        @Override
                        public void onVideoAdComplete(NativeAD nativeAD) {
                            LogUtils.i(TAG, "TickAdNative -> NativeAD --> videoComplete");
                        }
                    });
                    mAdListener.onCallback(10000, null);
                }

                @Override
                public void onClicked() {
                    LogUtils.i(TAG, "TickAdNative -> NativeAD --> clicked");
                    mAdListener.onCallback(10005, null);
                }

                @Override
                public void onShowed() {
                    LogUtils.i(TAG, "TickAdNative -> NativeAD --> showed");
                }
            });
        }
    }

    /**
     * Reads "viewGroup" and "view" from the map with unchecked casts. A feed ad builds its own
     * exposure view inside the group. A native ad returns its video view when it is a video ad
     * (otherwise the caller's view) and registers the group for interaction. Any other adType gets
     * the caller's view back unchanged.
     */
    @Override
    public View doGetExposureView(Map<String, Object> viewMap) {
        ViewGroup viewGroup = (ViewGroup) viewMap.get("viewGroup");
        View view = (View) viewMap.get("view");
        if (adType == 10002) {
            view = mVideoFeedAD.getExposureView(mActivity, viewGroup);
        } else if (adType == 10003) {
            if (mNativeAD.isVideoAD())
                view = mNativeAD.getVideoView();
            mNativeAD.registerViewForInteraction(viewGroup);
        }
        return view;
    }

    /**
     * The text and URL getters answer only for the native kind, and for a feed ad or an unset
     * adType each returns null.
     */
    @Override
    public String doGetIconUrl() {
        if (adType == 10003)
            return mNativeAD.getIconUrl();
        return null;
    }

    @Override
    public String doGetImageUrl() {
        if (adType == 10003)
            return mNativeAD.getImageUrl();
        return null;
    }

    @Override
    public String doGetDesc() {
        if (adType == 10003)
            return mNativeAD.getDescription();
        return null;
    }

    @Override
    public String doGetTitle() {
        if (adType == 10003)
            return mNativeAD.getTitle();
        return null;
    }

    @Override
    public String doGetActionText() {
        if (adType == 10003)
            return mNativeAD.getActionText();
        return null;
    }

    /**
     * A native ad asks the loaded ad, a feed ad always counts as video, and any other adType
     * answers false. For example, adType 10002 gives true without touching mVideoFeedAD.
     */
    @Override
    public boolean doCheckIsVideoADType() {
        if (adType == 10003)
            return mNativeAD.isVideoAD();
        return adType == 10002;
    }

    @Override
    public void doRegisterViewForInteraction(ViewGroup viewGroup) {
        // The base class's registration runs first, and then a native ad registers the same group.
        // doGetExposureView also registers native ads, so one group can be registered through both
        // paths.
        super.doRegisterViewForInteraction(viewGroup);
        if (adType == 10003)
            mNativeAD.registerViewForInteraction(viewGroup);
    }
}
