package app.dashboard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * On-disk cache of screenshots ({@code .jpg}) with JSON metadata ({@code .meta.json}).
 */
public final class ScreenshotCache {

    private static final int DEFAULT_MAX = 48;

    private static final Object lock = new Object();

    private static volatile ScreenshotCache instance;

    /**
     * A cached screenshot file with its capture time and difference hash.
     */
    public static final class Shot {
        public final File file;
        public final long capturedAt;
        public final long dHash;

        Shot(File file, long capturedAt, long dHash) {
            this.file = file;
            this.capturedAt = capturedAt;
            this.dHash = dHash;
        }

        @Override
        public String toString() {
            return "Shot{" + file.getName() + ", capturedAt=" + capturedAt
                    + ", dHash=" + dHash + "}";
        }
    }

    private final File directory;
    private final int maxEntries;

    public ScreenshotCache(File directory) {
        this(directory, DEFAULT_MAX);
    }

    public ScreenshotCache(File directory, int maxEntries) {
        this.directory = directory;
        this.maxEntries = Math.max(1, maxEntries);
    }

    /**
     * Returns the shared cache in the app's files directory, or null when unavailable.
     */
    public static ScreenshotCache getInstance(Context ctx) {
        if (ctx == null) return null;
        ScreenshotCache cache = instance;
        if (cache == null) {
            synchronized (ScreenshotCache.class) {
                cache = instance;
                if (cache == null) {
                    try {
                        cache = new ScreenshotCache(new File(ctx.getFilesDir(), "dashboard-shots"));
                        instance = cache;
                    } catch (Throwable t) {
                        return null;
                    }
                }
            }
        }
        return cache;
    }

    /* ------------------------------------------------------------------ */
    /*  Sized keys have the form `<baseKey>__<WxH>` */
    /* ------------------------------------------------------------------ */

