package com.ap.x.t.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A native ad: its texts and images, its video view (image mode 5) and the views that click it.
 */
public interface NativeCore {
    /** 2 and 3 open a page, 4 downloads an app */
    int getInteractionType();

    String getTitle();

    String getDescription();

    ImageInfo getIcon();

    /**
     * A raw list; its element type is not declared here.
     */
    List getImageList();

    int getImageMode();

    View getAdView();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteraction.InteractionListener listener);

    void setVideoListener(NativeVideoCallback callback);

    interface NativeVideoCallback {
        void onVideoLoad();

        void onVideoError(int code);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        /**
         * position over duration gives the share played.
         */
        void onProgressUpdate(long position, long duration);

        void onVideoComplete();
    }
}
