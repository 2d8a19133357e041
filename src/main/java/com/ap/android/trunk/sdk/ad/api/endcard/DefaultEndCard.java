/*
 * Builds the default end card for an API ad. One inflated layout holds both a landscape and a
 * portrait variant, each filled with the same image, icon, title, description and button text, and
 * only the variant matching the activity's orientation is visible. getView inflates and binds on
 * its first call and re-checks orientation on every call. An orientation listener keeps the
 * visible variant in step with rotation; it is enabled at creation and then toggled by the card's
 * window attach and detach events through enableWhileAttached, which RichEndCard also uses.
 */
package com.ap.android.trunk.sdk.ad.api.endcard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class DefaultEndCard {

    private ImageView portImage;
    private ImageView portIcon;
    private TextView  portTitle;
    private TextView  portDesc;
    private TextView  portButton;
    private ImageView landImage;
    private ImageView landIcon;
    private TextView  landTitle;
    private TextView  landDesc;
    private TextView  landButton;
    private Activity  activity;
    private View      rootView;
    private View      landscapeView;
    private View      portraitView;
    private APIAD     apiAd;

    public DefaultEndCard(Activity activity, APIAD apiAd) {
        this.activity = activity;
        this.apiAd = apiAd;
    }

    /**
     * Returns the same root view on every call, and parent matters only on the first call. The
     * order is required: inflateView fills every widget field that bindData and updateOrientation
     * read, and rootView must be set before bindData passes it to enableWhileAttached.
     */
    public final View getView(ViewGroup parent) {
        if (rootView == null) {
            rootView = inflateView(parent);
            bindData();
        }
        updateOrientation();
        return rootView;
    }

    /**
     * Called from getView and from the sensor listener. The reported angle is ignored and the
     * activity's orientation is read again each time, so a stream of sensor callbacks only
     * re-applies the current state. Both container fields must already be set by inflateView, or
     * this throws NullPointerException.
     */
    final void updateOrientation() {
        int screenOrientation = CoreUtils.isActivityPortrait(activity) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeView.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.GONE);
            return;
        }
        // 获取竖屏状态
        landscapeView.setVisibility(View.GONE);
        portraitView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only once per card. Every text comes from the first entry of apiAd.ads, so an empty
     * list makes get(0) throw IndexOutOfBoundsException before the listener is created.
     */
    private void bindData() {
        landImage.setImageDrawable(new BitmapDrawable(apiAd.largeImage));
        landIcon.setImageDrawable(new BitmapDrawable(apiAd.iconImage));
        landTitle.setText(apiAd.ads.get(0).getTitle());
        landDesc.setText(apiAd.ads.get(0).getDescription());
        landButton.setText(apiAd.getButtonText());
        portImage.setImageDrawable(new BitmapDrawable(apiAd.largeImage));
        portIcon.setImageDrawable(new BitmapDrawable(apiAd.iconImage));
        portTitle.setText(apiAd.ads.get(0).getTitle());
        portDesc.setText(apiAd.ads.get(0).getDescription());
        portButton.setText(apiAd.getButtonText());

        // A listener is created and enabled here; it is disabled while the view is detached from
        // its window and enabled again when the view is re-attached. On devices that cannot
        // detect orientation, the layout only updates when getView is called again.
        OrientationEventListener orientationEventListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                DefaultEndCard.this.updateOrientation();
            }
        };
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
        enableWhileAttached(rootView, orientationEventListener);
    }

    /**
     * Keeps the listener enabled only while the card is attached to a window, so a closed card no
     * longer drains the sensor or holds the activity.
     */
    static void enableWhileAttached(View card, final OrientationEventListener listener) {
        card.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener.canDetectOrientation()) {
                    listener.enable();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // disable needs no capability check, because it only unregisters the sensor
                // listener if one was registered.
                listener.disable();
            }
        });
    }

    private View inflateView(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout parameters and the caller must add
        // the returned view. Layout and view ids are looked up from resource names at run time. An
        // id missing from the layout makes findViewById return null, and a widget of another type
        // makes the cast throw ClassCastException.
        View view = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_ad_endcard_default"), parent, false);

        landscapeView = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_endcard_landstyle"));
        landImage = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_imgView")));
        landIcon = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_iconView")));
        landTitle = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_titleView")));
        landDesc = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_descView")));
        landButton = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_downloadBtn")));

        // The portrait variant uses the standard ids, and RichEndCard uses rich ids for the same
        // roles in its own layout.
        portraitView = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard"));
        portImage = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard_imgView")));
        portIcon = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard_iconView")));
        portTitle = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard_titleView")));
        portDesc = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard_descView")));
        portButton = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_standard_downloadBtn")));
        return view;
    }

}
