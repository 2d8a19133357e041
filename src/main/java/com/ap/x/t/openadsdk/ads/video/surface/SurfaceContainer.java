/*
 * Abstracts a view that hosts a drawing surface: it exposes the view and its SurfaceHolder, takes
 * a SurfaceCallback, and accepts size and visibility changes.
 */
package com.ap.x.t.openadsdk.ads.video.surface;

import android.view.SurfaceHolder;
import android.view.View;

public interface SurfaceContainer {
  android.view.View getView();
  void setVisibility(int visibility);
  void setSurfaceCallback(SurfaceCallback surfaceCallback);
  void setSurfaceSize(int width, int height);
  android.view.SurfaceHolder getHolder();
  
  static interface SurfaceContainerListener {
    
  }
}
