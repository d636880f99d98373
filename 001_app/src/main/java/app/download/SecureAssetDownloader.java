/*
 * Downloader for assets secured by a token and a secret. SecureBuilder takes the token and cancel
 * signal up front and the secret, flags and listener as optional settings, and build() hands all
 * of them to the private constructor. Each storage attempt creates a SecureDownloadTask, so
 * verification walks the short, medium and long secure signatures in turn. The stored file name
 * comes from the token alone.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.List;

public class SecureAssetDownloader extends AssetDownloader {
    private final String token;
    private final String secret;

    private SecureAssetDownloader(SecureBuilder builder) {
        // Flags left unset on the builder stay false: the space check runs, existing files are
        // kept and the device file list is not fetched.
        super(builder.cancelSignal, builder.listener, useFileList(builder),
                skipSpaceCheck(builder), overwrite(builder));
        this.token = token(builder);
        this.secret = secret(builder);
    }

    public static class SecureBuilder {
        private final String token;
        private final CancelSignal cancelSignal;
        /**
         * Remains null unless setSecret is called, and is passed to the task as it is.
         */
        private String secret;
        private boolean useFileList;
        private boolean skipSpaceCheck;
        private boolean overwrite;
        private DownloadListener listener;

        public SecureBuilder(String token, CancelSignal cancelSignal) {
            this.token = token;
            this.cancelSignal = cancelSignal;
        }

        public SecureBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public SecureBuilder setUseFileList(boolean useFileList) {
            this.useFileList = useFileList;
            return this;
        }

        public SecureBuilder setSkipSpaceCheck(boolean skipSpaceCheck) {
            this.skipSpaceCheck = skipSpaceCheck;
            return this;
        }

        public SecureBuilder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public SecureBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public SecureAssetDownloader build() {
            return new SecureAssetDownloader(this);
        }
    }

    @Override
    protected String getFileName() {
        // A null name from StorageCleaner.md5Hex makes download() return an empty result.
        return StorageCleaner.md5Hex(token);
    }

    @Override
    protected DownloadTask createTask(Device device, boolean appCacheDir, File dir,
                                      File file, List<String> fileList) {
        // appCacheDir is passed in the manageByFileList position, and the token and secret feed
        // all three signature builders.
        return new SecureDownloadTask(cancelSignal, fileList, appCacheDir, dir, file,
                skipSpaceCheck, listener, token, secret);
    }

    /**
     * Static accessors over the builder's fields, usable inside the super(...) argument list.
     */
    private static String secret(SecureBuilder builder) {
        return builder.secret;
    }

    private static boolean overwrite(SecureBuilder builder) {
        return builder.overwrite;
    }

    private static String token(SecureBuilder builder) {
        return builder.token;
    }

    private static boolean skipSpaceCheck(SecureBuilder builder) {
        return builder.skipSpaceCheck;
    }

    private static boolean useFileList(SecureBuilder builder) {
        return builder.useFileList;
    }
}
