/*
 * The top debug screen shows the app id, channel id, package, app version, SDK version and IMEI.
 * It also lists in a grid each module whose debug Activity class is present, and opens that class
 * by name on a tap. names and screens are filled in step, so one grid position indexes both lists.
 */
package com.ap.android.trunk.sdk.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

import java.util.ArrayList;
import java.util.List;

/**
 * The first debug screen: the app's ids and the modules present, each opening its own debug screen.
 */
public class APCoreDebugActivity extends Activity {

    /**
     * Module name and the class of its debug screen.
     */
    private static final String[][] MODULES = {
            {"ad", "com.ap.android.trunk.sdk.ad.activity.APADDebugActvity"}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "appicplay_sdk_debug"));

        setText("appicplay_sdk_debug_appIDView", "appID: " + APCore.getAppID());
        setText("appicplay_sdk_debug_channelIDView", "channelID: " + APCore.getChannelID(this));
        setText("appicplay_sdk_debug_pkgView", "package: " + getPackageName());
        setText("appicplay_sdk_debug_appVersionView", "app version: " + CoreUtils.getAppVersionName(this));
        setText("appicplay_sdk_debug_versionView", "sdk version: " + APCore.getSDKVersion());
        setText("appicplay_sdk_debug_imeiView", "imei: " + CoreUtils.getIMEI(this));

        final List<String> names = new ArrayList<>();
        final List<String> screens = new ArrayList<>();
        // A module whose class is absent is left out, so the grid offers only screens that can
        // start. For example, without the ad module's debug class the grid is empty.
        for (String[] module : MODULES) {
            if (CoreUtils.isClassExist(module[1])) {
                names.add(module[0]);
                screens.add(module[1]);
            }
        }
        GridView grid = (GridView) findViewById(IdentifierGetter.getIDIdentifier(this, "appicplay_sdk_debug_moduleGridView"));
        grid.setAdapter(new ArrayAdapter<>(this, IdentifierGetter.getLayoutIdentifier(this, "appicplay_sdk_item_debug"),
                IdentifierGetter.getIDIdentifier(this, "item_appicplay_sdk_debug_moduleNameView"), names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The Activity is started by its class name, so this code holds no reference to
                // the module's classes.
                startActivity(new Intent().setClassName(APCoreDebugActivity.this, screens.get(position)));
            }
        });
    }

    /**
     * The view is looked up by its resource name at run time through IdentifierGetter.
     */
    private void setText(String viewName, String text) {
        ((TextView) findViewById(IdentifierGetter.getIDIdentifier(this, viewName))).setText(text);
    }
}
