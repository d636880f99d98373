package com.melrizo.player.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class MainuiOverlayTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    @After
    public void resetSchedulers() {
        RxJavaPlugins.reset();
    }

    /** Pairs the registered device with these device fields (JSON object body). */
    private void pairWith(String fields) throws InterruptedException {
        assertTrue(MainScreenRule.waitFor(() -> !screen.backend.devices.isEmpty(), 10));
        screen.backend.updateDevice(screen.backend.devices.keySet().iterator().next(),
                JsonParser.parseString("{\"accountId\":\"demo\"," + fields + "}").getAsJsonObject());
    }

    // a device that shows the badge gets the "powered by" image from the app config's URL over its content
    @Test
    public void badgeShownOverContent() throws Exception {
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
        screen.backend.seed(JsonParser.parseString("{\"appCfgs\":{\"android-fireos\":[{\"wsEnabled\":true,\"powerbyMelriZo\":{\"fileURL\":\""
                + screen.backend.url() + "/badge.png\"}}]},\"playlists\":[{\"_id\":\"pl-1\",\"name\":\"P\",\"options\":{},\"assets\":[{\"_id\":\"img-1\","
                + "\"type\":\"file\",\"fileType\":\"image\",\"AWSS3ID\":\"red.png\",\"bucket\":\"demo\",\"duration\":5,\"filename\":\"red.png\"}]}],"
                + "\"files\":{\"badge.png\":\"" + png + "\",\"red.png\":\"" + png + "\"}}").getAsJsonObject());
        MainActivity activity = screen.start();
        pairWith("\"powerbyMelriZo\":true,\"currentType\":\"playlist\",\"currentPlaylistId\":\"pl-1\"");
        PowerByMelrizoView badge = activity.findViewById(R.id.powered_by_view);
        assertTrue(MainScreenRule.waitFor(() -> badge.getChildCount() == 1 && screen.backend.log.contains("REST GET /badge.png"), 15));
    }

    // with the device's offline-indicator feature on, the indicator shows once the network has been gone for 1 min
    @Test
    public void offlineIndicatorAfterOneMinuteOffline() throws Exception {
        MainActivity activity = screen.start();
        pairWith("\"feature\":{\"isDisplayOfflineIndicator\":true}");
        assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().getDevice() != null
                && Boolean.TRUE.equals(activity.getMainViewModel().getDevice().offlineIndicator()), 15));
        View indicator = find(activity.getWindow().getDecorView(), OfflineIndicatorView.class);
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);   // the 1-minute timer (Single.timer) runs on this clock

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        shadowOf(cm).setActiveNetworkInfo(null);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainScreenRule.step(500);
        assertEquals(View.GONE, indicator.getVisibility());
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        assertTrue(MainScreenRule.waitFor(() -> indicator.getVisibility() == View.VISIBLE, 5));
    }

    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type);
            if (f != null) return f;
        }
        return null;
    }
}
