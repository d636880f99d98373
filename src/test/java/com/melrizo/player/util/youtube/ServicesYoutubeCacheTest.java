package com.melrizo.player.util.youtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesYoutubeCacheTest {

    // I9: a finished download becomes a cached mp4, a playlist snapshot maps to local tracks, and cleanup keeps the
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
        assertEquals(212, cache.readPlaylist("PL1").videos.get(0).sizeBytes);
        assertNull(cache.readPlaylist("PL2"));
        assertTrue(cache.isCached("vid1"));
    }
}
