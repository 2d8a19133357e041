/*
 * Shows one image ad in three forms built on the same ImageView: getAdView alone for a banner,
 * show for a dialog with a close button, and getSplashView for a splash with a countdown skip
 * button. The image's first attach reports the show and, for a splash, starts a one-second
 * countdown on the main-thread handler, with this object as the Runnable. Skip, the countdown's
 * end and dismissal of the dialog all end in close, which reports once and passes the reason to
 * the listener.
 */
package com.ap.x.t.d.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.x.t.openadsdk.AdCore;
import com.ap.x.t.openadsdk.AdInteraction;
import com.ap.x.t.openadsdk.AdRequest;
import com.ap.x.t.openadsdk.SplashCore;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.preload.media.ImageLoader;
import com.ap.x.t.openadsdk.track.EventTracker;

/**
 * An image ad: a banner's view, an interstitial's dialog or a splash's view, which counts down its
 * display time on its skip button. Its show, clicks and close are reported to the server and to
 * its listener.
 */
public final class ImageAdImpl implements AdCore, SplashCore, View.OnClickListener, View.OnAttachStateChangeListener, Runnable {
    /**
     * Splash display time in seconds, counted down by run.
     */
    private static final int SPLASH_SECONDS = 5;
    private final Context context;
    private final AdTemplate template;
    private final AdRequest request;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Must be set before the image is shown or clicked, since the show, click and close paths call
     * it directly.
     */
    private AdInteraction.CloseListener listener;
    private ImageView image;
    private Dialog dialog;
    private TextView skip;
    /**
     * Starts at 5 and loses one per tick; the skip label always shows the current value.
     */
    private int secondsLeft = SPLASH_SECONDS;
    private boolean shown;
    /**
     * Guards close so the server and listener hear of only one close; whichever of skip, timeout
     * or dismissal comes first wins.
     */
    private boolean closed;

    public ImageAdImpl(Context context, AdTemplate template, AdRequest request) {
        this.context = context;
        this.template = template;
        this.request = request;
    }

    @Override
    public void setInteractionListener(AdInteraction.CloseListener listener) {
        this.listener = listener;
    }

    /** The image, in the request's view size (dp; 0 for the image's own size). */
    @Override
    public View getAdView() {
        if (image == null) {
            image = new ImageView(context);
            // Sizes are in dp, converted with the screen density: a request width of 320 at
            // density 2 gives 640 px; 0 or less wraps the content.
            float density = context.getResources().getDisplayMetrics().density;
            image.setLayoutParams(new FrameLayout.LayoutParams(
                    request.viewWidth > 0 ? (int) (request.viewWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    request.viewHeight > 0 ? (int) (request.viewHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            image.setAdjustViewBounds(true);
            image.setOnClickListener(this);
            // Attaching is what reports the show and starts the splash countdown.
            image.addOnAttachStateChangeListener(this);
            ImageLoader.getInstance().show(template.material.url, image);
        }
        return image;
    }

    @Override
    public void show(Activity activity) {
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(getAdView());
        // Clicks on this close button reach the last branch of onClick, which dismisses the
        // dialog; the dismiss listener then closes with reason dismiss.
        frame.addView(button(activity, "×"), new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        dialog = new Dialog(activity);
        dialog.setContentView(frame);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                close("dismiss");
            }
        });
        dialog.show();
    }

    @Override
    public View getSplashView() {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(getAdView());
        // Must come before the image is first attached, because the countdown only starts if skip
        // exists at that moment.
        skip = button(context, "跳过 " + secondsLeft);
        frame.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        return frame;
    }

    @Override
    public void destroy() {
        // Drops any pending countdown tick; dismissing a shown dialog then leads to close through
        // its dismiss listener.
        handler.removeCallbacksAndMessages(null);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View view) {
        if (view == image) {
            EventTracker.report(template, EventTracker.CLICK);
            CoreUtils.openUrlInBrowser(context, template.targetUrl);
            listener.onAdClicked();
        } else if (view == skip) {
            close("skip");
        } else {
            // The dialog's close button is the only other view wired to this listener.
            dialog.dismiss();
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        if (!shown) {
            shown = true;
            EventTracker.report(template, EventTracker.SHOW);
            listener.onAdShow();
            if (skip != null) {
                // The first tick comes one second after the show, and each tick posts the next.
                handler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }

    /** One second of the splash's display time. */
    @Override
    public void run() {
        // From 5 it goes 4, 3, 2, 1, then at 0 the splash closes with reason time_over, five
        // seconds after the show.
        secondsLeft--;
        skip.setText("跳过 " + secondsLeft);
        if (secondsLeft > 0) {
            handler.postDelayed(this, 1000);
        } else {
            close("time_over");
        }
    }

    private void close(String reason) {
        if (!closed) {
            closed = true;
            // Stops the countdown so no tick runs after the close.
            handler.removeCallbacksAndMessages(null);
            EventTracker.report(template, EventTracker.CLOSE);
            listener.onAdClose(reason);
        }
    }
}
