/*
 * Chooses which SlideProvider builds the slide for an asset, all sharing one DisplayData. create
 * checks the asset's kind in a fixed order and hands file and web assets to helper methods.
 * YouTube web assets first try native playback through the cache and stream tracker, and fall back
 * to a WebView provider. When no provider is found, an asset with a non-empty web link still gets
 * a WebSlideProvider; otherwise the result is null.
 */
package app.slide.factory;

import android.text.TextUtils;

import app.download.AssetDownloadListener;
import app.media.PythonRuntime;
import app.media.YoutubeIds;
import app.task.CancelSignal;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.youtube.ManifestUpdater;
import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.util.youtube.YoutubeCacheManager;
import com.melrizo.player.util.youtube.StreamCache;
import com.melrizo.player.util.youtube.YoutubeRail;
import com.melrizo.player.vo.AppType;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.io.File;
import java.util.List;

public class SlideFactory {

    private final DisplayData displayData;

    public SlideFactory(DisplayData displayData) {
        this.displayData = displayData;
    }

    private SlideProvider createFileSlide(Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        // Only the exact lowercase file types image, video and document are known; any other
        // value, including null, returns null, and create then falls back.
        if ("image".equals(asset.fileType)) {
            return new ImageSlideProvider(displayData, asset, dataSource, loader);
        } else if ("video".equals(asset.fileType)) {
            return new VideoSlideProvider(displayData, asset, dataSource, loader);
        } else if ("document".equals(asset.fileType)) {
            return new PdfSlideProvider(displayData, asset, dataSource, loader);
        }
        return null;
    }

    private SlideProvider createWebSlide(Assets asset) {
        // Order matters: a vimeo web type, matched ignoring case, wins over the streaming and RTSP
        // app types, and those win over youtube. youtube is matched case-sensitively, so "YouTube"
        // ends in a plain WebSlideProvider.
        if ("vimeo".equalsIgnoreCase(asset.webType)) {
            return new VimeoProvider(displayData, asset);
        } else if (AppType.VIDEO_STREAMING.getName().equals(asset.mAppType)) {
            return new VideoStreamProvider(displayData, asset);
        } else if (AppType.RTSP_STREAM.getName().equals(asset.mAppType)) {
            return new RtspStreamProvider(displayData, asset);
        } else if ("youtube".equals(asset.webType)) {
            SlideProvider youtube = createYoutubeSlide(asset);
            return youtube != null ? youtube : new YoutubeWebProvider(displayData, asset);
        }
        return new WebSlideProvider(displayData, asset);
    }

    /**
     * Нативне відтворення YouTube за маршрутом {@link YoutubeRail}:
     * плейлист із кешу, потік або кешоване відео. Для решти маршрутів
     * і за будь-якого збою повертає null — тоді показується веб-версія.
     */
    private SlideProvider createYoutubeSlide(Assets asset) {
        try {
            YoutubeCache cache = YoutubeCache.getInstance(App.getInstance());
            String videoId = YoutubeIds.extractVideoId(asset.webLink);
            // A custom (social-player) embed always plays in the WebView.
            boolean nativeOn = YoutubeIds.isBlankOrSocialPlayer(asset.embedLink);
            // cached needs a cache instance and an extracted video id before the cache is asked.
            boolean cached = cache != null && videoId != null && cache.isCached(videoId);
            YoutubeCacheManager manager = YoutubeCacheManager.getInstance();
            StreamCache tracker = manager == null ? null : manager.getFeedTracker();
            // The stream tracker is consulted only for an uncached video with a known id, so a
            // cached video never triggers a resolve call.
            StreamCache.ResolvedStream live = tracker == null || cached || videoId == null ? null
                    : tracker.resolve(videoId, true, System.currentTimeMillis());
            String listId = YoutubeIds.resolveYoutubeId(asset.youtubeType,
                    asset.youtubeId, asset.webLink);
            // members stays null without a playlist id or a cache; resolveRoute receives only
            // whether it is non-empty.
            List<YoutubeCache.TrackFiles> members =
                    listId == null || cache == null ? null
                            : cache.loadPlaylistTracks(listId);
            YoutubeRail.Route route = YoutubeRail.resolveRoute(
                    cache != null,
                    ManifestUpdater.getInstance(PythonRuntime.getYtDlpDir(App.getInstance())).isKillSwitch(),
                    nativeOn,
                    videoId,
                    cached,
                    live != null,
                    listId,
                    members != null && !members.isEmpty());
            if (route == YoutubeRail.Route.NATIVE_PLAYLIST) {
                // Each member's cache key is its video file name with ".mp4" removed, e.g. abc.mp4
                // becomes abc, and it is stamped with the current time.
                for (YoutubeCache.TrackFiles m : members) {
                    cache.markUsed(
                            m.video.getName().replace(".mp4", ""),
                            System.currentTimeMillis());
                }
                Logger.log("Youtube native playlist " + listId
                        + " (" + members.size() + " members)");
                return new YoutubePlaylistProvider(
                        displayData, asset, members);
            }
            // Captions are looked up only when the asset asks for them; a null language leaves the
            // caption file null as well.
            String lang = asset.isCaption && cache != null ? cache.findCaptionLang(videoId) : null;
            File caption = lang != null ? cache.captionFile(videoId, lang) : null;
            if (route == YoutubeRail.Route.NATIVE_STREAM) {
                Logger.log("Youtube stream play " + videoId
                        + (live.live ? " (live)" : ""));
                return new YoutubeStreamProvider(
                        displayData, asset, videoId, live, caption, lang);
            }
            if (route == YoutubeRail.Route.NATIVE) {
                // The video is marked used before its file is read for the provider.
                cache.markUsed(videoId, System.currentTimeMillis());
                File video = cache.videoFile(videoId);
                Logger.log("Youtube native play " + videoId
                        + " (" + video.length() + "B)");
                return new YoutubeNativeProvider(
                        displayData, asset, videoId, video, caption, lang);
            }
            // Every other route is logged before falling back to the WebView
            Logger.log("Youtube webview (" + route + ") "
                    + (listId != null ? "list=" + listId : videoId));
            return null;
        } catch (Throwable e) {
            // Any error, including an Error, returns null, so the caller falls back to
            // YoutubeWebProvider.
            return null;
        }
    }

    public SlideProvider create(Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        SlideProvider slide = null;
        // Split screen takes priority over every type but needs non-null screenZones; otherwise
        // the asset goes on to the other checks.
        if (asset.isSplitScreen() && asset.screenZones != null) {
            slide = new SplitScreenProvider(displayData, asset, dataSource, loader);
        } else if ("file".equalsIgnoreCase(asset.type)) {
            slide = createFileSlide(asset, dataSource, loader);
        } else if (AppType.LOCAL_DRIVE.getName().equals(asset.mAppType)
                   && !TextUtils.isEmpty(asset.directory)) {
            // Reached only when the type is not "file" in any case; a local-drive app with an
            // empty directory goes on to the web check.
            slide = new LocalFolderProvider(displayData, asset);
        } else if ("web".equals(asset.type)) {
            slide = createWebSlide(asset);
        }

        // Example: type "file" with fileType "audio" gives no provider, so an empty webLink
        // returns null and a non-empty one gets a WebSlideProvider.
        return slide != null
                ? slide
                : TextUtils.isEmpty(asset.webLink)
                  ? null : new WebSlideProvider(displayData, asset);
    }
}
