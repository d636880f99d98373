/*
 * Runs a background cache for YouTube videos as a lazily created singleton. After start(), a timer
 * ticks every 5 seconds on one daemon thread. Each tick checks for a yt-dlp update, re-derives the
 * cache limits from free space, refreshes playlists, cancels an orphaned download, then starts at
 * most one queued download on a second low-priority thread. Callers supply video ids through
 * feedQueue, setPageUrls and feedPlaylist. The queue decides order and deferral, and the store
 * holds files and limits. When nothing is downloadable, items skipped as live or too large get a
 * resolved stream instead.
 */
package com.melrizo.player.util.youtube;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Scheduler;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import app.media.FormatSelector;
import app.media.YoutubeIds;
import app.media.PythonRuntime;


import io.reactivex.functions.Consumer;
import io.reactivex.functions.Action;


import device.DeviceResources;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class YoutubeCacheManager {
  /**
   * Used as both the initial delay and the period of the tick interval, so the first tick comes 5
   * seconds after start().
   */
  private static final long POLL_MS = 5_000L;
  /**
   * 6 × 3,600,000 ms = 21,600,000 ms; a playlist snapshot older than this is enumerated again.
   */
  private static final long PLAYLIST_TTL_MS = 6 * 3_600_000L;
  /**
   * Per-second byte figure handed to the policy's estimateBytes when refreshPlaylists sizes each
   * playlist.
   */
  private static final long PLAYLIST_BYTES_PER_SECOND = 203_000;

  /**
   * Volatile so the unsynchronized first read in getInstance sees a fully constructed manager.
   */
  private static volatile YoutubeCacheManager instance;

  /**
   * A single thread runs every tick in order, so lastPolicyCheck, currentCap and downloadTask need
   * no locking as long as only tick-path code touches them.
   */
  private final Scheduler pollExecutor =
      Schedulers.from(
          Executors.newSingleThreadExecutor(YoutubeCacheManager::newPollThread));
  /**
   * Downloads, stream resolves and playlist enumerations all share this one thread, so they run
   * one after another and never in parallel.
   */
  private final Scheduler downloadExecutor =
      Schedulers.from(
          Executors.newSingleThreadExecutor(YoutubeCacheManager::newDownloadThread));
  private final YoutubeCache store;
  private final YtdlpRuntime runtime;
  private final StreamCache feedTracker;
  private final YoutubePolicy policy;
  private final ManifestUpdater cacheStats;
  /**
   * Read once in the constructor from getTotalMemory; every later policy re-derivation starts from
   * this same value, so only the cache budget changes over time.
   */
  private final long initialFreeBytes;
  private final YoutubeCacheQueue queue;
  private final Map playlistInfo = new ConcurrentHashMap<>();
  /**
   * Holds the playlists with an enumeration in flight; add() returning false is what stops a
   * second concurrent enumeration of the same id.
   */
  private final Set enumeratingPlaylists =
      Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

  /**
   * Last decision reason per playlist, kept only so a log line is written when the reason changes
   * rather than every tick.
   */
  private final Map playlistModes = new ConcurrentHashMap<>();
  /**
   * Its key set decides which playlists refreshPlaylists tracks, and a copy of it is passed to
   * store.cleanup on every queue change.
   */
  private final Map playlistItems = new ConcurrentHashMap<>();

  /**
   * Lets reapplyCachePolicy run at most once per 60 seconds.
   */
  private long lastPolicyCheck;

  /**
   * Last cap applied to the store; a smaller new cap is what triggers eviction.
   */
  private long currentCap;

  /**
   * Written on the poll thread when an orphan is cancelled and read on the download thread in
   * markFailed, hence volatile.
   */
  private volatile String abortedKey;
  private Disposable downloadTask;
  private Disposable pollTimer;

  private YoutubeCacheManager(YoutubeCache store, YtdlpRuntime runtime) {
    this.store = store;
    this.runtime = runtime;
    initialFreeBytes = AppUtils.getTotalMemory(App.getInstance());
    // This first policy stays in use by attemptCache and buildRuntimeArgs; reapplyCachePolicy only
    // pushes fresh limits into the store.
    policy = YoutubePolicy.forMemory(initialFreeBytes).withCacheBudget(store.freeSpaceBytes());
    cacheStats = ManifestUpdater.getInstance(PythonRuntime.getYtDlpDir(App.getInstance()));
    feedTracker =
        new StreamCache((videoId, isLive) -> resolveStream(runtime, videoId, isLive));
    store.setLimits(policy.cacheBytes, policy.itemBytesLimit);
    currentCap = policy.cacheBytes;
    AppLog.log(
        "Youtube cache policy "
            + policy
            + " free="
            + store.freeSpaceBytes() / (1024 * 1024)
            + "MB");
    queue =
        new YoutubeCacheQueue(
            new YoutubeCacheQueue.CacheHost() {
              @Override
              public boolean isEnabled() {
                // Queue processing pauses while the manifest kill switch is set or the yt-dlp
                // runtime is unavailable.
                return !cacheStats.isKillSwitch() && runtime.isAvailable();
              }

              @Override
              public boolean hasHeadroom() {
                return DeviceResources.hasHeadroom();
              }

              @Override
              public boolean isBlocked(String videoId) {
                // A video already in the store is not selected again.
                return store.isCached(videoId);
              }

              @Override
              public void onQueueChanged(Set keep) {
                try {
                  // the item currently selected for download must survive the cleanup
                  String selected = queue.getSelected();
                  if (selected != null && !keep.contains(selected)) {
                    Set protectedSet = new HashSet(keep);
                    protectedSet.add(selected);
                    keep = protectedSet;
                  }

                  // Failures are swallowed so a cleanup error never propagates back into the queue
                  // that called this hook.
                  store.cleanup(System.currentTimeMillis(), keep, new HashSet(playlistItems.keySet()));
                } catch (Throwable ignored) {
                }
              }
            });
  }

  /**
   * Double-checked locking; when the store is missing or unusable it returns null without setting
   * instance, so a later call tries again.
   */
  public static YoutubeCacheManager getInstance() {
    YoutubeCacheManager local = instance;
    if (local == null) {
      synchronized (YoutubeCacheManager.class) {
        local = instance;
        if (local == null) {
          YoutubeCache store = YoutubeCache.getInstance(App.getInstance());
          if (store == null || !store.isUsable()) {
            return null;
          }

          YtdlpProcessRuntime runtime = new YtdlpProcessRuntime(App.getInstance());
          local = instance = new YoutubeCacheManager(store, runtime);
        }
      }
    }

    return local;
  }

  private static Thread newPollThread(Runnable r) {
    Thread t = new Thread(r, "yt-cache-poll");
    t.setDaemon(true);
    return t;
  }

  private static Thread newDownloadThread(Runnable r) {
    Thread t = new Thread(r, "yt-cache-dl");
    // Two steps below normal priority, so downloads yield to the rest of the app.
    t.setPriority(Thread.NORM_PRIORITY - 2);
    t.setDaemon(true);
    return t;
  }

  private void maybeInstallUpdate() {
    long now = System.currentTimeMillis();
    // Only contacts the manifest when it reports a poll is due; refresh then calls installYtdlp
    // with the chosen wheel.
    if (!cacheStats.isPollDue(now)) {
      return;
    }

    cacheStats.refresh(now, this::installYtdlp);
  }

  private void installYtdlp(ManifestUpdater.WheelInfo wheel, String version) {
    YtdlpInstaller.Result result =
        YtdlpInstaller.download(
            PythonRuntime.getYtDlpDir(App.getInstance()), wheel.url, version, wheel.sha256);

    // Only a changed install is logged, keeping routine polls quiet.
    if (result != YtdlpInstaller.Result.UNCHANGED) {
      AppLog.log("yt-dlp payload install " + version + " -> " + result);
    }
  }

  // With nothing left to download, resolve a stream for one skipped (live or too large) item.
  private void scheduleNextCandidate() {
    // Same gate as the queue's isEnabled, checked again because this path bypasses selectNext.
    if (cacheStats.isKillSwitch() || !runtime.isAvailable()) {
      return;
    }

    long now = System.currentTimeMillis();
    Set candidates = queue.snapshotQueue();
    // Drops tracked streams for videos that are no longer queued before picking a new one.
    feedTracker.retainOnly(candidates);
    for (String videoId : (Set<String>) candidates) {
      YoutubeCacheQueue.SkipReason reason = queue.getSkipReason(videoId);
      if ((reason == YoutubeCacheQueue.SkipReason.LIVE
              || reason == YoutubeCacheQueue.SkipReason.TOO_LARGE)
          && feedTracker.canResolve(videoId, now)) {
        boolean isLive = reason == YoutubeCacheQueue.SkipReason.LIVE;
        // Only the first matching candidate is resolved, then the method returns, so at most one
        // resolve runs per tick.
        downloadTask =
            Single.fromCallable(() -> cacheItem(videoId, isLive))
                .subscribeOn(downloadExecutor)
                .subscribe(YoutubeCacheManager::onCacheResult, YoutubeCacheManager::logResolveError);

        return;
      }
    }
  }

  private StreamCache.ResolvedStream resolveStream(
      YtdlpRuntime runtime, String videoId, boolean isLive) {
    return runtime.resolveStream(videoId, isLive, buildRuntimeArgs());
  }

  /**
   * Always yields TRUE; captions are fetched only when the feed tracker actually produced a
   * stream.
   */
  private Boolean cacheItem(String videoId, boolean isLive) {
    StreamCache.ResolvedStream stream =
        feedTracker.resolve(videoId, isLive, System.currentTimeMillis());
    if (stream != null) {
      store.downloadCaptions(videoId, runtime, buildRuntimeArgs());
    }

    return Boolean.TRUE;
  }

  /**
   * Example: cap 500 MB, re-derived 400 MB: currentCap becomes 400 MB, and if 450 MB is cached the
   * store is trimmed. A cap that grows or stays equal is just recorded.
   */
  private void reapplyCachePolicy() {
    long now = System.currentTimeMillis();
    if (now - lastPolicyCheck < 60_000L) {
      return;
    }

    // Set before the free-space check, so an unknown (≤ 0) budget is retried only after another 60
    // seconds.
    lastPolicyCheck = now;
    long budget = store.freeSpaceBytes();
    if (budget <= 0L) {
      return;
    }

    YoutubePolicy current = YoutubePolicy.forMemory(initialFreeBytes).withCacheBudget(budget);
    store.setLimits(current.cacheBytes, current.itemBytesLimit);

    long newCap = current.cacheBytes;
    if (newCap >= currentCap) {
      currentCap = newCap;
      return;
    }

    currentCap = newCap;
    long cached = store.totalCachedBytes();
    if (cached > current.cacheBytes) {
      AppLog.log(
          "Youtube cache over its re-derived cap: holding "
              + cached / (1024 * 1024)
              + "MB, cap now "
              + current.cacheBytes / (1024 * 1024)
              + "MB (free "
              + budget / (1024 * 1024)
              + "MB) — evicting");
      store.trimToLimit(now);
    }
  }

  private Boolean cacheVideo(String videoId) {
    return attemptCache(videoId);
  }

  private boolean attemptCache(String id) {
    long now = System.currentTimeMillis();
    int maxH = cacheStats.getMaxHeight();
    // The same height and option values are built by buildRuntimeArgs; keep the two in step.
    int height = policy.resolveHeight(0, maxH);
    YtdlpRuntime.FormatOptions formatOptions =
        new YtdlpRuntime.FormatOptions(height, policy.maxFps, cacheStats.getExtractorArgs());

    long free = store.freeSpaceBytes();
    // Zero or negative free space is treated as unknown and does not defer; only a known value
    // under the hard floor does.
    if (free > 0 && free < policy.hardBytes) {
      AppLog.log(
          "Youtube cache deferred — free "
              + free / (1024 * 1024)
              + "MB below floor "
              + policy.hardBytes / (1024 * 1024)
              + "MB");
      queue.deferItem(id, now);
      return false;
    }

    YtdlpRuntime.ProbeResult probe = runtime.probe(id, formatOptions);
    // A null probe skips both the live and the size check, and the download proceeds.
    if (probe != null && probe.live) {
      queue.markSkipped(id, YoutubeCacheQueue.SkipReason.LIVE);
      AppLog.log("Youtube cache skip (live) " + id);

      queue.clearSelection();
      return false;
    }

    if (probe != null && probe.durationSec > 0) {
      // Estimate is duration × rate for the chosen height, e.g. 600 s at r bytes/s gives 600·r,
      // compared with the store's per-file limit.
      long estimated = probe.durationSec * FormatSelector.estimateBytesPerSecond(height);
      if (estimated > store.getMaxFileBytes()) {
        queue.markSkipped(id, YoutubeCacheQueue.SkipReason.TOO_LARGE);
        AppLog.log("Youtube cache skip (too large ~" + estimated / 1_000_000L + "MB) " + id);

        queue.clearSelection();
        return false;
      }
    }

    File scratch = store.partFile(id);
    try {
      runtime.fetchWithProgress(id, scratch, formatOptions, YoutubeCacheManager::onProgress);

      String language = probe == null ? null : probe.url;
      String languageFilter = FormatSelector.languageFilter(language);
      runtime.download(id, scratch, languageFilter, formatOptions);

      // A failed commit removes the partial file and defers, so the item is retried later rather
      // than marked played.
      if (!store.commitDownload(id, now, probe != null ? probe.durationSec : 0L, height)) {
        store.deletePartial(id);

        queue.deferItem(id, now);
        AppLog.log("Youtube cache commit failed " + id);
        return false;
      }

      queue.markPlayed(id, now);
      AppLog.log("Youtube cached " + id + " (" + store.videoFile(id).length() + "B)");
      return true;
    } catch (YtdlpRuntime.YtdlpException e) {
      store.deletePartial(id);
      markFailed(id, now);
      AppLog.log(
          "Youtube cache download failed " + id + " (" + e.getKind() + "): " + e.getMessage());

      // Extraction failures suggest an outdated yt-dlp, so a manifest refresh is forced outside
      // the normal poll schedule.
      if (e.getKind() == YtdlpRuntime.FailureKind.EXTRACTION) {
        cacheStats.refreshOnFailure(System.currentTimeMillis(), this::installYtdlp);
      }
    } catch (Throwable t) {
      store.deletePartial(id);
      markFailed(id, now);
      AppLog.log("Youtube cache download error " + id + " " + t);
    }

    return false;
  }

  private static void onProgress(int percent) {}

  private static void onCacheDone(Boolean ignored) {}

  private void onCacheError(String videoId, Throwable err) {
    long now = System.currentTimeMillis();
    queue.deferItem(videoId, now);
  }

  private static void onCacheResult(Boolean ignored) {}

  private static void logResolveError(Throwable err) {
    AppLog.log("Youtube stream resolve error " + err);
  }

  private void onTick(Long ignored) {
    tick();
  }

  /**
   * tick catches its own Throwables, so this only sees errors from the interval chain itself.
   */
  private static void onTickError(Throwable err) {}

  private void tick() {
    try {
      // Order matters: the update and policy run first, then playlists feed the queue, and only
      // then is a download selected.
      maybeInstallUpdate();
      reapplyCachePolicy();
      long now = System.currentTimeMillis();

      refreshPlaylists(now);
      // the item being downloaded is no longer queued: cancel it
      String orphan = queue.getOrphanedSelection();
      // The cancel makes the running download fail, and markFailed then sees abortedKey and clears
      // the selection instead of deferring the video.
      if (orphan != null) {
        AppLog.log("Youtube cache abort (no longer wanted) " + orphan);
        abortedKey = orphan;
        runtime.cancel(orphan);
        return;
      }

      // One download task at a time; the next one is chosen on a later tick after this one
      // finishes.
      if (downloadTask != null && !downloadTask.isDisposed()) {
        return;
      }

      String next = queue.selectNext(System.currentTimeMillis());
      if (next == null) {
        scheduleNextCandidate();
        return;
      }

      downloadTask =
          Single.fromCallable(() -> cacheVideo(next))
              .subscribeOn(downloadExecutor)
              .subscribe(
                  YoutubeCacheManager::onCacheDone, err -> onCacheError(next, err));

    } catch (Throwable e) {
      AppLog.log("Youtube cache tick error " + e);
    }
  }

  private void refreshPlaylists(long now) {
    Set ids = new HashSet(playlistItems.keySet());
    if (ids.isEmpty()) {
      return;
    }

    YoutubePolicy budget =
        YoutubePolicy.forMemory(initialFreeBytes).withCacheBudget(store.freeSpaceBytes());
    long bytesPerSecond = budget.estimateBytes(PLAYLIST_BYTES_PER_SECOND);

    for (String id : (Set<String>) ids) {
      YoutubeCache.PlaylistSnapshot snap = (YoutubeCache.PlaylistSnapshot) playlistInfo.get(id);
      // The in-memory snapshot wins; disk is read only the first time a playlist is seen.
      if (snap == null) {
        snap = store.readPlaylist(id);
        if (snap != null) {
          playlistInfo.put(id, snap);
        }
      }

      if (YoutubeCache.isPlaylistExpired(snap, now, PLAYLIST_TTL_MS)) {
        // Enumeration is asynchronous, so a playlist with no snapshot yet is skipped this round,
        // while an expired one keeps being evaluated from its stale snapshot.
        enumeratePlaylist(id);

        if (snap == null) {
          continue;
        }
      }

      YoutubePolicy.CacheDecision decision = budget.evaluate(snap.videos, bytesPerSecond);
      String previous = (String) playlistModes.put(id, decision.reason);
      if (!decision.reason.equals(previous)) {
        AppLog.log(
            decision.overLimit
                ? "Youtube playlist "
                    + id
                    + ": "
                    + decision.itemCount
                    + " items cannot be cached in full ("
                    + decision.reason
                    + ") — keeping the embed player"
                : "Youtube playlist " + id + ": caching " + decision.items.size() + " items");
      }

      // Every tick rewrites the queue entry under the "playlist:" key with the current decision's
      // items.
      queue.storeItems("playlist:" + id, decision.items, now);
    }
  }

  private void markFailed(String videoId, long now) {
    // A failure caused by the orphan cancel is not a real failure, so the key is consumed once and
    // the item is not deferred.
    if (videoId.equals(abortedKey)) {
      abortedKey = null;
      queue.clearSelection();
    } else {
      queue.deferItem(videoId, now);
    }
  }

  private Set collectPlaylistItems() {
    Set out = new HashSet();
    // Flattens all playlist lists into one set, so an id in several playlists appears once.
    for (List ids : (Collection<List>) playlistItems.values()) {
      out.addAll(ids);
    }

    return out;
  }

  private YtdlpRuntime.FormatOptions buildRuntimeArgs() {
    int maxH = cacheStats.getMaxHeight();
    int height = policy.resolveHeight(0, maxH);
    return new YtdlpRuntime.FormatOptions(height, policy.maxFps, cacheStats.getExtractorArgs());
  }

  private void enumeratePlaylist(final String playlistId) {
    // The guard is released in doFinally after success or error, so an enumeration that failed or
    // returned null is retried on the next tick that finds the playlist expired.
    if (!enumeratingPlaylists.add(playlistId)) {
      return;
    }

    Single.fromCallable(
            new Callable() {
              @Override
              public Boolean call() {
                List videos = runtime.listFormats(playlistId, policy.maxItems, buildRuntimeArgs());
                if (videos == null) {
                  return Boolean.FALSE;
                }

                YoutubeCache.PlaylistSnapshot snap =
                    new YoutubeCache.PlaylistSnapshot(videos, System.currentTimeMillis());
                // The in-memory snapshot is kept even when writing it to disk fails, so only a
                // restart loses it.
                playlistInfo.put(playlistId, snap);
                if (!store.writePlaylist(playlistId, snap)) {
                  AppLog.log(
                      "Youtube playlist "
                          + playlistId
                          + " listed but NOT persisted — it will re-enumerate after a restart");
                }

                return Boolean.TRUE;
              }
            })
        .subscribeOn(downloadExecutor)
        .doFinally(
            new Action() {
              @Override
              public void run() {
                enumeratingPlaylists.remove(playlistId);
              }
            })
        .subscribe(
            new Consumer() {
              public void onSuccess(Boolean ignored) {}

              @Override
              public void accept(Object value) {
                onSuccess((Boolean) value);
              }
            },
            new Consumer() {
              public void onError(Throwable err) {
                AppLog.log("Youtube playlist enumerate error " + playlistId + " " + err);
              }

              @Override
              public void accept(Object value) {
                onError((Throwable) value);
              }
            });
  }

  public void start() {
    // Calling start again while the timer is live does nothing.
    if (pollTimer != null && !pollTimer.isDisposed()) {
      return;
    }

    pollTimer =
        Observable.interval(POLL_MS, POLL_MS, TimeUnit.MILLISECONDS)
            .observeOn(pollExecutor)
            .subscribe(this::onTick, YoutubeCacheManager::onTickError);
  }

  public StreamCache getFeedTracker() {
    return feedTracker;
  }

  public void feedQueue(String sourceKey, List videoIds) {
    try {
      // Errors are logged and swallowed so a caller's feed never throws.
      queue.storeItems(sourceKey, videoIds, System.currentTimeMillis());
    } catch (Throwable e) {
      AppLog.log("Youtube cache feed failed " + e);
    }
  }

  /** Queues the videos of embed-only assets, by their watch-page URLs, beside the zone's video ids. */
  public void setPageUrls(String sourceKey, List pageUrls) {
    // Each URL goes through YoutubeIds.extractVideoId in order, and the list is queued under a
    // "page:" key apart from the source's own key.
    List videoIds = new ArrayList();
    for (String url : (List<String>) pageUrls) {
      videoIds.add(YoutubeIds.extractVideoId(url));
    }
    feedQueue("page:" + sourceKey, videoIds);
  }

  public void feedPlaylist(String playlistId, List videoIds) {
    try {
      List clean = new ArrayList();
      if (videoIds != null) {
        for (String v : (List<String>) videoIds) {
          // Drops nulls, empty strings and repeats while keeping first-seen order, e.g. ["a", "",
          // "a", "b"] becomes ["a", "b"]; a null list registers the playlist with an empty list.
          if (v != null && !v.isEmpty() && !clean.contains(v)) {
            clean.add(v);
          }
        }
      }

      playlistItems.put(playlistId, clean);
    } catch (Throwable e) {
      AppLog.log("Youtube playlist feed failed " + e);
    }
  }
}
