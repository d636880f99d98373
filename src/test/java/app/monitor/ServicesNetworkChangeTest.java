package app.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;
import com.melrizo.player.vo.ErrorObject;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesNetworkChangeTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    /** Whether a health report (AppDependencies.logHealthReport) with all these parts was sent. */
    private static boolean reported(String... parts) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("AppAnalytic::logHealthReport")
                && Arrays.stream(parts).allMatch(l.msg::contains));
    }

    private static void connectivity(App app, NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // a connectivity broadcast without a network shows the no-connection screen; the next one with a network says
    // "connected", and the health report sent on that change counts the loss (netDisconnect); an HDMI plug sends another
    @Test
    public void networkLossShownAndCounted() throws Exception {
        MainActivity activity = screen.start();
        MainViewModel model = activity.getMainViewModel();
        App app = App.getInstance();
        // the report at start: "scheduled", or "hdmi_change" when the HDMI state TelemetryScheduler observes first comes in
        // after its report timer has started (both fall in one 5 s debounce)
        assertTrue(MainScreenRule.waitFor(() -> reported(), 15));

        connectivity(app, null);
        assertTrue(MainScreenRule.waitFor(() -> model.errorObject.get() instanceof ErrorObject
                && ((ErrorObject) model.errorObject.get()).isNetwork(), 10));
        connectivity(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true,
                NetworkInfo.State.CONNECTED));
        assertTrue(MainScreenRule.waitFor(() -> app.getString(R.string.network_connected).equals(ShadowToast.getTextOfLatestToast()), 10));
        assertTrue(MainScreenRule.waitFor(() -> reported("trigger=network_change"), 15));
        assertTrue(reported("trigger=network_change", "netDisconnect=1"));

        app.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1));
        assertTrue(MainScreenRule.waitFor(() -> reported("trigger=hdmi_change", "hdmi=connected", "netDisconnect=0"), 15));
        assertEquals(null, model.errorObject.get());
    }
}
