/*
 * Declares the callbacks a surface implementation uses to report texture availability and surface
 * lifecycle changes, plus a readiness query.
 */
package com.ap.x.t.openadsdk.ads.video.surface;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceCallback {
  void onTextureAvailable(SurfaceTexture surfacetexture);
  void onSurfaceCreated(SurfaceHolder surfaceholder);
  void onSurfaceChanged(SurfaceHolder surfaceholder);
  void onSurfaceDestroyed(SurfaceHolder surfaceholder);
  boolean isReady();
}
