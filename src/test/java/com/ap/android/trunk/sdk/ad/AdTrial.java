package com.ap.android.trunk.sdk.ad;

import static com.ap.sdk.unitywrapper.GameHost.dialog;
import static com.ap.sdk.unitywrapper.GameHost.find;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.interstitial.APInterstitial;
import com.ap.android.trunk.sdk.ad.nativ.APNative;
import com.ap.android.trunk.sdk.ad.splash.APSplash;
import com.ap.android.trunk.sdk.ad.video.APIncentivized;

import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;

import com.ap.sdk.unitywrapper.GameHost;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/**
 * The ad formats tried as a game uses them: the game started against the server stand-in, whose
 * rewarded slot names the platform under trial, and one listener of every format that keeps what
 * it heard ("success banner_gdt", "clicked", ...).
 */
final class AdTrial implements APBannerADListener, APInterstitialADListener, APSplashADListener,
        APNativeADListener, APIncentivizedADListener {
    final GameHost host;
    final Activity activity;
    final List<String> heard = new ArrayList<>();

    /** The game started, its rewarded slot with the given placement keys. */
    AdTrial(String placementKey, String placement, String weightKey) throws Exception {
        host = new GameHost().rewardedOn(placementKey, placement, weightKey).launch("AdConfig");
        activity = host.activity;
    }

    /** A banner of the slot in the game's layout: loaded, shown, tapped; closed where it has a close button. */
    void banner(String slot, String adText, boolean closes) throws Exception {
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        new APBanner(activity, slot, this).loadBanner(box);
        await("success " + slot);
        tap(box, adText);
        await("click " + slot);
        if (closes) {
            tap(box, "Close");
            await("close " + slot);
        }
    }

    /** An interstitial of the slot: loaded, shown over the game, tapped and closed. */
    void interstitial(String slot, String adText) throws Exception {
        APInterstitial interstitial = new APInterstitial(activity, slot, this);
        interstitial.setPreferImageSize(600, 400);
        interstitial.loadInterstitial();
        await("success " + slot);
        interstitial.show();
        await("show " + slot);
        tap(dialog(), adText);
        await("click " + slot);
        tap(dialog(), "Close");
        await("close " + slot);
    }

    /** A splash of the slot in the game's layout: presented, tapped and skipped. */
    void splash(String slot, String adText) throws Exception {
        LinearLayout box = new LinearLayout(activity);
        activity.setContentView(box);
        new APSplash(activity, slot, this).loadAndPresent(box, 0);
        await("present " + slot);
        tap(box, adText);
        await("clicked " + slot);
        tap(box, "Skip");
        await("dismiss " + slot);
    }

    /** A native ad of the slot, loaded and shown in the game's layout; the box it shows in. */
    FrameLayout nativeAd(String slot) throws Exception {
        APNative nativeAd = new APNative(activity, slot, this);
        nativeAd.setPreferImageSize(600, 300);
        nativeAd.loadNative();
        await("success " + slot);
        FrameLayout box = new FrameLayout(activity);
        activity.setContentView(box);
        box.addView(nativeAd.getExposureView(box, 600));
        nativeAd.show();
        return box;
    }

    /** The rewarded video: loaded, shown over the game, tapped and closed, which completes it. */
    void rewarded(String adText) throws Exception {
        APIncentivized.setActivity(activity);
        APIncentivized.setListener(this);
        await("loadSuccess");
        assertTrue(APIncentivized.isReady());
        APIncentivized.showVideoAD(activity);
        tap(dialog(), adText);
        await("clicked");
        tap(dialog(), "Close");
        await("showComplete");
    }

    void await(String event) throws InterruptedException {
        assertTrue("heard " + heard + ", not " + event, SdkServer.idleUntil(() -> heard.contains(event), 10000));
    }

    /** Taps the view that shows the text, within the root or the dialog on top. */
    void tap(View root, String text) {
        View view = find(root, text);
        assertTrue("no '" + text + "' shown", view != null);
        view.performClick();
    }

    @Override
    public void success(APBaseAD ad, String slotId) {
        heard.add("success " + slotId);
    }

    @Override
    public void fail(APBaseAD ad, String slotId, String errMsg) {
        heard.add("fail " + slotId + " " + errMsg);
    }

    @Override
    public void show(APBaseAD ad, String slotId) {
        heard.add("show " + slotId);
    }

    @Override
    public void showFailed(APBaseAD ad, String slotId, String errMsg) {
        heard.add("showFailed " + slotId + " " + errMsg);
    }

    @Override
    public void click(APBaseAD ad, String slotId) {
        heard.add("click " + slotId);
    }

    @Override
    public void close(APBaseAD ad, String slotId) {
        heard.add("close " + slotId);
    }

    @Override
    public void present(APBaseAD ad, String slotId) {
        heard.add("present " + slotId);
    }

    @Override
    public void failed(APBaseAD ad, String slotId, String errMsg) {
        heard.add("failed " + slotId + " " + errMsg);
    }

    @Override
    public void clicked(APBaseAD ad, String slotId) {
        heard.add("clicked " + slotId);
    }

    @Override
    public void dismiss(APBaseAD ad, String slotId) {
        heard.add("dismiss " + slotId);
    }

    @Override
    public void gotoDeeplink(APBaseAD ad) {
    }

    @Override
    public void gotoDownload(APBaseAD ad) {
    }

    @Override
    public void videoShowFailed(APBaseAD ad, String errMsg) {
    }

    @Override
    public void videoShowCompleted(APBaseAD ad) {
    }

    @Override
    public void videoShowCountDown(APBaseAD ad, int seconds) {
    }

    @Override
    public void loadSuccess() {
        heard.add("loadSuccess");
    }

    @Override
    public void loadFailed(String errMsg) {
        heard.add("loadFailed " + errMsg);
    }

    @Override
    public void showFailed(String errMsg) {
        heard.add("showFailed " + errMsg);
    }

    @Override
    public void showComplete() {
        heard.add("showComplete");
    }

    @Override
    public void showSkip() {
        heard.add("showSkip");
    }

    @Override
    public void clicked() {
        heard.add("clicked");
    }
}
