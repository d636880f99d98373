/*
 * Builds the slide list for one display zone from its single asset or its playlist, as work run by
 * the SyncTask base. createWork wraps loadData in a Single with a CancelSignal, and loadData
 * chooses loadAsset or loadPlaylist. Both go through loadAssets, which prefetches YouTube items,
 * drops assets with shouldSkip, builds slides through the SlideFactory and splits them into
 * regular and play-every slides. Download progress goes out as SlideProgress events on the
 * download queue's subject, if a queue was given. Playlists whose slides carry a uid are regrouped
 * by sub-playlist, and a playlist can add a background audio download.
 */
package app.playback2;

import android.text.TextUtils;

import app.task.CancelSignal;
import io.reactivex.Single;

import com.melrizo.player.App;
import com.melrizo.player.util.DisplayUtils;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.dashboardshots.DashboardCapture;
import com.melrizo.player.util.youtube.YoutubeCache;
import com.melrizo.player.util.youtube.YoutubePolicy;
import com.melrizo.player.util.youtube.YoutubeCacheManager;
import com.melrizo.player.view.slide.data.BlankSlideData;
import com.melrizo.player.view.slide.data.SlideData;
import com.melrizo.player.vo.ApplyToData;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.DisplayData;
import com.melrizo.player.vo.Options;
import com.melrizo.player.vo.PlayEveryData;
import com.melrizo.player.vo.PlaylistMetaData;
import com.melrizo.player.vo.Playlists;

import app.dashboard.ScreenshotCache;
import app.download.AssetDownloadListener;
import app.download.DownloadListener;
import app.download.DownloadReporter;
import app.download.DownloadResult;
import app.download.SignedAssetDownloader;
import app.media.YoutubeIds;
import app.slide.factory.SlideFactory;
import app.slide.factory.SlideProvider;

import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Prepare data for displaying slides.
 */
public class DisplaySlideLoader extends SyncTask {
    private final DisplayData displayData;
    private final SlideFactory slideFactory;
    /**
     * Subject taken from the download queue. It is null when no queue was given, so every emit
     * checks it first.
     */
    protected final PublishSubject<SlideProgress> emitter;
    /**
     * When false, shouldSkip drops web assets that cannot play offline unless a dashboard shot or
     * a cached YouTube video can stand in.
     */
    protected final boolean online;

    public DisplaySlideLoader(final DisplayData data, final boolean online, final DownloadQueue downloadQueue) {
        this.displayData = data;
        // Without a queue, progress events are not sent anywhere.
        this.emitter = downloadQueue == null ? null : (PublishSubject) downloadQueue.getSubject();
        this.online = online;
        this.slideFactory = new SlideFactory(data);
    }

    /**
     * The listener reports this asset's download as START and progress events tagged with its
     * index and the asset count. currentTime is the summed duration of the regular slides built
     * before it. dataList is the same list loadAssets keeps appending to, and it is read each time
     * an event fires.
     */
    private SlideProvider createSlide(
            final CancelSignal signal,
            final List<SlideData> dataList,
            final long currentTime,
            final int total,
            final int position,
            final Assets assets) {
        AssetDownloadListener listener = new AssetDownloadListener() {
            @Override
            public void onStart() {
                // A cancelled load stops reporting progress.
                if (signal.isCancelled()) {
                    return;
                }

                final PublishSubject<SlideProgress> subject = emitter;
                if (subject != null) {
                    subject.onNext(new SlideProgress(
                            total,
                            position,
                            DisplaySlideData.fromZone(currentTime, dataList),
                            SlideProgress.START));
                }
            }

            @Override
            public void onProgress(float progress, long offset, long length) {
                if (signal.isCancelled()) {
                    return;
                }

                final PublishSubject<SlideProgress> subject = emitter;
                if (subject != null) {
                    subject.onNext(new SlideProgress(
                            total,
                            position,
                            progress,
                            offset,
                            length,
                            DisplaySlideData.fromZone(currentTime, dataList)));
                }
            }

            @Override
            public void onComplete() {
            }
        };

        // The factory may return null, and loadAssets then skips the asset.
        return slideFactory.create(assets, signal, listener);
    }

