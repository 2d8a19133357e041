/*
 * Builds download handlers for an ad template or a plain URL, each handed back as an
 * AdConfigCache, and reports the download SDK version.
 */
package com.ap.x.t.d.download;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.android.downloadlib.SdkUtils;
import com.ap.x.t.d.download.impl.BaseDownloader;
import com.ap.x.t.d.download.impl.DownloadSdk;
import com.ap.x.t.d.download.impl.UrlDownloader;
import com.ap.x.t.d.download.listener.AdConfigCache;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;

/** 创建各种下载器 */
public final class DownloadFactory {

  /**
   * Each call wraps the context, template and scene in a new BaseDownloader.
   */
  public static AdConfigCache createDownloader(Context context, AdTemplate tpl, String scene) {
    return new BaseDownloader(context, tpl, scene);
  }

  public static AdConfigCache createUrlDownloader(Context context, String url, String md5) {
    return new UrlDownloader(context, url, md5);
  }

  @NonNull
  public static String getSdkVersion() {
    // The SDK is initialized before its version is read.
    try {
      DownloadSdk.init();
      return SdkUtils.getVersion();
    } catch (Exception e) {
      LogUtils.w("TTDownloadFactory", "get download sdk version error", e);
    }
    // Any exception is logged and lands here, so the @NonNull result is never null.
    return "0.0.0";
  }
}
