/*
 * Adds a callback setter to AdConfigCache; Callback declares no methods.
 */
package com.ap.x.t.d.download.listener;

public interface CallbackAware extends AdConfigCache {

  void setCallback(Callback callback);

  interface Callback {}
}
