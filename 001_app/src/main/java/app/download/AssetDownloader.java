package app.download;

import app.device.BedSink;
import app.playback2.StorageCache;
import app.task.CancelSignal;
import com.melrizo.player.App;
import com.melrizo.player.data.downloadAssets.download.NoNetworkException;
import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;
import com.melrizo.player.util.FileNameUtils;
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
        this.storage = App.getInstance().mainRepository;
        this.deviceProvider = App.getInstance().updateConfig;
        this.cancelSignal = cancelSignal;
        this.listener = listener;
        this.useFileList = useFileList;
        this.skipSpaceCheck = skipSpaceCheck;
        this.overwrite = overwrite;
    }

    public DownloadResult2 download() {
        String name = getFileName();
        Device device = deviceProvider.getDevice();
        if (device == null || name == null) return DownloadResult2.empty();

        List<File> storagePaths = storage.getStorageDirs();
        int storageCount = storagePaths.size();
        for (int i = 0; i < storageCount; i++) {
            if (cancelSignal.isCancelled()) break;
            boolean isLastStorage = (i == storageCount - 1);
            File dir = storagePaths.get(i);
            File file = new File(dir, name);
            if (overwrite) {
                //force deleting file first
                if (file.exists()) file.delete();
            }

            if (file.exists()) {
                return new DownloadResult2(DownloadResult2.CACHED, file);
            }

            List<String> fileList = useFileList ? device.getFileUsingList() : null;
            DownloadTask task = createTask(device, storage.isAppCacheDir(dir),
                    dir, file, fileList);

            try {
                boolean done = task.run();
                return done
                        ? new DownloadResult2(DownloadResult2.SUCCESS, file)
                        : new DownloadResult2(DownloadResult2.ERROR);
            } catch (StorageWriteException ex) {
                if (isLastStorage) return new DownloadResult2(DownloadResult2.ERROR);
                try {
                    App.getInstance().appDependencies
                            .log("asset_storage_fallback from " + dir.getAbsolutePath());
                } catch (Throwable ignore) {}
            } catch (OutOfSpaceException ex) {
                if (isLastStorage) {
                    FileNameUtils.cleanupStorage();
                    return new DownloadResult2(DownloadResult2.NO_SPACE);
                }
            } catch (NoNetworkException ex) {
                if (isLastStorage) return new DownloadResult2(DownloadResult2.NO_NETWORK);
            }
        }

        return DownloadResult2.empty();
    }

    protected abstract DownloadTask createTask(Device device, boolean appCacheDir,
                                               File dir, File file,
                                               List<String> fileList);

    protected abstract String getFileName();
}
