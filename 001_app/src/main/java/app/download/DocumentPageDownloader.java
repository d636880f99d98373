/*
 * Produces the page files of a document asset. When the asset lists its pages, each page is
 * fetched separately and the batch status records a failure. Otherwise the main document is
 * fetched and every page is rendered to a PNG beside it, and the document file is kept in the
 * result. Rendering checks the task's controller for cancellation before each page and calls the
 * callback's onStart before each page it has to draw.
 */
package app.download;

import android.content.Context;
import android.graphics.Bitmap;

import app.cache.PageCache;
import app.task.CancelSignal;
import com.melrizo.player.App;
import com.melrizo.player.util.DocumentUtils;
import com.melrizo.player.vo.Assets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DocumentPageDownloader extends AssetTask {
    private final Context context;
    private final PageCache pageCache;

    public DocumentPageDownloader(Assets assets, CancelSignal cancelSignal, boolean overwrite,
                                   AssetDownloadListener listener) {
        super(cancelSignal, overwrite, listener, assets);
        this.context = App.getInstance().getApplicationContext();
        this.pageCache = App.getInstance().schedulerProvider;
    }

    @Override
    public DownloadBatchResult start() {
        List<String> docPages = assets.docPages;
        // A null or empty page list falls back to rendering the main document.
        if (docPages != null && docPages.size() > 0) {
            return resultFromFiles(assets.docPages);
        }

        return cachedResult();
    }

    private static class RenderedPages {
        final List<File> pages;
        final boolean complete;

        private RenderedPages(List<File> pages, boolean complete) {
            this.pages = pages;
            this.complete = complete;
        }
    }

    private DownloadBatchResult resultFromFiles(List<String> files) {
        List<File> cachedFiles = new ArrayList<>();
        // Starts as SUCCESS and is overwritten only by NO_SPACE or ERROR, so the last such status
        // wins. Example: statuses SUCCESS, NO_SPACE, ERROR give ERROR; other statuses leave the
        // result unchanged.
        int result = DownloadResult.SUCCESS;
        for (String file : files) {
            DownloadResult downloadResult2 = enqueueFile(file, assets.bucket);
            if (downloadResult2.status == DownloadResult.NO_SPACE
                    || downloadResult2.status == DownloadResult.ERROR) {
                result = downloadResult2.status;
            }
            // The file is added whatever the status, so the list keeps one entry per listed page,
            // possibly null.
            cachedFiles.add(downloadResult2.file);
        }
        return new DownloadBatchResult(result, cachedFiles, null);
    }

    private DownloadBatchResult cachedResult() {
        DownloadResult downloadResult2 = enqueueMain();
        File file = downloadResult2.file;
        // Pages are rendered only when the fetched document exists on disk; otherwise its status
        // is passed on with no pages and no document.
        if (file != null && file.exists()) {
            RenderedPages rendered = renderPages(file);
            // Any page that is missing, failed or skipped by cancellation turns the batch into
            // ERROR, although the pages gathered so far are still returned.
            int result = rendered.complete
                    ? DownloadResult.SUCCESS
                    : DownloadResult.ERROR;
            return new DownloadBatchResult(result, rendered.pages, file);
        }
        return new DownloadBatchResult(downloadResult2.status, null, null);
    }

    // Renders every page of the document to a PNG beside it, reusing pages already on disk.
    private RenderedPages renderPages(File file) {
        List<File> cacheFiles = new ArrayList<>();
        boolean complete = true;
        DocumentUtils documentUtils = null;
        try {
            documentUtils = new DocumentUtils(context, pageCache, file.getAbsolutePath());
            int pageCount = documentUtils.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // Cancellation marks the set incomplete and stops; pages before this index stay in
                // the list.
                if (controller.isCancelled()) {
                    complete = false;
                    break;
                }
                // Example: a document at /data/abc gives page 2 the path /data/abc_2.
                String pageFilePath = file.getAbsolutePath() + "_" + i;
                File pageFile = new File(pageFilePath);
                boolean cached = pageFile.exists();
                if (!cached) {
                    if (callback != null) {
                        callback.onStart();
                    }
                    // A null bitmap leaves the page uncached, which marks the whole set
                    // incomplete.
                    Bitmap bitmap = documentUtils.renderPage(i);
                    if (bitmap == null) {
                        cached = false;
                    } else {
                        // The PNG is written to a temporary file and renamed afterwards, so the
                        // page path never holds a half-written image.
                        File tempFile = new File(pageFilePath + "_temp");
                        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                            File targetFile = new File(pageFilePath);
                            // If the page path appeared meanwhile, it counts as cached without
                            // renaming.
                            cached = targetFile.exists() || tempFile.renameTo(targetFile);
                        } catch (IOException e) {
                            cached = false;
                            e.printStackTrace();
                        } finally {
                            try {
                                // The bitmap is recycled whether or not writing succeeded, and
                                // recycle errors are ignored.
                                bitmap.recycle();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }

                // The page path is added even when rendering failed, so the list has one entry per
                // page reached.
                cacheFiles.add(pageFile);
                if (!cached) complete = false;
            }
        } catch (Exception e) {
            // Failures to open the document or read its page count also end as incomplete rather
            // than propagating.
            complete = false;
        } finally {
            // The document is closed only if it was opened, and close errors are ignored.
            if (documentUtils != null) {
                try {
                    documentUtils.close();
                } catch (Exception ignored) {
                }
            }
        }
        return new RenderedPages(cacheFiles, complete);
    }
}
