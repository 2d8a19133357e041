// Stand-in for the GDT ad SDK (com.qq.e; no registry serves it, its ad service is not rebuilt): the
// SDK's ad activity, which apps look up by name to tell whether the SDK is there.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
