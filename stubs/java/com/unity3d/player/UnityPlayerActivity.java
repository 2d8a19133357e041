// Stand-in for the Unity engine's launcher Activity (the engine is not rebuilt). Its "game script"
// calls the SDK as the game's C# script would when the game starts, and nothing more.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.ap.sdk.unitywrapper.APSDKUnityWrapper;

public class UnityPlayerActivity extends Activity {
    /** The game's app id and channel id, as its script passes them to the wrapper. */
    public static final String APP_INFO = "1001-1";

    /**
     * Unlike Unity's, creates no player view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APSDKUnityWrapper.init(this, APP_INFO);
    }
}
