/*
 * Handles debug broadcasts whose data URI picks an action by scheme: display shows a named config
 * in a full-screen overlay window, log turns SDK logging on or off, and debug opens
 * APCoreDebugActivity. onReceive drops a broadcast that arrives within 500 ms of the last handled
 * one, then handleIntent stores the context that every later helper uses. On Android M and later,
 * display first checks overlay permission and opens the settings screen instead when it is
 * missing.
 */
package com.ap.android.trunk.sdk.core.receiver;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ap.android.trunk.sdk.core.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.core.utils.APConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigHandler;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

public class DebugReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "DebugReceiver";
    /**
     * Set on each handled broadcast; startDebugActivity, checkOverlayAndShow and the overlay click
     * handlers all read it, so it must be assigned before any of them runs.
     */
    private Context context;
    /**
     * Static, so the 500 ms window holds across receiver instances in the process.
     */
    public static long lastReceiveTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        // With the last handled time at 1000, a broadcast at 1400 is ignored and one at 1600 is
        // handled; a time earlier than the stored one, as after a clock change, is also handled,
        // and ignored broadcasts do not move lastReceiveTime.
        if (now >= lastReceiveTime && now - lastReceiveTime < 500) {
            return;
        }
        lastReceiveTime = now;
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        Log.i(LOG_TAG, "handleBroadcast: " + intent.getData());
        this.context = context;
        Uri uri = intent.getData();
        if (uri != null && uri.getScheme() != null) {
            String host = uri.getHost(); //获取URL的主机部分
            String scheme = uri.getScheme();
            // The three scheme checks are independent; any other scheme, or a URI with no scheme,
            // does nothing.
            if (scheme.equals("display")) { //查看配置项
                checkOverlayAndShow(host);
            }
            if (scheme.equals("log")) { //设置日志开关
                setLogSwitch(host);
            }
            if (scheme.equals("debug")) {
                startDebugActivity();
            }
        }


    }

    private static void setLogSwitch(String log) {
        // Only a host of exactly "true" enables logging; any other host, including "True",
        // disables it.
        if (log.equals("true")) {
            LogUtils.logSwitch(true);
        } else {
            LogUtils.logSwitch(false);
        }
    }

    private void startDebugActivity() {
        Intent intent = new Intent(context, APCoreDebugActivity.class);
        // A receiver's context is not an Activity, so starting an activity from it needs a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void checkOverlayAndShow(String configName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有悬浮窗权限
            if (!Settings.canDrawOverlays(context)) {
                Toast.makeText(context, "勾选允许显示在其他应用上，勾选之后重新发送命令", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // Stops without showing the window; the broadcast has to be sent again once the
                // permission is granted.
                return;
            }
        }
        showConfigDialog(configName);
    }

    private void showConfigDialog(final String configName) {

        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final View contentView = View.inflate(context, IdentifierGetter.getLayoutIdentifier(context, "appicplay_sdk_config"), null);

        final Button closeBtn = (Button) contentView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_closeBtn"));
        final Button jsonBtn = (Button) contentView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_jsonBtn"));
        final TextView textView = (TextView) contentView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_textView"));
        final TextView titleView = (TextView) contentView.findViewById(IdentifierGetter.getIDIdentifier(context, "ap_sdk_titleView"));
        titleView.setText(configName);
        final APConfig config = ConfigHandler.getConfig(context, configName);
        // An unknown config name still opens the window, with a not-found message in place of the
        // config text.
        if (config.isNotEmpty()) {
            textView.setText(config.toString());
        } else {
            textView.setText("没找到<" + configName + ">对应的config文件");
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                windowManager.removeView(contentView);
            }
        });

        jsonBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyConfigToClipboard(configName, config);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri contentUrl = Uri.parse("https://jsonformatter.curiousconcept.com/#");
                intent.setData(contentUrl);
                context.startActivity(intent);
                windowManager.removeView(contentView);
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyConfigToClipboard(configName, config);
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY, while older versions
        // use TYPE_SYSTEM_ALERT; both rely on the permission checked in checkOverlayAndShow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        windowManager.addView(contentView, params);
    }

    private void copyConfigToClipboard(String configName, APConfig config) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labeled with the config name and holds the string form of the config's JSON
        // object.
        ClipData clipData = ClipData.newPlainText(configName, config.getConfigObject().toString());
        cmb.setPrimaryClip(clipData);
    }
}
