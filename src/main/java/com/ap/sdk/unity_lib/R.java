package com.ap.sdk.unity_lib;

public final class R {
    private R() {
    }
}
