/*
 * Holds one candidate string with a weight and an enabled flag, which starts out true. The fields
 * are package-visible, so WeightedRandom reads them directly.
 */
package com.ap.android.trunk.sdk.ad.helper;

public final class WeightedItem {

    String value;
    boolean enabled;
    int weight;

    public WeightedItem(String value, int weight) {
        this.value = value;
        this.enabled = true;
        this.weight = weight;
    }

    private String getValue() {
        return value;
    }

    private boolean isEnabled() {
        return enabled;
    }

    private int getWeight() {
        return weight;
    }
}
