/*
 * Exercises AppicPubSdk's pay, order check, redeem, exit and pause against a local SdkServer.
 * Before each test, CoreConfig and PubConfig are saved as though they had already been fetched.
 * Every listener appends one line to results, so each index passed to results.get follows the
 * order of the callbacks. Tests change PubConfig by saving variants through savePubConfig.
 * payAndClosePage takes a pay as far as the recheck dialog, where several tests start, and click,
 * payPage and payRecorder are also called from PubStartTest.
 */
package com.ap.android.trunk.sdk.pub;

import static com.ap.sdk.unitywrapper.GameHost.byId;
import static com.ap.sdk.unitywrapper.GameHost.runUntil;
import static com.ap.sdk.unitywrapper.GameHost.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.api.AppicPubSdk;
import com.ap.android.trunk.sdk.core.base.channel.Channel;
import com.ap.android.trunk.sdk.core.base.channel.ChannelManager;
import com.ap.android.trunk.sdk.core.base.listener.CallbackListener;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.pub.activity.APWebViewActivity;
import com.ap.android.trunk.sdk.pub.listener.APExitListener;
import com.ap.android.trunk.sdk.pub.listener.APOrderCheckListener;
import com.ap.android.trunk.sdk.pub.listener.APPayListener;
import com.ap.android.trunk.sdk.pub.listener.APRedeemListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Each pub call through AppicPubSdk, with the configs as the SDK keeps them once fetched. */
@RunWith(RobolectricTestRunner.class)
public class PubManagerTest {
    private SdkServer server;
    private Context context;
    private Activity activity;
    /**
     * JUnit 4 creates a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Built during field initialization with the same results list, so pay callbacks land
     * alongside the other listeners' lines.
     */
    private final APPayListener payListener = payRecorder(results);

    @Before
    public void setUp() throws Exception {
        server = SdkServer.start();
        context = RuntimeEnvironment.getApplication();
        ConfigHandler.saveConfig(context, "CoreConfig", server.config("CoreConfig"), server.base());
        savePubConfig(server.config("PubConfig"));
        // A plain Activity is enough to host the SDK's dialogs and to start its pay page.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void payGatesHold() throws Exception {
        // payment 0 is put on a copy of PubConfig. results.get(0) is read straight after the call
        // without waiting, so this failure arrives synchronously.
        savePubConfig(new JSONObject(server.config("PubConfig").toString()).put("payment", 0));
        AppicPubSdk.getInstance().pay(activity, "order-1", "coins_60", payListener);
        assertEquals("failed order-1 coins_60 55003", results.get(0));

        savePubConfig(server.config("PubConfig"));
        AppicPubSdk.getInstance().pay(activity, "order-2", "no_such_iap", payListener);
        // Picks the first pay method. The unknown IAP then fails with code 55008.
        click(ShadowDialog.getLatestDialog(), "appic_pay_dialog_methodLayout", 0);
        assertEquals("failed order-2 no_such_iap 55008", results.get(1));
        // Neither failure got as far as a preorder request.
        assertTrue(server.bodies("/pay/preorder").isEmpty());
    }

    @Test
    public void unpaidOrderEndsInTheRecheckDialog() throws Exception {
        Dialog check = payAndClosePage("order-1");
        // Closing the page unpaid led to five /pay/complete requests, and none of them produced a
        // callback.
        assertEquals(5, server.bodies("/pay/complete").size());
        assertTrue(results.isEmpty());
        // A negative index clicks the button itself. The failed button ends the order with code
        // 55009.
        click(check, "appic_pay_check_failedBtn", -1);
        assertEquals("failed order-1 coins_60 55009", results.get(0));

        check = payAndClosePage("order-2");
        // The order is marked paid before the recheck, so the recheck finds it paid and reports
        // success.
        server.markPaid("order-2");
        click(check, "appic_pay_check_recheckBtn", -1);
        assertTrue(runUntil(() -> results.size() == 2, 10000));
        assertEquals("paid order-2 coins_60", results.get(1));
    }

    @Test
    public void checkOrderMapsEachServerStatus() throws Exception {
        payAndClosePage("order-1");
        APOrderCheckListener listener = new APOrderCheckListener() {
            public void orderCompleted(String orderId) {
                results.add("completed " + orderId);
            }

            public void orderNotCompleted(String orderId) {
                results.add("notCompleted " + orderId);
            }

            public void checkFailed(String orderId) {
                results.add("checkFailed " + orderId);
            }

            public void orderHasAlreadyCheckedBefore(String orderId) {
                results.add("checkedBefore " + orderId);
            }
        };
        // Traced in order: order-1 unpaid gives notCompleted, then paid gives completed, then
        // asked again gives checkedBefore, the unknown order-9 gives notCompleted, and order-1
        // with the server stopped gives checkFailed.
        AppicPubSdk.getInstance().checkOrder(activity, "order-1", listener);
        assertTrue(runUntil(() -> results.size() == 1, 10000));
        server.markPaid("order-1");
        AppicPubSdk.getInstance().checkOrder(activity, "order-1", listener);
        assertTrue(runUntil(() -> results.size() == 2, 10000));
        AppicPubSdk.getInstance().checkOrder(activity, "order-1", listener);
        assertTrue(runUntil(() -> results.size() == 3, 10000));
        AppicPubSdk.getInstance().checkOrder(activity, "order-9", listener);
        assertTrue(runUntil(() -> results.size() == 4, 10000));
        server.stop();
        AppicPubSdk.getInstance().checkOrder(activity, "order-1", listener);
        assertTrue(runUntil(() -> results.size() == 5, 10000));
        assertEquals("[notCompleted order-1, completed order-1, checkedBefore order-1, notCompleted order-9, checkFailed order-1]",
                results.toString());
    }

