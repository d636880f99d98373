package app.download;

public abstract class DownloadReporter {

    public static void report(DownloadListener listener, String message) {
    }
}
