/*
 * Keeps byte blobs as files in a private cache subdirectory, one file per string id, so they can
 * be written, read back all at once and deleted by id. Every operation finds the directory through
 * cacheDir, which creates it on demand and returns null if it cannot; the public methods then do
 * nothing or return an empty map. Writes are skipped when space is low and never overwrite an
 * existing id.
 */
package bluetoothscan;

import android.os.Environment;
import android.os.StatFs;

import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothScanCache {

    private File fileFor(String fileId) {
        File dir = cacheDir();
        if (dir == null) {
            return null;
        }
        return new File(dir, fileId);
    }

    private File cacheDir() {
        File rootDir = AppUtils.getPreferredCacheDirectory();
        if (!rootDir.exists()) {
            // mkdir creates only this last level, so the preferred root's parent must already
            // exist.
            if (!rootDir.mkdir()) {
                return null;
            }
        }
        File allFilesDir = new File(rootDir, "bluetooth_scanner");
        if (!allFilesDir.exists()) {
            if (!allFilesDir.mkdir()) {
                return null;
            }
        }
        return allFilesDir;
    }

    private double freeSpaceRatio() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long available = stat.getAvailableBlocksLong();
        long total = stat.getBlockCountLong();
        // The ratio of free blocks to total blocks; for example, 2,000 free of 10,000 gives 0.2,
        // which still allows a write.
        return (double) available / total;
    }

    public Map readAll() {
        Map resultMap = new HashMap<>();
        File cacheDir = cacheDir();
        if (cacheDir == null) {
            return resultMap;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return resultMap;
        }

        for (File file : files) {
            // Hidden files and subdirectories are not cache entries and are skipped.
            if (file.isHidden() || !file.isFile()) {
                continue;
            }
            int length = (int) file.length();
            byte[] data = new byte[length];

            try (FileInputStream in = new FileInputStream(file)) {
                int offset = 0;
                // A single read may return fewer bytes than asked for, so reading continues until
                // the buffer is full or the stream ends.
                while (offset < length) {
                    int bytesRead = in.read(data, offset, length - offset);
                    if (bytesRead == -1) {
                        break;
                    }
                    offset += bytesRead;
                }
                // A short read, such as from a file truncated after its length was taken, leaves
                // that entry out of the map rather than returning partial bytes.
                if (offset != length) {
                    AppLog.log("Warning: Could not fully read file " + file.getName());
                    continue;
                }
                // Keys are the file names, which are the ids given to write.
                resultMap.put(file.getName(), data);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

    public void delete(String fileId) {
        File file = fileFor(fileId);
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    public void write(String fileId, byte[] data) {
        // Skip caching when less than 20% of the data partition is free.
        if (freeSpaceRatio() < .2) {
            return;
        }

        File file = fileFor(fileId);
        if (file == null) {
            return;
        }

        // An existing file for the id is kept as it is, so a second write with the same id is
        // ignored.
        if (file.exists()) {
            return;
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
