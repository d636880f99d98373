/*
 * Fetches one remote file into local storage. A HEAD request first reads the file's length and
 * asks for that much free space, via StorageCleaner over the candidates unless forceDownload is
 * set. A ranged GET then streams the body into a "_temp" file next to saveFile and renames it into
 * place. run returns true only when that rename succeeds. It throws OutOfSpaceException when no
 * space can be freed, and StorageWriteException when a stream failure points at local storage;
 * other failures return false. The CancelSignal aborts both stages: the HEAD call is registered as
 * its cancel action, and the stream loop polls it after every read.
 */
package app.download;

import android.os.Build;
import android.os.Environment;

import com.melrizo.player.App;
import com.melrizo.player.data.downloadAssets.download.OutOfSpaceException;
import com.melrizo.player.data.downloadAssets.download.StorageWriteException;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.task.CancelSignal;

public class SignatureChecker {
    private final CancelSignal controller;
    /**
     * Passed unchanged to StorageCleaner.cleanUpStorage, together with storageDir and the byte
     * length the HEAD request reports.
     */
    private final List candidates;
    private final String url;
    /**
     * Connect timeout for both the HEAD and the GET; the GET's read timeout is fixed at 60 seconds
     * instead.
     */
    private final int timeoutSeconds;
    private final boolean internalStorage;
    /**
     * Used for freeing space and for the free-space and storage-state figures in error reports.
     */
    private final File storageDir;
    /** Full path to the final asset file; the download goes to a "_temp" file beside it first. */
    private final File saveFile;
    /** When set, the free-space check is skipped. */
    private final boolean forceDownload;
    private final DownloadListener listener;

    public SignatureChecker(CancelSignal controller, List candidates, String url, int timeoutSeconds,
                            boolean internalStorage, File storageDir, File saveFile, boolean forceDownload, DownloadListener listener) {
        this.controller = controller;
        this.candidates = candidates;
        this.url = url;
        this.timeoutSeconds = timeoutSeconds;
        this.internalStorage = internalStorage;
        this.storageDir = storageDir;
        this.saveFile = saveFile;
        this.forceDownload = forceDownload;
        this.listener = listener;
    }

    /**
     * Outcome of the HEAD stage. isDownload means space is available. url is the address the GET
     * should use: the final URL after redirects on success, or the original URL on failure.
     */
    private static class CanDownload {
        final boolean isDownload;
        /** {@code true} when the HEAD request itself failed (network error, non-2xx, etc.). */
        final boolean isCheckFailed;
        final String url;

        private CanDownload(boolean isDownload, boolean isCheckFailed, String url) {
            this.isDownload = isDownload;
            this.isCheckFailed = isCheckFailed;
            this.url = url;
        }

        @Override
        public String toString() {
            return "CanDownload{" +
                    "isDownload=" + isDownload +
                    ", isCheckFailed=" + isCheckFailed +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    public boolean run() throws OutOfSpaceException, StorageWriteException {
        return checkAndDownload(url, timeoutSeconds);
    }

    /**
     * The order of the checks matters. A failed HEAD returns false, since it was already reported.
     * Missing space throws. A cancellation between the two requests returns false without any
     * report. Only then does the GET run, against the URL the HEAD resolved.
     */
    private boolean checkAndDownload(String url, int timeoutSeconds) throws OutOfSpaceException, StorageWriteException {
        CanDownload result = headRequest(timeoutSeconds, url);
        if (result.isCheckFailed) {
            // HEAD request failed — already reported in headRequest.
            return false;
        }
        if (!result.isDownload) {
            // Not enough storage for this file.
            throw new OutOfSpaceException();
        }
        if (controller.isCancelled()) {
            return false;
        }
        return downloadFile(timeoutSeconds, result.url);
    }

    /**
     * len is the HEAD content length. A forced download skips the cleaner entirely, so it never
     * deletes candidates.
     */
    private boolean hasEnoughSpace(long len) {
        if (forceDownload) {
            return true;
        }
        return StorageCleaner.cleanUpStorage(candidates, internalStorage, storageDir, len);
    }

    /**
     * A new OkHttpClient is built for each call, with only a connect timeout set.
     */
    private CanDownload headRequest(int timeoutSeconds, String url) {
        Call call = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build()
                .newCall(new Request.Builder()
                        .url(url)
                        .head()
                        .build());

        // Cancelling the controller cancels the in-flight HTTP request.
        controller.setCancelAction(call::cancel);

        try (Response resp = call.execute()) {
            if (resp.isSuccessful()) {
                String length = resp.header("content-length");
                // A missing content-length header makes requireNonNull throw, and a non-numeric
                // one makes parseLong throw. Either lands in the catch below, so it counts as a
                // failed check, not as lack of space.
                boolean hasSpace = hasEnoughSpace(Long.parseLong(Objects.requireNonNull(length)));
                // resp.request() is the request that produced the final response, so after OkHttp
                // follows redirects this is the redirected URL.
                return new CanDownload(hasSpace, false, resp.request().url().toString());
            }
            // describeError parses this exact "responseCode: N, url:" layout to show "HTTP N", so
            // keep the two in step.
            throw new Exception("Head response failed responseCode: " + resp.code() + ", url: " + url);
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e, "checkCanDownload(HEAD)", url, 0L);
            return new CanDownload(false, true, url);  // checkFailed = true → caller skips the download
        }
    }

