/*
 * Maps a requested video height to a clamped value, a rough bandwidth estimate, and a yt-dlp
 * format-selection string. It also builds a subtitle-language filter.
 */
package app.media;

public abstract class FormatSelector {
    /**
     * Clamps to the range 240..1080; for example, 144 becomes 240 and 2160 becomes 1080.
     */
    public static int clampHeight(int height) {
        if (height < 240) return 240;
        return Math.min(height, 1080);
    }

    public static long estimateBytesPerSecond(int height) {
        int clamped = clampHeight(height);
        // Video bitrate tier plus 128,000 bits for audio. For example, height 720 gives 1,500,000
        // + 128,000 = 1,628,000 bits/s, which is 203,500 bytes/s.
        long bitsPerSecond = (clamped >= 1080 ? 3000000L : (clamped >= 720 ? 1500000L : (clamped >= 480 ? 800000L : 400000L))) + 128000L;
        return bitsPerSecond / 8L;
    }

    public static String buildFormatSelector(int height, int fps) {
        int clamped = clampHeight(height);
        int clampedFps = fps > 0 ? fps : 30;
        // The '/' separated alternatives are tried left to right. The first wants AVC video within
        // the height and fps limits plus stereo MP4A audio. Later ones drop the fps limit, then
        // the channel limit, then fall back to a single MP4 at that height, and finally accept any
        // video and audio within the height limit. A non-positive fps becomes 30.
        return "bv*[height<=" + clamped + "][fps<=" + clampedFps + "][vcodec~=avc]+ba[acodec~=mp4a][audio_channels<=2]/bv*[height<=" + clamped + "][vcodec~=avc]+ba[acodec~=mp4a][audio_channels<=2]/bv*[height<=" + clamped + "][fps<=" + clampedFps + "][vcodec~=avc]+ba[acodec~=mp4a]/bv*[height<=" + clamped + "][vcodec~=avc]+ba[acodec~=mp4a]/b[height<=" + clamped + "][ext=mp4]/bv*[height<=" + clamped + "]+ba";
    }

    public static String languageFilter(String language) {
        // Keeps only the primary subtag: "pt-BR" gives "pt.*", while null or "" gives "en.*".
        String base = language == null ? "" : language.split("-")[0].trim();
        return (base.isEmpty() ? "en" : base) + ".*";
    }
}
