package com.melrizo.player.util.youtube;

import com.melrizo.player.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import json.JsonConfig;
import lombok.Getter;

/**
 * Player-side consumer of the yt1 update manifest.
 * Fetches the manifest, parses it (an unparseable manifest is dropped
 * so the current state is kept), persists the parsed settings to
 * manifest.player.json for reuse on the next start, and exposes the
 * applied settings (kill switch, max height, extractor args).
 *
 * <p>Threading: refresh is synchronous (blocking HTTP).</p>
 */
public final class ManifestUpdater {

    /**
     * Injected network fetch, so the manifest source can be replaced.
     */
    public interface ManifestFetcher {
        /**
         * Fetches the manifest at {@code url} as UTF-8 text.
         * @throws IOException on connection/transport failure — the
         *         caller ({@link #refresh}) then keeps the current state.
         */
        String fetch(String url) throws IOException;
    }

    /**
     * Wheel download entry from ytdlp.wheel; url and sha256 are always non-empty, because
     * parseWheel returns null otherwise.
     */
    public static final class WheelInfo {
        public final String url;
        public final String sha256;
        public final long size; // 0 = unknown (manifest field absent); never negative.

        WheelInfo(String url, String sha256, long size) {
            this.url = url;
            this.sha256 = sha256;
            this.size = size;
        }
    }

    /**
     * Immutable snapshot from parseSettings, with defaults and clamps already applied; persist
     * writes it back in a form parseSettings reads to the same values.
     */
    public static final class ManifestSettings {
        public final boolean killSwitch;
        public final int maxHeight; // 0/invalid already substituted with 1080, overrides.android applied
        public final String extractorArgs; // "" when absent
        public final long pollHours; // already clamped to [1,168], 6 default
        public final String ytdlpVersion; // "" when absent
        public final WheelInfo wheel; // null when absent/invalid

        ManifestSettings(boolean killSwitch, int maxHeight, String extractorArgs, long pollHours,
                         String ytdlpVersion, WheelInfo wheel) {
            this.killSwitch = killSwitch;
            this.maxHeight = maxHeight;
            this.extractorArgs = extractorArgs;
            this.pollHours = pollHours;
            this.ytdlpVersion = ytdlpVersion;
            this.wheel = wheel;
        }
    }

    /**
     * Called when {@link #refresh} parsed a manifest whose ytdlp.wheel
     * is non-null, whose ytdlp version is non-empty and whose kill
     * switch is off.
     */
    public interface WheelListener {
        void onWheelReady(WheelInfo wheel, String ytdlpVersion);
    }

    static final long DEFAULT_POLL_HOURS = 6;

    private static final int MIN_HEIGHT = 144;
    private static final int MAX_HEIGHT = 1080;
    private static final long MIN_POLL_HOURS = 1;
    private static final long MAX_POLL_HOURS = 168;
    /** Minimum gap between a previous refresh and a failure-triggered one. */
    private static final long MANIFEST_RETRY_INTERVAL_MS = 10L * 60L * 1000L;

    /**
     * A zero or negative value means "use the default", then the range is clamped: 0 -> 6, -3 ->
     * 6, 24 -> 24, 500 -> 168.
     */
    static long clampPollHours(long rawHours) {
        long h = rawHours <= 0 ? DEFAULT_POLL_HOURS : rawHours;
        return Math.max(MIN_POLL_HOURS, Math.min(MAX_POLL_HOURS, h));
    }

    /**
     * Parses + clamps a manifest document into settings, or null if
     * the text is null/blank or not parseable.
     */
    public static ManifestSettings parseSettings(String manifestText) {
        // Blank text yields null, so the caller keeps its current state instead of falling back to
        // defaults.
        if (manifestText == null || manifestText.trim().isEmpty()) return null;
        JsonConfig root;
        try {
            // Any parse error, runtime errors included, turns into null.
            root = new JsonConfig(manifestText);
        } catch (Throwable t) {
            return null;
        }

        boolean killSwitch = root.optBoolean("kill_switch", false);
        int maxHeight = parseMaxHeight(root);
        // Only the android override is range-checked; a positive top-level max_height is used as
        // given.
        if (maxHeight <= 0) maxHeight = 1080; // no usable value -> substitute default

        String extractorArgs = root.optString("extractor_args", "");
        // An absent field reads as 0, which clampPollHours turns into the 6 hour default.
        long pollHours = clampPollHours(root.optLong("min_manifest_poll_hours", 0));

        String ytdlpVersion = "";
        WheelInfo wheel = null;
        JsonConfig ytdlp = root.optObject("ytdlp");
        if (ytdlp != null) {
            ytdlpVersion = ytdlp.optString("version", "");
            wheel = parseWheel(ytdlp.optObject("wheel"));
        }
        return new ManifestSettings(killSwitch, maxHeight, extractorArgs, pollHours, ytdlpVersion, wheel);
    }

