package app.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.melrizo.player.App;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ServicesWebViewRecoveryTest {

    private static void hungSince(WebViewRecovery recovery, long ms) throws Exception {
        Field f = WebViewRecovery.class.getDeclaredField("hangStartMillis");
        f.setAccessible(true);
        f.setLong(recovery, ms);
    }

    // >=10 hangs lasting >=5 min without a page start relaunch the app; fewer hangs or a page start do not
    @Test
    public void longHangRelaunches() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        WebViewRecovery recovery = new WebViewRecovery(app);
        long sixMinAgo = System.currentTimeMillis() - 6 * 60_000L;

        for (int i = 0; i < 9; i++) recovery.onHangDetected();
        hungSince(recovery, sixMinAgo);
        recovery.recoverIfHungTooLong();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        recovery.onHangDetected();
        recovery.onPageStarted();           // page start cancels the recovery
        recovery.recoverIfHungTooLong();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        for (int i = 0; i < 10; i++) recovery.onHangDetected();
        hungSince(recovery, sixMinAgo);
        recovery.recoverIfHungTooLong();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
