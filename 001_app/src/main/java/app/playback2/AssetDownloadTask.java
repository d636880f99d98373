package app.playback2;

import reactive.CancelSignal;
import reactive.Flow;

import app.download.DownloadResult2;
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
  protected Flow createWork() {
    return Flow.create(this::downloadAsset);
  }

  private void downloadAsset(CancelSignal cc) {
    DownloadResult2 r = new SignedAssetDownloader.SignedBuilder(assetId, cc)
          .setBucket(bucket)
        .build().download();
    if (cc.isCancelled()) {
      return;
    }
    cc.emit(r);
  }
}
