/*
 * Serves a feed or native ad from its AdTemplate: text fields come straight from the template, and
 * getAdView builds once either an image loaded from the material url or a VideoView. The video
 * plays only while attached to a window, and a main-thread Handler posts progress to the video
 * callback each second. registerViewForInteraction wires the click listeners and reports the show
 * once, to EventTracker and then the listener, when the container is first on screen. Every click
 * is tracked, opens the target url in the browser, then tells the listener.
 */
package com.ap.x.t.d.ads;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.FeedCore;
import com.ap.x.t.openadsdk.ImageInfo;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.preload.media.ImageLoader;
import com.ap.x.t.openadsdk.track.EventTracker;

import java.util.Collections;
import java.util.List;

/**
 * A native or feed ad. Its view is its image, or for a video a player that plays while it is on
 * screen and reports to the video callback; its show and clicks are reported to the server and to
 * the listener of the views registered for them.
 */
class FeedAdImpl implements FeedCore {
    private final Context context;
    private final AdTemplate template;
    /**
     * Main-looper handler that drives the once-a-second progress updates; the progress task is
     * removed from it on completion, error and detach.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * May be null or set after the view is built; each video event checks it at the moment it
     * fires.
     */
    private NativeVideoCallback videoCallback;
    private View adView;
    /**
     * Set by showed so the show is reported at most once, however many times the container is
     * attached.
     */
    private boolean shown;

    FeedAdImpl(Context context, AdTemplate template) {
        this.context = context;
        this.template = template;
    }

    @Override
    public int getInteractionType() {
        return template.interactionType;
    }

    @Override
    public String getTitle() {
        return template.title;
    }

    @Override
    public String getDescription() {
        return template.description;
    }

    @Override
    public String getButtonText() {
        return template.buttonText;
    }

    @Override
    public ImageInfo getIcon() {
        return template.icon;
    }

    @Override
    public List getImageList() {
        // Always a one-element list holding the template's material.
        return Collections.singletonList(template.material);
    }

    @Override
    public int getImageMode() {
        return template.type;
    }

    @Override
    public void setVideoListener(NativeVideoCallback callback) {
        videoCallback = callback;
    }

    @Override
    public View getAdView() {
        // Built on first call and cached, so every caller gets the same view and the video
        // listeners are set only once.
        if (adView == null) {
            if (template.isVideo()) {
                adView = videoView();
            } else {
                ImageView image = new ImageView(context);
                ImageLoader.getInstance().show(template.material.url, image);
                adView = image;
            }
        }
        return adView;
    }

    private View videoView() {
        final VideoView video = new VideoView(context);
        video.setVideoPath(template.videoUrl);
        // Reports position and duration in milliseconds, as VideoView gives them, then re-posts
        // itself one second later; it keeps running until removed from the handler.
        final Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (videoCallback != null) {
                    videoCallback.onProgressUpdate(video.getCurrentPosition(), video.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        };
        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (videoCallback != null) {
                    videoCallback.onVideoLoad();
                }
            }
        });
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Stops the progress loop, which would otherwise keep re-posting itself after
                // playback ends.
                handler.removeCallbacks(progress);
                if (videoCallback != null) {
                    videoCallback.onVideoComplete();
                }
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                handler.removeCallbacks(progress);
                if (videoCallback != null) {
                    videoCallback.onVideoError(what);
                }
                // Returning true tells VideoView the error is handled.
                return true;
            }
        });
        // plays while on screen: started when attached, paused when detached
        video.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // False until the first attach, so the first attach reports start play and each later
            // one reports continue play.
            private boolean started;

            @Override
            public void onViewAttachedToWindow(View view) {
                // Each attach restarts playback and the progress loop; attach, detach, attach
                // gives start play, paused, continue play.
                video.start();
                handler.postDelayed(progress, 1000);
                if (videoCallback != null) {
                    if (started) {
                        videoCallback.onVideoContinuePlay();
                    } else {
                        videoCallback.onVideoStartPlay();
                    }
                }
                started = true;
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                video.pause();
                // Stops the loop while off screen so no progress is reported for a paused video.
                handler.removeCallbacks(progress);
                if (videoCallback != null) {
                    videoCallback.onVideoPaused();
                }
            }
        });
        return video;
    }

    /**
     * The click views report a click, the creative views a creative click; both open the ad's
     * page. The ad counts as shown once the container is on screen.
     */
    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteraction.InteractionListener listener) {
        // A view in both lists ends with the creative listener, since the second
        // setOnClickListener replaces the first.
        for (View view : clickViews) {
            view.setOnClickListener(click(listener, false));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(click(listener, true));
        }
        // Already on screen means the show is reported now; otherwise it waits for the first
        // attach. The attach listener stays registered, and shown keeps later attaches from
        // reporting again.
        if (container.isAttachedToWindow()) {
            showed(listener);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    showed(listener);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    private void showed(AdInteraction.InteractionListener listener) {
        if (!shown) {
            shown = true;
            // Tracked to the server before the listener hears of it.
            EventTracker.report(template, EventTracker.SHOW);
            listener.onAdShow();
        }
    }

    private View.OnClickListener click(final AdInteraction.InteractionListener listener, final boolean creative) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click is tracked and opens the target url, whichever list the view came
                // from; only the listener method differs.
                EventTracker.report(template, EventTracker.CLICK);
                CoreUtils.openUrlInBrowser(context, template.targetUrl);
                if (creative) {
                    listener.onAdCreativeClick();
                } else {
                    listener.onAdClicked();
                }
            }
        };
    }
}