    /**
     * Prefetches the YouTube videos used by the given assets.
     */
    private void prefetchYoutube(final List<Assets> assets) {
        // Any throwable ends prefetching quietly, so a prefetch failure never stops slides from
        // loading.
        try {
            final YoutubeCacheManager youtubeCache = YoutubeCacheManager.getInstance();
            if (youtubeCache == null) {
                return;
            }

            // Collect video ids and embed page urls separately.
            final List<String> playableItems = new ArrayList<>();
            final List<String> webItems = new ArrayList<>();
            // A null list counts as empty, so the prefetcher is still fed two empty lists and
            // started.
            final List<Assets> assetSafe = assets == null ? new ArrayList<>() : assets;
            for (final Assets asset : assetSafe) {
                // Only assets whose webType is "youtube" are considered.
                if (asset == null || !"youtube".equals(asset.webType)) {
                    continue;
                }

                // A playlist row: the manager lists its members and caches them (the NATIVE_PLAYLIST route).
                String listId = YoutubeIds.resolveYoutubeId(asset.youtubeType, asset.youtubeId, asset.webLink);
                // A resolved list id is handed over with no members, so the manager looks up the
                // members itself.
                if (listId != null) {
                    youtubeCache.feedPlaylist(listId, Collections.emptyList());
                }

                String videoId = YoutubeIds.videoId(asset.youtubeType, asset.youtubeId, asset.webLink);
                // A direct video id takes precedence. The embed page URL is used only when no id
                // resolves, which is the same order isYoutubeCached checks in.
                if (videoId != null) {
                    // Each id is kept once, in first-seen order.
                    if (!playableItems.contains(videoId)) {
                        playableItems.add(videoId);
                    }
                    continue;
                }

                if (!YoutubeIds.isEmbedLink(asset.embedLink)) {
                    continue;
                }

                String videoUrl = YoutubeIds.pageUrl(asset.webLink);
                if (videoUrl != null && !webItems.contains(videoUrl)) {
                    webItems.add(videoUrl);
                }
            }

            // Hand both lists to the prefetcher and start it.
            youtubeCache.feedQueue(zoneId(), playableItems);
            // Both lists are keyed by zoneId(), so each zone has its own queue.
            youtubeCache.setPageUrls(zoneId(), webItems);
            youtubeCache.start();
        } catch (final Throwable error) {
            // Prefetching is best effort.
        }
    }

    /**
     * Builds the tag rules for an asset. Values missing on the asset are taken from the playlist
     * metadata of the asset, then from the playlist itself.
     *
     * @param layout      the playlist that holds the asset.
     * @param contentData the asset.
     * @return the rules for the asset.
     */
    private TagRuleFilter buildRules(final Playlists layout, final Assets contentData) {
        // Precedence for each value is asset, then playlist metadata for the asset's uid, then
        // playlist. applyTo falls back when it is null or its currentApplyTo is empty. Tags fall
        // back only when null, so an empty tag list on the asset is kept.
        ApplyToData applyToData = contentData.applyToData;
        List<String> tagList = contentData.targetTags;

        // When the playlist has no options, no fallback happens at all, not even to the playlist's
        // own targetTags.
        if (layout.options != null) {
            PlaylistMetaData movData = findPlaylistMeta(layout, contentData);
            if (movData != null) {
                if (applyToData == null || TextUtils.isEmpty(applyToData.currentApplyTo)) {
                    applyToData = movData.applyToData;
                }

                if (tagList == null) {
                    tagList = movData.targetTags;
                }
            }

            if (applyToData == null || TextUtils.isEmpty(applyToData.currentApplyTo)) {
                applyToData = layout.options.applyToData;
            }

            if (tagList == null) {
                tagList = layout.targetTags;
            }
        }

        return new TagRuleFilter(applyToData, tagList);
    }

