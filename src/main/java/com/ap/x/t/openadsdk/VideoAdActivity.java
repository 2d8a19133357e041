/*
 * Plays a reward or full-screen video in an Activity. onCreate rebuilds the ad from a JSON extra
 * and looks up the listener the ad left in the listener service under its id. It builds a black
 * frame with the video, skip, close and action buttons, then starts playback. Show, click, skip,
 * completion, error and close are sent to that listener by raw binder code, and show, click and
 * close are also reported to the server. Completion or error swaps skip for close, and onDestroy
 * sends the close and clears the listener.
 */
package com.ap.x.t.openadsdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.x.t.openadsdk.ads.model.AdTemplate;
import com.ap.x.t.openadsdk.track.EventTracker;

import org.json.JSONObject;

/**
 * The player of reward and full-screen videos. It reports show, click, skip, completion and close
 * to the listener the ad handed to the listener service, and to the server; a finished or failed
 * video leaves a close button.
 */
public class VideoAdActivity extends Activity implements View.OnClickListener {
    public static final String EXTRA_TEMPLATE = "template";
    /** 2 horizontal, 1 vertical */
    public static final String EXTRA_ORIENTATION = "orientation";
    // the events, numbered alike in IRewardAdInteractionListener and IFullScreenVideoAdInteractionListener
    private static final int SHOW = 1;
    /**
     * Codes 1 to 5 match both listener interfaces' transaction numbers, so one send serves either
     * interface.
     */
    private static final int CLICK = 2;
    private static final int CLOSE = 3;
    private static final int SKIPPED = 4;
    private static final int COMPLETE = 5;
    /**
     * Only this player uses 6; the full-screen stub has no method for it and hands it to its base
     * class.
     */
    private static final int ERROR = 6;

    private AdTemplate template;
    private IInterface listener;
    private VideoView video;
    private TextView skip;
    private TextView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing or unreadable template finishes at once. template then stays null, so
            // onDestroy skips its reports.
            template = AdTemplate.fromJson(new JSONObject(getIntent().getStringExtra(EXTRA_TEMPLATE)));
        } catch (Exception e) {
            finish();
            return;
        }
        // May be null when no listener was left under this id; send then does nothing.
        listener = ListenerService.MANAGER.getListener(template.adId);
        int orientation = getIntent().getIntExtra(EXTRA_ORIENTATION, 0);
        if (orientation != 0) {
            // 2 gives landscape and any other non-zero value gives portrait; 0 keeps the
            // Activity's own setting.
            setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        FrameLayout frame = new FrameLayout(this);
        frame.setBackgroundColor(Color.BLACK);
        video = new VideoView(this);
        video.setOnClickListener(this);
        // -1 is MATCH_PARENT, so the video fills the frame behind the buttons.
        frame.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        skip = button("跳过", Gravity.END | Gravity.TOP, frame);
        // Shares the skip button's corner, so only one of the two is visible at a time.
        close = button("×", Gravity.END | Gravity.TOP, frame);
        close.setVisibility(View.GONE);
        // The action button has no branch of its own in onClick, so tapping it counts as a click,
        // the same as tapping the video.
        button(template.buttonText, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, frame).setBackgroundColor(0xFFDB5E32);
        setContentView(frame);

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                send(COMPLETE);
                ended();
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                send(ERROR);
                ended();
                return true;
            }
        });
        video.setVideoPath(template.videoUrl);
        video.start();
        // Reported only after start is called, not when the first frame renders.
        EventTracker.report(template, EventTracker.SHOW);
        send(SHOW);
    }

    private TextView button(String text, int gravity, FrameLayout frame) {
        TextView button = new TextView(this);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        button.setPadding(32, 16, 32, 16);
        button.setOnClickListener(this);
        // -2 is WRAP_CONTENT, so each button sizes itself to its text plus padding.
        frame.addView(button, new FrameLayout.LayoutParams(-2, -2, gravity));
        return button;
    }

    /**
     * Leaves the video on screen with only close to leave by, after completion or after an error.
     */
    private void ended() {
        skip.setVisibility(View.GONE);
        close.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        if (view == skip) {
            // Skip is sent before finish, so the listener gets code 4 and then code 3 from
            // onDestroy.
            send(SKIPPED);
            finish();
        } else if (view == close) {
            finish();
        } else {
            // The server report comes before the listener call and the browser launch.
            EventTracker.report(template, EventTracker.CLICK);
            send(CLICK);
            CoreUtils.openUrlInBrowser(this, template.targetUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate gave up early, and then the video view was never built either.
        if (template != null) {
            video.stopPlayback();
            EventTracker.report(template, EventTracker.CLOSE);
            send(CLOSE);
            // The listener map removes the id on null whichever setter is used, so this also
            // clears a full-screen listener.
            ListenerService.MANAGER.setRewardAdListener(template.adId, null);
        }
    }

    /** Calls the listener's method of this number through its binder, which may be another process's. */
    private void send(int code) {
        if (listener == null) {
            return;
        }
        IBinder binder = listener.asBinder();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The descriptor comes from the binder itself, so the receiving stub's
            // enforceInterface accepts it for either interface.
            data.writeInterfaceToken(binder.getInterfaceDescriptor());
            // Flags 0 make this a two-way call that waits for the listener to return.
            binder.transact(code, data, reply, 0);
        } catch (Exception e) {
            // A binder failure, for example when the listener's process has died, is only logged
            // so that playback and close still go ahead.
            LogUtils.w("VideoAdActivity", "listener gone", e);
        } finally {
            // Recycled in finally so both parcels go back to the pool even when the call fails.
            reply.recycle();
            data.recycle();
        }
    }
}
