package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.download.DownloadResult;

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
        app.debugConfig.setServerUrl(backend.url());
        device = new Device();
        device._id = "dev-pb";
        device.secret = "secret-pb";
        app.updateConfig.saveDevice(device).blockingGet();
        for (String key : new String[] {"img-1.png", "img-2.png", "clip.mp4", "every.png", "music.mp3", "bg.png"}) {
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

    // C1 + C12 + C14: a playlist of two images and a video becomes three slides on local files, in order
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

    // C3: the loader reports start and byte progress for the overlay ("n/m", bytes)
    @Test
    public void downloadProgressIsReported() {
        load(playlist(file("a1", "image", "img-1.png", 5), file("a2", "image", "img-2.png", 5)));
        StringBuilder seen = new StringBuilder();
        for (SlideProgress e : events) seen.append(e.kind).append('/').append(e.position).append('/').append(e.total).append('/').append(e.endTime).append(' ');
        assertTrue(seen.toString(), events.stream().anyMatch(e -> e.kind == SlideProgress.NORMAL && e.total == 2 && e.endTime == 4096));
    }

    // C9: a play-every item is kept apart from the regular loop
    @Test
    public void playEveryItemIsSeparated() {
        Assets every = file("e1", "image", "every.png", 5);
        every.playEvery = 2;
        DisplaySlideData result = load(playlist(file("a1", "image", "img-1.png", 5), every, file("a2", "image", "img-2.png", 5)));
        assertEquals(2, result.dataList.size());
        assertNotNull(result.playEvery);
        assertEquals("e1", result.playEvery.dataList.get(0).assets._id);
    }

    // C10: an asset whose tags the device's include rule does not accept is skipped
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

    // C6: the playlist's MP3 background music is downloaded with the slides
    @Test
    public void backgroundMusicFileComesWithThePlaylist() {
        DisplayData data = playlist(file("a1", "image", "img-1.png", 5));
        data.playlist.options.backgroundAudioType = "mp3";
        data.playlist.options.backgroundAudioAWSS3ID = "music.mp3";
        data.playlist.options.bucket = "bucket-pb";
        DisplaySlideData result = load(data);
        assertNotNull(result.file);
        assertTrue(result.file.exists());
        assertTrue(events.stream().anyMatch(e -> e.kind == 3));
    }

    // C5: the zone background image is fetched by the same signed task DisplayFragment.applyBackground runs
    @Test
    public void zoneBackgroundImageIsDownloaded() {
        DownloadResult result = (DownloadResult) new AssetDownloadTask("bg.png", "bucket-pb").load().blockingGet();
        assertTrue(result.file != null && result.file.exists());
    }

    // C11: a split-screen asset in a playlist downloads every zone's asset and becomes one multi-zone slide
    @Test
    public void splitScreenAssetDownloadsItsZones() {
        Assets split = new Assets();
        split._id = "split";
        split.type = "splitScreen";
        split.duration = 20;
        split.screenZones = new ArrayList<>();
        String[] keys = {"img-1.png", "img-2.png"};
        for (int i = 0; i < 2; i++) {
            com.melrizo.player.vo.Zone zone = new com.melrizo.player.vo.Zone();
            zone.id = "z" + i;
            zone.left = i * 50;
            zone.width = 50;
            zone.height = 100;
            zone.currentType = "asset";
            zone.asset = file("za" + i, "image", keys[i], 20);
            split.screenZones.add(zone);
        }
        DisplaySlideData result = load(playlist(split));
        assertEquals(1, result.dataList.size());
        com.melrizo.player.view.slide.data.SplitScreenSlideData slide = (com.melrizo.player.view.slide.data.SplitScreenSlideData) result.dataList.get(0);
        assertEquals(2, slide.splitScreenAsset.screenZones.size());
        assertTrue(!slide.source.isFailed());
    }

    // C4: preloading a playlist downloads its files ahead, so the later load finds them cached
    @Test
    public void preloadedPlaylistIsServedFromCache() {
        DisplayData data = playlist(file("p1", "image", "img-1.png", 5), file("p2", "video", "clip.mp4", 5));
        assertEquals(Boolean.TRUE, new PlaylistSyncTask(data.playlist).load().blockingGet());
        assertTrue(backend.log.stream().anyMatch(l -> l.startsWith("REST HEAD")));
        int requests = backend.log.size();
        DisplaySlideData result = load(data);
        assertEquals(2, result.dataList.size());
        assertTrue(backend.log.subList(requests, backend.log.size()).stream().noneMatch(l -> l.startsWith("REST HEAD")));
    }
}
