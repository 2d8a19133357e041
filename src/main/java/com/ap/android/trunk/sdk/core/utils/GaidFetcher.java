/*
 * Runnable that asks GaidProvider for the advertising id on its own thread and writes it into the
 * shared ParamsHolder's package-private gaid field, logging any failure.
 */
package com.ap.android.trunk.sdk.core.utils;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.gaid.GaidProvider;

final class GaidFetcher implements Runnable {

    final ParamsHolder paramsHolder;

    GaidFetcher(ParamsHolder paramsHolder) {
        this.paramsHolder = paramsHolder;
    }

    @Override
    public void run() {
        try {
            GaidProvider.GaidResult result = GaidProvider.get(APCore.getContext());
            paramsHolder.gaid = result.gaid;
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            LogUtils.w("ParamsHolder", e.toString());
        }
    }
}
