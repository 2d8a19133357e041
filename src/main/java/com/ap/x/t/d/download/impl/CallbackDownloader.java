/*
 * A BaseDownloader that turns on the inherited callbackMode flag when built and holds the one
 * callback set through CallbackAware.
 */
package com.ap.x.t.d.download.impl;

import android.content.Context;

import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.d.download.listener.CallbackAware;

public final class CallbackDownloader extends BaseDownloader implements CallbackAware {

  private Callback callback;

  public CallbackDownloader(Context context, AdTemplate tpl, String scene) {
    super(context, tpl, scene);
    callbackMode = true;
  }

  @Override
  public final void setCallback(Callback callback) {
    // A later call replaces the earlier callback.
    this.callback = callback;
  }
}
