/*
 * Supplies fallback ad objects for banner, interstitial, native, splash and video slots, plus a
 * fallback SDK, each subclassing its base type in the ad package. Each of the five ad classes
 * answers realCreate by handing code 10002 and one shared message to the listener it was given,
 * and leaves its plugin and load hooks empty. Native content getters return null, the video is
 * never ready, and the SDK reports itself unavailable, so nothing here ever shows an ad.
 */
package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;

import java.util.Map;

public final class NoWrapAds {
    /**
     * Shared by every realCreate below, so all five ad types report the same text, naming
     * ad_config.appic as the place where wrapper classes are set up.
     */
    private static final String NO_WRAPPER_MESSAGE = "find no wrapper for this ad type, it seems like you forgot to setup wrapper classes in 'ad_config.appic'";

    public static final class NoWrapBanner extends AdBanner {
        @Override
        protected void realCreate(Activity activity, String channelSlotID, AdListener adListener) throws Exception {
            // Reports through the listener right away instead of throwing, so creation ends in a
            // callback with code 10002 and no ad is built.
            adListener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        public final void initPlugin() {

        }

        /**
         * Left empty, so a load call returns with no further callback from this class.
         */
        @Override
        protected void realLoadAd(Map<String, Object> params) throws Exception {

        }
    }

    public static final class NoWrapInterstitial extends AdInterstitial {
        @Override
        protected void realCreate(Activity activity, String channelSlotID, AdListener adListener) throws Exception {
            adListener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        public final void initPlugin() {

        }

        @Override
        protected void realLoadAd(Map<String, Object> params) throws Exception {

        }
    }

    public static final class NoWrapNative extends AdNative {
        @Override
        protected void realCreate(Activity activity, String channelSlotID, AdListener adListener) throws Exception {
            adListener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        /**
         * Every content getter of the native fallback returns null, so code that renders the
         * title, description, images or action text must handle null.
         */
        @Override
        public final String doGetImageUrl() {
            return null;
        }

        @Override
        public final String doGetIconUrl() {
            return null;
        }

        @Override
        public final String doGetTitle() {
            return null;
        }

        @Override
        public final String doGetDesc() {
            return null;
        }

        @Override
        public final String doGetActionText() {
            return null;
        }

        @Override
        protected void realLoadAd(Map<String, Object> params) throws Exception {

        }

        @Override
        public final void initPlugin() {

        }

        /**
         * There is no view to track exposure against, so null is returned whatever params hold.
         */
        @Override
        public View doGetExposureView(Map<String, Object> params) {
            return null;
        }

    }

    public static final class NoWrapSplash extends AdSplash {
        @Override
        protected void realCreate(Activity activity, String channelSlotID, AdListener adListener) throws Exception {
            adListener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        public final void initPlugin() {

        }

        @Override
        protected void realLoadAd(Map<String, Object> params) throws Exception {

        }

    }

    public static final class NoWrapVideo extends AdVideo {
        @Override
        protected void realCreate(Activity activity, String channelSlotID, AdListener adListener) throws Exception {
            adListener.onCallback(10002, NO_WRAPPER_MESSAGE);
        }

        @Override
        public final void initPlugin() {

        }

        @Override
        protected void realLoadAd(Map<String, Object> params) throws Exception {

        }

        /**
         * Always false, so a ready check before showing the video never passes.
         */
        @Override
        public final boolean isReady() {
            return false;
        }
    }

    public static final class NoWrapSdk extends AdSDK {
        /**
         * The given name is still stored through setWrapperedSDKName, so the fallback keeps the
         * SDK name it was made for.
         */
        public NoWrapSdk(String sdkName) {
            setWrapperedSDKName(sdkName);
        }

        @Override
        protected String getKeyPrefix() {
            return "no_wrap_sdk";
        }

        @Override
        public final String getAppIDKey() {
            return null;
        }

        @Override
        public void realInit(Map<String, Object> params) throws Exception {

        }

        /**
         * Reports the SDK as not available for any context.
         */
        @Override
        public final boolean isSDKAvaliable(Context context) {
            return false;
        }
    }
}
