package com.melrizo.player.util.youtube;

/**
 * Decides which rail (native player or WebView) one YouTube content row
 * should mount.
 */
public abstract class YoutubeRail {

  /** Which rail one content row should mount. */
  public enum Route {
    /** Native playback of a ready video. */
    NATIVE,
    /** Native playback streaming a video that is not ready. */
    NATIVE_STREAM,
    /** The native rail is not available. */
    WEBVIEW_RAIL_UNAVAILABLE,
    /** Kill switch engaged: WebView. */
    WEBVIEW_KILL_SWITCH,
    /** Row not eligible for native playback. */
    WEBVIEW_CUSTOM_EMBED,
    /** No video id. */
    WEBVIEW_NO_VIDEO_ID,
    /** Playlist played natively. */
    NATIVE_PLAYLIST,
    /** Playlist played in the WebView. */
    WEBVIEW_PLAYLIST,
    /** Video neither ready nor streamable. */
    WEBVIEW_NOT_CACHED;
  }

  /**
   * Pure route decision. Order: rail availability, kill switch, playlist,
   * native eligibility, video id, then ready / streamable.
   */
  public static Route resolveRoute(boolean railAvailable, boolean killSwitch,
      boolean nativeEligible, String videoId,
      boolean nativeReady, boolean streamable,
      String playlistId, boolean playlistNative) {
    // An unavailable rail or the kill switch overrides every other input, playlists included.
    if (!railAvailable) return Route.WEBVIEW_RAIL_UNAVAILABLE;
    if (killSwitch) return Route.WEBVIEW_KILL_SWITCH;
    // Playlist is checked before the custom-embed and video-id branches.
    if (playlistId != null && !playlistId.isEmpty()) {
      // A playlist row ignores nativeEligible, videoId, nativeReady and streamable.
      return playlistNative ? Route.NATIVE_PLAYLIST : Route.WEBVIEW_PLAYLIST;
    }
    if (!nativeEligible) return Route.WEBVIEW_CUSTOM_EMBED;
    if (videoId == null || videoId.isEmpty()) return Route.WEBVIEW_NO_VIDEO_ID;
    // Ready wins over streamable when both are true.
    if (nativeReady) return Route.NATIVE;
    if (streamable) return Route.NATIVE_STREAM;
    return Route.WEBVIEW_NOT_CACHED;
  }

}
