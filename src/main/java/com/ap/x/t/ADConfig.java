package com.ap.x.t;

import android.support.annotation.Keep;

@Keep
public class ADConfig {

    private String adGroup;
    private int height;
    private boolean isMobileNetworkDirectlyDownload;
    private String slot;
    private int width;

    public String getAdGroup() {
        return adGroup;
    }

    public int getHeight() {
        return height;
    }

    public String getSlot() {
        return slot;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMobileNetworkDirectlyDownload() {
        return isMobileNetworkDirectlyDownload;
    }

    public ADConfig setAdGroup(String adGroup) {
        this.adGroup = adGroup;
        return this;
    }

    public ADConfig setHeight(int height) {
        this.height = height;
        return this;
    }

    public ADConfig setMobileNetworkDirectlyDownload(boolean mobileNetworkDirectlyDownload) {
        isMobileNetworkDirectlyDownload = mobileNetworkDirectlyDownload;
        return this;
    }

    public ADConfig setSlot(String slot) {
        this.slot = slot;
        return this;
    }

    public ADConfig setWidth(int width) {
        this.width = width;
        return this;
    }

    @Keep
    public static class Builder {
        private String adGroup;
        private int height;
        private boolean isMobileNetworkDirectlyDownload;
        private String slot;
        private int width;

        @Keep
        public ADConfig build() {
            return new ADConfig().setAdGroup(adGroup)
                    .setHeight(height)
                    .setMobileNetworkDirectlyDownload(isMobileNetworkDirectlyDownload)
                    .setSlot(slot)
                    .setWidth(width);
        }

        @Keep
        public Builder setAdGroup(String adGroup) {
            this.adGroup = adGroup;
            return this;
        }

        @Keep
        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        @Keep
        public Builder setMobileNetworkDirectlyDownload(boolean mobileNetworkDirectlyDownload) {
            isMobileNetworkDirectlyDownload = mobileNetworkDirectlyDownload;
            return this;
        }

        @Keep
        public Builder setSlot(String slot) {
            this.slot = slot;
            return this;
        }

        @Keep
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }
    }
}