    /**
     * Resumes from any leftover temp file. Example: a 1000-byte temp file sends "Range:
     * bytes=1000-". A 206 with content length 4000 gives totalSize 5000 and appends to the file. A
     * 200 with length 5000 resets downloaded to 0, keeps totalSize 5000 and overwrites the temp
     * file.
     */
    private boolean downloadFile(int timeoutSeconds, String url) throws StorageWriteException {
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection urlConnection = null;

        try {
            File tempFile = new File(saveFile.getAbsolutePath() + "_temp");
            long downloaded = (tempFile.exists() && tempFile.isFile()) ? tempFile.length() : 0;

            URL urlInput = new URL(url);
            urlConnection = (HttpURLConnection) urlInput.openConnection();
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(timeoutSeconds * 1000);
            // Read timeout applies between reads of the body, separately from the connect timeout.
            urlConnection.setReadTimeout(60 * 1000);
            urlConnection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            urlConnection.setRequestProperty("Connection", "Keep-Alive");

            int responseCode = urlConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw new Exception("Download response failed responseCode: " + responseCode + ", url: " + urlInput);
            }

            // A plain 200 carries the whole file, so it must not be appended to an earlier partial download.
            boolean resumed = responseCode == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                downloaded = 0;
            }

            // getContentLengthLong needs API 24 (N); older releases only offer the int-valued
            // getContentLength.
            long totalSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? urlConnection.getContentLengthLong()
                    : urlConnection.getContentLength();
            // A 206 body length covers only the remaining range, so adding the resumed offset
            // gives the full file size used for progress.
            totalSize += downloaded;

            input = new BufferedInputStream(urlConnection.getInputStream());
            // Append mode only when resuming, so a full 200 body replaces the old partial bytes.
            output = new FileOutputStream(tempFile, resumed);

            byte[] data = new byte[4096];
            int bytesRead;
            while ((bytesRead = input.read(data)) != -1) {
                // Checked after each read, before the chunk is written. The thrown
                // InterruptedIOException is not reported and is not a storage error, so the method
                // returns false and the temp file stays for a later resume.
                if (controller.isCancelled()) {
                    throw new InterruptedIOException("Download cancelled");
                }
                downloaded += bytesRead;
                output.write(data, 0, bytesRead);
                // Fraction of the whole file, e.g. 2500 of 5000 bytes gives 0.5.
                float progress = (float) downloaded / totalSize;
                if (listener != null) {
                    listener.onProgress(progress, downloaded, totalSize);
                }
            }

