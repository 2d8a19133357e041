/*
 * A recording listener that implements the banner, interstitial, splash, native and rewarded
 * listener interfaces at once and appends one string per callback to itself. The string carries
 * the event word, then the slot id and error message where the call has them. A test hands the
 * same object to any format, then reads entries by position, compares the whole list, or blocks in
 * await until a given string appears. Only the native video countdown bypasses the list.
 */
package com.ap.android.trunk.sdk.ad;

import static org.junit.Assert.assertTrue;

import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.ad.listener.APIncentivizedADListener;
import com.ap.android.trunk.sdk.ad.listener.APInterstitialADListener;
import com.ap.android.trunk.sdk.ad.listener.APNativeADListener;
import com.ap.android.trunk.sdk.ad.listener.APSplashADListener;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import sdkserver.SdkServer;

/**
 * A listener of every ad format that keeps what it heard, in order ("success banner_home",
 * "clicked splash_start", "loadSuccess", ...); a native video's countdown is only counted.
 */
public final class AdEvents extends ArrayList<String> implements APBannerADListener, APInterstitialADListener,
        APSplashADListener, APNativeADListener, APIncentivizedADListener {
    /**
     * Counted rather than listed, so countdown ticks never shift the positions that tests read
     * with get(0) or get(1).
     */
    public final AtomicInteger countdowns = new AtomicInteger();

    /**
     * Every callback appends through here. Synchronized so that callbacks arriving on different
     * threads each land as a whole entry.
     */
    @Override
    public synchronized boolean add(String event) {
        return super.add(event);
    }

    /** Runs the main looper, its clock still, until the listener heard this (10 s at most). */
    public void await(String event) throws InterruptedException {
        // contains matches whole strings, so await("clicked") waits only for the rewarded
        // listener's bare "clicked", never for "clicked splash_gdt". On failure the message lists
        // everything heard, for example "heard [fail banner_home no fill.], not success
        // banner_home".
        assertTrue("heard " + this + ", not " + event, SdkServer.idleUntil(() -> contains(event), 10000));
    }

    @Override
    public void success(APBaseAD ad, String slotId) {
        add("success " + slotId);
    }

    @Override
    public void fail(APBaseAD ad, String slotId, String errMsg) {
        add("fail " + slotId + " " + errMsg);
    }

    @Override
    public void show(APBaseAD ad, String slotId) {
        add("show " + slotId);
    }

    @Override
    public void showFailed(APBaseAD ad, String slotId, String errMsg) {
        add("showFailed " + slotId + " " + errMsg);
    }

    @Override
    public void click(APBaseAD ad, String slotId) {
        add("click " + slotId);
    }

    @Override
    public void close(APBaseAD ad, String slotId) {
        add("close " + slotId);
    }

    @Override
    public void present(APBaseAD ad, String slotId) {
        add("present " + slotId);
    }

    @Override
    public void failed(APBaseAD ad, String slotId, String errMsg) {
        // The splash listener reports failure through failed, not fail, so its entry reads "failed
        // <slot> <msg>". AdLoadRulesTest relies on that word to tell the splash failure apart from
        // the others.
        add("failed " + slotId + " " + errMsg);
    }

    @Override
    public void clicked(APBaseAD ad, String slotId) {
        add("clicked " + slotId);
    }

    @Override
    public void dismiss(APBaseAD ad, String slotId) {
        add("dismiss " + slotId);
    }

    @Override
    public void gotoDeeplink(APBaseAD ad) {
        add("gotoDeeplink");
    }

    @Override
    public void gotoDownload(APBaseAD ad) {
        add("gotoDownload");
    }

    @Override
    public void videoShowFailed(APBaseAD ad, String errMsg) {
        add("videoShowFailed " + errMsg);
    }

    @Override
    public void videoShowCompleted(APBaseAD ad) {
        add("videoShowCompleted");
    }

    @Override
    public void videoShowCountDown(APBaseAD ad, int seconds) {
        countdowns.incrementAndGet();
    }

    @Override
    public void loadSuccess() {
        add("loadSuccess");
    }

    @Override
    public void loadFailed(String errMsg) {
        add("loadFailed " + errMsg);
    }

    /**
     * The rewarded listener's showFailed has no slot, so its entry is "showFailed <msg>". The
     * slotted overload above writes "showFailed <slot> <msg>".
     */
    @Override
    public void showFailed(String errMsg) {
        add("showFailed " + errMsg);
    }

    @Override
    public void showComplete() {
        add("showComplete");
    }

    @Override
    public void showSkip() {
        add("showSkip");
    }

    @Override
    public void clicked() {
        add("clicked");
    }
}
