/*
 * Base for one download attempt into a given file. run() checks the network, then free space, then
 * calls the subclass's verify(), and tells the listener of completion only when verify() succeeds.
 * Subclasses reach the transfer through verifySignature(), which passes every stored setting to a
 * SignatureChecker together with a signature string and an expiration value.
 */
package app.download;

import app.task.CancelSignal;
import com.melrizo.player.data.downloadAssets.download.NoNetworkException;
import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.StorageCleaner;

import java.io.File;
import java.util.List;

public abstract class DownloadTask {
    protected final CancelSignal cancelSignal;
    private final File directory;
    private final File file;
    private final boolean skipSpaceCheck;
    private final DownloadListener listener;
    /**
     * Holds the fileList passed in, which may be null when the owning downloader does not use the
     * device file list.
     */
    private final List<String> directories;
    private final boolean useFileList;

    protected DownloadTask(CancelSignal cancelSignal,
                           List<String> fileList, boolean manageByFileList,
                           File directory, File file, boolean skipSpaceCheck,
                           DownloadListener listener) {
        this.cancelSignal = cancelSignal;
        this.directories = fileList;
        this.useFileList = manageByFileList;
        this.directory = directory;
        this.file = file;
        this.skipSpaceCheck = skipSpaceCheck;
        this.listener = listener;
    }

    /**
     * Passes at once when the check is skipped; otherwise StorageCleaner.cleanUpStorage decides
     * for this directory, given the file list, the useFileList flag and a zero final argument.
     */
    private boolean hasEnoughSpace() {
        return skipSpaceCheck || StorageCleaner.cleanUpStorage(directories, useFileList, directory, 0L);
    }

    /**
     * Each call builds a fresh SignatureChecker, so the tiers of SignatureDownloadTask each run
     * their own attempt.
     */
    protected boolean verifySignature(String signature, int expiration) throws OutOfSpaceException, StorageWriteException {
        return new SignatureChecker(cancelSignal, directories, signature, expiration,
                useFileList, directory, file, skipSpaceCheck, listener).run();
    }

    protected abstract boolean verify() throws OutOfSpaceException, StorageWriteException;

    public boolean run() throws OutOfSpaceException, NoNetworkException, StorageWriteException {
        // Order matters: an offline device throws before the storage check runs.
        if (!EnvironmentUtils.isOnline()) throw new NoNetworkException();
        if (!hasEnoughSpace()) throw new OutOfSpaceException();
        boolean done = verify();
        // onComplete fires only on success; failure surfaces as false or as an exception that
        // AssetDownloader uses to choose the next directory.
        if (done && listener != null) listener.onComplete();
        return done;
    }
}
