/*
 * Base for background sync jobs. Subclasses report through needsWork whether anything is missing
 * and supply the work as a Single through createWork. Storage and scheduler come from the App
 * instance at construction.
 */
package app.playback2;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import com.melrizo.player.App;
import com.melrizo.player.util.DocumentUtils;
import com.melrizo.player.vo.FileUsing;

import app.cache.PageCache;

import java.io.File;
import java.util.List;

public abstract class SyncTask {

  protected final PageCache scheduler;
  protected final StorageCache storage;

  private static void onSubscribed(Object subscription) {
    // Paired with the decrement in doFinally, which runs on success, error or disposal, so each
    // subscription adds one to the count and later takes it back off.
    PendingCounter.increment();
  }

  protected SyncTask() {
    this.scheduler = App.getInstance().schedulerProvider;
    this.storage = App.getInstance().storageCache;
  }

  public Single load() {
    if (needsWork()) {
      // onPrepare runs when load is called, before anyone subscribes.
      onPrepare();
      return createWork()
          .doOnSubscribe(SyncTask::onSubscribed)
          .doFinally(PendingCounter::decrement)
          .subscribeOn(scheduler.ioScheduler());
    }
    // When no work is needed, the Single is not counted and not moved to the IO scheduler, so it
    // runs on the subscriber's thread.
    return createWork();
  }

  /**
   * Returns true at the first missing file. A document also needs one page file per page beside
   * it; for example, a cached "/c/x" with 3 pages needs "/c/x_0", "/c/x_1" and "/c/x_2". Each
   * fileName is looked up as an already-hashed cache name. An empty list returns false.
   */
  protected boolean needsDownload(List<FileUsing> fileList) {
    for (FileUsing f : fileList) {
      File bitmapFile = storage.findFileInCache(f.fileName);
      if (bitmapFile == null) {
        return true;
      }
      if (f.isDocument) {
        String parent = bitmapFile.getAbsolutePath();
        int pageCount = DocumentUtils.countPages(bitmapFile);
        for (int i = 0; i < pageCount; ++i) {
          String name = parent + "_" + i;
          File file = new File(name);
          if (!file.exists()) {
            return true;
          }
        }
      }
    }
    return false;
  }


  protected void onPrepare() {}

  protected abstract boolean needsWork();

  protected abstract Single createWork();
}
