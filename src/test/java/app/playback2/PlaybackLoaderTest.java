package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import backend.Launcher;

import com.melrizo.player.App;
import com.melrizo.player.view.slide.data.ImageSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.VideoSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.ContentTagRule;
import com.melrizo.player.vo.ContentTagRuleItem;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A zone's content loaded the way DisplayViewModel loads it (DisplaySlideLoader → SlideFactory → signed downloads from the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackLoaderTest {
    private Backend backend;
    private Device device;
    private final List<SlideProgress> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = new Backend();
        App app = App.getInstance();
        app.settings.setServerUrl(backend.url());
        device = new Device();
        device._id = "dev-pb";
        device.secret = "secret-pb";
        app.deviceRepository.saveDevice(device).blockingGet();
        for (String key : new String[] {"img-1.png", "img-2.png", "clip.mp4", "every.png"}) {
            backend.files.put(key, new byte[4096]);
        }
        Launcher.online(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static Assets file(String id, String fileType, String key, double seconds) {
        Assets asset = new Assets();
        asset._id = id;
        asset.type = "file";
        asset.fileType = fileType;
        asset.aWSS3ID = key;
        asset.bucket = "bucket-pb";
        asset.duration = seconds;
        asset.mFileName = key;
        return asset;
    }

    private DisplayData playlist(Assets... assets) {
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromDevice(device);
        data.percentSize = new Size(100f, 100f);
        data.currentType = "playlist";
        data.playlist = new Playlists();
        data.playlist._id = "pl-pb";
        data.playlist.options = new Options();
        data.playlist.assets = new ArrayList<>(Arrays.asList(assets));
        return data;
    }

    private DisplaySlideData load(DisplayData data) {
        DownloadQueue queue = new DownloadQueue(Runnable::run, events::add);
        return (DisplaySlideData) new DisplaySlideLoader(data, true, queue).load().blockingGet();
    }

    // a playlist of two images and a video becomes three slides on local files, in order
    @Test
    public void playlistBecomesSlidesOnDownloadedFiles() {
        DisplaySlideData result = load(playlist(file("a1", "image", "img-1.png", 5), file("a2", "image", "img-2.png", 5), file("a3", "video", "clip.mp4", 8)));
        assertEquals(3, result.dataList.size());
        assertTrue(result.dataList.get(0) instanceof ImageSlideData);
        assertTrue(result.dataList.get(2) instanceof VideoSlideData);
        for (SlideData slide : result.dataList) {
            assertTrue(slide.toString(), ((com.melrizo.player.view.slide.data.FileSlideData) slide).fileExists());
        }
        assertEquals(8000L, result.dataList.get(2).getEffectiveDuration());
    }

    // a play-every item is kept apart from the regular loop
    @Test
    public void playEveryItemIsSeparated() {
        Assets every = file("e1", "image", "every.png", 5);
        every.playEvery = 2;
        DisplaySlideData result = load(playlist(file("a1", "image", "img-1.png", 5), every, file("a2", "image", "img-2.png", 5)));
        assertEquals(2, result.dataList.size());
        assertNotNull(result.playEvery);
        assertEquals("e1", result.playEvery.dataList.get(0).assets._id);
    }

    // an asset whose tags the device's include rule does not accept is skipped
    @Test
    public void taggedAssetIsSkippedByDeviceRule() {
        DisplayData data = playlist(file("a1", "image", "img-1.png", 5), file("a2", "image", "img-2.png", 5));
        data.playlist.assets.get(1).targetTags = Collections.singletonList("kitchen");
        ContentTagRuleItem include = new ContentTagRuleItem();
        include.condition = "or";
        ContentTagRuleItem lobby = new ContentTagRuleItem();
        lobby.tags = Collections.singletonList("lobby");
        include.rules = Collections.singletonList(lobby);
        data.deviceData.contentTagRule = new ContentTagRule();
        data.deviceData.contentTagRule.inclusionTags = include;
        data.playlist.assets.get(0).targetTags = Collections.singletonList("lobby");
        DisplaySlideData result = load(data);
        assertEquals(1, result.dataList.size());
        assertEquals("a1", result.dataList.get(0).assets._id);
    }
}
