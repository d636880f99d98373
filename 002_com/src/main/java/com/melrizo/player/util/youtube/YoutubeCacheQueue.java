package com.melrizo.player.util.youtube;

/**
 * Ordered candidate queue built from stored playlist item sets, filtered by skip reasons,
 * cooldowns and recent plays. All public methods lock the instance, and at most one video is
 * selected at a time.
 */
public final class YoutubeCacheQueue {

  /** Delay before a deferred video is eligible again (30 minutes). */
  private static final long DEFER_MS = 30L * 60_000L;

  /** Why a video was skipped from caching. */
  public enum SkipReason { LIVE, TOO_LARGE, UNAVAILABLE }

  /** Side effects the queue needs from its host. */
  public interface CacheHost {
    boolean isBlocked(String videoId);
    boolean hasHeadroom();
    boolean isEnabled();
    /** Called after refreshQueue recomputes the ordered set; host reconciles its mirror. */
    void onQueueChanged(java.util.Set<String> newQueue);
  }

  /** Epoch tag recorded with each stored playlist set. */
  private long epoch = 0L;
  /** Playlist id → ordered item ids (unioned into the candidate queue). */
  private final java.util.Map<String, java.util.List<String>> itemIds = new java.util.HashMap<>();
  /** Playlist id → epoch its stored set was fetched under. */
  private final java.util.Map<String, Long> cachedEpoch = new java.util.HashMap<>();
  /** Playlist id → time of last store; entry evicted ten minutes after. */
  private final java.util.Map<String, Long> fetchedAt = new java.util.HashMap<>();
  /** Ordered mirror of the cache queue: union of cached playlist items. */
  private final java.util.LinkedHashSet<String> queue = new java.util.LinkedHashSet<>();
  /** videoId → earliest time eligible for retry (onError defer). */
  private final java.util.Map<String, Long> cooldownUntil = new java.util.HashMap<>();
  /** videoId → why it was skipped. */
  private final java.util.Map<String, SkipReason> skipReasons = new java.util.HashMap<>();
  /** videoId → time of its last play (re-download damper). */
  private final java.util.Map<String, Long> lastPlayedAt = new java.util.HashMap<>();

  private final CacheHost host;

  /** The video currently selected for slot0. Cleared by markPlayed. */
  private String selectedId;

  public YoutubeCacheQueue(CacheHost host) { this.host = host; }

  /** Evict stored playlist sets older than ten minutes. */
  private void evictExpired(long now) {
    java.util.List<String> stale = new java.util.ArrayList<>();
    for (java.util.Map.Entry<String, Long> e : fetchedAt.entrySet()) {
      Long t = e.getValue();
      // A set stored at t = 0 is evicted by a call at now = 600,001; at exactly 600,000 ms it
      // stays.
      if (t == null || now - t > 600_000L) {
        stale.add(e.getKey());
      }
    }
    for (String pid : stale) {
      itemIds.remove(pid);
      cachedEpoch.remove(pid);
      fetchedAt.remove(pid);
    }
  }

  /** Rebuild the queue mirror as the union of cached playlist items. */
  private void refreshQueue() {
    // Rebuilt from scratch so ids from evicted playlists drop out. Playlist order follows HashMap
    // iteration, which is unspecified. Within a playlist the stored order is kept, and a duplicate
    // keeps its first position.
    queue.clear();
    for (java.util.List<String> ids : itemIds.values()) queue.addAll(ids);
    // Bound the per-queue side maps to live queue members.
    cooldownUntil.keySet().retainAll(queue);
    skipReasons.keySet().retainAll(queue);
    lastPlayedAt.keySet().retainAll(queue);
    // The host gets an unordered copy, so changes it makes cannot reach the mirror.
    host.onQueueChanged(new java.util.HashSet<>(queue));
  }

  /**
   * Discard the current selection so the next selectNext re-selects.
   */
  public synchronized void clearSelection() {
    selectedId = null;
  }

