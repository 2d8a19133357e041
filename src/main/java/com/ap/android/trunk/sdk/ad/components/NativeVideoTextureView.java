/*
 * Plays an ad video from the uri field on this TextureView through a MediaPlayer, fits it inside
 * the view and reports progress, errors and completion to the native-ad listener. When the texture
 * becomes available, the surface callback wraps it in a Surface and creates a player, but only if
 * playback is not paused. When the texture is destroyed, the callback saves the position and drops
 * the player, so a later resume or a new texture recreates it and seeks back. The paused,
 * savedPosition, uri and repeated fields are shared by the public controls, the surface callbacks
 * and the player callbacks.
 */
package com.ap.android.trunk.sdk.ad.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NativeVideoTextureView
        extends TextureView {

    private static final String TAG = "NativeVideoTextureView";
    /**
     * Null whenever no player exists; release and texture destruction both set it back to null.
     */
    public MediaPlayer mediaPlayer;
    public Uri uri;
    /**
     * Looping flag reused when the player is recreated from the surface callback or from resume.
     */
    public boolean repeated = false;
    /**
     * Last video size reported by the player; it stays zero until onVideoSizeChanged and is reset
     * by release, and while it is zero updateTransform does nothing.
     */
    int videoWidth;
    int videoHeight;
    /**
     * Playback position in milliseconds, recorded by pause and on texture destruction; onPrepared
     * and resume seek to it.
     */
    int savedPosition = 0;
    /**
     * Starts true, so a texture that becomes available does not start playback until play or
     * resume clears it; it also gates the completion callback.
     */
    public boolean paused = true;

    /**
     * When true, pause does not call trackVideoPause; resume still reports.
     */
    private boolean skipStatus = false;

    /**
     * Applied to every new player in createPlayer; mute and unmute change it only when a player
     * exists, so calling them beforehand leaves it unchanged.
     */
    public boolean muted = false;

    APNativeFitListener listener;

    /**
     * Wraps the current SurfaceTexture and stays null until the texture is available; createPlayer
     * hands whatever it holds to the player.
     */
    Surface surface;
    private Timer timer;
    private APIAPNative apNative;

    /**
     * Leaves listener and apNative null and installs no surface listener, so this view never
     * creates a player on its own.
     */
    public NativeVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(TAG, "illegal constructor, no listener set");
    }

    public NativeVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e(TAG, "illegal constructor, no listener set");
    }

    /**
     * The only constructor that installs the surface texture listener.
     */
    public NativeVideoTextureView(Context context, APIAPNative nativeObject, APNativeFitListener listener) {
        super(context);
        this.listener = listener;
        this.apNative = nativeObject;
        initSurfaceListener();
    }

    private void initSurfaceListener() {
        LogUtils.i(TAG, "setup...");
        this.setSurfaceTextureListener(new SurfaceTextureListener() {
            public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureAvailable: " + width + "," + height);
                surface = new Surface(surfaceTexture);
                // Starts a player only if play or resume has already been requested.
                if (!paused) {
                    createPlayer(repeated);
                }
            }

            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(TAG, "onSurfaceTextureSizeChanged: " + width + "," + height);
                // Refits the video to the new view size.
                updateTransform();
            }

            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.i(TAG, "onSurfaceTextureDestroyed: ");
                if (mediaPlayer != null) {
                    try {
                        // Saved before teardown so onPrepared can seek back once the player is
                        // recreated.
                        savedPosition = mediaPlayer.getCurrentPosition();
                        LogUtils.i(TAG, "record current position: " + savedPosition);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        // With the field cleared, resume takes its recreate branch.
                        mediaPlayer = null;
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
                // Returning false means the view does not release the SurfaceTexture itself.
                return false;
            }

            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
    }

    public final void startProgressTimer() {
        // Cancelling first keeps at most one timer running, so the null check below then always
        // passes.
        stopProgressTimer();
        if (timer == null) {
            this.timer = new Timer();
            // Runs on the Timer's background thread, first immediately and then every 1000 ms.
            this.timer.schedule(new TimerTask() {
                public final void run() {
                    try {
                        reportProgress();
                    } catch (IllegalStateException e) {
                        LogUtils.w(TAG, e.toString());
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Converts milliseconds to whole seconds by integer division and reports the seconds left; for
     * example, a duration of 30500 and a position of 12900 give 30 - 12 = 18 remaining.
     */
    private void reportProgress() {
        // A local copy, so a concurrent clearing of the field cannot turn the checks below into a
        // null dereference.
        MediaPlayer player = mediaPlayer;
        if (player != null && player.isPlaying() && listener != null) {
            int currentPosition = player.getCurrentPosition() / 1000;
            int duration = player.getDuration() / 1000;
            // An unknown or zero duration is skipped, so nothing is reported before the length is
            // known.
            if (duration <= 0) {
                return;
            }

            int remained = duration - currentPosition;

            listener.onAdStatus(null, remained);
            APIAD.calculateVideoSchedule(duration, remained);
        }
    }

    /**
     * A cancelled Timer cannot be rescheduled, so the reference is cleared for the next start to
     * make a fresh one.
     */
    final void stopProgressTimer() {
        if (timer != null) {
            try {
                timer.cancel();
                timer = null;
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
    }

    public void setMutePlay(boolean isMute) {
        LogUtils.v(TAG, "setMutePlay() : " + isMute);
        if (isMute) {
            mute();
        } else {
            unmute();
        }
    }


    ////////////////////
    //播放视频相关
    ////////////////////


    public final void createPlayer(boolean looping) {
        // Any previous player is released first, so only one player exists at a time.
        if (mediaPlayer != null) {
            release();
        }
        mediaPlayer = new MediaPlayer();
        // The player is now non-null, so the current mute state takes effect on it.
        setMutePlay(muted);
        mediaPlayer.setLooping(looping);

        setErrorListener();
        setCompletionListener();
        try {
            // On a data-source failure the error is reported and the player is released.
            mediaPlayer.setDataSource(getContext(), uri);
        } catch (IOException e) {
            LogUtils.w(TAG, e.toString());
            if (listener != null) {
                listener.onAdError(null, e.getMessage());
            }
            release();
            return;
        }
        // Before the texture is available, the surface is still null here.
        mediaPlayer.setSurface(surface);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public final void onPrepared(MediaPlayer mediaPlayer) {
                Log.i(TAG, "onPrepared: ");
                if (!mediaPlayer.isPlaying()) {
                    // While paused, a prepared player is left idle; resume later seeks to
                    // savedPosition and starts it.
                    if (!paused) {
                        // A savedPosition of 0 means a fresh start, so no seek is needed.
                        if (savedPosition != 0) {
                            Log.i(TAG, "onPrepared: seekTo: " + savedPosition);
                            mediaPlayer.seekTo(savedPosition);
                        }
                        mediaPlayer.start();
                    }
                }
            }
        });
        setupCompletionListener();
        // Returns at once, and onPrepared runs when preparation finishes.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                updateTransform();
            }
        });
        startProgressTimer();
    }

    private void setCompletionListener() {
        try {
            if (mediaPlayer != null) {
                setupCompletionListener();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Makes onAdShow fire at most once for this view, even across loops or recreated players; no
     * code here resets it.
     */
    public boolean completed = false;

    private void setupCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public final void onCompletion(MediaPlayer mediaPlayer) {
                // Completions are ignored while paused or when no listener is set.
                if (listener != null && !paused) {
                    LogUtils.i(TAG, "media play completed.");
                    if (!completed) {
                        completed = true;
                        if (listener != null) {
                            listener.onAdShow(apNative);
                        }
                    }
                }
            }
        });
    }

    public final void mute() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(0, 0);
                muted = true;
            } catch (Exception e) {
                LogUtils.w(TAG, "", e);
            }
        }
    }

    public final void unmute() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(1, 1);
                muted = false;
            } catch (Exception e) {
                LogUtils.w(TAG, "", e);
            }
        }
    }

    /**
     * The TextureView stretches content to the view by default. The pre-operations undo that
     * stretch back to the video's pixel size and centre it, and the post-scale then fits it about
     * the view centre. With a 1080x1080 view and 1920x1080 video, x=0 maps to 0 and x=1080 maps to
     * 1080, while y spans about 236 to 844.
     */
    private void updateTransform() {
        int width = getWidth();
        int height = getHeight();
        // Does nothing until both the view and the video report non-zero sizes.
        if (width != 0 && height != 0) {
            int videoW = videoWidth;
            if (videoW != 0) {
                int videoH = videoHeight;
                if (videoH != 0) {
                    float viewWidth = (float) getWidth();
                    float viewHeight = (float) getHeight();
                    float scale = viewWidth / ((float) videoW);
                    float heightScale = viewHeight / ((float) videoH);
                    Matrix matrix = new Matrix();
                    // Integer division halves the size difference; for the example, (1080 - 1920)
                    // / 2 = -420.
                    matrix.preTranslate((float) ((getWidth() - videoW) / 2), (float) ((getHeight() - videoH) / 2));
                    matrix.preScale(((float) videoW) / ((float) getWidth()), ((float) videoH) / ((float) getHeight()));
                    // Uses the smaller of the two ratios so the whole video stays visible.
                    // Example: a 1080x1080 view with 1920x1080 video gives scale=0.5625 and
                    // heightScale=1.0, so 0.5625 is used and bars appear above and below.
                    if (scale >= heightScale) {
                        scale = heightScale;
                    }
                    matrix.postScale(scale, scale, (float) (getWidth() / 2), (float) (getHeight() / 2));
                    setTransform(matrix);
                    // Requests a redraw through the view's message queue.
                    postInvalidate();
                }
            }
        }
    }

    private void setErrorListener() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        if (listener != null) {
                            listener.onAdError(null, what + "," + extra);
                        }
                        // Returning false makes MediaPlayer call the completion listener
                        // afterwards, which can fire onAdShow when not paused.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
    }

    /**
     * Milliseconds, or 0 when there is no player or the query throws.
     */
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return 0;
    }

    /**
     * Milliseconds, or -1 when there is no player or the query throws.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        return -1;
    }

    public final void release() {
        try {
            // Clearing the size makes updateTransform wait for the next player's size report.
            videoWidth = 0;
            videoHeight = 0;
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        // Cleared outside the try, so the reference is dropped even if release throws.
        mediaPlayer = null;
    }

    private void play(Uri uri, boolean looping) {
        LogUtils.i(TAG, "play: uri: " + uri + ", isRepeated: " + looping);
        // Cleared first so that onPrepared, or the texture callback, starts playback.
        this.paused = false;

        if (mediaPlayer == null) {
            this.uri = uri;
            LogUtils.i(TAG, "mediaplayer is null, create and play");
            createPlayer(looping);
        } else {
            LogUtils.i(TAG, "already has a mediaplayer here, no need to recreate");

            // For the same uri, mute and looping are reapplied; a stopped or paused player resumes
            // from savedPosition.
            if (this.uri.equals(uri)) {
                LogUtils.i(TAG, "invoking play method with the same uri...");
                setMutePlay(muted);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setLooping(looping);
                    LogUtils.i(TAG, "mediaPlayer is already playing, just ignore this play method invoke");
                } else {
                    mediaPlayer.setLooping(looping);
                    resume();
                }
            } else {
                this.uri = uri;
                LogUtils.i(TAG, "previous playing uri is not the same as the currently invoked one. destroy and recreate.");
                release();
                createPlayer(looping);
            }
        }

        // Stored so that later recreations reuse the uri and looping flag.
        this.uri = uri;
        this.repeated = looping;
        // createPlayer may already have started a timer; this cancels it and starts a fresh one.
        startProgressTimer();
    }

    /**
     * Position and paused are updated only when a player exists, but trackVideoPause is reported
     * whenever skipStatus is false.
     */
    public final void pause() {
        try {
            if (mediaPlayer != null) {
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
                Log.i(TAG, "pause: " + savedPosition);
                paused = true;
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }

        if (!skipStatus) {
            apNative.trackVideoPause();
        }
    }


    /**
     * trackVideoResume is reported on every call, even when starting fails; skipStatus does not
     * apply here.
     */
    public final void resume() {
        try {
            if (mediaPlayer != null) {
                // On API 26 and above, seek mode SEEK_CLOSEST lands on the exact saved frame
                // rather than the nearest sync frame.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer.seekTo(savedPosition, MediaPlayer.SEEK_CLOSEST);
                } else {
                    mediaPlayer.seekTo(savedPosition);
                }
                // Starts only after the seek has been issued, so playback resumes from the saved
                // point.
                mediaPlayer.start();
                paused = false;
            } else {
                // With no player (for example after the surface was destroyed), one is recreated;
                // paused is cleared first so onPrepared seeks to savedPosition and starts.
                paused = false;
                createPlayer(repeated);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        apNative.trackVideoResume();
    }

    /**
     * Only affects whether pause reports trackVideoPause.
     */
    public void setSkipStatus(boolean skipStatus) {
        this.skipStatus = skipStatus;
    }
}
