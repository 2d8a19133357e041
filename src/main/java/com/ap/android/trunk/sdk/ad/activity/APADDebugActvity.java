/*
 * Collects every slot of the ad config into a list labelled "type: slot", sorts it, and shows it
 * in a ListView. A tap passes that slot's SlotData to APADDebugRunActivity. The config is loaded
 * first and then read, so the slots come from the config just loaded. When no slot is found, a
 * no-config message is shown instead.
 */
package com.ap.android.trunk.sdk.ad.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ap.android.trunk.sdk.ad.helper.AdConfig;
import com.ap.android.trunk.sdk.core.utils.IdentifierGetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The ad module's debug screen: the slots of the ad config by type, each opening the screen that runs it.
 */
public class APADDebugActvity extends Activity {

    /**
     * Its toString is both the text the ArrayAdapter puts in each row and the key the list is
     * sorted by.
     */
    public static class SlotData implements Serializable {
        String adType;
        String placementId;

        SlotData(String adType, String placementId) {
            this.adType = adType;
            this.placementId = placementId;
        }

        @Override
        public String toString() {
            return adType + ": " + placementId;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdentifierGetter.getLayoutIdentifier(this, "appic_ad_debug"));
        AdConfig.load(this);
        final List<SlotData> slots = new ArrayList<>();
        Map<String, Object> adSlots = AdConfig.getAdSlots();
        // A null slot map leaves the list empty, which makes the no-config view visible below.
        if (adSlots != null) {
            for (String slot : adSlots.keySet()) {
                slots.add(new SlotData(AdConfig.getSlotAdType(slot), slot));
            }
        }
        // listed by type, then by slot
        Collections.sort(slots, new Comparator<SlotData>() {
            @Override
            public int compare(SlotData a, SlotData b) {
                // Comparing the joined strings puts the type first, so "banner: 9" sorts before
                // "native: 1" whatever the slot ids are.
                return a.toString().compareTo(b.toString());
            }
        });
        TextView noConfigView = (TextView) findViewById(IdentifierGetter.getIDIdentifier(this, "noConfigViewID"));
        // This view is visible only when no slot was found, and hidden otherwise.
        noConfigView.setVisibility(slots.isEmpty() ? View.VISIBLE : View.GONE);
        ListView slotsView = (ListView) findViewById(IdentifierGetter.getIDIdentifier(this, "slotIDView"));
        // Each row is the item layout, and SlotData.toString is set into its titleView.
        slotsView.setAdapter(new ArrayAdapter<>(this, IdentifierGetter.getLayoutIdentifier(this, "appic_ad_debug_item"),
                IdentifierGetter.getIDIdentifier(this, "titleView"), slots));
        slotsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same sorted list the adapter shows, so it picks the
                // tapped slot.
                APADDebugRunActivity.start(APADDebugActvity.this, slots.get(position));
            }
        });
    }
}
