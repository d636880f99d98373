/*
 * Downloader whose task uses the raw token as its signature, built through KeyedBuilder from a
 * token, a cancel signal and an optional listener.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.List;

public class KeyedAssetDownloader extends AssetDownloader {
    private final String token;

    private KeyedAssetDownloader(KeyedBuilder builder) {
        // Fixed settings: the device file list is used, the space check runs and existing files
        // are kept.
        super(builder.cancelSignal, builder.listener, true, false, false);
        this.token = builder.token;
    }

    public static class KeyedBuilder {
        public KeyedBuilder(String token, CancelSignal cancelSignal) {
            this.token = token;
            this.cancelSignal = cancelSignal;
        }

        private final CancelSignal cancelSignal;
        private final String token;
        private DownloadListener listener;

        public KeyedBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public KeyedAssetDownloader build() {
            return new KeyedAssetDownloader(this);
        }
    }

    @Override
    protected String getFileName() {
        // The file name comes from StorageCleaner.md5Hex of the token; a null result makes
        // download() return an empty result.
        return StorageCleaner.md5Hex(token);
    }

    @Override
    protected DownloadTask createTask(Device device, boolean appCacheDir,
                                      File dir, File file,
                                      List<String> fileList) {
        // appCacheDir is passed in the task's manageByFileList position.
        return new TokenDownloadTask(cancelSignal, fileList, token, appCacheDir,
                dir, file, skipSpaceCheck, listener);
    }
}
