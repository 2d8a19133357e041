/*
 * Wraps a NativeVideoTextureView in a centered container at a size the caller gives, and drives
 * playback of the ad's local video file through that view's player. getView creates the view once.
 * The playback helpers all act on videoView, so getView must have run first or they throw
 * NullPointerException.
 */
package com.ap.android.trunk.sdk.ad.api.endcard;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.components.NativeVideoTextureView;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.File;

public final class VideoEndCard {

    private static final String TAG = "PlayingViewHolder";
    public boolean repeated = false;
    public NativeVideoTextureView videoView;
    public APIAD apiAd;
    private APIAPNative nativeAd;
    private Context context;
    private APNativeFitListener fitListener;
    private View rootView;

    public VideoEndCard(Context context, APIAPNative nativeAd, APIAD apiAd, APNativeFitListener fitListener) {
        this.apiAd = apiAd;
        this.nativeAd = nativeAd;
        this.context = context;
        this.fitListener = fitListener;
    }

    /**
     * w and h matter only on the first call; later calls return the cached container at its first
     * size.
     */
    public final View getView(int w, int h) {
        if (rootView == null) {
            rootView = createView(w, h);
        }
        return rootView;
    }

    private View createView(int w, int h) {
        videoView = new NativeVideoTextureView(context, nativeAd, fitListener);
        LinearLayout playingView = new LinearLayout(context);
        playingView.setGravity(Gravity.CENTER);
        // The video view gets exactly w by h pixels inside a container that centers it.
        playingView.addView(videoView, new ViewGroup.LayoutParams(w, h));
        return playingView;
    }

    /**
     * Takes one of three paths. If a player exists for the same file, it is resumed, or, if it is
     * already playing, only its looping flag is updated. If a player exists for another file, it
     * is released and rebuilt. If there is no player, one is created. Every path then records the
     * uri and repeat flag on the view and starts its progress timer.
     */
    private void play(boolean repeated) {
        this.repeated = repeated;
        Uri uri = Uri.fromFile(new File(apiAd.videoPath));
        LogUtils.i("NativeVideoTextureView", "play: uri: " + uri + ", isRepeated: " + repeated);
        videoView.completed = false;
        if (videoView.mediaPlayer != null) {
            LogUtils.i("NativeVideoTextureView", "already has a mediaplayer here, no need to recreate");
            if (videoView.uri.equals(uri)) {
                LogUtils.i("NativeVideoTextureView", "invoking play method with the same uri...");
                // Mute is re-applied from the view's own muted flag, so a repeat play keeps the
                // current mute setting.
                videoView.setMutePlay(videoView.muted);
                if (videoView.mediaPlayer.isPlaying()) {
                    videoView.mediaPlayer.setLooping(repeated);
                    LogUtils.i("NativeVideoTextureView", "mediaPlayer is already playing, just ignore this play method invoke");
                } else {
                    videoView.mediaPlayer.setLooping(repeated);
                    videoView.resume();
                }
            } else {
                videoView.uri = uri;
                LogUtils.i("NativeVideoTextureView", "previous playing uri is not the same as the currently invoked one. destroy and recreate.");
                videoView.release();
                videoView.createPlayer(repeated);
            }
        } else {
            videoView.uri = uri;
            LogUtils.i("NativeVideoTextureView", "mediaplayer is null, create and play");
            videoView.createPlayer(repeated);
        }
        videoView.uri = uri;
        videoView.repeated = repeated;
        videoView.startProgressTimer();
    }

    private void pauseVideo() {
        videoView.pause();
    }

    private void muteVideo() {
        videoView.mute();
    }

    private void unmuteVideo() {
        videoView.unmute();
    }

    private void skip() {
        videoView.setSkipStatus(true);
    }

}
