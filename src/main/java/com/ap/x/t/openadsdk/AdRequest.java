package com.ap.x.t.openadsdk;

/**
 * One ad request: the slot (code id), the size of the creative, the size of the view that shows it
 * centred on the screen (0 for the creative's own size) and the orientation of a reward video.
 */
public class AdRequest {
    public String codeId;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    /** 2 horizontal, 1 vertical, 0 unset */
    public int videoADOrientation;
    /** 1 splash, 2 native splash, set by the loader */
    public int nativeAdType;

    @Override
    public String toString() {
        // Leaves out the view size and the orientation.
        return "AdRequest{codeId=" + codeId + ", image=" + imageWidth + "x" + imageHeight
                + ", nativeAdType=" + nativeAdType + "}";
    }

    public static class Builder {
        public String slot;
        public boolean directDownload;
        public int videoADOrientation;
        public int type;
        private final AdRequest request = new AdRequest();

        public Builder setSize(int width, int height) {
            request.imageWidth = width;
            request.imageHeight = height;
            return this;
        }

        public Builder centerAtCurrentScreen(int width, int height) {
            request.viewWidth = width;
            request.viewHeight = height;
            return this;
        }

        /**
         * Returns the same request each time. setSize and centerAtCurrentScreen write into it at
         * once, so they still change it after build; slot and orientation are copied only here.
         */
        public AdRequest build() {
            request.codeId = slot;
            request.videoADOrientation = videoADOrientation;
            return request;
        }
    }
}