    private PlaylistMetaData findPlaylistMeta(final Playlists layout, final Assets asset) {
        // Assets without a uid have no metadata. layout.options must not be null, which buildRules
        // checks before calling this.
        return asset.uid != null ? layout.options.findMetaData(asset.uid) : null;
    }

    private boolean isDashboardShotCached(final Assets asset) {
        // A stored dashboard shot counts only when the device supports pixel copy and the asset is
        // a dashboard.
        if (!DashboardCapture.isPixelCopySupported()) {
            return false;
        }

        if (!asset.dashboard) {
            return false;
        }

        final ScreenshotCache cache = ScreenshotCache.getInstance(App.getInstance());
        // Shots are keyed by asset id and web link joined with "|".
        return cache != null && cache.contains(asset._id + "|" + asset.webLink);
    }

    private boolean isYoutubeCached(final Assets asset) {
        try {
            if (!"youtube".equals(asset.webType)) {
                return false;
            }

            final YoutubeCache cache = YoutubeCache.getInstance(App.getInstance());
            if (cache == null) {
                return false;
            }

            // If the cache directory cannot be made ready, the video counts as not cached.
            if (!cache.ensureDir()) {
                return false;
            }

            String url = YoutubeIds.videoId(asset.youtubeType, asset.youtubeId, asset.webLink);
            if (url != null) {
                return cache.isCached(url);
            }

            if (!YoutubeIds.isEmbedLink(asset.embedLink)) {
                return false;
            }

            url = YoutubeIds.pageUrl(asset.webLink);
            if (url == null) {
                return false;
            }

            // The page URL is cut down to its video id, because the cache is keyed by id.
            return cache.isCached(YoutubeIds.extractVideoId(url));
        } catch (final Throwable t) {
            return false;
        }
    }

    /**
     * Returns true when the asset must not become a slide. Checks run in order: offline
     * availability, orientation, device tag rules, content tag rule.
     */
    private boolean shouldSkip(final Assets asset, final Playlists data) {

        if ("web".equals(asset.type)) {
            // Web assets that can't play offline are kept only when a dashboard shot or a YouTube
            // cache is available.
            if (!online && !asset.canOffline) {
                final boolean dashboardCached = isDashboardShotCached(asset);
                // The YouTube cache is checked only when no dashboard shot was found.
                final boolean youtubeCached = !dashboardCached && isYoutubeCached(asset);
                if (!dashboardCached && !youtubeCached) {
                    Logger.log("Asset skipped offline: " + asset._id
                            + " webType=" + asset.webType
                            + " canOffline=" + asset.canOffline
                            + " dashboardShot=" + dashboardCached
                            + " youtubeCache=" + youtubeCached, new String[0]);
                    return true;
                }
            }
        }

        // With no playlist, only the offline rule applies.
        if (data != null) {

            // Skip the slide when its orientation doesn't match the display.
            if (displayData.size != null
                    && data.options != null
                    && data.options.orientation != null) {

                // Assets with any other orientation, or none, pass this check.
                if ("landscape".equals(asset.orientation)
                        || "portrait".equals(asset.orientation)) {

                    boolean isPortrait = DisplayUtils.isPortrait(
                            App.getInstance().settings.getOrientation(), displayData.size);
                    // Example: a "portrait" asset on a display that is landscape under the current
                    // settings gives true != false, so the asset is skipped.
                    if ("portrait".equals(asset.orientation) != isPortrait) {
                        return true;
                    }
                }
            }

            final TagRuleFilter rules = buildRules(data, asset);
            if (!rules.appliesToDevice(
                    displayData.deviceData.deviceId,
                    displayData.deviceData.tags)) {
                return true;
            }

            // Check if device is allowed to show content.
            return (!rules.allowsContent(displayData.deviceData.contentTagRule));
        }

        return false;
    }

