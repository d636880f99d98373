/*
 * Keeps downloaded videos, their caption tracks, per-video JSON metadata and playlist snapshots as
 * flat files in one directory, shared through a lazily created instance. A download lands in a
 * part file, and commitDownload renames it to the mp4, imports its caption, writes the metadata
 * through a temp file and then trims the cache to its total cap. loadEntry accepts an entry only
 * when the metadata size matches the mp4 length. listEntries builds the least-recently-used list
 * from such entries, and trimToLimit, evictOne and totalCachedBytes all work from that list. File
 * changes hold a static lock, while the size caps and the playing id live in volatile fields that
 * any thread may read.
 */
package com.melrizo.player.util.youtube;

import app.media.FormatSelector;

import app.di3.BoolResourceIds;

import app.media.VttConverter;

import json.JsonArray;
import json.JsonConfig;

import android.content.Context;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Disk cache for downloaded YouTube videos.
 * <p>
 * <b>Layout</b> (all at the root of the managed directory):
 * <pre>
 *   {videoId}.mp4            — a completed download
 *   {videoId}.mp4.part       — a download in progress or interrupted
 *   {videoId}.meta.json      — metadata of a completed download (size, last use, duration, caption language)
 *   {videoId}.{lang}.vtt     — the imported caption track of a completed download
 *   {playlistId}.playlist.json — a stored playlist snapshot (members and fetch time)
 * </pre>
 * Files are modified under {@link #lock}.
 */
public final class YoutubeCache {
    /**
     * Reading a meta file stops at this many bytes (64 KiB = 65536); a longer file is parsed from
     * its first 65536 bytes only.
     */
    private static final int MAX_META_BYTES = 64 * 1024;
    /**
     * Volatile so that the unlocked first read in getInstance sees either null or a fully
     * constructed cache.
     */
    private static volatile YoutubeCache instance;
    /**
     * Static, so it is shared by every instance; commit, remove, markUsed, playlist writes,
     * trimming and stale eviction hold it, while loadEntry, listEntries and readPlaylist read
     * without it.
     */
    private static final Object lock = new Object();
    private final File cacheDir;
    /**
     * Set by markUsed; evictOne passes over this id while any other entry exists.
     */
    private volatile String playingVideoId;
    /**
     * Total cap checked by trimToLimit against the sum of validated entry sizes.
     */
    private volatile long maxBytes;
    /**
     * Per-file cap: commitDownload deletes a part larger than this; it is kept no greater than
     * maxBytes.
     */
    private volatile long maxFileBytes;

    /**
     * The constructor and setLimits raise any smaller total cap to this, so maxBytes is at least
     * 1.
     */
    private static final int MAX_BYTES_FLOOR            = 1;

    public YoutubeCache(File dir) {
        // Defaults: total cap 2 GiB = 2147483648 bytes, per-file cap three quarters of it =
        // 1610612736 bytes.
        this(dir, 2L * 1024 * 1024 * 1024, (long)((2L * 1024 * 1024 * 1024 * 0.75f)));
    }

    /**
     * Playlist members in stored order plus the fetch time that isPlaylistExpired compares; the
     * list reference is kept as given.
     */
    public static final class PlaylistSnapshot {
        public final List<YoutubePolicy.CacheItem> videos;

        public final long fetchedAt;

        public PlaylistSnapshot(List<YoutubePolicy.CacheItem> videos, long fetchedAt) {
            this.videos = videos;
            this.fetchedAt = fetchedAt;
        }
    }

    /**
     * A committed entry as validated by loadEntry; subtitleLang is null when no caption file backs
     * the recorded language.
     */
    public static final class CachedVideo {
        public final String subtitleLang;
        public final String videoId;
        public final File   file;
        public final long   sizeBytes;
        public final long   lastUsedAt;
        public final long   durationSec;

        CachedVideo(String videoId, File file, long sizeBytes, long lastUsedAt, long durationSec, String subtitleLang) {
            this.subtitleLang = subtitleLang;
            this.videoId             = videoId;
            this.file              = file;
            this.sizeBytes          = sizeBytes;
            this.lastUsedAt         = lastUsedAt;
            this.durationSec       = durationSec;
        }
    }

    /**
     * A video file with an optional caption file and its language, as returned per playlist
     * member.
     */
    public static final class TrackFiles {
        public final File video;

        public final File caption;

        public final String language;

        public TrackFiles(File video, File caption, String language) {
            this.video = video;
            this.caption = caption;
            this.language = language;
        }

        /** This track minus its caption. */
        public TrackFiles withoutCaption() {
            // Returns the same object when there is no caption; otherwise a new one with both
            // caption and language cleared.
            return caption == null ? this : new TrackFiles(video, null, null);
        }
    }

    /**
     * Returns null for a null context, a disabled resource flag, no usable storage directory or a
     * failed construction; the flag is checked on every call, even after the instance exists.
     */
    public static YoutubeCache getInstance(Context context) {
        if (context == null) return null;
        if (!isCacheEnabled(context)) {
            return null;
        }
        YoutubeCache current = instance;
        if (current == null) {
            // Double-checked locking on the class: the second read inside the block stops two
            // threads from both creating an instance.
            synchronized (YoutubeCache.class) {
                current = instance;
                if (current == null) {
                    try {
                        File storageDir = pickStorageDir();
                        if (storageDir == null) return null;
                        // Created with the default caps; setLimits changes them later. The
                        // directory itself is created only by ensureDir.
                        instance = current = new YoutubeCache(new File(storageDir, "youtube-cache"));
                    } catch (Throwable t) {
                        return null;
                    }
                }
            }
        }
        return current;
    }

    /** Sets the total and per-file caps; the per-file cap never exceeds the total. */
    public void setLimits(long maxBytes, long maxFileBytes) {
        this.maxBytes = Math.max(MAX_BYTES_FLOOR, maxBytes);
        // Example: setLimits(0, 5000) gives maxBytes 1 and maxFileBytes 1; setLimits(1000, 5000)
        // gives 1000 and 1000.
        this.maxFileBytes = Math.min(Math.max(1L, maxFileBytes), this.maxBytes);
    }

    /** Whether YouTube disk caching is enabled by the boolean resource; false when it cannot be read. */
    private static boolean isCacheEnabled(Context context) {
        try {
            return context.getResources().getBoolean(BoolResourceIds.youtubeCacheEnabled);
        } catch (Throwable t) {
            return false;
        }
    }

    /** Pure: should a stored playlist snapshot be refetched now. */
    public static boolean isPlaylistExpired(PlaylistSnapshot snapshot, long now, long ttl) {
        // A missing snapshot counts as expired. Example: fetchedAt 1000, now 5000, ttl 4000 gives
        // 4000, not above 4000, so still fresh; ttl 3999 makes it expired.
        return snapshot == null || (now - snapshot.fetchedAt) > ttl;
    }

    /** Per-stream partial download files ({videoId}.v.part / {videoId}.a.part). */
    static boolean isPartFile(String name) {
        // A plain {videoId}.mp4.part does not match, which is why evictStale handles it in its own
        // branch.
        return name.contains(".v.part") || name.contains(".a.part");
    }

    private static int compareByLastUsed(CachedVideo first, CachedVideo second) {
        // Ascending lastUsedAt, so the oldest use sorts first.
        return Long.compare(first.lastUsedAt, second.lastUsedAt);
    }

    /**
     * Returns the first listed directory that exists or can be created; any failure, including a
     * missing app instance, yields null.
     */
    private static File pickStorageDir() {
        try {
            List<File> dirs = App.getInstance().storageCache.getStorageDirs();
            for (File dir : dirs) {
                if (dir != null && (dir.isDirectory() || dir.mkdirs())) return dir;
            }
        } catch (Throwable t) { }
        return null;
    }

    static String baseVideoId(String partName) {
        // "{videoId}.v.part" / "{videoId}.a.part" → videoId
        int dot = partName.indexOf('.');
        // Returns null when there is no dot or the name starts with one, e.g. ".v.part".
        return dot > 0 ? partName.substring(0, dot) : null;
    }

    private static void deleteQuietly(File f) {
        // The delete result is not checked and any exception is swallowed, so callers cannot tell
        // whether the file went away.
        try { if (f != null && f.exists()) f.delete(); } catch (Exception ignored) { }
    }

    /**
     * Returns null for an empty id, a missing file or any read or parse failure, which loadEntry
     * treats as no entry.
     */
    private JsonConfig readMetaJson(String videoId) {
        if (videoId == null || videoId.isEmpty()) return null;
        File metaFile = metaFile(videoId);
        if (!metaFile.isFile()) return null;
        try (RandomAccessFile file = new RandomAccessFile(metaFile, "r")) {
            // The cast to int is sound because size is capped at MAX_META_BYTES.
            long size = Math.min(file.length(), MAX_META_BYTES);
            byte[] buffer = new byte[(int) size];
            file.readFully(buffer);
            return new JsonConfig(new String(buffer, Charset.forName("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** Rewrites a caption file through the VTT converter; keeps the original when the result has no cues. */
    private void normalizeCaptions(File vttFile) {
        // Empty files and files over 4 MiB (4194304 bytes) are left untouched.
        try {
            long size = vttFile.length();
            if (size <= 0 || size > 4 * 1024 * 1024) return;
            byte[] buffer = new byte[(int) size];
            try (InputStream in = new FileInputStream(vttFile)) {
                int read = 0;
                // If the stream ends early the loop stops and the remaining buffer bytes stay
                // zero.
                while (read < buffer.length) {
                    int n = in.read(buffer, read, buffer.length - read);
                    if (n <= 0) break;
                    read += n;
                }
            }
            String cleaned = VttConverter.toWebVtt(new String(buffer, StandardCharsets.UTF_8));
            // "-->" separates cue timings in WebVTT, so a result without it holds no cues and the
            // original is kept.
            if (!cleaned.contains("-->")) {
                AppLog.log("Youtube caption rewrite produced no cues, keeping original " + vttFile.getName());
                return;
            }
            // Writes to a sibling .tmp and renames it over the caption; when the rename fails the
            // temp file is deleted and the original stays.
            File tmp = new File(vttFile.getParentFile(), vttFile.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(cleaned.getBytes(StandardCharsets.UTF_8));
            }
            if (!tmp.renameTo(vttFile)) deleteQuietly(tmp);
        } catch (Throwable t) {
            // Any failure leaves the caption file as it was.
            AppLog.log("Youtube caption rewrite skipped " + vttFile.getName() + " " + t);
        }
    }

    private void writeMetaJson(String videoId, JsonConfig meta) throws IOException {
        File metaFile = metaFile(videoId);
        // Written first to a .tmp, then the old meta is deleted and the temp renamed; until the
        // rename succeeds no meta exists, so an unlocked loadEntry sees no entry.
        File tmp = new File(cacheDir, videoId + ".meta.json.tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(meta.toString().getBytes(Charset.forName("UTF-8")));
            out.flush();
        }
        deleteQuietly(metaFile);
        if (!tmp.renameTo(metaFile)) {
            deleteQuietly(tmp);
            // By this point the old meta is already deleted, so a failed rename leaves the video
            // without metadata.
            throw new IOException("meta rename failed for " + videoId);
        }
    }

    /**
     * Moves the shortest-named caption file of the video's part to {videoId}.{lang}.vtt and deletes the
     * other caption files of the part. Returns the language code when a caption was imported, else null.
     */
    private String importCaptions(String videoId) {
        // Candidates are caption files written next to the part file, named
        // {videoId}.mp4.part...{lang}.vtt.
        String[] names = cacheDir.list();
        if (names == null) return null;
        String prefix = videoId + ".mp4.part";
        String bestName = null;
        for (String name : names) {
            if (!name.startsWith(prefix) || !name.endsWith(".vtt")) continue;
            // The shortest name wins; on equal lengths the first one listed is kept.
            if (bestName == null || name.length() < bestName.length()) bestName = name;
        }
        if (bestName == null) return null;
        String vttName = bestName;
        // {videoId}.mp4.part...{lang}.vtt -> lang
        String stem = vttName.substring(0, vttName.length() - 4);
        int lastDot = stem.lastIndexOf('.');
        // Example: "abc.mp4.part.en.vtt" gives stem "abc.mp4.part.en" and language "en".
        String lang = lastDot < 0 ? "" : stem.substring(lastDot + 1);
        // With an empty language nothing is imported, and the part captions stay until evictStale
        // deletes them.
        if (lang.isEmpty()) return null;

        File dst = captionFile(videoId, lang);
        // Clears the destination so the rename can land.
        deleteQuietly(dst);
        // If the rename fails, null is returned and every part caption stays in place.
        if (!new File(cacheDir, vttName).renameTo(dst)) return null;
        normalizeCaptions(dst);
        // Uses the listing taken before the rename and removes the candidates that were not
        // chosen.
        for (String name : names) {
            if (!name.equals(vttName) && name.startsWith(prefix) && name.endsWith(".vtt")) {
                deleteQuietly(new File(cacheDir, name));
            }
        }
        return lang;
    }

    public static boolean tryReclaimStorage() {
        YoutubeCache current = instance;
        // Returns false when no instance has been created yet.
        return current != null && current.evictOne();
    }

    public boolean isCached(String videoId) {
        // Applies the full loadEntry check, so an mp4 whose size disagrees with its meta counts as
        // not cached.
        return loadEntry(videoId) != null;
    }

    /** Per-file size cap. */
    public long getMaxFileBytes()  {
        return maxFileBytes;
    }

    public File videoFile(String videoId)  {
        return new File(cacheDir, videoId + ".mp4");
    }

    public File partFile(String videoId)   {
        return new File(cacheDir, videoId + ".mp4.part");
    }

    private File metaFile(String videoId)  {
        return new File(cacheDir, videoId + ".meta.json");
    }

    /**
     * Callers pass a playlist id here.
     */
    private File playlistFile(String videoId)   {
        return new File(cacheDir, videoId + ".playlist.json");
    }

    /**
     * Applies the same clamping as setLimits; the directory is not created here.
     */
    public YoutubeCache(File cacheDir, long maxBytes, long maxFileBytes) {
        this.cacheDir = cacheDir;
        this.maxBytes = Math.max(MAX_BYTES_FLOOR, maxBytes);
        this.maxFileBytes = Math.min(Math.max(1L, maxFileBytes), this.maxBytes);
    }

    /** Playlist member list as cached tracks, each with its caption file if present.
     * null if any member lacks a cached entry or the playlist is empty or unreadable.
     */
    public List<TrackFiles> loadPlaylistTracks(String playlistId) {
        // All or nothing: one member without a valid entry makes the whole result null, so callers
        // get either a complete track list in snapshot order or none.
        PlaylistSnapshot snapshot = readPlaylist(playlistId);
        if (snapshot == null || snapshot.videos.isEmpty()) return null;
        List<TrackFiles> tracks = new ArrayList<>();
        for (YoutubePolicy.CacheItem item : snapshot.videos) {
            CachedVideo cachedVideo = loadEntry(item.videoId);
            if (cachedVideo == null) return null;
            String lang = cachedVideo.subtitleLang;
            // The caption file comes from the language that loadEntry has already confirmed on
            // disk.
            tracks.add(new TrackFiles(
                    cachedVideo.file,   lang == null ? null : captionFile(cachedVideo.videoId, lang),
                    cachedVideo.subtitleLang
            ));
        }
        return tracks.isEmpty() ? null : tracks;
    }

    /**
     * Reads without the lock; returns null for an empty id, an empty or missing file, a missing
     * members array or any failure.
     */
    public PlaylistSnapshot readPlaylist(String playlistId) {
        if (playlistId == null || playlistId.isEmpty()) return null;
        File file = playlistFile(playlistId);
        if (!file.isFile() || file.length() == 0) return null;
        try {
            byte[] bytes = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n <= 0) break;
                    read += n;
                }
            }
            JsonConfig meta = new JsonConfig(new String(bytes, Charset.forName("UTF-8")));
            JsonArray members = meta.optArray("members");
            if (members == null) return null;
            List<YoutubePolicy.CacheItem> videos = new ArrayList<>();
            for (int i = 0; i < members.length(); i++) {
                JsonConfig item = members.optObject(i);
                // Non-object members and members without a videoId are skipped rather than failing
                // the snapshot.
                if (item == null) continue;
                String videoId = item.optString("videoId", "");
                if (videoId.isEmpty()) continue;
                videos.add(new YoutubePolicy.CacheItem(videoId, item.optLong("durationSec", 0L)));
            }
            // A missing fetchedAt becomes 0, so with now 5000 and ttl 4000 the snapshot is already
            // expired.
            return new PlaylistSnapshot(videos, meta.optLong("fetchedAt", 0L));
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The meta is read first to learn the caption language, which is lost once the meta is
     * deleted; the part file is left alone.
     */
    public void removeVideo(String videoId) {
        synchronized (lock) {
            JsonConfig meta = readMetaJson(videoId);
            String language = meta == null ? "" : meta.optString("subtitleLang", "");
            deleteQuietly(videoFile(videoId));
            deleteQuietly(metaFile(videoId));
            if (!language.isEmpty()) deleteQuietly(captionFile(videoId, language));
        }
    }

    /**
     * Returns the first committed caption found; part captions are excluded. Example: "abc.en.vtt"
     * with id "abc" gives "en".
     */
    public String findCaptionLang(String videoId) {
        String[] names = cacheDir.list();
        if (names == null) return null;
        String prefix = videoId + ".";
        for (String name : names) {
            if (name.startsWith(prefix) && name.endsWith(".vtt") && !name.contains(".mp4.part")) {
                return name.substring(prefix.length(), name.length() - 4);
            }
        }
        return null;
    }

    public File captionFile(String videoId, String language) {
        return new File(cacheDir, videoId + "." + language + ".vtt");
    }

    /** Sum of committed video file sizes. */
    public long totalCachedBytes() {
        // Counts only entries that pass loadEntry; part files, captions and meta files are not
        // included.
        long sum = 0;
        for (CachedVideo entry : listEntries()) sum += entry.sizeBytes;
        return sum;
    }

    /** Remembers the playing video and updates its LRU time. */
    public void markUsed(String videoId, long now) {
        // The playing id is recorded before taking the lock and even when the video has no meta.
        if (videoId != null && !videoId.isEmpty()) playingVideoId = videoId;
        synchronized (lock) {
            JsonConfig meta = readMetaJson(videoId);
            if (meta == null) return;
            try {
                // Any failure is swallowed, leaving the previous lastUsedAt.
                meta.putLong("lastUsedAt", now);
                writeMetaJson(videoId, meta);
            } catch (Exception e) { }
        }
    }

    /**
     * Writes through a .tmp and a rename under the lock; returns false when the directory cannot
     * be made, the rename fails or anything throws.
     */
    public boolean writePlaylist(String playlistId, PlaylistSnapshot snapshot) {
        synchronized (lock) {
            try {
                if (!ensureDir()) return false;
                JsonArray members = new JsonArray();
                for (YoutubePolicy.CacheItem item : snapshot.videos) {
                    JsonConfig jsonItem = new JsonConfig();
                    jsonItem.put("videoId", item.videoId);
                    jsonItem.putLong("durationSec", item.durationSec);
                    members.add(jsonItem);
                }
                JsonConfig meta = new JsonConfig();
                meta.put("members", members);
                meta.putLong("fetchedAt", snapshot.fetchedAt);

                File file = playlistFile(playlistId);
                File tmp = new File(cacheDir, playlistId + ".playlist.json.tmp");
                try (FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(meta.toString().getBytes(Charset.forName("UTF-8")));
                }
                if (tmp.renameTo(file)) return true;
                deleteQuietly(tmp);
            } catch (Throwable t) { }
        }
        return false;
    }

    public void deletePartial(String videoId) {
        deleteQuietly(partFile(videoId));
    }

    /**
     * A null playlistIds skips playlist pruning; an empty set deletes every playlist file. A null
     * keepedIds turns off the keep-set tests in evictStale.
     */
    public void cleanup(long now, Set<String> keepedIds, Set<String> playlistIds) {
        if (playlistIds != null) {
            synchronized (lock) {
                String[] names = cacheDir.list();
                if (names != null) {
                    for (String name : names) {
                        if (name.endsWith(".playlist.json")
                                && !playlistIds.contains(name.substring(0, name.length() - ".playlist.json".length()))) {
                            deleteQuietly(new File(cacheDir, name));
                        }
                    }
                }
            }
        }
        evictStale(now, keepedIds);
    }

    /**
     * Deletes partial downloads older than 24h or not in the kept ids, part captions and captions of
     * videos that are neither cached nor kept, meta files without an mp4 and mp4 files without meta.
     */
    private void evictStale(long now, Set<String> keepedIds) {
        // Runs under the lock, so it never sees the gap between the meta delete and rename in
        // writeMetaJson, whose callers hold the same lock.
        synchronized (lock) {
            String[] names = cacheDir.list();
            if (names == null) return;
            for (String name : names) {
                File file = new File(cacheDir, name);
                if (isPartFile(name)) {
                    // 24 hours = 86,400,000 ms since the file was last modified.
                    boolean expired = (now - file.lastModified() > (24 * 3600 * 1000L));
                    String id = baseVideoId(name);
                    // A part whose name gives no id is always deleted; with a null keepedIds only
                    // age decides.
                    if (id == null || expired || (keepedIds != null && !keepedIds.contains(id))) {
                        deleteQuietly(file);
                    }
                } else if (name.endsWith(".mp4.part")) {
                    String id = name.substring(0, name.length() - ".mp4.part".length());
                    if ((now - file.lastModified() > (24 * 3600 * 1000L)) || (keepedIds != null && !keepedIds.contains(id))) {
                        deleteQuietly(file);
                    }
                } else if (name.endsWith(".vtt")) {
                    int dot = name.indexOf('.');
                    // The id is the text before the first dot: "abc.en.vtt" gives "abc".
                    String id = name.substring(0, dot < 0 ? name.length() : dot);
                    boolean inuse = keepedIds != null && keepedIds.contains(id);
                    // Part captions are deleted whatever the keep set says; a committed caption
                    // survives without its mp4 only when its id is kept.
                    if (name.contains(".mp4.part") || (!videoFile(id).isFile() && !inuse)) {
                        deleteQuietly(file);
                    }
                } else if (name.endsWith(".meta.json")) {
                    // Meta without an mp4 is an orphan.
                    if (!videoFile(name.substring(0, name.length() - ".meta.json".length())).isFile()) deleteQuietly(file);
                } else if (name.endsWith(".mp4")) {
                    // An mp4 without meta can never pass loadEntry, so it is removed.
                    if (!metaFile(name.substring(0, name.length() - ".mp4".length())).isFile()) deleteQuietly(file);
                }
            }
        }
    }

    /**
     * Renames the completed {@code .part} to {@code .mp4}, imports its captions, writes its meta and
     * trims the cache. An empty or oversized part is deleted and rejected.
     */
    public boolean commitDownload(String videoId, long now, long durationSec, int maxHeight) {
        // Holding the lock keeps the rename, caption import and meta write together.
        synchronized (lock) {
            File part = partFile(videoId);
            if (!part.isFile()) return false;
            long size = part.length();
            // Example with the default cap: a part of 1610612737 bytes is deleted and rejected;
            // 1610612736 passes.
            if (size <= 0 || size > maxFileBytes) { deleteQuietly(part); return false; }
            File mp4 = videoFile(videoId);
            // Any older mp4 is deleted first so the rename can replace it.
            deleteQuietly(mp4);
            if (!part.renameTo(mp4)) return false;
            try {
                JsonConfig meta = new JsonConfig();
                meta.put("videoId", videoId);
                meta.putLong("sizeBytes", size);
                meta.putLong("completedAt", now);
                meta.putLong("lastUsedAt", now);
                if (durationSec > 0) meta.putLong("durationSec", durationSec);
                if (maxHeight > 0) meta.putInt("maxHeight", maxHeight);
                // Captions are imported before the meta is written so that subtitleLang can be
                // recorded.
                String lang = importCaptions(videoId);
                if (lang != null) meta.put("subtitleLang", lang);
                writeMetaJson(videoId, meta);
            } catch (Exception e) {
                // The mp4 is dropped on failure; an already imported caption stays until
                // evictStale finds it without an mp4.
                deleteQuietly(mp4);
                return false;
            }
            // The new entry's size is at most maxFileBytes, which is at most maxBytes, so it fits
            // alone; its lastUsedAt is now, so entries used earlier are removed before it.
            trimToLimit(now);
            return true;
        }
    }

    /** Committed entry for the id, or null when the mp4 or its meta is missing or the sizes disagree. */
    public CachedVideo loadEntry(String videoId) {
        // Reads without the lock.
        if (videoId == null || videoId.isEmpty()) return null;
        File mp4 = videoFile(videoId);
        if (!mp4.isFile()) return null;
        JsonConfig meta = readMetaJson(videoId);
        if (meta == null) return null;
        long size = meta.optLong("sizeBytes", -1L);
        // Catches a truncated or replaced mp4 whose length no longer matches the recorded size.
        if (size <= 0 || size != mp4.length()) return null; // meta lies about the bytes on disk
        String lang = meta.optString("subtitleLang", "");
        // A recorded language whose caption file is gone is dropped, so subtitleLang ends up null.
        if (!lang.isEmpty() && !captionFile(videoId, lang).isFile()) lang = "";
        return new CachedVideo(videoId, mp4, size, meta.optLong("lastUsedAt", 0L),
                meta.optLong("durationSec", 0L), lang.isEmpty() ? null : lang);
    }

    /** Removes least recently used entries until the total size fits the cap. */
    public void trimToLimit(long now) {
        // Example: cap 100, entries 40, 50, 30 oldest first, total 120: removing the 40 leaves 80
        // and the loop stops.
        synchronized (lock) {
            List<CachedVideo> entries = listEntries();
            long total = 0;
            for (CachedVideo entry : entries) total += entry.sizeBytes;
            for (CachedVideo entry : entries) {
                if (total <= maxBytes ) break;
                // removeVideo takes the same lock again, which Java's reentrant monitors allow.
                removeVideo(entry.videoId);
                total -= entry.sizeBytes;
            }
        }
    }

    public boolean ensureDir() {
        return cacheDir.isDirectory() || cacheDir.mkdirs();
    }

    /** The cache directory exists (or can be made) and is writable. */
    public boolean isUsable() {
        return ensureDir() && cacheDir.canWrite();
    }

    /** Committed entries, least recently used first. */

    public List<CachedVideo> listEntries() {
        // Each mp4 goes through loadEntry, so invalid entries are left out; an unreadable
        // directory gives an empty list.
        List<CachedVideo> list = new ArrayList<>();
        String[] raw = cacheDir.list();
        if (raw == null) return list;
        for (String name : raw) {
            if (name.endsWith(".mp4")) {
                CachedVideo entry = loadEntry(name.substring(0, name.length() - 4));
                if (entry != null) list.add(entry);
            }
        }
        // Collections.sort is stable, so entries with equal lastUsedAt keep their listing order.
        Collections.sort(list, (first, second) -> compareByLastUsed(first, second));
        return list;
    }

    /** Usable space on the cache's volume, 0 when unknown. */
    public long freeSpaceBytes() {
        try {
            long free = cacheDir.getUsableSpace();
            // Zero or negative readings are reported as 0.
            return free > 0 ? free : 0;
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Drops one committed entry to free device storage, least recently used first. The playing video
     * is spared unless no other entry exists. Returns true when something was removed.
     */
    public boolean evictOne() {
        // Picks the victim without the lock; removeVideo takes it for the deletion.
        try {
            List<CachedVideo> entries = listEntries();
            if (entries.isEmpty()) return false;
            String playing = playingVideoId;
            CachedVideo victim = null;
            // Takes the oldest entry that is not playing; with no playing id recorded,
            // equals(null) is false and the oldest entry is chosen.
            for (CachedVideo entry : entries) {
                if (!entry.videoId.equals(playing)) { victim = entry; break; }
            }
            if (victim == null) {
                victim = entries.get(0);
                AppLog.log("Youtube cache giving up the PLAYING video " + victim.videoId + " — nothing else left to free");
            }
            removeVideo(victim.videoId);
            // Size is shown in whole MB by integer division: 157286400 bytes shows as 150MB.
            AppLog.log("Youtube cache gave up " + victim.videoId + " (" + (victim.sizeBytes / (1024 * 1024)) + "MB) for device storage");
            return true;
        } catch (Throwable t) {
            AppLog.log("Youtube cache storage reclaim failed " + t);
            return false;
        }
    }

    /**
     * Downloads the captions of a video that is not cached yet and imports them as
     * {videoId}.{lang}.vtt. Skipped when a caption already exists; failures are only logged.
     */
    public void downloadCaptions(String videoId, YtdlpRuntime ytdlpRuntime, YtdlpRuntime.FormatOptions options) {
        try {
            // An existing committed caption stops the download.
            if (findCaptionLang(videoId) != null) return;
            // Output goes to the part path, so caption files get the {videoId}.mp4.part prefix
            // that importCaptions looks for.
            ytdlpRuntime.download(videoId, partFile(videoId), 
                    FormatSelector.languageFilter(null), options);
            // The import runs under the lock because it renames and deletes files in the cache
            // directory.
            synchronized (lock) {
                String lang = importCaptions(videoId);
                if (lang != null) AppLog.log("Youtube stream captions " + videoId + " lang=" + lang);
            }
        } catch (Throwable t) {
            AppLog.log("Youtube stream captions failed " + videoId + " " + t);
        }
    }

}
