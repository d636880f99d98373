package app.download;

import com.melrizo.player.App;
import com.melrizo.player.vo.AppType;
import com.melrizo.player.vo.Assets;

import app.task.CancelSignal;

/**
 * Downloads file assets.
 * For SCREEN_CAPTURE, removes doc pages beyond the first two, then downloads icon + main file.
 */
public class FileDownloadTask extends AssetTask {

    public FileDownloadTask(Assets assets, CancelSignal controller, boolean internal, AssetDownloadListener callback) {
        super(controller, internal, callback, assets);
    }

    @Override
    public DownloadResult start() {
        // Only SCREEN_CAPTURE assets are trimmed. The icon is queued before the main file, and
        // only the main file's result is returned.
        if (AppType.SCREEN_CAPTURE.getName().equals(assets.mAppType)) {
            trimDocPages();
        }
        enqueueIcon();
        return enqueueMain();
    }

    /**
     * Deletes every doc page after the first two, starting from the last one.
     */
    private void trimDocPages() {
        // Null or two or fewer pages means nothing to delete. With five pages, indexes 4, 3 and 2
        // are removed from storage; the list itself is not changed here.
        if (assets.docPages == null || assets.docPages.size() <= 2) return;
        for (int i = assets.docPages.size() - 1; i >= 2; i--) {
            String page = assets.docPages.get(i);
            App.getInstance().storageCache.removeFile(page);
        }
    }
}
