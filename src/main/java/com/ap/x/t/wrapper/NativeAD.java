/*
 * Turns a NativeCore into the pieces a host layout needs: title, description, icon and image URLs,
 * a button label and, for video creatives, a playable view. Clicks and impressions reach the
 * NativeListener given at construction once the caller registers its container. Video playback
 * events go to a separately set NativeVideoListener, and each callback passes this wrapper along.
 * Unlike the other wrappers it is not an IAD and has no destroy.
 */
package com.ap.x.t.wrapper;

import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.ap.x.t.ADManager;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.ImageInfo;
import com.ap.x.t.openadsdk.NativeCore;

import java.util.Arrays;

@Keep
public class NativeAD {
    private NativeCore ad;
    private ADManager.NativeListener nativeListener;

    public NativeAD(NativeCore ref, ADManager.NativeListener listener) {
        ad = ref;
        nativeListener = listener;
    }

    @Keep
    public String getActionText() {
        // Button label depends on the interaction type: 2 and 3 open details, 4 downloads
        int type = ad.getInteractionType();
        switch (type) {
            case 2:
            case 3:
                return "查看详情";
            case 4:
                return "下载";
            // Any other type, including unknown values, falls back to the generic label.
            default:
                return "了解详情";
        }
    }

    @Keep
    public String getDescription() {
        return ad.getDescription();
    }

    @Keep
    public String getIconUrl() {
        return ad.getIcon().url;
    }

    @Keep
    public String getImageUrl() {
        // Only the first image is used; an empty list throws IndexOutOfBoundsException, and the
        // cast expects ImageInfo entries.
        return ((ImageInfo) ad.getImageList().get(0)).url;
    }

    @Keep
    public String getTitle() {
        return ad.getTitle();
    }

    @Keep
    public View getVideoView() {
        return ad.getAdView();
    }

    @Keep
    public boolean isVideoAD() {
        // Only image mode 5 counts as video.
        return ad.getImageMode() == 5;
    }

    @Keep
    public void registerViewForInteraction(ViewGroup container) {
        // The container is both the root and the sole entry of both view lists, so the whole
        // container is the interactive area; both click callbacks map to onClicked, so the
        // listener cannot tell them apart.
        ad.registerViewForInteraction(container, Arrays.asList((View) container), Arrays.asList((View) container), new AdInteraction.InteractionListener() {
            @Override
            public final void onAdClicked() {
                nativeListener.onClicked();
            }

            @Override
            public final void onAdCreativeClick() {
                nativeListener.onClicked();
            }

            @Override
            public final void onAdShow() {
                nativeListener.onShowed();
            }
        });
    }

    @Keep
    public void setVideoADListener(final ADManager.NativeVideoListener listener) {
        // Each core callback is relayed one-to-one with NativeAD.this added, so one shared
        // listener can tell which ad fired; the listener is captured here rather than stored in a
        // field.
        ad.setVideoListener(new NativeCore.NativeVideoCallback() {
            @Override
            public final void onVideoComplete() {
                listener.onVideoAdComplete(NativeAD.this);
            }

            @Override
            public final void onVideoError(int code) {
                listener.onVideoError(NativeAD.this, code);
            }

            @Override
            public final void onProgressUpdate(long position, long duration) {
                listener.onProgressUpdate(NativeAD.this, position, duration);
            }

            @Override
            public final void onVideoContinuePlay() {
                listener.onVideoAdContinuePlay(NativeAD.this);
            }

            @Override
            public final void onVideoPaused() {
                listener.onVideoAdPaused(NativeAD.this);
            }

            @Override
            public final void onVideoStartPlay() {
                listener.onVideoAdStartPlay(NativeAD.this);
            }

            @Override
            public final void onVideoLoad() {
                listener.onVideoLoad(NativeAD.this);
            }
        });
    }
}
