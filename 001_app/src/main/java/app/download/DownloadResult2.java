package app.download;

import java.io.File;

public class DownloadResult2 {
    public static final int CACHED = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;
    public static final int NO_SPACE = 4;
    public static final int NO_NETWORK = 5;

    public final int status;
    public final File file;

    public DownloadResult2(int status) {
        this.status = status;
        this.file = null;
    }

    public DownloadResult2(int result, File file) {
        this.status = result;
        this.file = file;
    }

    public static DownloadResult2 empty() {
        return new DownloadResult2(0);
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

    public boolean isError() {
        return status == DownloadResult2.ERROR;
    }
}