    /**
     * Top-level max_height, replaced by overrides.android.max_height
     * when that is in [144,1080]; an out-of-range override is logged
     * and ignored.
     */
    private static int parseMaxHeight(JsonConfig root) {
        int maxHeight = root.optInt("max_height", 0);
        JsonConfig overrides = root.optObject("overrides");
        JsonConfig androidOverride = overrides == null ? null : overrides.optObject("android");
        if (androidOverride == null) return maxHeight;
        int overrideHeight = androidOverride.optInt("max_height", 0);
        // The override wins only inside [144,1080]: 720 gives 720, 2160 is logged and the
        // top-level value kept, and an absent override (0) silently keeps the top-level value.
        if (overrideHeight >= MIN_HEIGHT && overrideHeight <= MAX_HEIGHT) return overrideHeight;
        if (overrideHeight != 0) {
            AppLog.log("yt1 ignoring out-of-range overrides.android.max_height=" + overrideHeight);
        }
        return maxHeight;
    }

    /**
     * Applies a parsed manifest's settings to this instance's fields —
     * used by both {@link #loadPersisted} (from a persisted manifest)
     * and {@link #refresh} (from a fresh fetch).
     */
    private void applySettings(ManifestSettings settings) {
        this.killSwitch = settings.killSwitch;
        this.maxHeight = settings.maxHeight;
        this.extractorArgs = settings.extractorArgs;
        this.pollHours = settings.pollHours;
    }

    private static WheelInfo parseWheel(JsonConfig wheel) {
        if (wheel == null) return null;
        String url = wheel.optString("url", "");
        String sha256 = wheel.optString("sha256", "");
        if (url.isEmpty() || sha256.isEmpty()) return null; // only the wheel is dropped, the manifest stays valid
        // An absent "size" reads as 0 (unknown); a negative size is
        // clamped to 0 as well.
        long size = Math.max(0, wheel.optLong("size", 0));
        return new WheelInfo(url, sha256, size);
    }

    /** Best-effort persist of a parsed manifest's settings as
     *   manifest JSON for next-start reuse. */
    private void persist(ManifestSettings settings) {
        try {
            // A cache directory that cannot be created skips persisting without logging.
            if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) return;
            // Rebuild a manifest JSON from the clamped settings (same
            // data loadPersisted will re-parse).
            JsonConfig root = new JsonConfig();
            root.putBoolean("kill_switch", settings.killSwitch);
            root.putInt("max_height", settings.maxHeight);
            root.put("extractor_args", settings.extractorArgs);
            root.putLong("min_manifest_poll_hours", settings.pollHours);
            JsonConfig ytdlp = new JsonConfig();
            ytdlp.put("version", settings.ytdlpVersion);
            if (settings.wheel != null) {
                JsonConfig wheel = new JsonConfig();
                wheel.put("url", settings.wheel.url);
                wheel.put("sha256", settings.wheel.sha256);
                // Size is written only when known, so a re-parse reads the absent field back as 0
                // and gets the same value.
                if (settings.wheel.size > 0) wheel.putLong("size", settings.wheel.size);
                ytdlp.put("wheel", wheel);
            }
            root.put("ytdlp", ytdlp);

            File file = new File(cacheDir, MANIFEST_FILENAME);
            // Write to a temp file and then rename, so an interrupted write leaves the previous
            // manifest intact.
            File tmp = new File(cacheDir, MANIFEST_FILENAME + ".tmp");
            try (OutputStream out = new FileOutputStream(tmp)) {
                out.write(root.toString().getBytes(StandardCharsets.UTF_8));
            }
            // File.renameTo may refuse to replace an existing file on some platforms, so the
            // target is deleted and the rename retried.
            if (!tmp.renameTo(file)) {
                file.delete();
                tmp.renameTo(file);
            }
        } catch (Throwable t) {
            AppLog.log("yt1 manifest persist failed " + t);
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int total = 0;
        int n;
        // Stops on 0 as well as -1. The 256 KiB limit (262144 bytes) is checked before buffering,
        // so an input of exactly 262144 bytes passes and 262145 throws.
        while ((n = in.read(buf)) > 0) {
            total += n;
            if (total > 256 * 1024) throw new IllegalStateException("manifest too large");
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readStream(in);
        }
    }

    // --- instance ---

    static final String MANIFEST_FILENAME = "manifest.player.json";

    /**
     * Replaced by the system property melrizo.ytManifestUrl when that is set.
     */
    private static final String DEFAULT_MANIFEST_URL = "https://yt1.player.example/manifest.json";

    // Defaults until the first successful refresh/loadPersisted();
    // volatile so applySettings() can overwrite them.
    @Getter private volatile boolean killSwitch = false;
    /**
     * 0 means no manifest has been applied yet; parsed settings never carry a value of 0 or less.
     */
    @Getter private volatile int maxHeight = 0;
    @Getter private volatile String extractorArgs = "";
    private volatile long pollHours = DEFAULT_POLL_HOURS;

    /**
     * 0 means no refresh has run in this process; loadPersisted leaves it at 0.
     */
    private volatile long lastRefreshMillis;
    private volatile boolean refreshing;

    private final File cacheDir;
    private final String manifestUrl;
    private final ManifestFetcher fetcher;

    private static volatile ManifestUpdater instance;

