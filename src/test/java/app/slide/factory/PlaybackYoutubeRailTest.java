package app.slide.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import app.playback2.DisplaySlideLoader;
import app.task.CancelSignal;

import backend.YtdlpStandIn;

import com.google.android.exoplayer2.MediaItem;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.util.youtube.YoutubePolicy;
import com.google.gson.JsonObject;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.display.PlaybackDisplayTest;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.view.slide.data.YoutubeStreamSlideData;
import com.melrizo.player.view.slide.data.YoutubeWebSlideData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.Size;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Native YouTube: SlideFactory.createYoutubeSlide → YoutubeRail route → the slide and the media source ExoPlayer gets. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackYoutubeRailTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    private static Assets youtube(String id, String link) {
        Assets asset = new Assets();
        asset._id = id;
        asset.type = "web";
        asset.webType = "youtube";
        asset.webLink = link;
        asset.duration = 30;
        return asset;
    }

    private static DisplayData playlist(Device device, Assets... assets) {
        DisplayData data = new DisplayData();
        data.deviceData = DeviceData.fromDevice(device);
        data.percentSize = new Size(100f, 100f);
        data.currentType = "playlist";
        data.playlist = new Playlists();
        data.playlist._id = "pl-c18";
        data.playlist.options = new Options();
        data.playlist.assets = new ArrayList<>(Arrays.asList(assets));
        return data;
    }

    private static SlideData slide(Device device, Assets asset) {
        return new SlideFactory(playlist(device, asset)).create(asset, new CancelSignal(), null).createSlideData();
    }

    private static void cache(YoutubeCache cache, String videoId) throws Exception {
        try (FileOutputStream out = new FileOutputStream(cache.partFile(videoId))) {
            out.write(com.melrizo.player.view.display.PlaybackDisplayTest.bytes("blank.mp4"));   // a real MP4
        }
        assertTrue(cache.commitDownload(videoId, System.currentTimeMillis(), 60, 720));
    }

    // a cached video plays its mp4 with its captions, a cached playlist plays its tracks, an uncached video streams the URLs
    // yt-dlp resolves (video + separate audio; a live one as HLS), a custom embed stays in the WebView; in the slideshow ExoPlayer
    // gets ready on the cached file
    @Test
    public void routesAndMediaSource() throws Exception {
        Device device = new Device();
        device._id = "dev-c18";
        device.secret = "secret-c18";
        App app = App.getInstance();
        YtdlpStandIn.install(app, screen.backend.url());
        YoutubeCache cache = YoutubeCache.getInstance(app);
        assertTrue(cache.isUsable());
        cache(cache, "cachedVid01");
        cache(cache, "cachedVid02");
        Files.write(cache.captionFile("cachedVid01", "en").toPath(), "WEBVTT\n".getBytes());

        Assets cached = youtube("y1", "https://www.youtube.com/watch?v=cachedVid01");
        cached.isCaption = true;
        YoutubeStreamSlideData local = (YoutubeStreamSlideData) slide(device, cached);
        assertEquals(cache.videoFile("cachedVid01").getAbsolutePath(), local.url);
        assertEquals(cache.captionFile("cachedVid01", "en"), local.cacheFile);
        assertEquals("en", local.cachePath);

        Assets list = youtube("y2", "https://www.youtube.com/playlist?list=PLstandin0001");
        list.youtubeType = "youtubePlaylist";
        list.youtubeId = "PLstandin0001";
        assertTrue(cache.writePlaylist("PLstandin0001", new YoutubeCache.PlaylistSnapshot(Arrays.asList(
                new YoutubePolicy.CacheItem("cachedVid01", 60), new YoutubePolicy.CacheItem("cachedVid02", 60)), System.currentTimeMillis())));
        SlideData tracks = slide(device, list);
        assertEquals(2, tracks.getSlides().size());
        assertEquals(cache.videoFile("cachedVid02").getAbsolutePath(), ((YoutubeStreamSlideData) tracks.getSlides().get(1)).url);

        String yt = screen.backend.url().replaceAll("/$", "") + "/yt/";
        YoutubeStreamSlideData stream = (YoutubeStreamSlideData) slide(device, youtube("y3", "https://www.youtube.com/watch?v=streamVid01"));
        assertTrue(stream.url.startsWith(yt + "streamVid01/video.mp4?expire="));
        assertTrue(stream.quality.startsWith(yt + "streamVid01/audio.m4a?expire="));
        assertFalse(stream.autoLoop);

        YoutubeStreamSlideData live = (YoutubeStreamSlideData) slide(device, youtube("y4", "https://www.youtube.com/watch?v=liveVid0001"));
        assertEquals(yt + "liveVid0001/live.m3u8", live.url);
        assertTrue(live.live && live.autoLoop);

        Assets custom = youtube("y5", "https://www.youtube.com/watch?v=otherVid01");
        custom.embedLink = "https://www.youtube.com/embed/otherVid01";
        assertTrue(slide(device, custom) instanceof YoutubeWebSlideData);

        // loading a zone feeds its playlist rows to the cache manager, whose tick has yt-dlp list the members.
        YtdlpStandIn.playlist(app, "PLstandin0002", Arrays.asList("cachedVid02", "streamVid01"));
        Assets fed = youtube("y7", "https://www.youtube.com/playlist?list=PLstandin0002");
        new DisplaySlideLoader(playlist(device, fed), true, null).load().blockingGet();

        // Played in the slideshow (assigned through the stand-in), the cached video's file is what ExoPlayer plays.
        MainActivity activity = screen.start();
        JsonObject cachedAsset = com.google.gson.JsonParser.parseString("{\"_id\":\"y1\",\"type\":\"web\",\"webType\":\"youtube\","
                + "\"webLink\":\"https://www.youtube.com/watch?v=cachedVid01\",\"duration\":30}").getAsJsonObject();
        DisplayFragment display = PlaybackDisplayTest.play(screen, activity, PlaybackDisplayTest.playlist("pl-c18", cachedAsset));
        assertTrue(MainScreenRule.waitFor(() -> {
            MediaItem item = display.getPlayer() == null ? null : display.getPlayer().getCurrentMediaItem();
            return item != null && Uri.parse(cache.videoFile("cachedVid01").getAbsolutePath()).equals(item.localConfiguration.uri)
                    && display.getPlayer().getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY;
        }, 15));
        assertTrue(MainScreenRule.waitFor(() -> cache.readPlaylist("PLstandin0002") != null, 15));
        assertEquals("streamVid01", cache.readPlaylist("PLstandin0002").videos.get(1).videoId);
    }
}
