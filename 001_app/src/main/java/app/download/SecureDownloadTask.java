/*
 * Supplies the three signatures that SignatureDownloadTask tries in turn, each from
 * SignatureUtil.buildSecureSignature over the token and secret. The short tier sets the first
 * boolean, the medium tier sets neither, and the long tier sets the second.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.util.SignatureUtil;

import java.io.File;
import java.util.List;

public class SecureDownloadTask extends SignatureDownloadTask {
    /**
     * Token and secret are fixed at construction and reused for each tier.
     */
    private final String token;
    private final String secret;

    public SecureDownloadTask(CancelSignal cancelSignal, List<String> fileList,
                              boolean manageByFileList, File dir,
                              File file, boolean skipSpaceCheck, DownloadListener listener,
                              String token, String secret) {
        super(cancelSignal, fileList, manageByFileList, dir, file, skipSpaceCheck, listener);
        this.token = token;
        this.secret = secret;
    }

    @Override
    protected String buildShortSignature() {
        return SignatureUtil.buildSecureSignature(token, true, false, secret);
    }

    @Override
    protected String buildMediumSignature() {
        return SignatureUtil.buildSecureSignature(token, false, false, secret);
    }

    @Override
    protected String buildLongSignature() {
        return SignatureUtil.buildSecureSignature(token, false, true, secret);
    }
}
