package app.playback2;

import reactive.Flow;

import disposables.Disposable;

import com.melrizo.player.App;
import com.melrizo.player.util.DocumentUtils;
import com.melrizo.player.vo.FileUsing;

import schedulers.SchedulerProvider;

import java.io.File;
import java.util.List;

public abstract class SyncTask {

  protected final SchedulerProvider scheduler;
  protected final StorageCache storage;

  private static void onSubscribed(Disposable subscription) {
    ProgressDialog2.begin();
  }

  protected SyncTask() {
    this.scheduler = App.getInstance().schedulerProvider;
    this.storage = App.getInstance().storageCache;
  }

  public Flow load() {
    if (needsWork()) {
      onPrepare();
      return createWork()
          .doOnSubscribe(SyncTask::onSubscribed)
          .doFinally(ProgressDialog2::end)
          .subscribeOn(scheduler.getIoScheduler());
    }
    return createWork();
  }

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

  protected abstract Flow createWork();
}
