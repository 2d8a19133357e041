/*
 * Adds nothing to AdWrapper; it types what AdManager.getAdSplash returns.
 */
package com.ap.android.trunk.sdk.core.base.ad;

public abstract class AdSplash extends AdWrapper {
}
