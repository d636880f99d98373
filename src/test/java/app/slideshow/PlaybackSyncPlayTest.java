package app.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.playback2.DisplaySlideData;
import app.playback2.DisplaySlideLoader;
import app.synctime.SyncServer;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.synctime.client.Host;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sync play: device.syncPlay → MainViewModel.updateSyncPlay (LAN clock) → SlideUtils start state, as DisplayController asks for it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSyncPlayTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static Assets image(String id, double seconds) {
        Assets asset = new Assets();
        asset._id = id;
        asset.type = "file";
        asset.fileType = "image";
        asset.aWSS3ID = id + ".png";
        asset.bucket = "bucket-h9";
        asset.duration = seconds;
        asset.mFileName = id;
        return asset;
    }

    /** Distance, around the loop, between two places in it. */
    private static long apart(long a, long b, long loop) {
        long d = Math.abs(a - b) % loop;
        return Math.min(d, loop - d);
    }

    // a screen whose clock is 1 h 6 s behind the LAN master takes the master's time and starts on the slide and offset
    // the master's screen is on at that moment
    @Test
    public void screenStartsOnTheMastersSlideAndOffset() throws Exception {
        long ahead = 3_606_000L;
        SyncServer master = new SyncServer(() -> System.currentTimeMillis() + ahead, 0);
        try {
            Device device = new Device();
            device._id = "dev-h9";
            device.secret = "secret-h9";
            device.syncPlay = true;
            App app = App.getInstance();
            app.deviceRepository.saveDevice(device).blockingGet();
            for (String id : new String[] {"s1", "s2", "s3"}) screen.backend.files.put(id + ".png", new byte[1024]);
            MainActivity activity = screen.start();
            assertTrue(MainScreenRule.waitFor(() -> activity.getMainViewModel().getDevice() != null && activity.getMainViewModel().getDevice().syncPlay, 10));
            Host host = new Host(InetAddress.getLoopbackAddress(), master.getPort());
            assertTrue(MainScreenRule.waitFor(() -> {
                if (app.clock.getConnectedHost() == null) activity.getMainViewModel().setSyncHost(host);
                return Math.abs(app.getClockTime() - System.currentTimeMillis() - ahead) < 1000;
            }, 30));

            DisplayData data = new DisplayData();
            data.deviceData = DeviceData.fromDevice(device);
            data.percentSize = new Size(100f, 100f);
            data.currentType = "playlist";
            data.playlist = new Playlists();
            data.playlist._id = "pl-h9";
            data.playlist.options = new Options();
            data.playlist.assets = new ArrayList<>(Arrays.asList(image("s1", 4), image("s2", 5), image("s3", 6)));
            DisplaySlideData loaded = (DisplaySlideData) new DisplaySlideLoader(data, true, null).load().blockingGet();
            assertEquals(15000L, loaded.totalDuration);

            SlideState state = SlideUtils.computeStartState(activity.getPlayerRepository(), data, loaded.totalDuration, loaded.dataList);
            long masterPlace = app.getClockTime() % loaded.totalDuration;   // the LAN clock, found on the master's time above
            long place = state.position;
            for (int i = 0; i < state.index; i++) place += loaded.dataList.get(i).getEffectiveDuration();
            assertTrue(state.index + "/" + state.position + " vs " + masterPlace, apart(place, masterPlace, loaded.totalDuration) < 1000);
            assertTrue(apart(place, System.currentTimeMillis() % loaded.totalDuration, loaded.totalDuration) > 3000);
        } finally {
            master.close();
        }
    }
}
