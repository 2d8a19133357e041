// The start (README): runs the app under Robolectric with the SDK server stand-in up, launches the
// game's Activity as Android would, and prints the SDK log and each UnitySendMessage.
package sdkserver;

import android.os.Looper;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        LogUtils.logSwitch(true);
        SdkServer server = SdkServer.start();
        System.out.println("SDK server stand-in at " + server.base());
        try {
            server.seed(RuntimeEnvironment.getApplication(), UnityPlayerActivity.APP_INFO);
            Robolectric.buildActivity(UnityPlayerActivity.class).setup();
            SdkServer.idleUntil(() -> server.bodies("/gate/cfg").size() >= 3 && APCore.getToken() != null, 20000);
            SdkServer.idleUntil(() -> false, 2000);
            // the tracking report is sent after the configured interval
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            SdkServer.idleUntil(() -> false, 2000);
        } finally {
            server.stop();
        }
    }
}
