/*
 * Template for fetching one named asset into the first usable storage directory. Subclasses supply
 * the file name and build a DownloadTask, while download() walks the storage directories in order.
 * A file already present in the directory being tried is returned as cached, unless overwrite
 * removed it first. Exceptions thrown by a task move the attempt to the next directory. Only on
 * the last directory do they become an ERROR, NO_SPACE or NO_NETWORK result.
 */
package app.download;

import app.repository.BedSink;
import app.playback2.StorageCache;
import app.task.CancelSignal;
import com.melrizo.player.App;
import com.melrizo.player.data.downloadAssets.download.NoNetworkException;
import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.List;

public abstract class AssetDownloader {
    protected final StorageCache storage;
    protected final BedSink deviceProvider;

    protected final boolean useFileList;
    protected final boolean skipSpaceCheck;
    protected final boolean overwrite;
    protected final DownloadListener listener;
    protected final CancelSignal cancelSignal;

    protected AssetDownloader(CancelSignal cancelSignal, DownloadListener listener,
                              boolean useFileList, boolean skipSpaceCheck, boolean overwrite) {
        this.storage = App.getInstance().storageCache;
        this.deviceProvider = App.getInstance().deviceRepository;
        this.cancelSignal = cancelSignal;
        this.listener = listener;
        this.useFileList = useFileList;
        this.skipSpaceCheck = skipSpaceCheck;
        this.overwrite = overwrite;
    }

    /**
     * Returns an empty result when the device or file name is null, when the storage list is
     * empty, or when cancellation stops the loop before any directory returns.
     */
    public DownloadResult download() {
        String name = getFileName();
        Device device = deviceProvider.getDevice();
        if (device == null || name == null) return DownloadResult.empty();

        List<File> storagePaths = storage.getStorageDirs();
        int storageCount = storagePaths.size();
        for (int i = 0; i < storageCount; i++) {
            if (cancelSignal.isCancelled()) break;
            // Only the last directory turns a caught exception into a final status; an earlier one
            // falls through to the next directory.
            boolean isLastStorage = (i == storageCount - 1);
            File dir = storagePaths.get(i);
            File file = new File(dir, name);
            // With overwrite set, deletion of the copy in this directory is attempted so that the
            // task below fetches it again.
            if (overwrite) {
                //force deleting file first
                if (file.exists()) file.delete();
            }

            // A copy in a later directory is examined only after each earlier directory's task
            // threw, because a task run that ends normally always returns.
            if (file.exists()) {
                return new DownloadResult(DownloadResult.CACHED, file);
            }

            // The device's file list is fetched only when useFileList is set; otherwise the task
            // receives null.
            List fileList = useFileList ? device.getFileUsingList() : null;
            DownloadTask task = createTask(device, storage.isAppCacheDir(dir),
                    dir, file, fileList);

            try {
                // A false return is final and yields ERROR without trying the remaining
                // directories.
                boolean done = task.run();
                return done
                        ? new DownloadResult(DownloadResult.SUCCESS, file)
                        : new DownloadResult(DownloadResult.ERROR);
            } catch (StorageWriteException ex) {
                // Example with two directories: a write failure in the first records a fallback
                // event and retries in the second, and the same failure in the second returns
                // ERROR. Any failure while recording the event is swallowed so it cannot stop the
                // fallback.
                if (isLastStorage) return new DownloadResult(DownloadResult.ERROR);
                try {
                    App.getInstance().appDependencies
                            .recordEvent("asset_storage_fallback from " + dir.getAbsolutePath());
                } catch (Throwable ignore) {}
            } catch (OutOfSpaceException ex) {
                if (isLastStorage) {
                    // On the last directory the startup storage check from StorageCleaner runs
                    // before NO_SPACE is returned.
                    StorageCleaner.checkStorageOnStartup();
                    return new DownloadResult(DownloadResult.NO_SPACE);
                }
            } catch (NoNetworkException ex) {
                if (isLastStorage) return new DownloadResult(DownloadResult.NO_NETWORK);
            }
        }

        return DownloadResult.empty();
    }

    /**
     * Builds the task for one directory; appCacheDir comes from StorageCache.isAppCacheDir for
     * that directory, and fileList may be null.
     */
    protected abstract DownloadTask createTask(Device device, boolean appCacheDir,
                                               File dir, File file,
                                               List<String> fileList);

    /**
     * Name looked up and written in each storage directory; null makes download() return an empty
     * result.
     */
    protected abstract String getFileName();
}
