/*
 * Downloader for device-signed assets. SignedBuilder takes the token and cancel signal up front
 * and the secret, flags and listener as optional settings, and build() passes them to the private
 * constructor. Each storage attempt creates a DeviceSignedDownloadTask that signs with the current
 * device's id, the secret and the token. The stored file name depends on the token only.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.vo.Device;

import java.io.File;
import java.util.List;

public class SignedAssetDownloader extends AssetDownloader {
    private final String token;
    private final String secret;

    private SignedAssetDownloader(SignedBuilder builder) {
        // Unset builder flags stay false: the space check runs, existing files are kept and the
        // device file list is not fetched.
        super(builder.cancelSignal, builder.listener, useFileList(builder),
                skipSpaceCheck(builder), overwrite(builder));
        this.token = token(builder);
        this.secret = secret(builder);
    }

    public static class SignedBuilder {
        private final String token;
        private final CancelSignal cancelSignal;
        /**
         * Remains null unless setSecret is called; it goes into each of the three signature
         * builds.
         */
        private String secret;
        private boolean useFileList;
        private boolean skipSpaceCheck;
        private boolean overwrite;
        private DownloadListener listener;

        public SignedBuilder(String token, CancelSignal cancelSignal) {
            this.token = token;
            this.cancelSignal = cancelSignal;
        }

        public SignedBuilder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public SignedBuilder setUseFileList(boolean useFileList) {
            this.useFileList = useFileList;
            return this;
        }

        public SignedBuilder setSkipSpaceCheck(boolean skipSpaceCheck) {
            this.skipSpaceCheck = skipSpaceCheck;
            return this;
        }

        public SignedBuilder setListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        public SignedBuilder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public SignedAssetDownloader build() {
            return new SignedAssetDownloader(this);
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
        // download() returns before creating a task when the device is null, so device._id is read
        // from a present device; appCacheDir fills the manageByFileList position.
        return new DeviceSignedDownloadTask(cancelSignal, fileList, device._id, secret, token,
                appCacheDir, dir, file, skipSpaceCheck, listener);
    }

    /**
     * Static accessors over the builder's fields, usable inside the super(...) argument list.
     */
    private static boolean overwrite(SignedBuilder builder) {
        return builder.overwrite;
    }

    private static boolean skipSpaceCheck(SignedBuilder builder) {
        return builder.skipSpaceCheck;
    }

    private static boolean useFileList(SignedBuilder builder) {
        return builder.useFileList;
    }

    private static String secret(SignedBuilder builder) {
        return builder.secret;
    }

    private static String token(SignedBuilder builder) {
        return builder.token;
    }
}