    private void loadData(final CancelSignal signal) {
        // The load time becomes the prefix of every slide key built in this run.
        final long currentTime = System.currentTimeMillis();
        final String timestamp = String.valueOf(currentTime);

        final String type = displayData.currentType;
        final DisplaySlideData data;

        // The type is compared ignoring case. An unknown type, or a type whose object is missing,
        // yields empty data.
        if ("asset".equalsIgnoreCase(type)
                && displayData.asset != null) {
            data = loadAsset(signal, timestamp, displayData.asset);
        } else if ("playlist".equalsIgnoreCase(type)
                && displayData.playlist != null) {
            data = loadPlaylist(signal, timestamp, displayData.playlist);
        } else {
            data = DisplaySlideData.empty();
        }

        // A cancelled load delivers nothing.
        if (!signal.isCancelled()) {
            signal.deliver(data);
        }
    }

    private DisplaySlideData loadAsset(final CancelSignal signal, final String timestamp, final Assets asset) {
        return loadAssets(signal, timestamp, Collections.singletonList(asset));
    }

    private DisplaySlideData loadAssets(final CancelSignal signal, final String timestamp, final List<Assets> assetList) {
        // Prefetching runs over the whole list, including assets that shouldSkip will drop.
        prefetchYoutube(assetList);

        long totalDuration = 0L;
        PlayEveryData playEveryData = null;
        final List<SlideData> dataList = new ArrayList<>();
        if (assetList != null) {
            // Load the assets of the list.
            final Playlists playlists = displayData.playlist;
            final List<SlideData> playEvery = new ArrayList<>();
            final int total = assetList.size();

            boolean hasFixSlides = false;
            boolean hasFixAndPlayEveryUniqueIdSlides = false;
            // Cancelling stops the loop early. The partial result that follows is not delivered by
            // loadData.
            for (int index = 0; index < total && !signal.isCancelled(); index++) {
                final Assets asset = assetList.get(index);

                if (shouldSkip(asset, playlists)) {
                    continue;
                }

                // totalDuration here is the summed duration of the regular slides accepted so far.
                final SlideProvider provider = createSlide(signal, dataList, totalDuration, total, index, asset);
                if (provider == null) {
                    continue;
                }

                final SlideData data = provider.createSlideData();
                // The index is the position in the source list, so skipped assets leave gaps, for
                // example keys "T_0" and "T_2".
                data.slideKey = timestamp + "_" + index;

                if (data.hasPlayEvery()) {
                    // Play-every slides that are unsupported by the display or are not a single
                    // slide are dropped, not added to the regular list.
                    if (displayData.isSupportPlayEvery() && data.isSingleSlide()) {
                        playEvery.add(data);
                        if (!TextUtils.isEmpty(asset.uid)) {
                            // contains play every slide with unique id
                            hasFixAndPlayEveryUniqueIdSlides = true;
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(asset.uid)) {
                        hasFixSlides = true;
                    }
                    // Only regular slides add to the total duration, and one asset may add several
                    // slides.
                    totalDuration += data.getEffectiveDuration();
                    dataList.addAll(data.getSlides());
                }
            }

            // Add the play every slide.
            if (!playEvery.isEmpty()) {
                // If any play-every slide has a uid, those slides are grouped by sub-playlist. The
                // result is used only if the grouping is not empty.
                if (hasFixAndPlayEveryUniqueIdSlides) {
                    SlideGrouper grouper = new SlideGrouper(displayData, playlists);
                    SlideGrouper.GroupResult result = grouper.groupSlides(playEvery);
                    if (!result.dataList.isEmpty()) {
                        playEveryData = new PlayEveryData(result.dataList, result.subPlaylistMap);
                    }
                } else {
                    playEveryData = new PlayEveryData(playEvery, null);
                }

                // Play-every slides need at least one regular slide, so a blank slide is added
                // when every asset was play-every.
                if (dataList.isEmpty()) {
                    // Keep at least one regular slide.
                    dataList.add(new BlankSlideData(displayData));
                }
            }

            // Grouping needs a uid-bearing regular slide, a playlist and more than one slide.
            // Otherwise the flat list is returned with its summed duration and no sub-playlist
            // map.
            if (hasFixSlides && playlists != null && dataList.size() > 1) {
                return buildPlaylistData(playlists, dataList, playEveryData);
            }
        }
        return DisplaySlideData.create(totalDuration, dataList, null, playEveryData);
    }

    private DisplaySlideData loadPlaylist(final CancelSignal signal, final String timestamp, final Playlists layout) {
        // The slides are built first, so the background audio download starts only after every
        // asset has been processed.
        final DisplaySlideData fulfillable = loadAssets(signal, timestamp, layout.assets);

        // Create the background audio track.
        final DownloadResult bgMusic = createBackgroundAudio(signal, fulfillable, layout.options);
        if (bgMusic != null) {
            if (bgMusic.isFailed()) {
                // A failed audio download marks the data as failed, but its file is still stored.
                fulfillable.hasFailed = true;
            }
            fulfillable.file = bgMusic.file;
        }

        return fulfillable;
    }

    private DownloadResult createBackgroundAudio(final CancelSignal signal, final DisplaySlideData data, final Options options) {
        // Without options or a background mp3, there is no audio result and the playlist data is
        // left as it is.
        if (options == null || !options.isBgMp3()) {
            return null;
        }

        // Download the background audio.
        return new SignedAssetDownloader.SignedBuilder(options.backgroundAudioAWSS3ID, signal)
                .setSecret(options.bucket)
                .setUseFileList(true)
                .setListener(new DownloadListener() {
                    @Override
                    public void onProgress(float progress, long offset, long length) {

                    }

                    @Override
                    public void onError(String message) {
                        // Errors are reported but not rethrown. The failure shows through the
                        // returned result's isFailed.
                        DownloadReporter.report(this, message);
                    }

                    @Override
                    public void onComplete() {
                        if (emitter != null) {
                            // After the audio download finishes, a progress event carrying the
                            // slide data is sent on the shared subject.
                            emitter.onNext(new SlideProgress(data, 3));
                        }
                    }
                })
                .build()
                .download();
    }

    private DisplaySlideData buildPlaylistData(final Playlists layoutData,
                                               final List<SlideData> dataList,
                                               final PlayEveryData playEveryData) {
        // 按子播放列表分组
        final SlideGrouper grouper = new SlideGrouper(displayData, layoutData);
        final SlideGrouper.GroupResult group = grouper.groupSlides(dataList);
        // When singleSubPlaylistItems gives null, the grouped list is used as it is.
        final List<SlideData> groupList =
                SlideGrouper.singleSubPlaylistItems(group.subPlaylistMap, group.dataList);
        final List<SlideData> finalDataList = groupList != null ? groupList : group.dataList;

        // 仅在同步播放时计算总时长
        long totalTime = 0;
        // Without sync play, the total time stays 0.
        if (displayData.deviceData.syncPlay) {
            for (final SlideData data : finalDataList) {
                final long duration = data.getEffectiveDuration();
                totalTime += duration;
            }
        }

        return DisplaySlideData.create(totalTime, finalDataList, group.subPlaylistMap, playEveryData);
    }

    private String zoneId() {
        // The key prefers the playlist id, then the asset id, then the zone role. For example,
        // playlist id "42" gives "zone:pl:42".
        if (!TextUtils.isEmpty(displayData.currentPlaylistId)) {
            return "zone:pl:" + displayData.currentPlaylistId;
        } else if (!TextUtils.isEmpty(displayData.currentAssetId)) {
            return "zone:as:" + displayData.currentAssetId;
        } else {
            return displayData.isPrimaryZone ? "zone:primary" : "zone:secondary";
        }
    }

    @Override
    protected boolean needsWork() {
        // Work is needed only when files in the display's list still need downloading.
        return needsDownload(displayData.getFileUsingList());
    }

    @Override
    protected void onPrepare() {
        if (emitter != null) {
            // An empty progress event marks the start of loading.
            emitter.onNext(new SlideProgress());
        }
    }

    @Override
    protected Single createWork() {
        // Each subscription runs loadData with a new CancelSignal that wraps the subscriber,
        // through which the result is delivered.
        return Single.create(e -> loadData(new CancelSignal(e)));
    }

}
