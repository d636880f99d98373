/*
 * Buffers playback events as CSV files in an app-private directory so they can be uploaded later.
 * Events are appended to one file ending in "-active.csv". That file is renamed to "-finished.csv"
 * once it reaches about 1 MiB or when a caller rotates it. Callers then list, upload and delete
 * finished files, and prune old ones. The append and rotate methods are synchronized and share the
 * cached activeFile. Listing, deleting and pruning read the directory without that lock.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.melrizo.player.vo.PlaybackEvent;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AnalyticsFileQueue {

    /**
     * Compared with each file's last-modified time in pruneOldFiles, so any file untouched for
     * over seven days is removed, whatever its suffix.
     */
    private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);
    private final File directory;
    /**
     * Null until the first append or after a successful rename; it may name a file not yet
     * created.
     */
    private File activeFile;

    public AnalyticsFileQueue(Context context) {
        this.directory = new File(context.getFilesDir(), "optisound_analytics");
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }

    public synchronized void append(PlaybackEvent event) {
        try {
            File file = findOrCreateActiveFile();
            // A header is written only into a new or empty file, so each file starts with exactly
            // one header row.
            boolean writeHeader = !file.exists() || file.length() == 0;

            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file, true))) {
                if (writeHeader) {
                    writer.write(PlaybackEvent.csvHeader());
                    writer.newLine();
                }
                writer.write(event.toCsvLine());
                writer.newLine();
            }

            // Rotate if file exceeds ~1MB
            if (file.length() >= 1_048_576) {
                rotateActiveFile();
            }
        } catch (IOException e) {
            Log.e("OptiSoundAnalytics", "Failed to write analytics event", e);
        }
    }

    public synchronized void rotateActiveFile() {
        // Returns early when nothing has been written, so a finished file always has content.
        if (activeFile == null || !activeFile.exists() || activeFile.length() == 0) {
            return;
        }

        String finishedName = activeFile.getName().replace("-active.csv", "-finished.csv");
        File finishedFile = new File(directory, finishedName);
        // If the rename fails, activeFile stays set and later appends keep growing the same file.
        if (activeFile.renameTo(finishedFile)) {
            activeFile = null;
        }
    }

    public List<File> listFinishedFiles() {
        List<File> files = new ArrayList<>();
        File[] allFiles = directory.listFiles();
        if (allFiles != null) {
            // Sorting by path puts names with equal-length timestamps in creation order, oldest
            // first.
            Arrays.sort(allFiles);
            for (File f : allFiles) {
                // At most 20 finished files are returned per call; the rest wait for a later call.
                if (f.getName().endsWith("-finished.csv") && files.size() < 20) {
                    files.add(f);
                }
            }
        }
        return files;
    }

    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    public void pruneOldFiles() {
        File[] allFiles = directory.listFiles();
        if (allFiles == null) return;

        long now = System.currentTimeMillis();
        for (File f : allFiles) {
            if (now - f.lastModified() > MAX_AGE_MILLIS) {
                f.delete();
            }
        }
    }

    private File findOrCreateActiveFile() {
        if (activeFile != null && activeFile.exists()) {
            return activeFile;
        }

        // Look for existing active file
        File[] allFiles = directory.listFiles();
        // After a restart the cache is empty, so the first existing active file that listFiles
        // returns is reused.
        if (allFiles != null) {
            for (File f : allFiles) {
                if (f.getName().endsWith("-active.csv")) {
                    activeFile = f;
                    return activeFile;
                }
            }
        }

        // Create new active file
        String name = "playback-analytics-" + System.currentTimeMillis() + "-active.csv";
        // The file is only named here; append creates it on first write.
        activeFile = new File(directory, name);
        return activeFile;
    }
}
