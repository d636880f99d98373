/*
 * Brings a playlist's asset files and optional background audio into storage. needsWork is true
 * when any entry in the playlist's file-using list is missing from the cache. The Single from
 * createWork then starts a task for each asset, downloads the background audio, and emits TRUE
 * unless the signal reports cancellation.
 */
package app.playback2;

import app.task.CancelSignal;
import io.reactivex.Single;

import app.download.AssetDownloaderFactory;
import app.download.AssetTask;
import app.download.SignedAssetDownloader;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.Playlists;

import java.util.List;

public class PlaylistSyncTask extends SyncTask {

  private final Playlists playlists;
  private final AssetDownloaderFactory assetDownloader;

  public PlaylistSyncTask(Playlists play) {
    this.playlists = play;
    assetDownloader = new AssetDownloaderFactory(false);
  }

  @Override
  protected boolean needsWork() {
    return needsDownload(playlists.getFileUsingList());
  }

  @Override
  protected Single createWork() {
    return Single.create(e -> runSync(new CancelSignal(e)));
  }

  private void runSync(CancelSignal cs) {
    // No cancellation check sits between the two steps, so the background audio download is
    // attempted after downloadAssets returns in every case. Only the final emit is guarded.
    downloadAssets(cs);
    downloadBackgroundAudio(cs);
    if (cs.isCancelled()) {
      return;
    }
    cs.emit(Boolean.TRUE);
  }

  private void downloadAssets(CancelSignal c) {
    List<Assets> assets = playlists.assets;
    if (assets == null) {
      return;
    }
    for (int i = 0, N = assets.size(); i < N; ++i) {
      Assets asset = assets.get(i);
      // A null task means the factory produced nothing for this asset, so the loop skips it rather
      // than failing.
      AssetTask task = assetDownloader.create(asset, c, null);
      if (task == null) {
        continue;
      }
      task.start();
    }
  }

  private void downloadBackgroundAudio(CancelSignal cc) {
    Options options = this.playlists.options;
    // Audio is fetched only when options exist and the background-MP3 flag is set. The
    // downloader's result is discarded.
    if (options == null || !options.isBgMp3()) {
      return;
    }
    new SignedAssetDownloader.SignedBuilder(options.backgroundAudioAWSS3ID, cc)
        .setSecret(options.bucket)
        .build().download();
  }
}