  /** The id currently selected for slot0, or null. */
  public synchronized String getSelected() { return selectedId; }

  /** Selected id a refreshed queue no longer contains, or null when none. */
  public synchronized String getOrphanedSelection() {
    // Does not clear selectedId, so selectNext keeps returning null until clearSelection runs.
    return (selectedId != null && !queue.contains(selectedId)) ? selectedId : null;
  }

  /** Select the next cacheable, non-blocked, off-cooldown queue member. */
  public synchronized String selectNext(long now) {
    // A held selection blocks new picks until markPlayed, deferItem or clearSelection releases it.
    if (selectedId != null) return null;
    if (!host.isEnabled()) return null;          // cache master switch
    if (!host.hasHeadroom()) return null;
    for (String vid : queue) {
      if (skipReasons.containsKey(vid)) continue;        // skipped videos stay out
      Long cd = cooldownUntil.get(vid);
      if (cd != null && cd > now) continue;              // per-video defer
      if (host.isBlocked(vid)) continue;
      // Re-download damper: skip videos played within the last 6 hours.
      Long lp = lastPlayedAt.get(vid);
      // 21,600,000 ms = 6 h. A play exactly 6 h ago is eligible again.
      if (lp != null && now - lp < 21_600_000L) continue;
      selectedId = vid;
      return vid;
    }
    return null;
  }

  /** Mark a video played: clear cooldown, start the 6h damper, release the selection. */
  public synchronized void markPlayed(String vid, long nowReal) {
    cooldownUntil.remove(vid);
    lastPlayedAt.put(vid, nowReal);
    // vid must be non-null. Another video's selection is left in place.
    if (vid.equals(selectedId)) selectedId = null;
  }

  /** Defer a video (onError): cooldown + release the selection. */
  public synchronized void deferItem(String vid, long nowReal) {
    // A later deferral overwrites the earlier deadline. The video becomes eligible once now
    // reaches nowReal + DEFER_MS, because selectNext only skips while cd > now.
    cooldownUntil.put(vid, nowReal + DEFER_MS);
    if (vid.equals(selectedId)) selectedId = null;
  }

  /**
   * Store a playlist's freshly fetched item set under the current epoch,
   * run the ten-minute eviction pass, then rebuild the ordered queue mirror.
   */
  public synchronized void storeItems(String playlistId, java.util.List<String> items, long now) {
    // null, empty and duplicate item ids are skipped; first occurrence wins.
    java.util.List<String> ids = new java.util.ArrayList<>();
    if (items != null) {
      for (String id : items) {
        if (id != null && !id.isEmpty() && !ids.contains(id)) ids.add(id);
      }
    }
    itemIds.put(playlistId, ids);
    cachedEpoch.put(playlistId, epoch);
    long t = now;
    // Uses the same now as the eviction pass, so the new set (now - t = 0) is never evicted by
    // this call.
    fetchedAt.put(playlistId, t);                 // stored BEFORE eviction
    evictExpired(now);
    refreshQueue();
  }

  /**
   * Record why a video was not cached and clear any pending deferral for it;
   * selectNext skips videos with a recorded reason.
   */
  public synchronized void markSkipped(String videoId, SkipReason reason) {
    skipReasons.put(videoId, reason);
    // selectNext checks the skip reason before the cooldown, so a cooldown entry would never be
    // consulted for a skipped video.
    cooldownUntil.remove(videoId);
  }

  /** The skip reason for a video, or null if it has not been skipped. */
  public synchronized SkipReason getSkipReason(String videoId) {
    return skipReasons.get(videoId);
  }

  /** Snapshot of the eligible cache queue (tests + observability). */
  public synchronized java.util.Set<String> snapshotQueue() {
    // A copy in queue order; callers cannot change the mirror through it.
    return new java.util.LinkedHashSet<>(queue);
  }
}
