/*
 * Builds the rich end card: the same landscape-and-portrait scheme as DefaultEndCard, but the
 * portrait half has its own ids and adds a rating bar. getView inflates, binds, sets orientation
 * and creates the orientation listener only on its first call. Later calls return the cached view
 * without re-checking orientation, and the listener and DefaultEndCard.enableWhileAttached keep
 * the view current after that.
 */
package com.ap.android.trunk.sdk.ad.api.endcard;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

public final class RichEndCard {

    private ImageView portImage;
    private ImageView portIcon;
    private TextView  portTitle;
    private TextView  portDesc;
    private TextView  portButton;
    private RatingBar ratingBar;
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

    public RichEndCard(Activity activity, APIAD apiAd) {
        this.activity = activity;
        this.apiAd = apiAd;
    }

    /**
     * Order matters on the first call: inflateView fills the widget fields, bindData and
     * updateOrientation read them, and rootView is assigned before it is handed to
     * enableWhileAttached.
     */
    public final View getView(ViewGroup parent) {
        if (rootView == null) {
            rootView = inflateView(parent);
            bindData();
            updateOrientation();

            // Registered once per card, since this sits inside the first-call branch. It is
            // disabled while the card is detached from the window.
            OrientationEventListener orientationEventListener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // The reported angle is unused, and the activity's orientation is read again,
                    // so frequent sensor callbacks only re-apply the current visibility.
                    RichEndCard.this.updateOrientation();
                }
            };
            if (orientationEventListener.canDetectOrientation()) {
                orientationEventListener.enable();
            }
            DefaultEndCard.enableWhileAttached(rootView, orientationEventListener);
        }
        return rootView;
    }

    /**
     * Makes the same choice as DefaultEndCard.updateOrientation: a portrait activity shows
     * portraitView and hides landscapeView, and any other state shows the landscape variant. Both
     * container fields must already be set by inflateView.
     */
    final void updateOrientation() {
        int screenOrientation = CoreUtils.isActivityPortrait(activity) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeView.setVisibility(View.VISIBLE);
            portraitView.setVisibility(View.GONE);
        }
        // 获取竖屏状态
        else {
            landscapeView.setVisibility(View.GONE);
            portraitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires a non-empty apiAd.ads, because every value comes from its first entry and get(0)
     * throws on an empty list.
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
        // A rating of -1 hides the bar and leaves the rest of the portrait layout in place. Any
        // other value is shown, and step size 0.1 sets the bar's granularity to tenths of a star
        // instead of RatingBar's default half star.
        if (apiAd.ads.get(0).getRating() == -1) {
            ratingBar.setVisibility(View.GONE);
        } else {
            ratingBar.setRating(apiAd.ads.get(0).getRating());
            ratingBar.setStepSize(0.1f);
        }
    }

    private View inflateView(ViewGroup parent) {
        // attachToRoot is false, so the caller adds the returned view, and parent only supplies
        // layout parameters.
        View view = activity.getLayoutInflater().inflate(IdentifierGetter.getLayoutIdentifier(activity, "appic_ad_endcard_rich"), parent, false);

        // The landscape half uses the same ids as DefaultEndCard's layout; only the portrait half
        // has rich ids.
        landscapeView = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_endcard_landstyle"));
        landImage = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_imgView")));
        landIcon = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_iconView")));
        landTitle = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_titleView")));
        landDesc = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_descView")));
        landButton = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_landstyle_downloadBtn")));

        portraitView = view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich"));
        portImage = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_imgView")));
        portIcon = ((ImageView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_iconView")));
        portTitle = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_titleView")));
        portDesc = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_descView")));
        // Only the portrait variant has a rating bar, so a rating never shows in landscape.
        ratingBar = ((RatingBar) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_ratingBar")));
        portButton = ((TextView) view.findViewById(IdentifierGetter.getIDIdentifier(activity, "appic_ad_end_card_portstyle_rich_actionBtn")));

        return view;
    }

}
