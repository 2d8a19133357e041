/*
 * An unchanged subclass of the support-library FileProvider, with no added behavior.
 */
package com.ap.android.trunk.sdk.ad.gdt;

import android.support.v4.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