            File outputFile = new File(saveFile.getAbsolutePath());
            // The rename is attempted only when no final file exists yet. If one exists, renamed
            // is false, the failure is reported and the temp file is left in place.
            boolean renamed = !outputFile.exists() && tempFile.renameTo(outputFile);
            if (!renamed) {
                reportError(new IOException("renameTo failed: tempExists=" + tempFile.exists()
                        + " tempLen=" + tempFile.length()
                        + " finalExists=" + outputFile.exists()), "renameTo", url, downloaded);
            }
            return renamed;
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e, "download(stream)", url, 0L);
            if (isStorageError(e)) {
                throw new StorageWriteException(e.getClass().getSimpleName() + ": " + e.getMessage());
            }
            return false;
        } finally {
            try {
                if (input != null) input.close();
                if (output != null) output.close();
            } catch (Exception ignored) {}
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * True for errors that point at the local storage (missing file, no permission,
     * no space, read-only filesystem). Cancellations other than timeouts never count.
     */
    static boolean isStorageError(Throwable e) {
        // FileNotFoundException counts at once, e.g. when the temp file cannot be opened for
        // writing.
        if (e instanceof java.io.FileNotFoundException) return true;
        // SocketTimeoutException is a subclass of InterruptedIOException, so timeouts skip this
        // early false and go on to the message and cause checks.
        if (e instanceof java.io.InterruptedIOException && !(e instanceof java.net.SocketTimeoutException)) return false;
        // Check message for specific errno strings
        String msg = e.getMessage();
        if (msg != null && (msg.contains("EACCES") || msg.contains("ENOSPC")
                || msg.contains("EROFS") || msg.contains("ENOENT"))) return true;
        // Walk the cause chain
        Throwable cause = e.getCause();
        // Recurses through the cause chain; the cause != e guard stops a self-referencing cause.
        // For example, a wrapper whose cause message contains "ENOSPC" returns true.
        return cause != null && cause != e && isStorageError(cause);
    }

    /**
     * Short readable description of a download failure, passed to the listener.
     */
    private static String describeError(Throwable e) {
        // The order of checks matters. SocketTimeoutException must come before its parent
        // InterruptedIOException, and FileNotFoundException must come before the generic
        // IOException fallback.
        if (e instanceof java.net.SocketTimeoutException)
            return "Network timeout";
        if (e instanceof java.io.InterruptedIOException)
            return "Cancelled";
        if (e instanceof java.net.UnknownHostException)
            return "DNS lookup failed";
        if (e instanceof java.net.ConnectException)
            return "Connection refused";
        if (e instanceof javax.net.ssl.SSLException)
            return "TLS/SSL error";
        if (e instanceof java.net.MalformedURLException)
            return "Invalid URL";
        if (e instanceof java.io.FileNotFoundException)
            return "File not found";
        String msg = e.getMessage();
        if (msg != null) {
            // Example: "Download response failed responseCode: 404, url: ..." takes the text after
            // "responseCode: " up to the comma, giving "HTTP 404". Without a comma it takes the
            // rest of the message.
            if (msg.startsWith("Head response failed") || msg.startsWith("Download response failed")) {
                // Pull the code after "responseCode: " out of the message so the user sees e.g. "HTTP 404"
                int idx = msg.indexOf("responseCode: ");
                if (idx >= 0) {
                    int start = idx + "responseCode: ".length();
                    int comma = msg.indexOf(',', start);
                    String code = msg.substring(start, comma < 0 ? msg.length() : comma).trim();
                    return "HTTP " + code;
                }
                return "HTTP error";
            }
            // Matches the message built in downloadFile when the rename does not happen.
            if (msg.startsWith("renameTo failed"))
                return "Cannot save file";
            if (msg.contains("EACCES"))
                return "Permission denied";
            if (msg.contains("ENOSPC"))
                return "No space left on device";
            if (msg.contains("EROFS"))
                return "Read-only filesystem";
        }
        if (e instanceof java.io.IOException)
            return "Network or IO error";
        return "Error: " + e.getClass().getSimpleName();
    }

    /**
     * Reports a download failure with diagnostic context and passes a readable
     * message to the download listener. Cancellations other than timeouts are
     * not reported. Never throws.
     */
    private void reportError(Throwable e, String stage, String url, long bytesDownloaded) {
        // Same cancellation rule as isStorageError: plain cancellations are skipped and timeouts
        // are reported.
        if (e instanceof java.io.InterruptedIOException
                && !(e instanceof java.net.SocketTimeoutException)) {
            // Cancelled download; timeouts are still reported.
            return;
        }
        try {
            long freeBytes = FileUtil.getFreeSpace(storageDir);
            String externalStorageState = "unknown";
            // Its own try, so a failure here only leaves the state as "unknown" and the report
            // still goes out.
            try {
                externalStorageState = storageDir != null
                        ? Environment.getExternalStorageState(storageDir)
                        : "null";
            } catch (Throwable ignored) {}
            String report = "stage=" + stage
                    + " err=" + e.getClass().getSimpleName()
                    + " msg=" + e.getMessage()
                    + " internalStorage=" + internalStorage
                    + " saveLocation=" + (saveFile != null ? saveFile.getAbsolutePath() : "null")
                    + " externalStorageState=" + externalStorageState
                    + " freeBytes=" + freeBytes
                    + " bytesDownloaded=" + bytesDownloaded
                    + " url=" + url;
            // The exception and the key=value context string go to appDependencies.recordNonFatal.
            App.getInstance().appDependencies.recordNonFatal(e, report);
            if (listener != null) {
                // Only the short text from describeError reaches the listener; AssetTask.onError
                // passes it on to DownloadReporter.report.
                listener.onError(describeError(e));
            }
        } catch (Throwable ignored) {
            // Never let the error-report path itself break the download flow.
        }
    }
}
