/*
 * Forwards SurfaceHolder lifecycle events to a delegate that is held only through a weak
 * reference, so registering this wrapper with a holder does not keep the delegate reachable. Once
 * the delegate has been garbage-collected, every event is dropped without effect.
 */
package com.ap.x.t.openadsdk.ads.video.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

public final class WeakSurfaceCallback implements SurfaceHolder.Callback {
  public final WeakReference<SurfaceHolder.Callback> callbackRef;
  
  public WeakSurfaceCallback(SurfaceHolder.Callback callback) {
    this.callbackRef = new WeakReference(callback);
  }
  
  public final void surfaceCreated(SurfaceHolder holder) {
     // get() returns null after collection, and the null check turns the event into a no-op
     // instead of a NullPointerException; the same pattern repeats in the two methods below.
     SurfaceHolder.Callback callback = (SurfaceHolder.Callback )this.callbackRef.get();
     if (callback != null) {
         callback.surfaceCreated(holder);
     }
  }
  
  public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
     SurfaceHolder.Callback callback = (SurfaceHolder.Callback )this.callbackRef.get();
     if (callback != null) {
         callback.surfaceChanged(holder, format, width, height);
     }
  }
  
  public final void surfaceDestroyed(SurfaceHolder holder) {
     SurfaceHolder.Callback callback = (SurfaceHolder.Callback )this.callbackRef.get();
     if (callback != null) {
         callback.surfaceDestroyed(holder);
     }
  }
}
