/*
 * Frees space in a cache directory until isOverQuota reports enough free space. cleanUpStorage
 * escalates step by step: YouTube cache reclamation, then age-based deletion of the oldest
 * unprotected files, then forced deletion one file at a time, then, in strict mode, clearing the
 * cache directories. A file is protected when its name starts with a FileUsing name, and some log
 * directories are always kept. Helpers cover cache names, MD5 hashes, timestamps and a low-storage
 * toast at startup.
 */
package com.melrizo.player.util;

import app.di3.BoolResourceIds;
import app.di3.StringIds;
import app.settings.AppSettings;

import android.content.Context;
import android.text.TextUtils;

import com.melrizo.player.App;
import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.vo.FileUsing;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class StorageCleaner {
    /**
     * Returns true once free space ends above the threshold. With a null list it only reports the
     * first check. When everything has been tried, non-strict mode returns false and strict mode
     * returns the result of a final check.
     */
    public static boolean cleanUpStorage(
            List fileUsingList, boolean strict, File cacheDir, long reservedSpace) {

        boolean needCleanup = isOverQuota(strict, cacheDir, reservedSpace);
        if (fileUsingList == null) {
            return needCleanup;
        }

        if (needCleanup) {
            return true;
        }

        // Repeats until reclamation reports that it freed nothing or the quota is met.
        while (YoutubeCache.tryReclaimStorage()) {
            if (isOverQuota(strict, cacheDir, reservedSpace)) {
                return true;
            }
        }

        // The age-based pass repeats while it deletes anything; its retention period depends on
        // the free space at that moment.
        do {
            // Delete files using LRU
            boolean hasDeleted = deleteOldFiles(fileUsingList, cacheDir, false);
            if (hasDeleted) {
                if (isOverQuota(strict, cacheDir, reservedSpace)) {
                    return true;
                }
            }

            if (!hasDeleted) {
                break;
            }
        } while (true);

        // In forced mode deleteOldFiles returns after its first successful delete, so the quota is
        // checked again after every single file.
        do {
            // Delete files using LRU
            boolean hasDeleted = deleteOldFiles(fileUsingList, cacheDir, true);
            if (hasDeleted) {
                if (isOverQuota(strict, cacheDir, reservedSpace)) {
                    return true;
                }
            }

            if (!hasDeleted) {
                break;
            }
        } while (true);

        if (strict) {
            AppUtils.clearCacheDirectories();
            needCleanup = isOverQuota(true, cacheDir, reservedSpace);
        } else {
            needCleanup = false;
        }

        return needCleanup;
    }

    /**
     * Matches by name prefix: a fileName of "clip" protects both "clip.mp4" and "clip_2.tmp". An
     * empty list protects nothing.
     */
    private static boolean isProtectedFile(List fileUsingList, File file) {
        Iterator iterator = fileUsingList.iterator();
        boolean isProtected = false;

        while (iterator.hasNext()) {
            FileUsing fileUsing = (FileUsing) iterator.next();
            if (file.getName().startsWith(fileUsing.fileName)) {
                isProtected = true;
                break;
            }
            isProtected = false;
        }
        return isProtected;
    }

    /**
     * Uses integer division, so 1,572,864 bytes gives 1 MB.
     */
    public static long bytesToMb(long bytes) {
        return bytes / 1048576L;
    }

    /**
     * Creates a missing directory and returns false. Otherwise it sorts entries oldest first by
     * modification time and skips protected files and the listed log directories. In forced mode
     * it returns true on the first delete that succeeds. File.delete fails on a non-empty
     * directory, so such directories remain.
     */
    public static boolean deleteOldFiles(List fileUsingList, File cacheDir, boolean force) {
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        } else {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                Arrays.sort(
                        files,
                        (firstFile, secondFile) -> {
                            return compareByModified(firstFile, secondFile);
                        });
                int length = files.length;
                boolean deleted = false;

                for (int i = 0; i < length; ++i) {
                    File file = files[i];
                    String path = file.getAbsolutePath();
                    if (!isProtectedFile(fileUsingList, file)) {
                        if (file.isDirectory()
                                && (path.contains("proof_play")
                                || path.contains("com_log")
                                || path.contains("ai_log")
                                || path.contains("bluetooth_scanner"))) {
                            continue;
                        }

                        if (force && file.delete()) {
                            return true;
                        }

                        // Recomputed for each file, so as deletions free space the retention
                        // period can grow partway through a pass.
                        int retentionDays = getRetentionDays(cacheDir);

                        if (retentionDays <= 0) {
                            boolean isDelete = file.delete();
                            if (isDelete) {
                                deleted = true;
                            }
                        } else {
                            long lastModified = lastModifiedOf(path);
                            long ageHours =
                                    hoursBetween(lastModified, System.currentTimeMillis());
                            // With 7 days the limit is 168 hours, so a file 169 hours old is
                            // deleted and one 150 hours old is kept.
                            if (ageHours > (long) (retentionDays * 24)) {
                                boolean isDelete = file.delete();
                                if (isDelete) {
                                    deleted = true;
                                }
                            }
                        }
                    }
                }
                return deleted;
            }
        }

        return false;
    }

    /**
     * Returns -1 for a start after the end, so such files never exceed the retention period. Hours
     * are truncated, so 59 minutes gives 0.
     */
    private static long hoursBetween(long timeStart, long timeEnd) {
        if (timeStart > timeEnd) {
            return -1L;
        }

        long diffMillis = timeEnd - timeStart;
        return diffMillis / 1000L / 60L / 60L;
    }

    /**
     * The threshold is 300 MB when not strict; in strict mode it is 1024 MB with
     * largeStorageThreshold and 500 MB without it.
     */
    private static long getThresholdMb(boolean strict) {
        long mb = 300L;
        if (strict) {
            if (App.getInstance()
                    .getResources()
                    .getBoolean(BoolResourceIds.largeStorageThreshold)) {
                mb = 1024L;
            } else {
                mb = 500L;
            }
        }

        return mb;
    }

    /** The cache name of a download path or URL: its last segment, without a query. */
    public static String getFileName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        int query = path.indexOf('?');
        String clean = query >= 0 ? path.substring(0, query) : path;
        // For example, "media/clip.mp4?v=2" gives "clip.mp4"; a path with no slash comes back
        // whole, without its query.
        return clean.substring(clean.lastIndexOf('/') + 1);
    }

    /**
     * Hashes the platform default encoding of the text. BigInteger drops leading zeros, so the hex
     * can be shorter than 32 characters. Returns null for empty input or any failure.
     */
    public static String md5Hex(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(text.getBytes());
            byte[] hash = digest.digest();
            BigInteger number = new BigInteger(1, hash);
            return number.toString(16);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps free space to days: under 500 MB gives 0, which deletes every candidate; 800 MB gives
     * 1; 1200 MB gives 7; 2000 MB gives 14.
     */
    private static int getRetentionDays(File cacheDir) {
        long mb = bytesToMb(StorageUtils.getAvailableBytes(cacheDir));

        if (mb < 500L) {
            return 0;
        } else if (mb < 1024L) {
            return 1;
        } else if (mb < 1536) {
            return 7;
        } else {
            return 14;
        }
    }

    /**
     * Returns -1 for an empty path, a missing file or an error.
     */
    public static long lastModifiedOf(String path) {
        if (TextUtils.isEmpty(path)) {
            return -1L;
        } else {
            try {
                File file = new File(path);
                if (file.exists()) {
                    return file.lastModified();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return -1L;
        }
    }

    // True when free space, minus the reserved amount, exceeds the threshold.
    private static boolean isOverQuota(boolean strict, File file, long reservedSpace) {
        long availableBytes = StorageUtils.getAvailableBytes(file);
        // Each value is truncated to MB on its own. For example, 2000 MB free with 600 MB reserved
        // gives 1400, which exceeds the strict 500 MB threshold, so the result is true.
        long availableSpace = bytesToMb(availableBytes) - bytesToMb(reservedSpace);
        long thresholdMb = getThresholdMb(strict);

        return availableSpace > thresholdMb;
    }

    private static int compareByModified(File firstFile, File secondFile) {
        return Long.compare(firstFile.lastModified(), secondFile.lastModified());
    }

    private static void handleLowStorage(AppSettings appSettings) {
        // The flag is cleared before the toast so the message appears only once for each time the
        // flag is set.
        appSettings.setStorageCheckNeeded(false);

        Context context = App.getInstance().getApplicationContext();

        String msg = context.getResources().getString(StringIds.lowStorageMessage);
        ToastUtils.showToast(context, msg);
    }

    /**
     * Grows the file by one byte and restores its length, which leaves the content unchanged but
     * updates the modification time, the value deleteOldFiles sorts by.
     */
    public static void touchFile(File file) {
        try {
            if (file != null) {
                if (file.exists()) {
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    long length = raf.length();
                    raf.setLength(length + 1L);
                    raf.setLength(length);
                    raf.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void checkStorageOnStartup() {
        AppSettings appSettings =
                App.getInstance().getAppComponent().getStorage();
        if (appSettings.isStorageCheckNeeded()) {
            // The toast is posted to the main thread, and only when a storage check was flagged.
            AppUtils.postToMainThread(() -> handleLowStorage(appSettings));
        }
    }
}
