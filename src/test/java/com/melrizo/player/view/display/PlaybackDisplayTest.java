package com.melrizo.player.view.display;

import static org.junit.Assert.assertTrue;

import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slideshow as MainActivity hosts it: DisplayFragment loads, times and pages the slides. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackDisplayTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static Assets image(String id, String key) {
        Assets asset = new Assets();
        asset._id = id;
        asset.type = "file";
        asset.fileType = "image";
        asset.aWSS3ID = key;
        asset.bucket = "bucket-c1";
        asset.duration = 4;
        asset.mFileName = id;
        return asset;
    }

    // C1: the playlist plays full screen, each slide for its time, and loops
    @Test
    public void slidesAreTimedAndLoop() throws Exception {
        Device device = new Device();
        device._id = "dev-c1";
        device.secret = "secret-c1";
        App.getInstance().updateConfig.saveDevice(device).blockingGet();
        screen.backend.files.put("one.png", new byte[2048]);
        screen.backend.files.put("two.png", new byte[2048]);
        MainActivity activity = screen.start();
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromDevice(device);
        data.percentSize = new Size(100f, 100f);
        data.currentType = "playlist";
        data.playlist = new Playlists();
        data.playlist._id = "pl-c1";
        data.playlist.name = "Lobby";
        data.playlist.options = new Options();
        data.playlist.assets = new ArrayList<>(Arrays.asList(image("one", "one.png"), image("two", "two.png")));
        activity.getMainViewModel().showContent.set(true);   // as MainViewModel does before it hands the content over
        activity.onPlayerDataLoaded(true, data, null);
        assertTrue(MainScreenRule.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag") instanceof DisplayFragment, 5));
        DisplayFragment fragment = (DisplayFragment) activity.getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
        assertTrue(MainScreenRule.waitFor(() -> String.valueOf(fragment.getAssetId()).endsWith("one"), 15));
        assertTrue(MainScreenRule.waitFor(() -> String.valueOf(fragment.getAssetId()).endsWith("two"), 15));
        assertTrue(MainScreenRule.waitFor(() -> String.valueOf(fragment.getAssetId()).endsWith("one"), 15));
    }
}
