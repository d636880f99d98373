package com.melrizo.player.util.youtube;

import app.media.FormatSelector;

import java.util.ArrayList;

/**
 * Device class, resolution ceiling, frame-rate ceiling, and cache budget policy.
 */
public final class YoutubePolicy {

  /**
   * Instances are immutable; withCacheBudget returns a new policy.
   */
  public enum DeviceClass { LOW_MEMORY, STANDARD }

  /**
   * One cacheable item with its duration in seconds (the default is used
   * when it is not positive).
   */
  public static final class CacheItem {
    public final String videoId;
    public final long durationSec;

    public CacheItem(String videoId, long durationSec) {
      this.videoId = videoId;
      this.durationSec = durationSec;
    }
  }

  /**
   * The fit decision over the whole cacheable set.
   */
  public static final class CacheDecision {
    /** Never null. Empty whenever {@link #overLimit} is true. */
    public final java.util.List<String> items;
    /** True when the set does not fit. */
    public final boolean overLimit;
    public final String reason;
    public final int itemCount;

    CacheDecision(java.util.List<String> items, boolean overLimit,
        String reason, int itemCount) {
      this.items = java.util.Collections.unmodifiableList(items);
      this.overLimit = overLimit;
      this.reason = reason;
      this.itemCount = itemCount;
    }
  }

  public final DeviceClass deviceClass;

  /** Height ceiling for playback. */
  public final int maxHeight;
  public final int maxFps;

  /** Total cache byte budget. */
  public final long cacheBytes;

  /** Size ceiling for any single cached item. */
  public final long itemBytesLimit;

  public final long hardBytes;
  public final int defaultItemSeconds;

  /** Count cap. */
  public final int maxItems;

  public final double bytesScale;

  private YoutubePolicy(DeviceClass deviceClass, int maxHeight,
      int maxFps,
      long cacheBytes,
      long itemBytesLimit,
      long hardBytes,
      int defaultItemSeconds,
      int maxItems,
      double bytesScale) {
    this.deviceClass = deviceClass;
    this.maxHeight = maxHeight;
    this.maxFps = maxFps;
    this.cacheBytes = cacheBytes;
    this.itemBytesLimit = itemBytesLimit;
    this.hardBytes = hardBytes;
    this.defaultItemSeconds = defaultItemSeconds;
    this.maxItems = maxItems;
    this.bytesScale = bytesScale;
  }

  /** Boundary is strictly greater: exactly 1.5 GiB stays LOW_MEMORY. */
  public static DeviceClass deviceClassFor(long maxMemoryBytes) {
    long lowMemoryMax = 1536L << 20;            // 1.5 GiB; strictly-greater boundary
    // Non-positive memory counts as LOW_MEMORY. 1,610,612,736 bytes stays LOW_MEMORY, and one byte
    // more gives STANDARD.
    if (maxMemoryBytes > 0 && maxMemoryBytes > lowMemoryMax) return DeviceClass.STANDARD;
    return DeviceClass.LOW_MEMORY;
  }

  public static YoutubePolicy forClass(DeviceClass cls) {
    if (cls == DeviceClass.LOW_MEMORY) {
      long lowCacheBudgetBytes = 2L << 30;       // 2 GiB
      long lowItemBytesLimit   = 1536L << 20;    // 1.5 GiB
      long lowHardBytes        = 3L << 30;       // 3 GiB
      // Default item length 660 s, at most 50 items, bytes scale 1.0.
      return new YoutubePolicy(DeviceClass.LOW_MEMORY, 720, 30,
          lowCacheBudgetBytes, lowItemBytesLimit, lowHardBytes,
          660, 50, 1.0);
    }
    long standardCacheBudgetBytes = 100L << 30; // 100 GiB
    long standardItemBytesLimit   = 8L << 30;   // 8 GiB
    long standardHardBytes        = 5L << 30;   // 5 GiB
    // Default item length 14,400 s (4 h).
    return new YoutubePolicy(DeviceClass.STANDARD, 1080, 60,
        standardCacheBudgetBytes, standardItemBytesLimit, standardHardBytes,
        14400, 50, 1.0);
  }

  public static YoutubePolicy forMemory(long maxMemoryBytes) {
    return forClass(deviceClassFor(maxMemoryBytes));
  }

