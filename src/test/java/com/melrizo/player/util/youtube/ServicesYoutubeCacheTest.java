package com.melrizo.player.util.youtube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import backend.YtdlpStandIn;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrizo.player.App;
import com.melrizo.player.MainScreenRule;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.display.PlaybackDisplayTest;
import com.melrizo.player.view.main.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ServicesYoutubeCacheTest {
    @Rule public MainScreenRule screen = new MainScreenRule();

    // a YouTube asset assigned to the device is fed to the cache manager, whose 5 s tick installs yt-dlp from the update
    // manifest's wheel, downloads the video and audio streams, remuxes them and fetches the captions; the next content with
    // that video plays the mp4 with its captions
    @Test
    public void assignedYoutubeAssetIsCachedAndPlaysFromItsFile() throws Exception {
        App app = App.getInstance();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();   // a 2 GB box with 1 GB free
        memory.totalMem = 2L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        YtdlpStandIn.interpreter(app);
        YtdlpStandIn.serve(screen.backend, "2025.01.01");
        byte[] video = PlaybackDisplayTest.bytes("blank.mp4"), audio = MainScreenRule.wav(100);
        screen.backend.files.put("yt/i9Video0001/captions.en.vtt", "WEBVTT\n\n00:00.000 --> 00:02.000\nHello\n".getBytes());
        // Robolectric's MediaExtractor reads no container: each stream file is declared with its track, the file's bytes as its
        // samples; Robolectric's MediaMuxer writes the samples as they come (the video's, then the audio's).
        YoutubeCache cache = YoutubeCache.getInstance(app);
        File dir = cache.partFile("i9Video0001").getParentFile();
        for (String id : new String[] {"i9Video0001", "i9Video0002"}) {
            screen.backend.files.put("yt/" + id + "/video.mp4", video);
            screen.backend.files.put("yt/" + id + "/audio.m4a", audio);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, id + ".v.part").getAbsolutePath()),
                    MediaFormat.createVideoFormat("video/avc", 32, 32), video);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, id + ".a.part").getAbsolutePath()),
                    MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), audio);
        }

        MainActivity activity = screen.start();
        JsonObject asset = JsonParser.parseString("{\"_id\":\"yt-i9\",\"type\":\"web\",\"webType\":\"youtube\",\"isCaption\":true,"
                + "\"webLink\":\"https://www.youtube.com/watch?v=i9Video0001\",\"duration\":5}").getAsJsonObject();
        // a playlist asset shown by its embed player, whose link names a video, has that video cached by its page URL
        JsonObject embedded = JsonParser.parseString("{\"_id\":\"yt-i9p\",\"type\":\"web\",\"webType\":\"youtube\",\"youtubeType\":\"youtubePlaylist\","
                + "\"youtubeId\":\"PLi9List0001\",\"embedLink\":\"https://www.youtube.com/embed/videoseries?list=PLi9List0001\","
                + "\"webLink\":\"https://www.youtube.com/watch?v=i9Video0002&list=PLi9List0001\",\"duration\":5}").getAsJsonObject();
        PlaybackDisplayTest.play(screen, activity, PlaybackDisplayTest.playlist("pl-i9", asset, embedded));
        assertTrue(MainScreenRule.waitFor(() -> cache.isCached("i9Video0001") && cache.isCached("i9Video0002"), 90));
        ByteArrayOutputStream remuxed = new ByteArrayOutputStream();
        remuxed.write(video);
        remuxed.write(audio);
        assertArrayEquals(remuxed.toByteArray(), Files.readAllBytes(cache.videoFile("i9Video0001").toPath()));
        assertEquals("en", cache.findCaptionLang("i9Video0001"));

        // the next content the server assigns with that video plays it from the cached mp4, with its captions
        DisplayFragment display = PlaybackDisplayTest.play(screen, activity, PlaybackDisplayTest.playlist("pl-i9b", asset));
        assertTrue(MainScreenRule.waitFor(() -> {
            MediaItem item = display.getPlayer() == null ? null : display.getPlayer().getCurrentMediaItem();
            return item != null && Uri.fromFile(cache.videoFile("i9Video0001")).getPath().equals(item.localConfiguration.uri.getPath())
                    && !item.localConfiguration.subtitleConfigurations.isEmpty()
                    && Uri.fromFile(cache.captionFile("i9Video0001", "en")).equals(item.localConfiguration.subtitleConfigurations.get(0).uri)
                    && display.getPlayer().getPlaybackState() == Player.STATE_READY;
        }, 30));
    }

    // a finished download becomes a cached mp4, a playlist snapshot maps to local tracks, and cleanup keeps the
    // snapshots of the playlists still fed (playlist ids, not video ids) while dropping the others
    @Test
    public void downloadSnapshotAndCleanup() throws Exception {
        File dir = Files.createTempDirectory("ytcache").toFile();
        YoutubeCache cache = new YoutubeCache(dir, 100L << 20, 10L << 20);
        assertTrue(cache.isUsable());
        try (FileOutputStream out = new FileOutputStream(cache.partFile("vid1"))) {
            out.write(new byte[4096]);
        }
        long now = System.currentTimeMillis();
        assertTrue(cache.commitDownload("vid1", now, 212, 720));
        assertTrue(cache.isCached("vid1"));

        YoutubeCache.PlaylistSnapshot snap = new YoutubeCache.PlaylistSnapshot(
                Collections.singletonList(new YoutubePolicy.CacheItem("vid1", 212)), now);
        assertTrue(cache.writePlaylist("PL1", snap));
        assertTrue(cache.writePlaylist("PL2", snap));
        assertEquals(cache.videoFile("vid1"), cache.loadPlaylistTracks("PL1").get(0).video);

        cache.cleanup(now, new HashSet<>(Collections.singletonList("vid1")), new HashSet<>(Collections.singletonList("PL1")));
        assertNotNull(cache.readPlaylist("PL1"));
        assertEquals(212, cache.readPlaylist("PL1").videos.get(0).durationSec);
        assertNull(cache.readPlaylist("PL2"));
        assertTrue(cache.isCached("vid1"));
    }
}
