/*
 * Single-attempt task: the stored token itself goes to verifySignature as the signature, with an
 * expiration value of 60 and no fallback tiers.
 */
package app.download;

import app.task.CancelSignal;

import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;

import java.io.File;
import java.util.List;

public class TokenDownloadTask extends DownloadTask {
    /**
     * Used verbatim as the signature rather than as input to a signature builder.
     */
    private final String token;

    public TokenDownloadTask(CancelSignal cancelSignal, List<String> fileList, String token, boolean manageByFileList,
                             File dir, File file, boolean skipSpaceCheck, DownloadListener listener) {
        super(cancelSignal, fileList, manageByFileList, dir, file, skipSpaceCheck, listener);
        this.token = token;
    }

    @Override
    protected boolean verify() throws OutOfSpaceException, StorageWriteException {
        return verifySignature(token, 60);
    }
}
