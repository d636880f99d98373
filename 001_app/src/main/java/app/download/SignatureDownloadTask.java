/*
 * Each tier passes a growing expiration value to verifySignature: 5 for the short one, 15 for the
 * medium one and 60 for the long one. An exception from a signature builder is swallowed and
 * treated like a failed tier. The shared cancel signal is checked before moving on.
 * OutOfSpaceException and StorageWriteException from verifySignature end the whole chain and reach
 * DownloadTask.run.
 */
package app.download;

import app.task.CancelSignal;

import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;

import java.io.File;
import java.util.List;

// Tries the short, medium and long signatures in turn until one download succeeds.
public abstract class SignatureDownloadTask extends DownloadTask {
    public SignatureDownloadTask(CancelSignal cancelSignal,
                                 List<String> fileList, boolean manageByFileList,
                                 File dir, File file, boolean skipSpaceCheck,
                                 DownloadListener listener) {
        super(cancelSignal, fileList, manageByFileList, dir, file, skipSpaceCheck, listener);
    }

    protected abstract String buildShortSignature();

    private boolean verifyShortSignature() throws OutOfSpaceException, StorageWriteException {
        String sig = null;
        try {
            sig = buildShortSignature();
        } catch (Exception ignore) {
        }

        // Example: if buildShortSignature throws, sig stays null, verifySignature is skipped and
        // the medium tier runs unless cancelled.
        boolean result = sig != null && verifySignature(sig, 5);
        if (result) return true;

        // Cancellation between tiers ends the chain with false, which run() returns as a failed
        // download.
        return !cancelSignal.isCancelled() && verifyMediumSignature();
    }

    protected abstract String buildMediumSignature();

    private boolean verifyMediumSignature() throws OutOfSpaceException, StorageWriteException {
        String sig = null;
        try {
            sig = buildMediumSignature();
        } catch (Exception ignore) {
        }

        boolean result = sig != null && verifySignature(sig, 15);
        if (result) return true;

        return !cancelSignal.isCancelled() && verifyLongSignature();
    }

    protected abstract String buildLongSignature();

    private boolean verifyLongSignature() throws OutOfSpaceException, StorageWriteException {
        String sig = null;
        try {
            sig = buildLongSignature();
        } catch (Exception ignore) {
        }

        // Last tier, so a failure here makes verify() return false.
        return sig != null && verifySignature(sig, 60);
    }

    @Override
    protected boolean verify() throws OutOfSpaceException, StorageWriteException {
        // Entry point of the chain; the medium and long tiers are reached only through the short
        // one.
        return verifyShortSignature();
    }
}
