package com.melrizo.player.util.youtube;

import java.io.File;
import java.util.List;

/**
 * YouTube extraction and download through the yt-dlp runtime.
 */
public interface YtdlpRuntime {

  /** Whether the runtime is available. */
  boolean isAvailable();

  /** Resolve a stream for a video. */
  StreamCache.ResolvedStream resolveStream(String videoId, boolean live,
      FormatOptions opts);

  /** List formats for a video up to a height ceiling. */
  List listFormats(String videoId, int heightCeiling,
      FormatOptions opts);

  /** Download a video into destDir with the given format expression; true on success. */
  boolean download(String videoId, File destDir, String formatExpr,
      FormatOptions opts);

  /** The facts a probe returns for one item. */
  final class ProbeResult {
    /**
     * Immutable holder; every field is final and set once by the constructor.
     */
    public final long durationSec;
    public final boolean live;
    public final String url;
    public ProbeResult(long durationSec, boolean live, String url) {
      this.durationSec = durationSec; this.live = live; this.url = url;
    }
  }

  /** One metadata probe: duration, live state and URL. */
  ProbeResult probe(String videoId, FormatOptions opts);

  /** Cancel in-flight work for a video. */
  void cancel(String videoId);

  /** Fetch {@code url} to {@code dest}, reporting progress to the listener. */
  void fetchWithProgress(String url, File dest, FormatOptions opts, ProgressListener listener) throws YtdlpException;

  /** Progress callback. */
  interface ProgressListener { void onProgress(int percent); }

  /** Per-item format options. */
  final class FormatOptions {
    /**
     * Width, height and label are stored as given, with no range or null checks here.
     */
    public final int width;

    public final int height;
    public final String label;
    public FormatOptions(int width, int height, String label) {
      this.width = width; this.height = height; this.label = label;
    }
  }

  /** Runtime failure with its kind. */
  class YtdlpException extends Exception {
    /**
     * The kind lets callers tell network failures from extraction failures without parsing the
     * message.
     */
    private final FailureKind kind;
    public YtdlpException(String message, FailureKind kind) {
      super(message); this.kind = kind;
    }
    public FailureKind getKind() { return kind; }
  }

  /** Failure classes. */
  enum FailureKind { NETWORK, EXTRACTION }
}
