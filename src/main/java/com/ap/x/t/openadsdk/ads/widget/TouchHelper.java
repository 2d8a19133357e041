/*
 * Interprets raw touch events on a view and reports press releases and drag movement to a
 * TouchHelperListener. attachTouch installs a single OnTouchListener that handles every event. It
 * first asks the listener whether touches are blocked. If they are not, it records the down
 * position, flags presses that start near a screen edge, and invalidates a tap that ends more than
 * 20 px away. After a 20 px slop, it reports drag moves. The caller's clickable and
 * longPressEnabled flags decide how events are read and whether the view consumes them.
 */
package com.ap.x.t.openadsdk.ads.widget;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.android.trunk.sdk.core.utils.DeviceUtils;


public final class TouchHelper {
   public boolean clickable = false;
   public boolean longPressEnabled = false;
   public final TouchHelperListener listener;
   public boolean tapValid = true;
   public boolean moved = false;
   public float downX;
   public float downY;
   public int downIntX;
   public int downIntY;
   public boolean edgeTouch;
   private final View.OnTouchListener touchListener = new View.OnTouchListener() {
      @SuppressLint({"ClickableViewAccessibility"})
      public final boolean onTouch(View view, MotionEvent event) {
         float currentX;
       // While the listener reports touches as blocked, no state changes, and only the return rule
       // at the end applies.
       if (!TouchHelper.this.listener.isTouchBlocked()) {
            currentX = event.getX();
            float currentY = event.getY();
            switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                TouchHelper.this.edgeTouch = false;
                // A press starting within 1% of a screen edge counts as an edge touch
                if (event.getActionMasked() == 0) {
                    int deviceWidth = DeviceUtils.getDisplayMetrics(ContextHolder.getApplication()).widthPixels;
                    int deviceHeight = DeviceUtils.getDisplayMetrics(ContextHolder.getApplication()).heightPixels;
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    // Raw coordinates are relative to the screen, unlike getX. For example, on a
                    // 1080-pixel-wide screen, rawX at or below 10.8 or at or above 1069.2 counts
                    // as an edge touch.
                    if (rawX <= (float)deviceWidth * 0.01F || rawX >= (float)deviceWidth * 0.99F || rawY <= 0.01F * (float)deviceHeight || rawY >= (float)deviceHeight * 0.99F) {
                        TouchHelper.this.edgeTouch = true;
                    }
                }

                TouchHelper.this.downX = event.getX();
                TouchHelper.this.downY = event.getY();
                // The integer copies stay for the tap-distance check on release, while the float
                // copies are overwritten as the drag reference point during moves.
                TouchHelper.this.downIntX = (int)event.getX();
                TouchHelper.this.downIntY = (int)event.getY();
                TouchHelper.this.tapValid = true;
                // When long press is enabled and the helper is not clickable, onPressRelease is
                // reported on the down event itself.
                if (TouchHelper.this.listener != null && TouchHelper.this.longPressEnabled && !TouchHelper.this.clickable) {
                    TouchHelper.this.listener.onPressRelease();
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The distance is measured from the integer down position. For example, a press
                // down at x 100 and up at x 125 is 25 px away, so the tap becomes invalid.
                if (Math.abs(currentX - (float)TouchHelper.this.downIntX) > 20.0F || Math.abs(currentY - (float)TouchHelper.this.downIntY) > 20.0F) {
                    TouchHelper.this.tapValid = false;
                }

                // A non-clickable helper keeps every tap valid, whatever the distance.
                if (!TouchHelper.this.clickable) {
                    TouchHelper.this.tapValid = true;
                }

                // Drag state is reset for the next gesture; downIntY is left as is and is
                // overwritten on the next down event.
                TouchHelper.this.moved = false;
                TouchHelper.this.downX = 0.0F;
                TouchHelper.this.downY = 0.0F;
                TouchHelper.this.downIntX = 0;
                if (TouchHelper.this.listener != null) {
                    TouchHelper.this.listener.onPressRelease();
                }
                // falls through
            case MotionEvent.ACTION_CANCEL:
                // Reached by both UP and CANCEL, so either one clears the edge flag.
                TouchHelper.this.edgeTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags are tracked only for clickable helpers and for presses that did not start
                // at a screen edge.
                if (TouchHelper.this.clickable && !TouchHelper.this.edgeTouch) {
                    float offsetY = currentY - TouchHelper.this.downY;
                    float offsetX = Math.abs(currentX - TouchHelper.this.downX);
                    float offsetY1 = Math.abs(offsetY);
                    if (!TouchHelper.this.moved) {
                        // Until movement exceeds 20 px on either axis, the event is consumed
                        // without reporting anything; for example, 15 px right and 5 px down stays
                        // under the slop.
                        if (offsetX <= 20.0F && offsetY1 <= 20.0F) {
                            return true;
                        }

                        TouchHelper.this.moved = true;
                    }

                    if (TouchHelper.this.listener != null) {
                        TouchHelper.this.listener.onDragMove();
                    }

                    // The reference point follows each reported move, so later offsets are
                    // measured from the previous event.
                    TouchHelper.this.downX = currentX;
                    TouchHelper.this.downY = currentY;
                }
            }
         }

         // The event is consumed unless the helper is non-clickable with long press enabled; in
         // that case, returning false lets the view's own touch handling run.
         return TouchHelper.this.clickable || !TouchHelper.this.longPressEnabled;
      }
   };

   public TouchHelper(TouchHelper.TouchHelperListener listener) {
      this.listener = listener;
   }

   public final void attachTouch(View view) {
      if (view != null) {
         view.setOnTouchListener(this.touchListener);
      }

   }

   public interface TouchHelperListener {
      void onPressRelease();
      void onDragMove();
      boolean isTouchBlocked();
   }
}
