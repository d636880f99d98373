package download;

import app.download.DownloadResult;

import com.melrizo.player.App;
import com.melrizo.player.util.StorageCleaner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.SingleEmitter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one background-music track into the app's storage cache, under the name the cache
 * looks files up by (StorageCache.findFile(StorageCleaner.getFileName(path))). Stops when the
 * emitter of the bundle being prepared is disposed.
 */
public abstract class DownloadTask {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    protected final String path;
    protected final SingleEmitter emitter;
    protected final boolean checkExisting;

    protected DownloadTask(String path, SingleEmitter emitter, boolean checkExisting) {
        this.path = path;
        this.emitter = emitter;
        this.checkExisting = checkExisting;
    }

    /** The URL to fetch. */
    protected abstract String url() throws Exception;

    public DownloadResult execute() {
        String name = StorageCleaner.getFileName(path);
        if (checkExisting) {
            File existing = App.getInstance().storageCache.findFile(name);
            if (existing != null && existing.length() > 0) {
                return new DownloadResult(DownloadResult.CACHED, existing);
            }
        }
        List<File> dirs = App.getInstance().storageCache.getStorageDirs();
        if (dirs == null || dirs.isEmpty()) {
            return new DownloadResult(DownloadResult.NO_SPACE);
        }
        File target = new File(dirs.get(0), StorageCleaner.md5Hex(name));
        File part = new File(target.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url()).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return new DownloadResult(DownloadResult.ERROR);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (emitter != null && emitter.isDisposed()) {
                        part.delete();
                        return new DownloadResult(DownloadResult.ERROR);
                    }
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(target)) {
                return new DownloadResult(DownloadResult.ERROR);
            }
            return new DownloadResult(DownloadResult.SUCCESS, target);
        } catch (java.io.IOException e) {
            part.delete();
            return new DownloadResult(DownloadResult.NO_NETWORK);
        } catch (Exception e) {
            part.delete();
            return new DownloadResult(DownloadResult.ERROR);
        }
    }
}
