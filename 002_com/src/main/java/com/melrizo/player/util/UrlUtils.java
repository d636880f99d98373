package com.melrizo.player.util;

import java.util.Locale;

public class UrlUtils {

    /** A live stream (HLS/Shoutcast playlist, RTSP/RTMP, or an icecast/stream path) rather than a file to download. */
    public static boolean isStreamUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.toLowerCase(Locale.ROOT);
        if (u.startsWith("rtsp:") || u.startsWith("rtmp:")) {
            return true;
        }
        if (!u.startsWith("http://") && !u.startsWith("https://")) {
            return false;
        }
        int query = u.indexOf('?');
        String path = query >= 0 ? u.substring(0, query) : u;
        return path.endsWith(".m3u8") || path.endsWith(".m3u") || path.endsWith(".pls")
                || path.contains("/stream") || path.contains("icecast") || path.contains("/live");
    }
}
