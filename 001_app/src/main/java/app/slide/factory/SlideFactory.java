package app.slide.factory;

import android.text.TextUtils;

import app.download.AssetDownloadListener;
import app.media.MediaHelper;
import app.media.MediaUrls;
import app.task.CancelSignal;

import com.melrizo.player.App;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.util.youtube.YoutubeManager;
import com.melrizo.player.util.youtube.YoutubeResolver;
import com.melrizo.player.util.youtube.YoutubeRail;
import com.melrizo.player.util.youtube.YoutubeSettings;
import com.melrizo.player.vo.AppType;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;

import java.util.List;

public class SlideFactory {

    private final DisplayData displayData;

    public SlideFactory(DisplayData displayData) {
        this.displayData = displayData;
    }

    private SlideProvider createFileSlide(Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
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
            YoutubeCache cache = YoutubeCache.from(App.getInstance());
            String videoId = MediaUrls.extractVideoId(asset.webLink);
            boolean nativeOn = YoutubeSettings.from(
                    MediaHelper.getSettings(App.getInstance())).isEnabled();
            YoutubeCache.StreamInfo info = cache != null && videoId != null
                    ? cache.getStreamInfo(videoId) : null;
            YoutubeManager manager = YoutubeManager.getInstance();
            YoutubeResolver.Resolution live = manager == null ? null
                    : manager.getResolver().resolve(videoId, System.currentTimeMillis());
            String listId = MediaUrls.buildPlaylistId(asset.youtubeType,
                    asset.youtubeId, asset.webLink);
            List<YoutubeCache.PlaylistMember> members =
                    listId == null || cache == null ? null
                            : cache.getPlaylistMembers(listId);
            YoutubeRail.Route route = YoutubeRail.decide(
                    cache != null,
                    nativeOn,
                    MediaUrls.extractEmbedId(asset.embedLink),
                    videoId,
                    info != null,
                    live != null,
                    listId,
                    members != null);
            if (route == YoutubeRail.Route.NATIVE_PLAYLIST) {
                for (YoutubeCache.PlaylistMember m : members) {
                    cache.markPlayed(
                            m.file.getName().replace(".mp4", ""),
                            System.currentTimeMillis());
                }
                Logger.log("Youtube native playlist " + listId
                        + " (" + members.size() + " members)");
                return new YoutubePlaylistProvider(
                        displayData, asset, members);
            }
            if (route == YoutubeRail.Route.LIVE_STREAM) {
                Logger.log("Youtube stream play " + videoId
                        + (live.live ? " (live)" : ""));
                String caption = asset.isCaption && cache != null
                        ? cache.getCaption(videoId) : null;
                return new YoutubeStreamProvider(
                        displayData, asset, videoId,
                        live.url, live.size, live.live,
                        caption != null ? cache.getCaptionUrl(
                                videoId, caption) : null, caption);
            }
            if (route == YoutubeRail.Route.NATIVE_PLAY) {
                cache.markPlayed(videoId, System.currentTimeMillis());
                Logger.log("Youtube native play " + videoId
                        + " (" + info.size + "B)");
                return new YoutubeNativeProvider(
                        displayData, asset, info.url,
                        info.audioUrl != null
                                ? cache.getCaptionUrl(videoId, info.audioUrl)
                                : null, info.audioUrl);
            }
            // Решта маршрутів, крім NONE, пишеться в лог перед переходом на веб-версію
            if (route != YoutubeRail.Route.NONE) {
                Logger.log("Youtube webview (" + route + ") "
                        + (listId != null ? "list=" + listId : videoId));
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public SlideProvider create(Assets asset,
            CancelSignal dataSource,
            AssetDownloadListener loader) {
        SlideProvider slide = null;
        if (asset.isSplitScreen() && asset.screenZones != null) {
            slide = new SplitScreenProvider(displayData, asset, dataSource, loader);
        } else if ("file".equalsIgnoreCase(asset.type)) {
            slide = createFileSlide(asset, dataSource, loader);
        } else if (AppType.LOCAL_DRIVE.getName().equals(asset.mAppType)
                   && !TextUtils.isEmpty(asset.directory)) {
            slide = new LocalFolderProvider(displayData, asset);
        } else if ("web".equals(asset.type)) {
            slide = createWebSlide(asset);
        }

        return slide != null
                ? slide
                : TextUtils.isEmpty(asset.webLink)
                  ? null : new WebSlideProvider(displayData, asset);
    }
}