    @Test
    public void redeemNeedsThePhonePermissionAndAKnownCode() throws Exception {
        APRedeemListener listener = new APRedeemListener() {
            public void redeemSuccess(String code, Map<String, Object> result) {
                results.add("redeemed " + code + " " + result);
            }

            public void redeemFailed(String code, int errorCode, String errorMsg) {
                results.add("failed " + code + " " + errorCode);
            }
        };
        AppicPubSdk.getInstance().redeemCode(activity, "WELCOME100", listener);
        // Without READ_PHONE_STATE the failure 55010 comes at once, and the test also checks that
        // a dialog is showing.
        assertEquals("failed WELCOME100 55010", results.get(0));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppicPubSdk.getInstance().redeemCode(activity, "WELCOME100", listener);
        assertTrue(runUntil(() -> results.size() == 2, 10000));
        assertEquals("redeemed WELCOME100 {coins=100}", results.get(1));
        // Redeeming the same code a second time fails with 59998.
        AppicPubSdk.getInstance().redeemCode(activity, "WELCOME100", listener);
        assertTrue(runUntil(() -> results.size() == 3, 10000));
        assertEquals("failed WELCOME100 59998", results.get(2));

        // With voucher at 0 the call fails at once with 55002, and no request is awaited.
        savePubConfig(new JSONObject(server.config("PubConfig").toString()).put("voucher", 0));
        AppicPubSdk.getInstance().redeemCode(activity, "GIFT-STARTER", listener);
        assertEquals("failed GIFT-STARTER 55002", results.get(3));
    }

    @Test
    public void exitAndPauseGoThroughTheChannelOnlyWhereItSupportsThem() throws Exception {
        APExitListener listener = new APExitListener() {
            public void onSuccess() {
                results.add("exit");
            }

            public void onFailure(int code, String msg) {
                results.add("exit failed " + code);
            }

            public void onCancel() {
                results.add("exit cancelled");
            }
        };
        // the appic plug-in supports pay only: exit answers at once, pause does nothing
        assertTrue(AppicPubSdk.getInstance().isSupportMethods(2));
        AppicPubSdk.getInstance().exit(activity, listener);
        // The exit failure 1004 is given synchronously.
        assertEquals("exit failed 1004", results.get(0));

        // Reflection swaps ChannelManager's private channel for one that supports methods 3 and 4,
        // so exit and pause now reach the channel.
        Field field = ChannelManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(ChannelManager.getInstance(), new Channel() {
            protected void load() {
            }

            public boolean isSupportMethods(int method) {
                return method == 3 || method == 4;
            }

            public void init(Activity activity, CallbackListener listener) {
            }

            public void pay(Activity activity, String payInfo, CallbackListener listener) {
            }

            public void exit(Activity activity, CallbackListener listener) {
                // The channel's failure 1003 reaches the game's listener as onCancel, which is
                // recorded as "exit cancelled".
                listener.onFailure(1003, "cancel");
            }

            public void pause(Activity activity) {
                results.add("paused");
            }
        });
        AppicPubSdk.getInstance().exit(activity, listener);
        AppicPubSdk.getInstance().pauseGame(activity);
        // The first line comes from the exit before the swap, and the next two come from the
        // swapped channel.
        assertEquals("[exit failed 1004, exit cancelled, paused]", results.toString());
    }

    /** Pays coins_60 with the doky cashier and leaves its pay page unpaid: the recheck dialog. */
    private Dialog payAndClosePage(String orderId) throws Exception {
        AppicPubSdk.getInstance().pay(activity, orderId, "coins_60", payListener);
        // Finishing the page leaves the order unpaid.
        payPage(0).finish();
        // The dialog shown right after the page closes is held as progress. The wait, up to 20
        // seconds, lasts until a newer dialog replaces it, and that newer dialog is returned.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(runUntil(() -> ShadowDialog.getLatestDialog() != progress, 20000));
        return ShadowDialog.getLatestDialog();
    }

    private void savePubConfig(JSONObject config) {
        // The last argument is the hashCode of the JSON text, so configs with different contents
        // get different values.
        ConfigHandler.saveConfig(context, "PubConfig", config, String.valueOf(config.toString().hashCode()));
    }

    /** A pay listener that keeps each result: "paid order iap" or "failed order iap code". */
    static APPayListener payRecorder(List<String> results) {
        return new APPayListener() {
            public void paySuccess(String orderId, String iapId) {
                results.add("paid " + orderId + " " + iapId);
            }

            public void payFailed(String orderId, String iapId, int code, String msg) {
                results.add("failed " + orderId + " " + iapId + " " + code);
            }
        };
    }

    /** Picks the pay method at this place in the cashier dialog and opens the pay page it starts. */
    public static APWebViewActivity payPage(int method) throws Exception {
        // method is the index of the child clicked inside the method layout.
        click(ShadowDialog.getLatestDialog(), "appic_pay_dialog_methodLayout", method);
        // peekNextStartedActivity leaves the Intent queued, so startedActivity can still build the
        // page from it.
        assertTrue(runUntil(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return startedActivity(APWebViewActivity.class).get();
    }

    /** Clicks a view of the dialog, or the index-th child of that view. */
    static void click(Dialog dialog, String id, int index) {
        View view = byId(dialog.getWindow().getDecorView(), id);
        (index < 0 ? view : ((ViewGroup) view).getChildAt(index)).performClick();
    }
}
