/*
 * Static helpers for files and storage volumes: creating and deleting directories, reading asset
 * and file text as UTF-8, and listing mounted external cache directories. Several helpers map a
 * path to its volume root by cutting it at "/Android/data". getAvailableBytes and getStorageStat
 * query StatFs on that root when it is mounted, and on the given path otherwise. Failures are
 * turned into null or 0 results instead of exceptions, so callers must check return values.
 */
package com.melrizo.player.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;

import com.google.gson.GsonBuilder;

import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.StorageStat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class StorageUtils {

    /**
     * mkdirs also creates missing parents; its boolean result is ignored, so a failure goes
     * unnoticed.
     */
    public static void ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * Delete a file or directory. If it is a directory, remove all files in it.
     *
     * @param dir               directory to remove.
     * @param removeDirIfNeeded if true, remove itself.
     */
    public static void deleteRecursively(File dir, boolean removeDirIfNeeded) {
        // If it is a directory, remove all files in it.
        if (dir != null && dir.isDirectory()) {
            // list() can return null, for example on an I/O error, and the children are then
            // skipped. Each child is deleted with removeDirIfNeeded set to true, so whole subtrees
            // go, while the top directory is kept when the flag is false. Failed deletes are
            // ignored.
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    deleteRecursively(new File(dir, child), true);
                }
            }
        }

        if (removeDirIfNeeded && dir != null) {
            dir.delete();
        }
    }

    /**
     * only read text under assets
     *
     * @param context  application context
     * @param fileName asset file name
     * @return file stored value
     */
    public static String readAssetText(final Context context, final String fileName) {
        // Returns null when the asset cannot be opened or read, so callers such as
        // loadDeviceConfig must check for null.
        String stored = null;
        try {
            InputStream in = context.getAssets().open(fileName);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            stored = new String(buffer, StandardCharsets.UTF_8);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stored;
    }

    public static long getAvailableBytes(File path) {
        if (path == null)
            return 0;

        // Uses the volume root when its state is mounted, and otherwise falls back to the path as
        // given.
        File root = getStorageRoot(path);
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(root))) {
            path = root;
        }

        long blockSize; // unit is byte
        long availableBlocks;
        long availableBytes;
        try {
            StatFs stat = new StatFs(path.getPath());
            availableBlocks = stat.getAvailableBlocksLong();
            blockSize = stat.getBlockSizeLong();
            // For example, 1,000 available blocks of 4,096 bytes give 4,096,000 bytes. Any StatFs
            // failure returns 0, the same value as a full disk.
            availableBytes = availableBlocks * blockSize;
        } catch (Exception e) {
            return 0;
        }
        return availableBytes;
    }

    /**
     * Reads the file in a single read sized by available() and decodes it as UTF-8. It returns
     * null on any IOException, including a missing file.
     */
    public static String readFileContent(File file) {
        String stored = null;
        try {
            InputStream in = new FileInputStream(file);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            in.close();
            stored = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stored;
    }


    /**
     * Despite the name, this calls getMountedStorageDirs with includePrimary false. The result is
     * the root of the first mounted secondary volume, or of the only directory when just one
     * exists and is not emulated. It returns null when the list is empty.
     */
    public static File getPrimaryStorageRoot(Context context) {
        List<File> storages = StorageUtils.getMountedStorageDirs(context, false);
        if (storages != null && storages.size() > 0) {
            return StorageUtils.getStorageRoot(storages.get(0));
        } else {
            return null;
        }
    }

    public static File getStorageRoot(File path) {
        final String root = StorageUtils.stripAndroidDataPath(path.getAbsolutePath());
        return new File(root);
    }

    /**
     * Cuts at the first "/Android/data". For example, "/storage/sdcard1/Android/data/x/cache"
     * becomes "/storage/sdcard1". A path that starts with that segment becomes "", and a path
     * without it is returned unchanged.
     */
    public static String stripAndroidDataPath(String path) {
        String result = path;
        final String start = "/Android/data";
        int idx = path.indexOf(start);
        if (idx >= 0) {
            result = path.substring(0, idx);
        }
        return result;
    }


    /**
     * Rules: with no cache dirs, the result is null. With one dir, the result is null if that dir
     * is null or not mounted, or if includePrimary is false and primary storage is emulated;
     * otherwise the list holds that dir. With several dirs, index 0 is added only when
     * includePrimary is true, with no null or mount check. Later entries are added when non-null
     * and mounted. An empty result becomes null.
     */
    public static List<File> getMountedStorageDirs(Context context, boolean includePrimary) {

        File[] external = ContextCompat.getExternalCacheDirs(context);

        if (external.length == 0) {
            return null;
        }

        if (external.length == 1) {
            File card = external[0];
            if (card == null || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(external[0]))) {
                return null;
            }
            if (includePrimary == false && Environment.isExternalStorageEmulated()) {
                return null;
            }
        }

        List<File> result = new ArrayList<>();
        if (includePrimary || external.length == 1) {
            result.add(external[0]);
        }
        for (int i = 1; i < external.length; ++i) {
            File path = external[i];
            if (path == null)
                continue;
            if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(external[i]))) {
                result.add(external[i]);
            }
        }
        if (result.isEmpty()) {
            return null;
        }

        return result;
    }

    public static StorageStat getStorageStat(File path) {
        if (path == null)
            return null;


        // Same root selection as getAvailableBytes.
        File root = getStorageRoot(path);
        if (Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(root))) {
            path = root;
        }


        long total;
        long blockSize; //byte
        long totalBlockCount;
        long availableBlockCount;
        long available;
        long used;

        try {
            StatFs stat = new StatFs(path.getPath());
            blockSize = stat.getBlockSizeLong();
            totalBlockCount = stat.getBlockCountLong();
            availableBlockCount = stat.getAvailableBlocksLong();
            total = totalBlockCount * blockSize;
            available = availableBlockCount * blockSize;
            // For example, 2,000 blocks of 4,096 bytes with 500 available give total 8,192,000,
            // available 2,048,000 and used 6,144,000.
            used = total - available;

            return new StorageStat(total, available, used);

        } catch (Exception e) {
            // storage not readable, no stats
        }
        return null;

    }

    /**
     * Parses with a lenient Gson, and returns null when the asset cannot be read.
     */
    public static DeviceConfig loadDeviceConfig(Context context, String name) {
        String string = readAssetText(context, name);
        if (string == null) {
            return null;
        }
        return new GsonBuilder().setLenient().create().fromJson(string, DeviceConfig.class);
    }


    /**
     * Uses powers of 1,024 and two decimals. For example, 500 gives "500 Bytes", 1,536 gives "1.50
     * KB", and 3,221,225,472 gives "3.00 GB". Negative sizes take the first branch, and
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    public static String formatFileSize(long size) {
        long KB = 1024;
        long MB = KB * 1024;
        long GB = MB * 1024;
        long TB = GB * 1024;
        String text = "";

        if (size < KB) {
            text = size + " Bytes";

        } else if (size >= KB && size < MB) {
            text = String.format("%.2f", (double) size / KB) + " KB";
        } else if (size >= MB && size < GB) {
            text = String.format("%.2f", (double) size / MB) + " MB";
        } else if (size >= GB && size < TB) {
            text = String.format("%.2f", (double) size / GB) + " GB";
        } else if (size >= TB) {
            text = String.format("%.2f", (double) size / TB) + " TB";
        }

        return text;
    }
}
