// Shared part of the ad SDK stand-ins (GDT com.qq.e, Pangle com.bytedance.sdk.openadsdk, Unity Ads
// com.unity3d.ads; no registry serves them and ad services are not rebuilt): the plain views their
// ads show in, and the hand-off of their answers to the main looper. Not part of any SDK.
package adstandin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStandIn {
    private AdStandIn() {
    }

    /** Runs an SDK's answer on the main looper, as the SDKs deliver their callbacks. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /**
     * Answers a load on the main looper: with no fill when the request names no slot (or
     * placement) id, else with the fill.
     */
    public static void answer(final String slotId, final Runnable noFill, final Runnable fill) {
        post(() -> {
            if (TextUtils.isEmpty(slotId)) {
                noFill.run();
            } else {
                fill.run();
            }
        });
    }

    /**
     * The URL of an ad image: the ad SDKs' media are served from the folder that the setting
     * "adstandin.media" names (the SDK server stand-in sets it to its own media folder); null when
     * nothing serves them.
     */
    public static String media(String name) {
        String base = System.getProperty("adstandin.media");
        return base == null ? null : base + name;
    }

    /** A plain ad: a panel in the SDK's colour with the ad's label; a tap on it runs onClick. */
    public static TextView adView(Context context, String label, int color, final Runnable onClick) {
        TextView ad = new TextView(context);
        ad.setText(label);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(color);
        ad.setGravity(Gravity.CENTER);
        ad.setMinimumHeight(150);
        if (onClick != null) {
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        return ad;
    }

    /** The ad with a button ("Close" or "Skip") in its top right corner that runs onClose. */
    public static FrameLayout closable(View ad, String buttonLabel, final Runnable onClose) {
        FrameLayout frame = new FrameLayout(ad.getContext());
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView button = new TextView(ad.getContext());
        button.setText(buttonLabel);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.BLACK);
        button.setPadding(20, 10, 20, 10);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        frame.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        return frame;
    }

    /** A full-screen ad over the activity; its close button dismisses it, then runs onClose. */
    public static Dialog showFullScreen(Activity activity, View ad, final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(closable(ad, "Close", new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.show();
        return dialog;
    }
}
