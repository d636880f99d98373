package app.download;

import java.io.File;

public class DownloadResult {
    public static final int CACHED = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int NO_SPACE = 4;
    public static final int NO_NETWORK = 5;

    public final int status;
    public final int statusCode;
    public final File file;

    public DownloadResult(int status) {
        this.status = status;
        this.statusCode = status;
        this.file = null;
    }

    public DownloadResult(int result, File file) {
        this.status = result;
        this.statusCode = result;
        this.file = file;
    }

    public static DownloadResult empty() {
        return new DownloadResult(0);
    }

    @Override
    public String toString() {
        return "DownloadResult{" +
                "result=" + status +
                ", file=" + file +
                '}';
    }

    public boolean isFailed() {
        return status == ERROR || status == NO_SPACE || status == NO_NETWORK;
    }

    public boolean hasFailed() {
        return isFailed();
    }

    /** A network error or a generic error may pass on a later try; no space won't. */
    public boolean isRetryable() {
        return status == ERROR || status == NO_NETWORK;
    }

    public boolean isError() {
        return status == DownloadResult.ERROR;
    }
}