  /**
   * Clamp this class's static cache budget to 25% of the given storage
   * bytes; the item limit is capped at the resulting budget. Never raises
   * the static budget; a non-positive storage value keeps this policy.
   */
  public YoutubePolicy withCacheBudget(long runStorageBytes) {
    if (runStorageBytes <= 0) return this;
    // The double product truncates toward zero. Example: 40 GiB storage gives 10 GiB, below
    // STANDARD's 100 GiB, while LOW_MEMORY keeps its 2 GiB.
    long cap = Math.max(0L, Math.min(cacheBytes, (long) (runStorageBytes * 0.25)));
    // Example: 4 GiB storage gives a 1 GiB budget, which cuts STANDARD's 8 GiB item limit to 1
    // GiB.
    long item = Math.min(itemBytesLimit, cap);
    return new YoutubePolicy(deviceClass, maxHeight, maxFps,
        cap, item, hardBytes, defaultItemSeconds, maxItems, bytesScale);
  }

  /**
   * The rendered height for a caller-supplied requested height and the show's
   * stream height: min(requested, stream, maxHeight) for the positive inputs,
   * passed through FormatSelector.clampHeight.
   */
  public int resolveHeight(int inputHeight, int streamHeight) {
    int productFidelity = maxHeight;
    // Non-positive inputs leave the ceiling in place. Example: maxHeight 720, requested 1080 and
    // stream 480 give 480 before clamping.
    if (inputHeight > 0) productFidelity = Math.min(productFidelity, inputHeight);
    // min(productFidelity, streamHeight) when streamHeight is known.
    if (streamHeight > 0) productFidelity = Math.min(productFidelity, streamHeight);
    return FormatSelector.clampHeight(productFidelity);
  }

  /**
   * Estimated on-disk cost.
   *
   * The per-pixel load is quadratic in resolution:
   *   cost ∝ (h / 720)² × fps_factor
   * where the fps factor carries a +35 % allowance above 30 fps.
   */
  public long estimateBytes(long baseBytes) {
    // Uses only this policy's ceilings. For 1080p at 60 fps the factor is 1.5² × 1.35 = 3.0375, so
    // 100 base bytes give 303. At 720p/30 the base is returned unchanged, with a minimum of 1.
    double resolutionRatio = maxHeight / 720.0;
    double fpsFactor = maxFps > 30 ? 1.35 : 1.0;
    double cost = baseBytes * (resolutionRatio * resolutionRatio) * fpsFactor;
    return Math.max(1L, (long) cost);
  }

  /**
   * The caching decision: the set fits only as a whole. A member whose cost
   * exceeds the item limit, more than maxItems members, or a total over the
   * scaled budget rejects the whole set.
   */
  public CacheDecision evaluate(java.util.List<CacheItem> items,
      long bytesPerSecond) {
    // Null entries and blank ids are dropped before counting, so n and itemCount count only valid
    // members.
    java.util.List<CacheItem> list = new java.util.ArrayList<>();
    if (items != null) {
      for (CacheItem it : items) {
        if (it != null && it.videoId != null && !it.videoId.isEmpty()) list.add(it);
      }
    }
    int n = list.size();

    long storageTotalBytes = 0L;
    for (CacheItem it : list) {
      // Per-item cost: duration (or the default) times the given bytes per second.
      long sz = it.durationSec > 0 ? it.durationSec : defaultItemSeconds;
      // Example: 660 s at 2,000,000 B/s is 1,320,000,000 bytes, under LOW_MEMORY's
      // 1,610,612,736-byte item limit.
      long stored = sz * bytesPerSecond;
      // Checked inside the summing loop, so an over-size member is reported ahead of over-items
      // and over-bytes.
      if (stored > itemBytesLimit) {
        // An over-size member disqualifies the whole set.
        return new CacheDecision(new ArrayList<String>(), true, "has-uncacheable-member", n);
      }
      storageTotalBytes += stored;
    }
    // Count is checked before bytes, so a set that is both too long and too large reports
    // over-items.
    if (n > maxItems) {
      return new CacheDecision(new ArrayList<String>(), true, "over-items", n);
    }
    // A total equal to the scaled budget still fits.
    if (storageTotalBytes > (long) (cacheBytes * bytesScale)) {
      return new CacheDecision(new ArrayList<String>(), true, "over-bytes", n);
    }
    java.util.List<String> ids = new java.util.ArrayList<>();
    for (CacheItem it : list) ids.add(it.videoId);
    return new CacheDecision(ids, false, "fits", n);
  }

  @Override public String toString() {
    // >> 20 prints whole MiB, truncated.
    return "YoutubePolicy{" + deviceClass + " " + maxHeight + "p" + maxFps
        + " cache=" + (cacheBytes >> 20) + "MB item=" + (itemBytesLimit >> 20) + "MB}";
  }
}
