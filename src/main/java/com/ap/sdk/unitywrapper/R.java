package com.ap.sdk.unitywrapper;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ap_unity_webview_close = 0x7f060000;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int ap_unity_webview = 0x7f090000;

        private layout() {
        }
    }

    public static final class id {
        public static final int ap_unity_closeBtn = 0x7f070012;
        public static final int ap_unity_progressBar = 0x7f070013;
        public static final int ap_unity_title = 0x7f070014;
        public static final int ap_unity_webview = 0x7f070015;

        private id() {
        }
    }
}
