package com.ap.android.trunk.sdk.core;

import android.content.Intent;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ParamsHolder;
import com.ap.android.trunk.sdk.core.utils.VolleyListener;

import org.json.JSONObject;

final class APCore$2 implements VolleyListener {
    APCore$2() {}

    @Override
    public void before() {}

    @Override
    public void cancel() {}

    @Override
    public void after() {
        if (ParamsHolder.getInstance().token != null) {
            LogUtils.v("APCore", "token get, core init success");
            Intent intent = new Intent(APCore.getTokenRequestAction());
            // send token request end broadcast
            APCore.getContext().sendBroadcast(intent);

            APCore.showDebugNotification();
        } else {
            LogUtils.v("APCore", "token load failed, send token load retry msg...");
            APCore.handler.sendEmptyMessageDelayed(APCore.MSG_RETRY_LOAD_TOKEN,
                APCore.DELAY_RETRY_MILLIS);
        }
    }

    @Override
    public void success(Object data) {
        String response = (String) data;
        try {
            String token;
            JSONObject json = new JSONObject(response);
            token = json.getString("token");
            ParamsHolder.getInstance().token = token;
        } catch (Exception e) {
            LogUtils.w("APCore", e.toString());
        }
    }

    @Override
    public void error(String msg) {}
}
