package app.vimeo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Vimeo link: its video (or event) id, and the link itself when it already points at a playable
 * file (player.vimeo.com/external, progressive_redirect, .mp4/.m3u8).
 */
public class VimeoUrl {
    private static final Pattern ID = Pattern.compile("vimeo\\.com/(?:.*?/)?(\\d+)");
    private static final Pattern DIRECT = Pattern.compile(
            "^https?://[^/]*vimeo(cdn)?\\.com/(external|progressive_redirect|play)/.*|^https?://.*\\.(mp4|m3u8)(\\?.*)?$");

    public final String link;
    public final String videoId;

    public VimeoUrl(String link) {
        this.link = link;
        String id = null;
        if (link != null) {
            Matcher matcher = ID.matcher(link);
            if (matcher.find()) {
                id = matcher.group(1);
            }
        }
        this.videoId = id;
    }

    /** The link when it is a directly playable file, else null (the slide then uses the web player). */
    public String getEmbedUrl() {
        return link != null && DIRECT.matcher(link).matches() ? link : null;
    }
}