    static int[] parseDims(String cacheKey) {
        int sep = cacheKey.lastIndexOf("__");
        if (sep > 0) {
            String tail = cacheKey.substring(sep + 2);
            int x = tail.indexOf('x');
            if (x > 0) {
                try {
                    int w = Integer.parseInt(tail.substring(0, x));
                    int h = Integer.parseInt(tail.substring(x + 1));
                    if (w > 0 && h > 0) return new int[]{w, h};
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new int[]{0, 0};
    }

    /** Rounds to the nearest multiple of 32, at least 32. */
    public static int roundTo32(int v) {
        return Math.max(32, Math.round(v / 32f) * 32);
    }

    /**
     * Widths within 5% and heights within 25% count as the same size.
     */
    public static boolean sameSize(int w1, int h1, int w2, int h2) {
        return dimsClose(w1, w2, 0.05) && dimsClose(h1, h2, 0.25);
    }

    private static boolean dimsClose(int a, int b, double tol) {
        if (a <= 0 || b <= 0) return false;
        double d = Math.abs(a - b) / (double) Math.max(a, b);
        return d <= tol;
    }

    /**
     * cacheKey__WxH
     */
    public static String keyWithDims(String cacheKey, int w, int h) {
        if (w <= 0 || h <= 0) return cacheKey;
        int dw = roundTo32(w), dh = roundTo32(h);
        // Use the exact size when the rounded bucket is too far off
        if (!sameSize(dw, dh, w, h)) return cacheKey + "__" + w + "x" + h;
        return cacheKey + "__" + dw + "x" + dh;
    }

    private static void touchFile(File f, long ms) {
        if (!f.isFile()) return;
        f.setLastModified(ms);
    }


    /**
     * Returns a label such as "30h ago" or "3d ago", or null when younger than a day.
     */
    public static String formatAge(long capturedAtMs, long nowMs) {
        if (capturedAtMs <= 0) return null;
        long ageMs = nowMs - capturedAtMs;
        if (ageMs < 24L * 3600L * 1000L) return null;
        long hours = ageMs / (3600L * 1000L);
        if (hours < 48) return String.format(Locale.US, "%dh ago", hours);
        long days = hours / 24;
        return String.format(Locale.US, "%dd ago", days);
    }

    /**
     * Returns true when a sized entry exists for {@code cacheKey}.
     */
    public boolean contains(String cacheKey) {
        if (!isValidKey(cacheKey)) return false;
        String[] names = directory.list();
        if (names == null) return false;
        for (String name : names) {
            if (!name.endsWith(".jpg")) continue;
            String jpgBase = name.substring(0, name.length() - 4);
            if (!cacheKey.equals(baseKey(jpgBase))) continue;
            if (parseDims(jpgBase)[0] > 0) return true;
        }
        return false;
    }

    /** Strips a valid `__WxH` suffix from the key. */
    static String baseKey(String k) {
        int sep = k.lastIndexOf("__");
        boolean hasSize = sep > 0 && parseDims(k)[0] > 0;
        return hasSize ? k.substring(0, sep) : k;
    }

    private String findBestKey(String cacheKey, int w, int h) {
        String best = null;
        int bestW = -1;
        String[] names = directory.list();
        if (names == null) return null;
        for (String name : names) {
            if (!name.endsWith(".jpg")) continue;
            String jpgBase = name.substring(0, name.length() - 4);
            if (!cacheKey.equals(baseKey(jpgBase))) continue;
            int[] d = parseDims(jpgBase);
            if (d[0] <= 0) continue;
            if (!sameSize(d[0], d[1], w, h)) continue;
            if (d[0] > bestW) {
                bestW = d[0];
                best = jpgBase;
            }
        }
        return best;
    }

    /**
     * Stores the image under a sized key for {@code cacheKey}, reusing a matching existing one.
     */
    public boolean put(String cacheKey, int w, int h, byte[] imgBytes, long dHash, long nowMs) {
        if (!isValidKey(cacheKey)) return false;
        synchronized (lock) {
            String resolved = findBestKey(cacheKey, w, h);
            String key = (resolved != null) ? resolved : keyWithDims(cacheKey, w, h);
            boolean ok = putLocked(key, imgBytes, dHash, nowMs, w, h);
            // Drop the unsized entry once a sized key is in use
            if (!key.equals(cacheKey)) deleteEntry(cacheKey);
            return ok;
        }
    }

    /** Writes the image for an exact key, then its metadata, then trims the cache. */
    public boolean putLocked(String key, byte[] imgBytes, long dHash, long capturedAt,
                      int width, int height) {
        synchronized (lock) {
            return writeImage(key, imgBytes, dHash, capturedAt, width, height);
        }
    }

    private boolean writeImage(
            String key, byte[] imgBytes, long dHash, long nowMs, int width, int height) {

        if (!isValidKey(key)) return false;
        if (imgBytes == null || imgBytes.length == 0) return false;
        if (!directory.isDirectory() && !directory.mkdirs()) return false;

        // A near-identical image only refreshes the metadata and timestamp
        Shot prev = get(key);
        if (prev != null && ImageHash.hammingDistance(prev.dHash, dHash) <= 6) {
            writeMeta(key, nowMs, prev.dHash, width, height);
            touchFile(new File(directory, key + ".jpg"), nowMs);
            return false;
        }

        File tmp = new File(directory, key + ".jpg." + Thread.currentThread().getId() + ".tmp");
        File target = new File(directory, key + ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(tmp);
            os.write(imgBytes);
            os.flush();
        } catch (IOException e) {
            closeQuietly(os);
            deleteFile(tmp);
            return false;
        } finally {
            closeQuietly(os);
        }

        if (!tmp.renameTo(target)) {
            deleteFile(target);
            if (!tmp.renameTo(target)) {
                deleteFile(tmp);
                return false;
            }
        }
        writeMeta(key, nowMs, dHash, width, height);
        touchFile(target, nowMs);
        trim();
        return true;
    }

    /**
     * Returns the entry stored under the exact key, or null when absent or empty.
     */
    public Shot get(String keyOrBase) {
        if (!isValidKey(keyOrBase)) return null;

        File jpg = new File(directory, keyOrBase + ".jpg");
        if (!jpg.isFile() || jpg.length() <= 0) return null;

        String metaJson = readText(new File(directory, keyOrBase + ".meta.json"));
        long capturedAt = 0;
        long dHash = 0;
        if (metaJson != null) {
            try {
                JsonObject meta = null;
                JsonElement root = JsonParser.parseString(metaJson);
                if (root != null && root.isJsonObject()) meta = root.getAsJsonObject();
                if (meta != null) {
                    capturedAt = readMetaLong(meta, "capturedAt");
                    dHash = readMetaLong(meta, "dHash");
                }
            } catch (Exception ignored) {
            }
        }
        // Fall back to the file time when the metadata has no capture time
        if (capturedAt <= 0) capturedAt = jpg.lastModified();
        return new Shot(jpg, capturedAt, dHash);
    }

    public Shot getNearest(String cacheKey, int w, int h) {
        if (!isValidKey(cacheKey)) return null;
        String[] names = directory.list();
        if (names == null) return null;

        String best = null;
        int bestW = -1;
        for (String name : names) {
            if (!name.endsWith(".jpg")) continue;
            String jpgBase = name.substring(0, name.length() - 4);
            if (!cacheKey.equals(baseKey(jpgBase))) continue;
            int[] d = parseDims(jpgBase);
            if (d[0] <= 0) continue;
            if (!sameSize(d[0], d[1], w, h)) continue;
            if (d[0] > bestW) {
                bestW = d[0];
                best = jpgBase;
            }
        }
        return best != null ? get(best) : null;
    }


    public void clear() {
        synchronized (lock) {
            File[] files = directory.listFiles();
            if (files == null) return;
            for (File f : files) if (f.isFile()) deleteFile(f);
        }
    }

    /** Keeps at most maxEntries images, removing the oldest first. */
    public void trim() {
        synchronized (lock) {
            evictOldest();
        }
    }

    private void evictOldest() {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".jpg"));
        if (files == null || files.length <= maxEntries) return;

        List<File> list = new ArrayList<>();
        for (File f : files) if (f.isFile()) list.add(f);
        list.sort(Comparator.comparingLong(File::lastModified));

        int excess = list.size() - maxEntries;
        for (int i = 0; i < excess; i++) {
            File f = list.get(i);
            String fn = f.getName();
            String base = fn.substring(0, fn.length() - 4);
            deleteFile(f);
            deleteFile(new File(directory, base + ".meta.json"));
        }
    }

    private void deleteEntry(String key) {
        File f = new File(directory, key + ".jpg");
        if (!f.isFile()) return;
        deleteFile(f);
        deleteFile(new File(directory, key + ".meta.json"));
    }

    /* ------------------------------------------------------------------ */
    /*  Helpers */
    /* ------------------------------------------------------------------ */

    private static boolean isValidKey(String key) {
        return key != null && !key.isEmpty()
                && key.indexOf('/') < 0 && key.indexOf('\\') < 0 && !key.contains("..");
    }

    private static void deleteFile(File f) {
        if (f != null && f.exists()) f.delete();
    }

    private static void closeQuietly(OutputStream os) {
        if (os != null) try {
            os.close();
        } catch (IOException ignored) {
        }
    }

    /** Reads a numeric metadata field, or 0 when it is missing or not a primitive. */
    private static long readMetaLong(JsonObject meta, String name) {
        try {
            JsonElement e = meta.get(name);
            if (e != null && !e.isJsonNull() && e.isJsonPrimitive()) return e.getAsLong();
        } catch (Exception ignored) {
        }
        return 0L;
    }

    private static String readText(File file) {
        if (!file.isFile()) return null;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            int size = (int) Math.min(raf.length(), 8 * 1024);
            byte[] buf = new byte[size];
            raf.readFully(buf);
            return new String(buf, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (raf != null) try {
                raf.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void writeMeta(String key, long capturedAt, long dHash, int width, int height) {
        File metaFile = new File(directory, key + ".meta.json");
        OutputStream os = null;
        try {
            String json = "{\"capturedAt\":" + capturedAt + ",\"dHash\":" + dHash
                    + ",\"width\":" + Math.max(0, width)
                    + ",\"height\":" + Math.max(0, height) + "}";
            os = new FileOutputStream(metaFile);
            os.write(json.getBytes("UTF-8"));
            os.flush();
        } catch (Exception ignored) {
        } finally {
            closeQuietly(os);
        }
    }
}
