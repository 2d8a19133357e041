package com.ap.x.t.openadsdk;

/**
 * What an ad's views report to the one who shows them.
 */
public final class AdInteraction {

    public interface InteractionListener {
        void onAdClicked();

        void onAdCreativeClick();

        void onAdShow();
    }

    /** An ad that closes: reason "dismiss", "skip" or "time_over". */
    public interface CloseListener extends InteractionListener {
        /**
         * The splash adapter treats every reason but "skip" as time over; the interstitial adapter
         * treats every reason as dismissal.
         */
        void onAdClose(String reason);
    }
}
