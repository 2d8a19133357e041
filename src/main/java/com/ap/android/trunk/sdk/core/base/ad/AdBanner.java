/*
 * Adds nothing to AdWrapper; it types what AdManager.getAdBanner returns.
 */
package com.ap.android.trunk.sdk.core.base.ad;

public abstract class AdBanner extends AdWrapper {
}
