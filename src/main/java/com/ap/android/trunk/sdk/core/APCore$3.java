package com.ap.android.trunk.sdk.core;

import android.content.Intent;

import com.ap.android.trunk.sdk.core.utils.ConfigLoadListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

final class APCore$3 implements ConfigLoadListener {
    final String configType;

    APCore$3(String configType) {
        this.configType = configType;
    }

    @Override
    public void loadConfigSuccess(String s) {
        sendConfigResultBroadcast(true);
    }

    private void sendConfigResultBroadcast(boolean result) {
        LogUtils.i("APCore", "send load " + this.configType + " config result: " + result);
        Intent intent = new Intent(APCore.getConfigLoadResultAction());
        intent.putExtra("configResult", result);
        intent.putExtra("configType", this.configType);
        APCore.getContext().sendBroadcast(intent);
    }

    @Override
    public void loadConfigFail(String s) {
        sendConfigResultBroadcast(false);
    }

    @Override
    public void localConfigUpToDate() {
        sendConfigResultBroadcast(true);
    }
}
