/*
 * Extracts YouTube video and playlist ids from links and validates their shape. It also recognizes
 * links to a separate social-player page and derives a watch-page URL. Mix playlists, ids starting
 * with "RD", are treated as no playlist wherever a playlist id is produced.
 */
package app.media;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YoutubeIds {

    /**
     * The leading .* is greedy, so the last matching marker wins. The capture runs up to the next
     * '#', '&' or '?': after "youtu.be/", the text "abc123XYZ_-?t=5" yields "abc123XYZ_-".
     */
    private static final Pattern videoUrlPattern = Pattern.compile("^.*(?:(?:youtu\\.be/|v/|vi/|u/\\w/|embed/)|(?:(?:watch)?\\?v(?:i)?=|&v(?:i)?=))([^#&?]*).*");
    private static final Pattern videoIdPattern = Pattern.compile("^[A-Za-z0-9_-]{6,20}$");
    /**
     * Path words that fit the id pattern are rejected, compared in lowercase; an embed link whose
     * segment is "videoseries" gives null, not an id.
     */
    private static final Set nonVideoPaths = Collections.unmodifiableSet(new HashSet(Arrays.asList("videoseries", "playlist", "watch", "embed", "live_stream")));
    private static final Pattern socialPlayerPattern = Pattern.compile("^https?://social-player\\.example/youtube/.*");
    /**
     * Used with find, so the first list= parameter anywhere in the value is taken.
     */
    private static final Pattern playlistPattern = Pattern.compile("[?&]list=([^#&?]*)");
    private static final Pattern playlistIdPattern = Pattern.compile("^[A-Za-z0-9_-]{10,50}$");
    private static final Pattern mixPlaylistPattern = Pattern.compile("^RD.*");


    public static String extractVideoId(String value) {
        if (value != null) {
            if (value.isEmpty()) {
                return null;
            } else {
                Matcher matcher = videoUrlPattern.matcher(value);
                if (matcher.matches()) {
                    String video = matcher.group(1);
                    if (video != null && videoIdPattern.matcher(video).matches()) {
                        if (nonVideoPaths.contains(video.toLowerCase(Locale.US))) {
                            return null;
                        } else {
                            return video;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static String extractPlaylistId(String value) {
        if (value != null) {
            if (value.isEmpty()) {
                return null;
            } else {
                Matcher matcher = playlistPattern.matcher(value);
                if (!matcher.find()) {
                    return null;
                } else {
                    String id = matcher.group(1);
                    if (id != null && playlistIdPattern.matcher(id).matches()) {
                        boolean mix = mixPlaylistPattern.matcher(id).matches();
                        if (mix) {
                            return null;
                        } else {
                            return id;
                        }
                    } else {
                        return null;
                    }
                }
            }
        } else {
            return null;
        }
    }
    public static boolean isBlankOrSocialPlayer(String value) {
        return value == null || value.isEmpty() || isSocialPlayerUrl(value);
    }

    public static boolean isSocialPlayerUrl(String value) {
        boolean matches;
        if (value == null) {
            matches = false;
        } else if (value.isEmpty()) {
            matches = false;
        } else {
            matches = socialPlayerPattern.matcher(value).matches();
        }
        return matches;
    }


    /**
     * The explicit playlist is used only for the youtubePlaylist type when it is non-empty and not
     * a mix; its shape is not checked here. Otherwise, the id is parsed from the video link's
     * list= parameter.
     */
    public static String resolveYoutubeId(String type, String playlist, String video) {
        String id;
        if ("youtubePlaylist".equals(type) && playlist != null && !playlist.isEmpty() && !mixPlaylistPattern.matcher(playlist).matches()) {
            id = playlist;
        } else {
            id = extractPlaylistId(video);
        }

        return id;
    }

    /** The video id of a single-video YouTube asset (from its link, else its id), or null. */
    public static String videoId(String type, String youtubeId, String link) {
        if ("youtubePlaylist".equals(type)) {
            return null;
        }
        String id = extractVideoId(link);
        // The stored id is the fallback only when the link yields nothing and the stored id fits
        // the 6–20 character pattern.
        if (id == null && youtubeId != null && videoIdPattern.matcher(youtubeId).matches()) {
            id = youtubeId;
        }
        return id;
    }

    /** Whether the asset's embed link is a YouTube embed (not the social player). */
    public static boolean isEmbedLink(String embedLink) {
        // Null-safe: isBlankOrSocialPlayer returns true for null before contains is reached.
        return !isBlankOrSocialPlayer(embedLink) && embedLink.contains("/embed");
    }

    /** The watch-page URL of a YouTube link, or null. */
    public static String pageUrl(String link) {
        String id = extractVideoId(link);
        // Rebuilt from the extracted id alone, so timestamps and other parameters in the link are
        // dropped.
        return id != null ? "https://www.youtube.com/watch?v=" + id : null;
    }
}
