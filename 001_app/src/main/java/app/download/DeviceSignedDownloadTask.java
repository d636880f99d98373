/*
 * Supplies the three signatures that SignatureDownloadTask tries in turn, each built by
 * SignatureUtil.buildSignature from the device id, secret and token. The tiers differ only in the
 * two boolean flags: the short one passes both false, the medium one sets the first, and the long
 * one sets the second. All three values are fixed at construction.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.util.SignatureUtil;

import java.io.File;
import java.util.List;

public class DeviceSignedDownloadTask extends SignatureDownloadTask {
    private final String deviceId;
    private final String secret;
    private final String token;

    public DeviceSignedDownloadTask(CancelSignal cancelSignal, List<String> fileList,
                                    String deviceId, String secret, String token, boolean manageByFileList,
                                    File dir, File file, boolean skipSpaceCheck, DownloadListener listener) {
        super(cancelSignal, fileList, manageByFileList, dir, file, skipSpaceCheck, listener);
        this.deviceId = deviceId;
        this.secret = secret;
        this.token = token;
    }

    @Override
    protected String buildShortSignature() {
        return SignatureUtil.buildSignature(deviceId, secret, token, false, false);
    }

    @Override
    protected String buildMediumSignature() {
        return SignatureUtil.buildSignature(deviceId, secret, token, true, false);
    }

    @Override
    protected String buildLongSignature() {
        return SignatureUtil.buildSignature(deviceId, secret, token, false, true);
    }
}
