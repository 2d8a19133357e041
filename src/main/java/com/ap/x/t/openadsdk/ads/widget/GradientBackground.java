/*
 * Draws a view background as a rounded rectangle with a drop shadow, filled with either a
 * horizontal linear gradient or a solid color. Callers fill a GradientBackgroundBuilder and pass
 * it with a view to applyTo. applyTo switches the view to a software layer and installs a new
 * drawable built from the builder's fields. draw builds the inset rectangle and the Paint on its
 * first call and reuses them afterward, so every later draw keeps the bounds seen at that first
 * draw.
 */
package com.ap.x.t.openadsdk.ads.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.ap.android.trunk.sdk.core.utils.ContextHolder;
import com.ap.x.t.openadsdk.utils.ResourceUtils;

public final class GradientBackground extends Drawable {
   @Nullable
   private RectF bounds;
   @Nullable
   private Paint paint;
   @ColorInt
   private int solidColor;
   @Nullable
   private int[] gradientColors;
   @Nullable
   private float[] gradientStops;
   @ColorInt
   private int shadowColor;
   @Nullable
   private LinearGradient gradient;
   private int cornerRadius;
   private int shadowRadius;
   private int shadowDx;
   private int shadowDy;

   private GradientBackground(@ColorInt int solidColor, @Nullable int[] gradientColors, @Nullable float[] gradientStops, @ColorInt int shadowColor, @Nullable LinearGradient gradient, int cornerRadius, int shadowRadius, int shadowDx, int shadowDy) {
      this.solidColor = solidColor;
      this.gradientColors = gradientColors;
      this.gradientStops = gradientStops;
      this.shadowColor = shadowColor;
      this.gradient = gradient;
      this.cornerRadius = cornerRadius;
      this.shadowRadius = shadowRadius;
      this.shadowDx = shadowDx;
      this.shadowDy = shadowDy;
   }

   public static void applyTo(View view, GradientBackground.GradientBackgroundBuilder builder) {
      if (view != null) {
         // 1 is View.LAYER_TYPE_SOFTWARE, so the shadow layer that draw sets on its Paint is
         // rendered around the rounded rectangle.
         view.setLayerType(1, null);
         // The builder's colors and stops arrays are passed by reference into the new drawable.
         GradientBackground gradientBackground = new GradientBackground(builder.solidColor, builder.colors, builder.stops, builder.shadowColor, builder.gradient, builder.cornerRadius, builder.shadowRadius, builder.shadowDx, builder.shadowDy);
         ViewCompat.setBackground(view, gradientBackground);
      }
   }

   @Override
   public final void draw(@NonNull Canvas canvas) {
      if (this.bounds == null) {
         Rect rect = this.getBounds();
         // The rectangle shrinks by shadowRadius on each side and shifts against the shadow
         // offset. For example, with bounds 0,0,200,100, radius 16, dx 0 and dy 4, the result is
         // left 16, top 12, right 184 and bottom 80.
         this.bounds = new RectF((float)(rect.left + this.shadowRadius - this.shadowDx), (float)(rect.top + this.shadowRadius - this.shadowDy), (float)(rect.right - this.shadowRadius - (this.shadowDx)), (float)(rect.bottom  - this.shadowRadius - (this.shadowDy)));
      }

      if (this.paint == null) {
         this.paint = new Paint();
         this.paint.setAntiAlias(true);
         this.paint.setShadowLayer((float)(this.shadowRadius), (float)(this.shadowDx), (float)(this.shadowDy), this.shadowColor);
         // A gradient needs at least two colors; otherwise the paint falls back to the solid
         // color.
         if (this.bounds != null && this.gradientColors != null && this.gradientColors.length > 1) {
            // Custom stops are used only when their count equals the color count; otherwise a null
            // stops array makes LinearGradient space the colors evenly.
            boolean hasCustomStops = this.gradientStops != null && this.gradientStops.length > 0 && this.gradientStops.length == this.gradientColors.length;
            // A gradient prebuilt in the builder takes priority; otherwise the gradient runs left
            // to right across the inset rectangle and clamps at its edges.
            this.paint.setShader(this.gradient != null ? this.gradient : new LinearGradient(this.bounds.left, 0.0F, this.bounds.right, 0.0F, this.gradientColors, hasCustomStops ? this.gradientStops : null, Shader.TileMode.CLAMP));
         } else {
            this.paint.setColor(this.solidColor);
         }
      }

      RectF drawBounds = this.bounds;
      int radius = this.cornerRadius;
      canvas.drawRoundRect(drawBounds, (float)(radius), (float)(radius), this.paint);
   }

   @Override
   public final int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT, because the corners and the shadow leave pixels partly
      // transparent.
      return -3;
   }

   @Override
   public final void setAlpha(int alpha) {
      // Before the first draw there is no Paint, so any alpha set at that point is discarded, and
      // the same holds for the color filter below.
      if (this.paint != null) {
         this.paint.setAlpha(alpha);
      }

   }

   @Override
   public final void setColorFilter(@Nullable ColorFilter colorFilter) {
      if (this.paint != null) {
         this.paint.setColorFilter(colorFilter);
      }

   }

   /**
    * Holds the values applyTo copies into a new drawable; stops and gradient are package-private,
    * so only code in this package can set them.
    */
   public static final class GradientBackgroundBuilder {
      public int[] colors;
      @Nullable
      float[] stops;
      LinearGradient gradient;
      public int shadowDx = 0;
      public int shadowDy = 0;
      @ColorInt
      public int solidColor;
      @ColorInt
      public int shadowColor;
      public int cornerRadius;
      int shadowRadius;

      /**
       * Defaults are solid and shadow colors read from named color resources, a 10-pixel corner
       * radius, a 16-pixel shadow radius and no shadow offset.
       */
      public GradientBackgroundBuilder() {
         this.solidColor = ResourceUtils.getColor(ContextHolder.getApplication(), "ap_x_t_ssxinmian8");
         this.shadowColor = ResourceUtils.getColor(ContextHolder.getApplication(), "ap_x_t_ssxinxian3");
         this.cornerRadius = 10;
         this.shadowRadius = 16;
         this.shadowDx = 0;
         this.shadowDy = 0;
      }
   }
}
