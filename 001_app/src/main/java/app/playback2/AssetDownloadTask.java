/*
 * Downloads one signed asset into storage only when no cached file exists for its id. The Single
 * from createWork runs the download on subscription and emits the download result.
 */
package app.playback2;

import app.task.CancelSignal;
import io.reactivex.Single;

import app.download.DownloadResult;
import app.download.SignedAssetDownloader;

public class AssetDownloadTask extends SyncTask {

  private final String assetId;
  private final String bucket;

  public AssetDownloadTask(String assetId, String bucket) {
    this.assetId = assetId;
    this.bucket = bucket;
  }

  @Override
  protected boolean needsWork() {
    return storage.findFile(assetId) == null;
  }

  @Override
  protected Single createWork() {
    return Single.create(e -> downloadAsset(new CancelSignal(e)));
  }

  private void downloadAsset(CancelSignal cc) {
    DownloadResult r = new SignedAssetDownloader.SignedBuilder(assetId, cc)
          .setSecret(bucket)
        .build().download();
    // Cancellation does not stop the download that has already run; it only keeps the result from
    // being emitted to a disposed subscriber.
    if (cc.isCancelled()) {
      return;
    }
    cc.emit(r);
  }
}
