package com.ap.android.trunk.sdk.ad.tick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.banner.APBanner;
import com.ap.android.trunk.sdk.ad.listener.APBannerADListener;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** J12 through the formats: their slots with platform tick show the embedded SDK's ads. */
@RunWith(RobolectricTestRunner.class)
public class TickFormatsTest {
    private SdkServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        Context context = RuntimeEnvironment.getApplication();
        server.seed(context, UnityPlayerActivity.APP_INFO);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        assertTrue(SdkServer.idleUntil(() -> ConfigHandler.getConfig(context, "AdConfig").isNotEmpty(), 20000));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void formatsShowTickAds() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new APBanner(activity, "banner_tick", new APBannerADListener() {
            public void success(APBaseAD ad, String slotId) {
                events.add("success " + slotId);
            }

            public void fail(APBaseAD ad, String slotId, String errMsg) {
                events.add("fail " + slotId + " " + errMsg);
            }

            public void click(APBaseAD ad, String slotId) {
                events.add("click " + slotId);
            }
        }).loadBanner(container);
        assertTrue(events.toString(), SdkServer.idleUntil(() -> find(container, ImageView.class) != null, 10000));
        assertEquals("success banner_tick", events.get(0));
        assertEquals("banner_tick", server.bodies("/tick/params").get(0).getString("ad_group"));
        find(container, ImageView.class).performClick();
        assertEquals("click banner_tick", events.get(1));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