    /**
     * Only the cacheDir of the first call is used; later arguments are ignored once the instance
     * exists.
     */
    public static ManifestUpdater getInstance(File cacheDir) {
        ManifestUpdater inst = instance;
        if (inst == null) {
            synchronized (ManifestUpdater.class) {
                inst = instance;
                if (inst == null) {
                    inst = new ManifestUpdater(cacheDir);
                    inst.loadPersisted(); // seed state from the persisted manifest before the first refresh
                    instance = inst;
                }
            }
        }
        return inst;
    }

    /** Default endpoint + HttpURLConnection fetcher. */
    public ManifestUpdater(File cacheDir) {
        this(cacheDir, System.getProperty("melrizo.ytManifestUrl", DEFAULT_MANIFEST_URL), ManifestUpdater::fetchManifest);
    }

    public ManifestUpdater(File cacheDir, String manifestUrl, ManifestFetcher fetcher) {
        this.cacheDir = cacheDir;
        this.manifestUrl = manifestUrl;
        this.fetcher = fetcher;
    }

    /**
     * Allows 20 s to connect and 30 s per read. Any non-2xx status throws, which refresh treats
     * like a transport failure.
     */
    private static String fetchManifest(String url) throws IOException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            // Integer division checks the status class: 200 and 204 pass, while 304 and 404 throw.
            if (code / 100 != 2) throw new IllegalStateException("manifest HTTP " + code);
            try (InputStream in = conn.getInputStream()) {
                return readStream(in);
            }
        } finally {
            if (conn != null) {
                try { conn.disconnect(); } catch (Throwable ignored) {}
            }
        }
    }

    public boolean isPollDue(long now) {
        if (lastRefreshMillis == 0) return true; // never fetched since process start -> always due
        // pollHours is clamped again here; 6 h gives 21,600,000 ms.
        return now - lastRefreshMillis >= clampPollHours(pollHours) * 3600000L;
    }

    /**
     * Loads the last persisted manifest from disk, if any, seeding
     * state before the first live refresh completes.
     */
    public void loadPersisted() {
        try {
            File file = new File(cacheDir, MANIFEST_FILENAME);
            if (!file.isFile()) return;
            ManifestSettings settings = parseSettings(readFile(file));
            if (settings != null) {
                applySettings(settings);
                AppLog.log("yt1 persisted manifest applied: kill=" + settings.killSwitch
                        + " maxHeight=" + settings.maxHeight + " ytdlp=" + settings.ytdlpVersion);
            }
        } catch (Throwable t) {
            // unreadable persisted file -> ignored
        }
    }

    /**
     * Failure-triggered refresh: re-fetches the manifest after a
     * playback extraction failed, at most once per
     * MANIFEST_RETRY_INTERVAL_MS since the last refresh.
     *
     * @param listener invoked with the new wheel on success (see
     *        {@link #refresh})
     * @return false if rate-limited, otherwise the result of
     *         {@link #refresh}
     */
    public boolean refreshOnFailure(long now, WheelListener listener) {
        // The 10 minutes (600,000 ms) are counted from any refresh, periodic ones included. Before
        // the first refresh lastRefreshMillis is 0, so any now of 600,000 or more passes.
        if (now - lastRefreshMillis < MANIFEST_RETRY_INTERVAL_MS) return false;
        AppLog.log("yt1 refresh triggered by extraction failure");
        return refresh(now, listener);
    }

    /**
     * Fetches and applies one yt1 manifest. No-op (returns false)
     * if already refreshing.
     *
     * @param listener invoked with the new wheel when one is available
     *        and the kill switch is off (never on kill switch)
     * @return true if this call actually fetched & applied successfully
     */
    public boolean refresh(long now, WheelListener listener) {
        // A concurrent call returns here without changing lastRefreshMillis.
        if (refreshing) return false;
        refreshing = true;
        lastRefreshMillis = now; // set before the fetch, so a failed fetch also counts as a poll
        try {
            String manifestText = fetcher.fetch(manifestUrl);
            ManifestSettings settings = parseSettings(manifestText);
            if (settings == null) {
                AppLog.log("yt1 manifest failed validation — keeping current state");
                return false;
            }
            applySettings(settings);
            // Apply comes before persist, so the in-memory state is updated even if writing the
            // file fails.
            persist(settings);
            AppLog.log("yt1 manifest applied: kill=" + settings.killSwitch + " maxHeight=" + settings.maxHeight
                    + " poll=" + settings.pollHours + "h ytdlp=" + settings.ytdlpVersion
                    + " wheel=" + (settings.wheel == null ? "none" : "yes"));
            // All four conditions must hold; a kill switch suppresses the wheel even when one is
            // present.
            if (!settings.killSwitch && settings.wheel != null && listener != null
                    && !settings.ytdlpVersion.isEmpty()) {
                listener.onWheelReady(settings.wheel, settings.ytdlpVersion);
            }
            return true;
        } catch (Throwable t) {
            AppLog.log("yt1 manifest refresh failed " + t);
            return false;
        } finally {
            // Cleared on every exit path, so a failed fetch does not block later refreshes.
            refreshing = false;
        }
    }
}
