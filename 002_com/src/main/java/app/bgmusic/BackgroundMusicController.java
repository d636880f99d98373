/*
 * Plays background music on the device: a bed playlist is turned into a bundle of downloaded or
 * streamed tracks and played by one of three player types, while flash and queue overlays pause
 * the bed as they play. Device updates enter through bindDevice, which chooses a station source, a
 * schedule whose active item picks the bed, or an overlay-only mode. Around that it keeps campaign
 * overlays, a 15-second server queue poll and an hourly v2 playlist refresh running. prepareBundle
 * runs on the io scheduler and hands partial and final bundles to the main thread through
 * onBundleReady and notifyBundleProgress. Overlays chain: a finished overlay takes the next server
 * queue item, and only when none is left does the bed move to its next track.
 */
package app.bgmusic;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.SingleEmitter;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import analytics.AnalyticsReporter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.playback2.StorageCache;

import com.melrizo.player.App;
import com.melrizo.player.util.AssetSyncController;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.util.StorageCleaner;
import com.melrizo.player.util.ThreadUtils;
import com.melrizo.player.util.UrlUtils;
import com.melrizo.player.vo.BackgroundMusicAsset;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceRequest;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.OptiSoundQueueResponse;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import download.DirectDownload;
import app.download.DownloadResult;
import download.DownloadTask;
import download.TrackDownload;

import app.repository.BedSink;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Coordinates background music: bed playback, flash/queue overlays, schedules,
 * campaigns and the server-side overlay queue.
 */
public class BackgroundMusicController extends AssetSyncController
{
    /**
     * Consulted by isPlaybackBlocked when a bundle becomes ready; while isBlocking returns true
     * the bed is left paused instead of started, unless the source has priority background music.
     */
    public interface PlaybackGuard {
        boolean isBlocking();
    }
    private final Context context;
    /**
     * Supplies the device request, whose UUID every server call needs, the device config for
     * polling intervals and the cached asset; fetched assets are saved back into it.
     */
    private final BedSink assetSink;
    /**
     * Looked up by file name in hasMissingFiles to decide whether a partial bundle should start
     * playback early.
     */
    private final StorageCache fileCache;

    // ---- Bed ----
    private BackgroundMusicAsset currentAsset;
    /**
     * Bundle last accepted by onBundleReady for the current bed; setPaused(false) restarts the
     * player from it, and its sid gates late items in notifyBundleProgress.
     */
    private BackgroundMusicAssetData preparedBundle;
    /**
     * Current bed source; null means no bed. Its assetId is compared against each asynchronous
     * result so bundles and refreshes for another asset are dropped.
     */
    private PlaybackSource bedSource;
    /**
     * At most one bed player exists; startPlayer replaces it and stopBed releases it.
     */
    private BedPlayer bedPlayer;
    /**
     * Set by setPaused and by onBundleReady while the guard blocks; while true no bed player is
     * started and startNextQueueItem takes nothing from the queue.
     */
    private boolean paused;
    /**
     * Index captured from the player on pause and passed to setIndex by the next startPlayer, then
     * reset to -1 so it applies only once.
     */
    private int resumePosition = -1;
    /**
     * In-flight bundle preparation; disposing it makes prepareBundle stop between tracks and skip
     * its final emission.
     */
    private Disposable preparationSubscription;


    // ---- Overlay coordination ----
    private boolean flashOverlayActive;
    /**
     * The one running overlay player, used for flash and queue items alike.
     */
    private QueueOverlayPlayer queueOverlay;
    /**
     * Told when the bed plays and when a track ends; it calls back dispatchPendingOverlays with
     * messages that are due.
     */
    private final CampaignScheduler overlayScheduler;
    /**
     * Mirrors whether an overlay is playing; assigned only in setOverlayActive, which notifies
     * playbackListener on each change.
     */
    private volatile boolean overlayActive = false;
    private BooleanCallback playbackListener;

    // ---- Queue items ----
    private volatile List<FeatureRest.AssetQueueItemRest> queueItems = new ArrayList<>();
    /**
     * Keys assetId_queuedAt of queue items already started, capped at the 200 newest, so an item
     * the server still returns after its pop failed is popped again rather than replayed.
     */
    private final List<String> playedQueueKeys = new ArrayList<>();
    /**
     * Handle of the 15-second server queue poll; non-null means polling is running.
     */
    private Disposable queuePollSubscription;

    // ---- Dedup ----
    private String lastFlashKey;

    // ---- Schedule ----
    private final CompositeDisposable compositeSubscriptions = new CompositeDisposable();
    /**
     * Pending one-shot timers of FLASH/QUEUE schedule items, keyed itemId_fireAt; an entry goes
     * away when its timer fires or is cancelled.
     */
    private final Map<String, Disposable> scheduledTimers = new HashMap<>();
    /**
     * Keys of schedule occurrences already fired, in insertion order so rememberScheduledKey can
     * drop the oldest past 500. Unlike scheduledTimers it survives cancelScheduledTimers, so
     * re-arming never fires an occurrence twice.
     */
    private final LinkedHashSet<String> scheduledKeys = new LinkedHashSet<>();
    /**
     * Items of the bound schedule; null until a fetch succeeds, which keeps evaluateSchedule and
     * the overlay timers idle.
     */
    private List<FeatureRest.ScheduleItemEmbed> scheduleItems;
    /**
     * Schedule-type source from the device; toScheduledSource derives bedSource from it for each
     * active item.
     */
    private PlaybackSource scheduleSource;
    private String activeScheduleItemId; // tracks the currently playing schedule item

    /**
     * 30-second ticker that drives evaluateSchedule while a schedule is bound.
     */
    private Disposable scheduleTimer;

    // ---- Campaign ----
    private String currentCampaignId;
    /**
     * lastUpdateDate seen together with currentCampaignId; a change in either one refetches the
     * campaign.
     */
    private String campaignLastUpdate;
    private Disposable campaignSubscription;

    // ---- Management ----
    private Disposable analyticsPollTimer;
    /**
     * Created with the first v2 source and then reused; it listens to v2 bed players and uploads
     * play records.
     */
    private AnalyticsReporter analyticsService;
    // ---- Playback guard ----
    private PlaybackGuard playbackGuard;

    // ---- Optisound V2 ----
    private FeatureRest.OptiSoundV2 optiSoundV2;

    /**
     * The scheduler callback is bound here, so campaign messages that fall due at any time go to
     * dispatchPendingOverlays.
     */
    public BackgroundMusicController(Context context, BedSink assetSink) {
        this.context = context;
        this.assetSink = assetSink;
        this.fileCache = App.getInstance().storageCache;
        this.overlayScheduler = new CampaignScheduler(context, schedulers, this::dispatchPendingOverlays);
    }

    /** The REST client of the OptiSound / background-music calls. */
    private static app.api.DeviceApi optiSoundApi() {
        // Each server call of this class goes through this API instance, subscribed either through
        // track or directly.
        return App.getInstance().restDataDomain.getApi();
    }

    /**
     * Compares song paths position by position, so a reordered list counts as changed even with
     * the same paths; a null list on either side also counts as changed. Decides whether an hourly
     * refresh restarts the bed.
     */
    private boolean songsChanged(BackgroundMusicAsset oldAsset, BackgroundMusicAsset newAsset) {
        if (oldAsset.songs == null || newAsset.songs == null) return true;
        if (oldAsset.songs.size() != newAsset.songs.size()) return true;
        for (int i = 0; i < oldAsset.songs.size(); i++) {
            if (!TextUtils.equals(oldAsset.songs.get(i).path, newAsset.songs.get(i).path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compute the next occurrence start time for a schedule item.
     * Returns epoch millis, or 0 if no upcoming occurrence found in the next 24h.
     * Uses {@link #alignTimeOfDay} to project the item's time of day onto the following days.
     */
    static long nextOccurrenceStart(FeatureRest.ScheduleItemEmbed item, long nowMs) {
        // Range dates take precedence over the item's own dates; a start that parses to 0 or less
        // disables the item.
        String startStr = item.range != null ? item.range.startDate : item.startDate;
        long schedStart = DateUtils.parseDate(startStr);
        if (schedStart <= 0) return 0;

        String rule = item.repeatObject != null && item.repeatObject.rrule != null
                ? item.repeatObject.rrule : "";
        // COUNT=1 must be followed by a semicolon, whitespace or the end, so COUNT=10 is not taken
        // for a one-shot.
        boolean countOne = java.util.regex.Pattern.compile("COUNT=1(;|\\s|$)").matcher(rule).find();

        // Single / COUNT=1: one-shot, only if it starts within the next 24h
        if (Boolean.TRUE.equals(item.single) || rule.isEmpty() || countOne) {
            // One-shot items are parsed with parseDateTime and compared as they are, without the
            // time-of-day projection used for repeating rules.
            String start = item.range != null ? item.range.startDate : item.startDate;
            long oneShot = DateUtils.parseDateTime(start);
            return oneShot > nowMs && oneShot <= nowMs + 24 * 3600000L ? oneShot : 0;
        }

        java.util.regex.Matcher freqM = java.util.regex.Pattern.compile("FREQ=([A-Z]+)").matcher(rule);
        if (!freqM.find()) return 0;
        String freq = freqM.group(1);
        // Only DAILY and WEEKLY rules are armed; any other frequency yields no occurrence.
        if (!"DAILY".equals(freq) && !"WEEKLY".equals(freq)) return 0;

        // Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is index 0.
        String[] engDefault = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};

        // Try today (offset 0) and next 7 days
        for (int offset = 0; offset < 8; offset++) {
            // Example: the start's time of day is 09:00 and now is Monday 10:00 local. Offset 0
            // projects Monday 09:00, already past; offset 1 projects Tuesday 09:00, inside 24h,
            // and DAILY returns it. For WEEKLY with BYDAY=MO,WE Tuesday misses, and offset 2
            // projects Wednesday 09:00, beyond 24h, so 0 is returned. The 24h cut-off ends the
            // loop by the third pass.
            long projected = alignTimeOfDay(schedStart, nowMs + offset * 86400000L);
            if (projected <= nowMs) continue; // already passed
            if (projected > nowMs + 86400000L) return 0; // beyond 24h window

            if ("DAILY".equals(freq)) return projected;
            // WEEKLY: check day-of-week
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(projected);
            // The weekday is taken from the local calendar of the projected time.
            int dow = cal.get(Calendar.DAY_OF_WEEK) - 1;
            String todayDay = engDefault[dow];
            java.util.regex.Matcher byDayM = java.util.regex.Pattern.compile("BYDAY=([A-Z,]+)").matcher(rule);
            List<String> days;
            if (byDayM.find()) {
                days = Arrays.asList(byDayM.group(1).split(","));
            } else {
                // Without BYDAY the only day is the weekday of the schedule start, read in UTC.
                Calendar origCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                origCal.setTimeInMillis(schedStart);
                days = Collections.singletonList(engDefault[origCal.get(Calendar.DAY_OF_WEEK) - 1]);
            }
            if (days.contains(todayDay)) return projected;
        }
        return 0;
    }

    /**
     * True if any song from startIndex on has a non-empty path whose file name is not in the
     * storage cache; a start at or past the end means nothing is missing.
     */
    private boolean hasMissingFiles(List<BackgroundMusicAsset.Item> songs, int startIndex) {
        int size = songs.size();
        if (startIndex >= size) return false;
        for (int i = startIndex; i < size; i++) {
            String path = songs.get(i).path;
            if (TextUtils.isEmpty(path)) continue;
            String filename = StorageCleaner.getFileName(path);
            if (fileCache.findFile(filename) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Re-adding a key keeps its old position. The iterator, made after the add, removes from the
     * oldest end until 500 remain; with 501 keys one is dropped.
     */
    private void rememberScheduledKey(String key) {
        scheduledKeys.add(key);
        Iterator<String> it = scheduledKeys.iterator();
        while (scheduledKeys.size() > 500 && it.hasNext()) {
            it.next();
            it.remove();
        }
    }

    /**
     * Keeps the 200 newest keys; at 201 entries subList(0, 1) is cleared, removing the oldest.
     */
    private void rememberPlayedKey(String key) {
        playedQueueKeys.add(key);
        if (playedQueueKeys.size() > 200) {
            playedQueueKeys.subList(0, playedQueueKeys.size() - 200).clear();
        }
    }

    /** Whether bed playback should be deferred instead of started. */
    private boolean isPlaybackBlocked() {
        // Sync-play sources are never deferred
        if (bedSource != null && bedSource.priorityBackgroundMusic) return false;
        // With no guard set, playback is never blocked.
        return playbackGuard != null && playbackGuard.isBlocking();
    }

    /**
     * Add a newly prepared track to the current bundle and to the running bed player,
     * as long as the bundle still belongs to the current bed.
     */
    private void notifyBundleProgress(BackgroundMusicAsset asset, long sessionId, BackgroundMusicAssetData.AssetItem item) {
        // Items prepared for another asset, or from an older run whose start time differs from the
        // current bundle's sid, are dropped.
        if (bedSource == null || !bedSource.assetId.equals(asset.assetId)) return;
        if (preparedBundle == null || preparedBundle.sid != sessionId) return;

        // The item goes into the bundle as well as the player, so a later restart from
        // preparedBundle includes it.
        preparedBundle.addItem(item);

        if (bedPlayer != null) {
            bedPlayer.addItem(item);
        }
    }

    /**
     * True when {@code nowMs} lies inside today's or yesterday's occurrence of a recurring
     * window (time of day of {@code startMs}, length {@code endMs - startMs}).
     */
    static boolean isWithinRecurrence(String rule, long startMs, long endMs, long nowMs) {
        // A window with a missing or inverted start and end skips every check below and counts as
        // active.
        if (startMs > 0L && endMs > 0L && endMs > startMs) {
            long length = endMs - startMs;
            long today = alignTimeOfDay(startMs, nowMs);
            // Yesterday's occurrence covers windows that cross midnight: start 22:00, length 4h,
            // now 01:00 local; today's 22:00 is still ahead, yesterday's 22:00 plus 4h covers
            // 01:00, so the window holds and WEEKLY checks yesterday's weekday.
            long yesterday = alignTimeOfDay(startMs, nowMs - 86400000L);
            boolean inToday = today <= nowMs && nowMs < today + length;
            if (!inToday && !(yesterday <= nowMs && nowMs < length + yesterday)) {
                return false;
            }
            Matcher freqM = Pattern.compile("FREQ=([A-Z]+)").matcher(rule != null ? rule : "");
            String freq = freqM.find() ? freqM.group(1) : null;
            // A rule without FREQ, like any FREQ other than DAILY or WEEKLY further down, leaves
            // the time-window result standing.
            if (freq == null) {
                return true;
            }
            if ("DAILY".equals(freq)) {
                return true;
            }
            if ("WEEKLY".equals(freq)) {
                // The weekday checked is that of the occurrence containing now, not of now itself.
                long occurrence = inToday ? today : yesterday;
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(occurrence);
                String[] days = {"SU", "MO", "TU", "WE", "TH", "FR", "SA"};
                String day = days[cal.get(Calendar.DAY_OF_WEEK) - 1];
                Matcher byDayM = Pattern.compile("BYDAY=([A-Z,]+)").matcher(rule);
                if (byDayM.find()) {
                    return Arrays.asList(byDayM.group(1).split(",")).contains(day);
                }
                Calendar origCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                origCal.setTimeInMillis(startMs);
                return days[origCal.get(Calendar.DAY_OF_WEEK) - 1].equals(day);
            }
        }
        return true;
    }

    /**
     * Forwards the mode, the timer key and the fire time to fireScheduledOverlay.
     */
    private void fireScheduledItem(FeatureRest.ScheduleItemEmbed item, String source, String overlayId, long overlayDurationMs, Long itemStartMs) {
        fireScheduledOverlay(item, source, overlayId, overlayDurationMs);
    }

    /** Play the next playable item of the server queue as an overlay. Returns true if one started. */
    private boolean startNextQueueItem() {
        // The volatile list is read once and items are removed from it in place, so the shared
        // list is consumed as it is drained.
        List<FeatureRest.AssetQueueItemRest> items = queueItems;
        if (items != null && !items.isEmpty()) {
            // While paused nothing is taken off the list, so items wait for the resume.
            if (paused) {
                return false;
            }
            while (!items.isEmpty()) {
                // Each item is taken from the head whether it ends up playing or not.
                FeatureRest.AssetQueueItemRest item = items.remove(0);
                if (item == null) {
                    continue;
                }
                String url = resolveOverlayUrl(item.AWSS3ID, item.bucket);
                if (url == null) {
                    Log.w("BGMusicCtrl", "Queue: head item " + item.filename + " has no AWSS3ID \u2014 popping");
                    // An item without a signable id can never play, so it is popped on the server
                    // to stop later polls from returning it.
                    popServerQueueItem(item.assetId, item.queuedAt);
                    continue;
                }
                String key = (item.assetId != null ? item.assetId : "?") + "_"
                        + (item.queuedAt != null ? item.queuedAt : "?");
                // A played key seen again means the server still lists an item already started, so
                // only the pop is sent again.
                if (playedQueueKeys.contains(key)) {
                    Log.i("BGMusicCtrl",
                            "Queue: item already played (" + key + ") \u2014 re-popping, its earlier pop never landed");
                    popServerQueueItem(item.assetId, item.queuedAt);
                    continue;
                }
                Log.i("BGMusicCtrl",
                        "Queue: draining item assetId=" + item.assetId + " name=" + item.filename + " remaining="
                        + items.size());
                // The key is recorded and the pop sent before playing; a poll may still return the
                // item until the pop lands, but it will not play twice.
                rememberPlayedKey(key);
                popServerQueueItem(item.assetId, item.queuedAt);
                // Queue overlays are not flashes, so setPaused may cut this one.
                flashOverlayActive = false;
                startFlashOverlay(url);
                return true;
            }
        }
        return false;
    }

    private void onBundleReady(BackgroundMusicAsset asset, BackgroundMusicAssetData bundle) {
        // Only bundles for the asset of the current bed are applied.
        if (bedSource != null && bedSource.assetId.equals(asset.assetId)) {
            // A bundle that differsFrom reports as unchanged, such as the final one after a
            // partial start, only updates the failure flag, so the running player is not
            // restarted.
            if (preparedBundle != null && !preparedBundle.differsFrom(bundle)) {
                preparedBundle.hasDownloadFailed = bundle.hasDownloadFailed;
            } else {
                preparedBundle = bundle;
                // A blocking guard becomes a pause that only setPaused(false) lifts; the bundle
                // stays in preparedBundle for that resume.
                if (isPlaybackBlocked()) {
                    paused = true;
                }
                if (!paused) {
                    startPlayer(bundle);
                }
            }
        }
    }

    private void onCampaignFetched(String campaignId, FeatureRest.Campaign campaign) {
        FeatureRest.OptiSoundV2 v2 = optiSoundV2;
        // Results for a campaign that is no longer the current one are ignored.
        if (v2 != null && campaignId.equals(v2.currentCampaignId)) {
            if (campaign == null) {
                Log.w("BGMusicCampaign", "fetch campaign " + campaignId + " returned null \u2014 clearing");
                // A null campaign clears the scheduler so no earlier messages fire.
                overlayScheduler.clear();
                return;
            }
            Log.i("BGMusicCampaign", "fetched campaign " + campaignId + " mode=" + campaign.intervalMode
                    + " value=" + campaign.intervalValue + " items="
                    + (campaign.items != null ? campaign.items.size() : 0));
            overlayScheduler.configure(campaign);
        }
    }

    private void startPlayer(BackgroundMusicAssetData data) {
        // Read before stopBed so the player type follows the current source.
        boolean timed = bedSource != null && bedSource.syncPlay;
        stopBed();
        // An empty bundle leaves the bed stopped.
        if (data.hasItems()) {
            // Time-synced playback needs a known total length; with a zero total it falls back to
            // the cross-fade or shuffle player.
            if (timed && data.totalDuration > 0L) {
                bedPlayer = new TimeSyncMusicPlayer(context, data);
            } else if (data.isCrossFade) {
                bedPlayer = new PlaylistPlayer(context, schedulers, data);
            } else {
                bedPlayer = new ShuffleMusicPlayer(context, data);
            }
            // Analytics listen to v2 bundles only.
            if (analyticsService != null && data.isV2) {
                bedPlayer.setListener(analyticsService);
                if (currentAsset != null) {
                    analyticsService.setStationPlaylistName(currentAsset.playlistName);
                }
            }
            // -1 when there is nothing to resume.
            bedPlayer.setIndex(resumePosition);
            resumePosition = -1;
            // The gate lets a server queue item take over at a track boundary; onBedTrackFinished
            // returns whether one did.
            bedPlayer.setGate(() -> onBedTrackFinished());
            bedPlayer.play();
            overlayScheduler.setPlaying(true);
        }
    }

    private void onScheduleItemsFetched(String scheduleId, List<FeatureRest.ScheduleItemEmbed> items) {
        // A response for a schedule that was replaced in the meantime is dropped.
        if (scheduleSource != null && scheduleId.equals(scheduleSource.scheduleId)) {
            scheduleItems = items;
            Log.i("BGMusicCtrl", "Schedule: fetched " + (items != null ? items.size() : 0)
                    + " items for scheduleId=" + scheduleId);
            // Pending timers are rebuilt from the new item list; fired keys stay remembered, so no
            // occurrence fires again.
            cancelScheduledTimers();
            armScheduledOverlays();
            evaluateSchedule();
            startScheduleTimer();
        }
    }

    /** Start an overlay (flash or queue item) over the bed. */
    private void startFlashOverlay(String url) {
        // Listeners learn of the overlay before the bed pauses.
        setOverlayActive(true);
        if (bedPlayer != null) {
            // The bed is only paused, so onOverlayFinished can move it on with skipNext.
            bedPlayer.pause();
        }
        // Any overlay still playing is replaced, never mixed with the new one.
        if (queueOverlay != null) {
            queueOverlay.stop();
            queueOverlay = null;
        }
        queueOverlay = new QueueOverlayPlayer(context, () -> onOverlayFinished());
        queueOverlay.play(url);
    }

    private void onScheduleFetchFailed(String scheduleId, Throwable error) {
        // scheduleItems is left as it was, so items from an earlier fetch are still evaluated and
        // the ticker keeps running.
        Log.w("BGMusicCtrl", "Schedule: fetch items failed for " + scheduleId + ": " + error);
        evaluateSchedule();
        startScheduleTimer();
    }

    private void popServerQueueItem(String assetId, String queuedAt) {
        // Both ids together identify the item on the server; without either no request is sent.
        if (!TextUtils.isEmpty(assetId) && !TextUtils.isEmpty(queuedAt)) {
            DeviceRequest request = assetSink.getDeviceRequest();
            // Without a device UUID the pop is skipped and only logged.
            if (request != null && !TextUtils.isEmpty(request.UUID)) {
                track(optiSoundApi().popQueueItem(request.UUID, assetId, queuedAt).subscribeOn(schedulers.io()),
                        response -> Log.i("BGMusicCtrl",
                                "Queue: server-popped assetId=" + assetId + " queuedAt=" + queuedAt),
                        error -> Log.w("BGMusicCtrl", "Queue: server pop failed for " + assetId + ": " + error));
                return;
            }
            Log.w("BGMusicCtrl", "Queue: server pop skipped \u2014 no device UUID");
        }
    }

    private void queueCampaignAssets(String uuid, List list, boolean priority) {
        // No UUID or no messages means nothing is sent.
        if (!TextUtils.isEmpty(uuid) && !list.isEmpty()) {
            JSONArray assets = new JSONArray();
            // Elements must be JSONObject payloads; any other type fails the cast.
            for (JSONObject asset : (List<JSONObject>) list) {
                assets.put(asset);
            }
            // Body shape: an assets array holding each payload as JSON, plus the priority flag as
            // a JSON boolean.
            String body = "{\"assets\":" + assets + ",\"priority\":" + priority + "}";
            Log.i("BGMusicCtrl", "Campaign QUEUE firing " + list.size() + " message(s)");
            track(optiSoundApi().selfQueue(uuid, body).subscribeOn(schedulers.io()),
                    response -> Log.i("BGMusicCtrl", "Campaign QUEUE recorded on zone"),
                    error -> Log.w("BGMusicCtrl", "Campaign selfQueue failed: " + error));
        }
    }

    /**
     * The id is overwritten with the requested one so later comparisons with bedSource.assetId
     * match.
     */
    private static BackgroundMusicAsset mapPlaylistToAsset(OptiSoundV2Playlist playlist, boolean allowExplicit, String assetId) {
        BackgroundMusicAsset asset = BackgroundMusicMapper.toBackgroundMusicAsset(playlist, allowExplicit);
        asset.assetId = assetId;
        return asset;
    }

    /**
     * Subscribed on the io scheduler without observeOn, so onQueueFetched runs off the main
     * thread; failures are only logged.
     */
    private void pollServerQueue() {
        DeviceRequest request = assetSink.getDeviceRequest();
        if (request != null && !TextUtils.isEmpty(request.UUID)) {
            track(optiSoundApi().getBgmZoneQueue(request.UUID).subscribeOn(schedulers.io()),
                    response -> onQueueFetched((OptiSoundQueueResponse) response),
                    error -> Log.w("BGMusicCtrl", "Queue poll fetch failed: " + error));
        }
    }

    /**
     * Only the first playlist of the response is used; an empty response fails the Single.
     */
    private static BackgroundMusicAsset firstPlaylistAsset(boolean allowExplicit, List list) {
        if (list == null || list.isEmpty()) {
            throw new RuntimeException("Empty OptiSound v2 playlist response");
        }
        return BackgroundMusicMapper.toBackgroundMusicAsset((OptiSoundV2Playlist) list.get(0), allowExplicit);
    }

    private void refreshV2Playlist() {
        PlaybackSource source = bedSource;
        // Only a v2 bed is refreshed; allowExplicit is read now so the mapping uses the setting at
        // request time.
        if (source != null && source.isV2) {
            boolean allowExplicit = source.allowExplicit;
            // Errors are dropped; the next hourly tick simply requests again.
            optiSoundApi().findPlaylistById(source.assetId)
                    .map(list -> toRefreshedAsset(allowExplicit, (List) list))
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.ui())
                    .subscribe(asset -> onPlaylistRefreshed((BackgroundMusicAsset) asset), error -> {
                    });
        }
    }

    private static BackgroundMusicAsset setAssetIdOnBackground(String assetId, BackgroundMusicAsset asset) {
        asset.assetId = assetId;
        return asset;
    }

    private void unregisterFromEvents() {
        // Ends the signal registration made by updateRegistration.
        SignalRegistry.unregister(this);
    }

    private static BackgroundMusicAsset setAssetIdOnAsset(String assetId, BackgroundMusicAsset asset) {
        asset.assetId = assetId;
        return asset;
    }

    private String resolveOverlayUrl(String awsS3Id, String bucket) {
        // Signs the storage id into a playable URL; an empty id or a signing failure yields null,
        // which callers treat as nothing to play.
        if (TextUtils.isEmpty(awsS3Id)) {
            return null;
        }
        try {
            return SignatureUtil.signUrl(awsS3Id, false, false, null);
        } catch (Exception e) {
            Log.w("BGMusicCtrl", "resolveOverlayUrl failed for " + awsS3Id + ": " + e);
            return null;
        }
    }

    /** Build the source that plays the playlist of an active schedule item. */
    private PlaybackSource toScheduledSource(PlaybackSource schedule, String playlistId, OptiSoundV2Playlist playlist) {
        // Copies the schedule's playback settings and carries the item's embedded playlist, which
        // fetchAsset can use for a v2 source instead of a REST call; the asset id is the resolved
        // playlist id.
        return new PlaybackSource(schedule.priorityBackgroundMusic, playlistId, false, schedule.shuffle, schedule.crossFade,
                schedule.crossFadeDuration, schedule.enableStream != null && schedule.enableStream, true, "station", null,
                schedule.scheduleName, null, null, schedule.accountId, schedule.massiveMusicUserId,
                schedule.lastUpdateDate, schedule.allowExplicit, playlist, null);
    }

    private void setOverlayActive(boolean active) {
        // Repeated calls with the same value notify nobody. The listener is captured before
        // posting, so the one set at the time of the change is called on the main thread.
        if (overlayActive == active) {
            return;
        }
        this.overlayActive = active;
        BooleanCallback listener = playbackListener;
        if (listener != null) {
            ThreadUtils.runOnMainThread(() -> listener.onResult(active));
        }
    }

    private static String albumOf(BackgroundMusicAsset.Item item) {
        // Null-tolerant accessors used as spacing keys by the shuffle in prepareBundle.
        OptiSoundV2Playlist.AssetMeta meta = item.meta;
        return meta != null ? meta.album : null;
    }

    private static String artistOf(BackgroundMusicAsset.Item item) {
        OptiSoundV2Playlist.AssetMeta meta = item.meta;
        return meta != null ? meta.artist : null;
    }

    /** Hourly refresh of the v2 playlist. */
    private void startPlaylistRefreshTimer() {
        // Disposes any earlier refresh interval first so at most one runs; the first tick comes an
        // hour after start.
        stopQueueTimerInternal();
        analyticsPollTimer = Observable.interval(1L, 1L, TimeUnit.HOURS).subscribeOn(schedulers.io()).subscribe(tick -> {
            // Checked on every tick because the bed may have stopped or changed to a non-v2 source
            // since the timer started.
            if (bedSource != null && bedSource.isV2) {
                refreshV2Playlist();
            }
        });
    }

    private void ensureQueuePolling() {
        // Idempotent: polling starts once and runs until stopQueueTimer.
        if (queuePollSubscription != null) {
            return;
        }
        // One poll now, then one every 15 seconds.
        pollServerQueue();
        queuePollSubscription = Observable.interval(15L, 15L, TimeUnit.SECONDS).subscribeOn(schedulers.io())
                .subscribe(tick -> pollServerQueue(), error -> Log.w("BGMusicCtrl", "Queue poll error: " + error));
    }

    private void startScheduleTimer() {
        // Restarting resets the 30-second phase; ticks are delivered on the ui scheduler, where
        // evaluateSchedule runs.
        if (scheduleTimer != null) {
            scheduleTimer.dispose();
        }
        scheduleTimer = Observable.interval(30L, 30L, TimeUnit.SECONDS).observeOn(schedulers.ui())
                .subscribe(tick -> evaluateSchedule(), error -> Log.w("BGMusicCtrl", "Schedule: tick error: " + error));
    }

    /**
     * Resolve every song of the asset into a bundle item, downloading where needed. Once three
     * items are ready and later files are still missing, playback starts early with a partial
     * bundle and further items are handed over as they arrive.
     */
    private void prepareBundle(BackgroundMusicAsset asset, PlaybackSource source, SingleEmitter emitter) {
        // The start time doubles as the bundle's session id; notifyBundleProgress compares it with
        // preparedBundle.sid to drop items from older runs.
        long now = System.currentTimeMillis();
        List<BackgroundMusicAssetData.AssetItem> items = new ArrayList<>();
        List<BackgroundMusicAsset.Item> songs = asset.songs;
        boolean anyFailed = false;
        long totalMs = 0L;
        if (songs != null && !songs.isEmpty()) {
            // The shuffle reorders asset.songs in place, spacing tracks that share an album or
            // artist; lists of three or fewer keep their order.
            if (source.isV2 && asset.songs.size() > 3) {
                SpacedShuffle.shuffleSpaced(asset.songs, entry -> albumOf((BackgroundMusicAsset.Item) entry),
                        entry -> artistOf((BackgroundMusicAsset.Item) entry));
            }
            List<BackgroundMusicAsset.Item> ordered = asset.songs;
            int size = ordered.size();
            Boolean moreToDownload = null;
            // Disposal is checked before each track so a superseded preparation stops early.
            for (int i = 0; i < size && !emitter.isDisposed(); i++) {
                BackgroundMusicAsset.Item song = ordered.get(i);
                String path = song.path;
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                String trackSource = song.meta != null ? song.meta.source : null;
                long durationMs = 0L;
                BackgroundMusicAssetData.AssetItem item = null;
                // A download happens only when streaming is off and the song reports a positive
                // length; otherwise, or when the download yields no file, the song plays from its
                // URL.
                if (!source.enableStream) {
                    BackgroundMusicAsset.ItemMeta metadata = song.metadata;
                    if (metadata != null && metadata.length > 0.0) {
                        // One failed track marks the whole bundle, which onForegroundChanged and
                        // switchSource check to rebuild it.
                        DownloadResult result = downloadWithRetry(path, emitter, trackSource);
                        if (!anyFailed && result.hasFailed()) {
                            anyFailed = true;
                        }
                        File file = result.file;
                        if (file != null) {
                            // A local file's duration is read from the file only for time-synced
                            // playback; otherwise it counts as 0.
                            durationMs = source.syncPlay ? readDurationMs(file) : 0L;
                            item = new BackgroundMusicAssetData.FileItem(durationMs, result.file);
                        }
                    }
                }
                if (item == null) {
                    BackgroundMusicAsset.ItemMeta metadata = song.metadata;
                    if (metadata != null && metadata.length > 0.0) {
                        // Length is in seconds: 215.5 becomes 215500 ms.
                        durationMs = (long) (metadata.length * 1000);
                    }
                    // Stream URLs are used as they are; other paths are wrapped for signing with
                    // the track's source.
                    item = UrlUtils.isStreamUrl(path)
                            ? new BackgroundMusicAssetData.UrlItem(durationMs, path)
                            : new BackgroundMusicAssetData.SignedUrlItem(durationMs, path, trackSource);
                }
                OptiSoundV2Playlist.AssetMeta meta = song.meta;
                if (meta != null) {
                    item.title = meta.artist;
                    item.sourceId = meta.album;
                    item.signatureKey = meta.source;
                    item.displayName = meta.title;
                    item.contentId = meta.massiveMusicTrackId;
                    item.checksum = meta.massiveMusicReleaseId;
                }
                // mediaKey carries the track asset id for every item, with or without meta.
                item.mediaKey = song.trackAssetId;
                // totalMs sums known durations only; unknown ones add 0.
                totalMs += durationMs;
                items.add(item);
                int count = items.size();
                // Example with six songs and later files missing: at the third item a partial
                // bundle of three starts playback; items four to six go one at a time through
                // notifyBundleProgress, except for time-synced playback, which gets them only with
                // the final bundle.
                if (count >= 3 && !emitter.isDisposed()) {
                    if (moreToDownload == null) {
                        // Computed once, at the third item, from the files after it.
                        moreToDownload = hasMissingFiles(ordered, i + 1);
                    }
                    if (moreToDownload) {
                        if (count == 3) {
                            BackgroundMusicAssetData partial = new BackgroundMusicAssetData(source, now, items, totalMs);
                            // Partial bundles reach onBundleReady on the main thread, like the
                            // final one.
                            ThreadUtils.runOnMainThread(() -> onBundleReady(asset, partial));
                        } else if (!source.syncPlay) {
                            BackgroundMusicAssetData.AssetItem added = item;
                            ThreadUtils.runOnMainThread(() -> notifyBundleProgress(asset, now, added));
                        }
                    }
                }
            }
        }
        if (!emitter.isDisposed()) {
            // The final bundle carries every item and the failure flag; onBundleReady treats one
            // that is unchanged as a flag update only.
            emitter.onSuccess(new BackgroundMusicAssetData(source, now, items, totalMs, anyFailed));
        }
    }

    private void stopPlayback() {
        // Drops the bed and the schedule and stops sync polling and the playlist refresh, but
        // leaves queue polling, overlays and the campaign running for overlay-only mode.
        bedSource = null;
        currentAsset = null;
        preparedBundle = null;
        if (preparationSubscription != null) {
            preparationSubscription.dispose();
            preparationSubscription = null;
        }
        stopQueueTimerInternal();
        clearSchedule();
        if (isPolling()) {
            stopPlaybackAndSync();
        }
        stopBed();
    }

    /** Called by the bed player when a track ends; returns true if a queued overlay took over. */
    private boolean onBedTrackFinished() {
        // The campaign scheduler hears of the boundary first; then a waiting server queue item, if
        // any, pauses the bed.
        overlayScheduler.onTrackFinished();
        return startNextQueueItem();
    }

    /** Stop bed playback. */
    private void stopBed() {
        if (bedPlayer != null) {
            bedPlayer.stop();
            bedPlayer = null;
        }
        // The scheduler is told the bed stopped even when no player existed.
        overlayScheduler.setPlaying(false);
    }

    private void onOverlayFinished() {
        // Chains straight into the next queue item; the overlay flag and the paused bed stay as
        // they are while items remain.
        if (queueOverlay != null) {
            queueOverlay.stop();
            queueOverlay = null;
        }
        if (startNextQueueItem()) {
            return;
        }
        // With the queue empty the bed moves on to its next track rather than resuming the one the
        // overlay interrupted.
        setOverlayActive(false);
        if (bedPlayer != null) {
            if (!paused) {
                Log.i("BGMusicCtrl", "Overlay: finished, queue empty \u2014 advancing bed to next track");
                bedPlayer.skipNext();
            }
        } else {
            Log.i("BGMusicCtrl", "Overlay: finished, no bed and queue empty \u2014 idle");
        }
    }

    private void stopQueueTimer() {
        if (queuePollSubscription != null) {
            queuePollSubscription.dispose();
            queuePollSubscription = null;
        }
        // The known queue is emptied too, so no stale item plays later.
        queueItems = new ArrayList<>();
    }

    /** Subscribe and keep the subscription in the composite until the request finishes. */
    private Disposable track(Single single, Consumer onSuccess, Consumer onError) {
        // The holder is added before subscribing so even an immediate finish can remove it;
        // doFinally removes it on success, error or dispose, and clearing the composite cancels
        // every request still running.
        SerialDisposable holder = new SerialDisposable();
        compositeSubscriptions.add(holder);
        holder.set(single.doFinally(() -> compositeSubscriptions.delete(holder)).subscribe(onSuccess, onError));
        return holder;
    }

    private void updateRegistration() {
        // Registration is kept while v2 is enabled or sync polling runs, and ends only when
        // neither holds.
        if (optiSoundV2 != null && optiSoundV2.enabled) {
            SignalRegistry.register(this);
        } else if (!isPolling()) {
            SignalRegistry.unregister(this);
        }
    }

    /** Switch the bed to the schedule item active right now, or stop when none is. */
    private void evaluateSchedule() {
        // Fields are read into locals once per evaluation.
        PlaybackSource schedule = scheduleSource;
        List<FeatureRest.ScheduleItemEmbed> items = scheduleItems;
        if (schedule != null && items != null) {
            // Each evaluation also arms overlays that have come into the 24-hour window.
            armScheduledOverlays();
            FeatureRest.ScheduleItemEmbed active = findActiveScheduleItem(items, System.currentTimeMillis());
            if (active == null) {
                // With nothing running there is nothing to stop, so repeated ticks without an
                // active item stay quiet; the schedule source and items are kept for later ticks.
                if (activeScheduleItemId != null || bedSource != null || isPolling()) {
                    Log.i("BGMusicCtrl", "Schedule: no active item \u2014 stopping playback");
                    activeScheduleItemId = null;
                    stopBed();
                    if (isPolling()) {
                        stopPlaybackAndSync();
                    }
                    bedSource = null;
                    currentAsset = null;
                    preparedBundle = null;
                }
                return;
            }
            // A playlist id takes precedence over an asset id.
            String playlistId = !TextUtils.isEmpty(active.playlistId) ? active.playlistId : active.assetId;
            if (TextUtils.isEmpty(playlistId)) {
                Log.i("BGMusicCtrl",
                        "Schedule: active item " + active._id + " has neither playlistId nor assetId, skipping");
                return;
            }
            // The same item already on the same playlist means no switch, so the 30-second tick
            // does not restart the bed.
            if (active._id != null && active._id.equals(activeScheduleItemId)
                    && bedSource != null && playlistId.equals(bedSource.assetId)) {
                return;
            }
            int embeddedTracks = active.playlist != null && active.playlist.assets != null
                    ? active.playlist.assets.size() : 0;
            Log.i("BGMusicCtrl", "Schedule: switching to item " + active._id + " resolvedPlaylistId=" + playlistId
                    + " embeddedTracks=" + embeddedTracks);
            activeScheduleItemId = active._id;
            // switchSource sees the new playlist id and loads it like a station change.
            switchSource(toScheduledSource(schedule, playlistId, active.playlist));
        }
    }

    private void onQueueFetched(OptiSoundQueueResponse response) {
        List<FeatureRest.AssetQueueItemRest> queue;
        // A null response or queue counts as empty and replaces the whole known list.
        if (response == null || (queue = response.assetQueue) == null) {
            queue = new ArrayList<>();
        }
        queueItems = queue;
        // With a bed running, items wait for the next track boundary; only an idle controller
        // starts one at once, posted to the main thread because this runs on the poll thread.
        if (bedSource == null && queueOverlay == null && !queueItems.isEmpty()) {
            ThreadUtils.runOnMainThread(() -> startNextQueueItem());
        }
    }

    private static BackgroundMusicAsset toRefreshedAsset(boolean allowExplicit, List list) {
        // Same mapping as firstPlaylistAsset, used by the hourly refresh.
        if (list == null || list.isEmpty()) {
            throw new RuntimeException("Empty playlist response");
        }
        return BackgroundMusicMapper.toBackgroundMusicAsset((OptiSoundV2Playlist) list.get(0), allowExplicit);
    }

    private void onPlaylistRefreshed(BackgroundMusicAsset asset) {
        // The refreshed asset takes the bed's id, and the bed restarts only when its song paths
        // differ from currentAsset's.
        if (bedSource != null && bedSource.isV2 && currentAsset != null) {
            asset.assetId = bedSource.assetId;
            if (songsChanged(currentAsset, asset)) {
                currentAsset = asset;
                startBedPlayback(bedSource, asset);
            }
        }
    }

    /** Arm a timer for every upcoming FLASH/QUEUE schedule item not armed or fired yet. */
    private void armScheduledOverlays() {
        List<FeatureRest.ScheduleItemEmbed> items = scheduleItems;
        // Without items every pending timer is cancelled.
        if (items == null) {
            cancelScheduledTimers();
            return;
        }
        long now = System.currentTimeMillis();
        for (FeatureRest.ScheduleItemEmbed item : items) {
            // Only items with a playback mode are overlays; plain items are left to
            // findActiveScheduleItem.
            if (item != null && !TextUtils.isEmpty(item.playbackMode)) {
                long fireAt = nextOccurrenceStart(item, now);
                if (fireAt <= 0L) {
                    continue;
                }
                // Example: item abc firing at 1000 gets key abc_1000; the next day's occurrence
                // has a different key and is armed separately.
                String key = (item._id != null ? item._id : "?") + "_" + fireAt;
                // Occurrences already fired or already pending are skipped, so repeated arming
                // from ticks and fetches adds nothing twice.
                if (scheduledKeys.contains(key) || scheduledTimers.containsKey(key)) {
                    continue;
                }
                String mode = item.playbackMode.toUpperCase(Locale.US);
                Log.i("BGMusicCtrl", "Scheduled " + mode + " \"" + item.name + "\" armed for " + new Date(fireAt));
                // The delay is clamped at 0, and the timer fires on the ui scheduler.
                scheduledTimers.put(key,
                        Single.timer(Math.max(fireAt - now, 0L), TimeUnit.MILLISECONDS, schedulers.ui())
                        .subscribe(tick -> fireScheduledItem(item, mode, key, fireAt, (Long) tick),
                        error -> Log.w("BGMusicCtrl", "Scheduled overlay timer error: " + error)));
            }
        }
    }

    private void syncCampaign() {
        String campaignId = optiSoundV2 != null ? optiSoundV2.currentCampaignId : null;
        // Without a campaign id all campaign state is dropped and the scheduler cleared.
        if (TextUtils.isEmpty(campaignId)) {
            if (currentCampaignId != null) {
                Log.i("BGMusicCampaign", "campaign removed (was " + currentCampaignId + ")");
            }
            currentCampaignId = null;
            campaignLastUpdate = null;
            if (campaignSubscription != null) {
                campaignSubscription.dispose();
                campaignSubscription = null;
            }
            overlayScheduler.clear();
            return;
        }
        // Unchanged id and lastUpdateDate keep the current configuration.
        if (campaignId.equals(currentCampaignId) && TextUtils.equals(optiSoundV2.lastUpdateDate, campaignLastUpdate)) {
            return;
        }
        currentCampaignId = campaignId;
        campaignLastUpdate = optiSoundV2.lastUpdateDate;
        // An older fetch still running is disposed so it cannot configure the scheduler after the
        // newer one.
        if (campaignSubscription != null) {
            campaignSubscription.dispose();
        }
        campaignSubscription = track(optiSoundApi().getOptiSoundCampaign(campaignId).subscribeOn(schedulers.io()).observeOn(schedulers.ui()),
                campaign -> onCampaignFetched(campaignId, (FeatureRest.Campaign) campaign),
                error -> Log.w("BGMusicCampaign", "fetch campaign failed for " + campaignId + ": " + error));
    }

    private void bindSchedule(PlaybackSource source) {
        // The same schedule counts as unchanged only when its lastUpdateDate also matches.
        boolean sameAsLast = scheduleSource != null && source.scheduleId != null
                && source.scheduleId.equals(scheduleSource.scheduleId)
                && TextUtils.equals(source.lastUpdateDate, scheduleSource.lastUpdateDate);
        scheduleSource = source;
        String scheduleId = source.scheduleId;
        Log.i("BGMusicCtrl", "Schedule: bind scheduleId=" + scheduleId + " sameAsLast=" + sameAsLast);
        // Cached items are reused without a fetch.
        if (sameAsLast && scheduleItems != null) {
            evaluateSchedule();
            startScheduleTimer();
            return;
        }
        // An empty schedule id binds the source but loads nothing.
        if (TextUtils.isEmpty(scheduleId)) {
            return;
        }
        track(optiSoundApi().getOptiSoundScheduleItems(scheduleId).subscribeOn(schedulers.io()).observeOn(schedulers.ui()),
                items -> onScheduleItemsFetched(scheduleId, (List) items),
                error -> onScheduleFetchFailed(scheduleId, (Throwable) error));
    }

    private void stopQueueTimerInternal() {
        // Disposes the hourly playlist refresh interval held in analyticsPollTimer.
        if (analyticsPollTimer != null) {
            analyticsPollTimer.dispose();
            analyticsPollTimer = null;
        }
    }

    private void clearSchedule() {
        // Fired keys are kept; only the ticker and pending timers go.
        if (scheduleTimer != null) {
            scheduleTimer.dispose();
            scheduleTimer = null;
        }
        scheduleSource = null;
        scheduleItems = null;
        activeScheduleItemId = null;
        cancelScheduledTimers();
    }

    private void cancelScheduledTimers() {
        for (Disposable timer : scheduledTimers.values()) {
            timer.dispose();
        }
        scheduledTimers.clear();
    }

    /** Campaign callback: plays a FLASH message locally and sends the rest to the server queue. */
    private void dispatchPendingOverlays(List list, String mode, boolean priority) {
        // A null or empty batch sends nothing; a missing UUID still lets a FLASH play locally.
        if (list != null && !list.isEmpty()) {
            DeviceRequest request = assetSink.getDeviceRequest();
            String uuid = request != null ? request.UUID : null;
            if ("FLASH".equals(mode)) {
                // Only the first message plays as a flash, and it is recorded on the zone with
                // skipEmission; the rest go to the server queue with the given priority.
                JSONObject flash = (JSONObject) list.get(0);
                onFlashSignal(flash);
                if (!TextUtils.isEmpty(uuid)) {
                    track(optiSoundApi().selfFlash(uuid, "{\"assets\":[" + flash + "],\"skipEmission\":true}")
                            .subscribeOn(schedulers.io()),
                            response -> Log.i("BGMusicCtrl", "Campaign FLASH recorded on zone"),
                            error -> Log.w("BGMusicCtrl", "Campaign selfFlash failed: " + error));
                }
                if (list.size() > 1) {
                    queueCampaignAssets(uuid, list.subList(1, list.size()), priority);
                }
            } else {
                queueCampaignAssets(uuid, list, priority);
            }
        }
    }

    private void switchSource(PlaybackSource source) {
        // The same asset id keeps the loaded asset; a new id switches over and may start from the
        // cached asset.
        String currentId = bedSource != null ? bedSource.assetId : null;
        if (currentId != null && currentId.equals(source.assetId)) {
            boolean reloadAfterFailure = currentAsset != null && preparedBundle != null && preparedBundle.hasDownloadFailed;
            // Compared against the old source before it is replaced.
            boolean sameSettings = source.isSameAs(bedSource);
            bedSource = source;
            // Time-synced playback is always rebuilt, even with the same settings.
            if (source.syncPlay) {
                stopBed();
                if (currentAsset != null) {
                    startBedPlayback(source, currentAsset);
                }
            } else if (currentAsset != null && (reloadAfterFailure || !sameSettings)) {
                // Otherwise only a failed download or changed settings rebuild the bed.
                startBedPlayback(source, currentAsset);
            }
        } else {
            bedSource = source;
            // Sync polling for the old asset stops before polling for the new one starts below.
            if (isPolling()) {
                stopPlaybackAndSync();
            }
            if (source.syncPlay) {
                stopBed();
            }
            if (!source.isV2) {
                // A non-v2 source starts at once from the asset cached in assetSink if its id
                // matches; a v2 source waits for the fetched asset.
                BackgroundMusicAsset cached = cachedAssetFor(source.assetId);
                if (cached != null) {
                    currentAsset = cached;
                    startBedPlayback(source, cached);
                }
            }
        }
        // Polling starts with the device config intervals for the new asset id.
        if (!isPolling()) {
            DeviceConfig config = assetSink.getDeviceConfig();
            startPolling(new AssetSyncController.PollingConfig(config.backgroundMusicAppPollingInterval,
                    config.backgroundMusicAppEnsurePollingInterval, source.assetId));
        }
        Log.i("BGMusicCtrl", "loadAndPlay: isV2=" + source.isV2 + " accountId=" + source.accountId
                + " stationId=" + source.stationId + " massiveMusicUserId=" + source.massiveMusicUserId
                + " analyticsService=" + (analyticsService != null ? "exists" : "null"));
        boolean isV2 = source.isV2;
        // The reporter is created once and afterwards only given the new source.
        if (isV2 && analyticsService == null) {
            Log.i("BGMusicCtrl", "Creating new AnalyticsReporter");
            analyticsService = new AnalyticsReporter(context, source);
        } else if (isV2 && analyticsService != null) {
            Log.i("BGMusicCtrl", "Updating analyticsService device");
            analyticsService.setBmDevice(source);
        }
        if (source.isV2) {
            startPlaylistRefreshTimer();
        }
    }

    /** Download a track, retrying up to three attempts while the result asks for a retry. */
    private DownloadResult downloadWithRetry(String path, SingleEmitter emitter, String trackSource) {
        // Example: retryable failure, retryable failure, then any result makes three attempts in
        // all; a non-retryable result or a disposed emitter stops earlier. The last result is
        // returned even when it failed.
        int attempts = 0;
        DownloadResult result;
        do {
            attempts++;
            result = ((DownloadTask) (UrlUtils.isStreamUrl(path)
                    ? new DirectDownload.Builder(path, emitter).build()
                    : new TrackDownload.Builder(path, emitter).setCheckExisting(true).setSource(trackSource).build()))
                    .execute();
        } while (!emitter.isDisposed() && result.isRetryable() && attempts < 3);
        return result;
    }

    /** Start bed playback. Prepares the bundle asynchronously, then starts the player. */
    private void startBedPlayback(PlaybackSource source, BackgroundMusicAsset cached) {
        // A preparation still running is disposed first, so only the newest one can deliver a
        // bundle.
        if (preparationSubscription != null) {
            preparationSubscription.dispose();
        }
        // Prepared on io and delivered on ui to onBundleReady together with the asset that was
        // prepared.
        preparationSubscription = createBundle(source, cached).subscribeOn(schedulers.io()).observeOn(schedulers.ui())
                .subscribe(bundle -> onBundleReady(cached, (BackgroundMusicAssetData) bundle));
    }

    /**
     * Find the plain (non FLASH/QUEUE) schedule item active at {@code nowMs}. A one-time item
     * wins over a recurring one; among recurring items the first match is used.
     */
    static FeatureRest.ScheduleItemEmbed findActiveScheduleItem(List<FeatureRest.ScheduleItemEmbed> items, long nowMs) {
        // The first matching recurring item is kept while the scan goes on, because any matching
        // one-time item returns at once and wins regardless of list order.
        FeatureRest.ScheduleItemEmbed recurring = null;
        for (FeatureRest.ScheduleItemEmbed item : items) {
            if (item == null) {
                continue;
            }
            String playbackMode = item.playbackMode;
            if (playbackMode != null && !playbackMode.isEmpty()) {
                continue;
            }
            long start = DateUtils.parseDate(item.range != null ? item.range.startDate : item.startDate);
            long end = DateUtils.parseDate(item.range != null ? item.range.endDate : item.endDate);
            // A rule is ignored when single is set; such items are checked as one-time windows.
            if (!Boolean.TRUE.equals(item.single) && item.repeatObject != null
                    && item.repeatObject.rrule != null && !item.repeatObject.rrule.isEmpty()) {
                if (recurring == null && isWithinRecurrence(item.repeatObject.rrule, start, end, nowMs)) {
                    recurring = item;
                }
                continue;
            }
            // One-time windows need both dates; their UTC fields are read as local time, and the
            // end is exclusive.
            if (start > 0L && end > 0L) {
                long localStart = utcFieldsToLocal(start);
                long localEnd = utcFieldsToLocal(end);
                if (localStart <= nowMs && nowMs < localEnd) {
                    return item;
                }
            }
        }
        return recurring;
    }

    /** Reinterpret the UTC wall-clock fields of {@code utcMs} as device-local time. */
    private static long utcFieldsToLocal(long utcMs) {
        // Example: 14:30:00 in UTC fields becomes 14:30:00 on the device's clock; milliseconds end
        // up 0 because clear() zeroes them.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(utcMs);
        Calendar local = Calendar.getInstance();
        local.clear();
        local.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH),
                utc.get(Calendar.HOUR_OF_DAY), utc.get(Calendar.MINUTE), utc.get(Calendar.SECOND));
        return local.getTimeInMillis();
    }

    private void fireScheduledOverlay(FeatureRest.ScheduleItemEmbed item, String mode, String key, long fireAtMs) {
        // The timer that fired is removed first; a key that already fired returns here.
        scheduledTimers.remove(key);
        if (scheduledKeys.contains(key)) {
            return;
        }
        // Recorded before re-arming so this occurrence is not armed again; the re-arm, posted to
        // the main thread, picks up the next one.
        rememberScheduledKey(key);
        ThreadUtils.runOnMainThread(() -> armScheduledOverlays());
        FeatureRest.AssetEmbed asset = item.asset;
        // queuedAt is the planned fire time in UTC ISO form with milliseconds, so the freshness
        // check in onFlashSignal measures from the schedule, not from delivery.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String queuedAt = format.format(new Date(fireAtMs));
        JSONObject payload = new JSONObject();
        try {
            String assetId;
            // The embedded asset's id wins; the item's assetId is the fallback.
            if (asset == null || (assetId = asset._id) == null) {
                assetId = item.assetId;
            }
            payload.put("assetId", assetId);
            payload.put("AWSS3ID", asset != null ? asset.AWSS3ID : null);
            payload.put("bucket", asset != null ? asset.bucket : null);
            String filename;
            if (asset != null) {
                filename = asset.originalFileName != null ? asset.originalFileName : asset.name;
            } else {
                filename = item.name;
            }
            payload.put("filename", filename);
            payload.put("queuedAt", queuedAt);
            // Duration defaults to 0.0 and fileType to audio.
            payload.put("duration", asset != null && asset.duration != null ? asset.duration : 0.0);
            payload.put("fileType", asset != null && asset.fileType != null ? asset.fileType : "audio");
        } catch (JSONException e) {
            Log.w("BGMusicCtrl", "Scheduled overlay payload build failed: " + e);
            return;
        }
        String uuid = null;
        DeviceRequest request = assetSink.getDeviceRequest();
        if (request != null) {
            uuid = request.UUID;
        }
        // FLASH plays locally at once and is then recorded on the zone with skipEmission; any
        // other mode is only queued on the server, and the poll after success lets it play.
        if ("FLASH".equals(mode)) {
            Log.i("BGMusicCtrl", "Scheduled FLASH firing " + payload.optString("filename"));
            onFlashSignal(payload);
            if (!TextUtils.isEmpty(uuid)) {
                String body = "{\"assets\":[" + payload.toString() + "],\"skipEmission\":true}";
                track(optiSoundApi().selfFlash(uuid, body).subscribeOn(schedulers.io()),
                        response -> Log.i("BGMusicCtrl", "Scheduled FLASH recorded on zone"),
                        error -> Log.w("BGMusicCtrl", "selfFlash failed: " + error));
            }
        } else {
            Log.i("BGMusicCtrl", "Scheduled QUEUE firing " + payload.optString("filename"));
            // Without a UUID nothing is queued, though the key stays remembered.
            if (!TextUtils.isEmpty(uuid)) {
                String body = "{\"assets\":[" + payload.toString() + "],\"priority\":false}";
                track(optiSoundApi().selfQueue(uuid, body).subscribeOn(schedulers.io()),
                        response -> {
                            Log.i("BGMusicCtrl", "Scheduled QUEUE recorded on zone");
                            pollServerQueue();
                        },
                        error -> Log.w("BGMusicCtrl", "selfQueue failed: " + error));
            }
        }
    }

    /** Put the UTC time of day of {@code timeMs} onto the local calendar day of {@code dayMs}. */
    private static long alignTimeOfDay(long timeMs, long dayMs) {
        // Example: timeMs at 07:15:00.000 UTC and dayMs on a local Tuesday give Tuesday
        // 07:15:00.000 local, whatever the device's offset.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(timeMs);
        Calendar local = Calendar.getInstance();
        local.setTimeInMillis(dayMs);
        local.set(Calendar.HOUR_OF_DAY, utc.get(Calendar.HOUR_OF_DAY));
        local.set(Calendar.MINUTE, utc.get(Calendar.MINUTE));
        local.set(Calendar.SECOND, utc.get(Calendar.SECOND));
        local.set(Calendar.MILLISECOND, utc.get(Calendar.MILLISECOND));
        return local.getTimeInMillis();
    }

    private BackgroundMusicAsset cachedAssetFor(String assetId) {
        // Only an asset cached under the same id counts.
        BackgroundMusicAsset asset = assetSink.getCachedAsset();
        if (asset != null && assetId.equals(asset.assetId)) {
            return asset;
        }
        return null;
    }

    private Single createBundle(PlaybackSource source, BackgroundMusicAsset asset) {
        // Nothing runs until subscription; startBedPlayback subscribes on io.
        return Single.create(emitter -> prepareBundle(asset, source, emitter));
    }

    private long readDurationMs(File file) {
        // Any failure, including a missing duration tag that makes parseLong fail, yields 0. The
        // retriever is released on both paths, and a failed release is attached to the first
        // error.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            long duration;
            try {
                retriever.setDataSource(context, Uri.fromFile(file));
                duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Throwable e) {
                try {
                    retriever.release();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            retriever.release();
            return duration;
        } catch (Exception e) {
            return 0L;
        }
    }

    /** Play a fresh flashAsset that arrived with a device update; remember a stale one. */
    private void detectFlashChange(FeatureRest.OptiSoundV2 previous) {
        // Compares the flash of this device update with the previous one by assetId_queuedAt.
        FeatureRest.OptiSoundV2 current = optiSoundV2;
        if (current != null) {
            FeatureRest.FlashAssetRest flash = current.flashAsset;
            if (flash != null) {
                String previousKey;
                if (previous != null && previous.flashAsset != null) {
                    previousKey = (previous.flashAsset.assetId == null ? "?" : previous.flashAsset.assetId) + "_"
                            + (previous.flashAsset.queuedAt == null ? "?" : previous.flashAsset.queuedAt);
                } else {
                    previousKey = null;
                }
                String key = (flash.assetId == null ? "?" : flash.assetId) + "_"
                        + (flash.queuedAt != null ? flash.queuedAt : "?");
                // The same flash as in the previous update means nothing to do.
                if (key.equals(previousKey)) {
                    return;
                }
                long queuedAtMs = flash.queuedAt != null ? DateUtils.parseDate(flash.queuedAt) : 0L;
                // Fresh means queued within the last 120 seconds.
                if (queuedAtMs > 0L && System.currentTimeMillis() - queuedAtMs <= 120000L) {
                    Log.i("BGMusicCtrl", "Flash auto-detect (deviceChange): new flashAsset " + key + " (prev="
                            + previousKey + ") \u2014 playing overlay");
                    // An empty payload makes onFlashSignal take the cached flashAsset, which is
                    // this one, and apply its own dedup and age checks.
                    onFlashSignal(new JSONObject());
                    return;
                }
                Log.i("BGMusicCtrl", "Flash auto-detect: flashAsset stale (" + key + ", age="
                        + (queuedAtMs > 0L ? (System.currentTimeMillis() - queuedAtMs) / 1000L + "s" : "unknown")
                        + ") \u2014 ignoring boot replay");
                // Remembering the stale key makes a later signal for the same flash count as a
                // duplicate.
                lastFlashKey = key;
            }
        }
    }

    private void pollQueueIfIdle() {
        // Only an idle controller, with no overlay and no bed, plays the known queue at once.
        if (queueOverlay != null) {
            return;
        }
        if (bedSource != null) {
            return;
        }
        startNextQueueItem();
    }

    public boolean isOverlayActive() {
        // Volatile read, so it can be called from any thread.
        return overlayActive;
    }

    protected void onAssetChanged(BackgroundMusicAsset asset) {
        // Applies only to the asset of the current bed.
        if (bedSource == null) return;
        if (!bedSource.assetId.equals(asset.assetId)) return;

        // Only restart if lastUpdated or the song count changed
        boolean playerChanged = true;
        // An unchanged lastUpdated on the same id means no restart so far.
        if (currentAsset != null && currentAsset.assetId.equals(asset.assetId)
            && TextUtils.equals(currentAsset.lastUpdated, asset.lastUpdated)) {
            playerChanged = false;
        }
        // Secondary (v2): check if the song count changed.
        if (!playerChanged && bedSource.isV2 && currentAsset != null) {
            // A null new song list never counts as a change in count.
            if (asset.songs != null) {
                int oldCount = currentAsset.songs != null ? currentAsset.songs.size() : 0;
                int newCount = asset.songs.size();
                if (oldCount != newCount) {
                    playerChanged = true;
                }
            }
        }

        if (playerChanged) {
            // currentAsset is replaced before playback so later comparisons use the new asset.
            currentAsset = asset;
            startBedPlayback(bedSource, asset);
        }
    }

    /**
     * After the base class stops syncing, registration is re-evaluated, since it depends on
     * isPolling.
     */
    @Override
    protected void stopPlaybackAndSync() {
        super.stopPlaybackAndSync();
        updateRegistration();
    }

    /** Whether a bed asset is configured (regardless of playing state). */
    public boolean hasBed() {
        return bedSource != null;
    }

    /** Called when app foreground state changes. */
    public void onForegroundChanged(boolean isForeground) {
        // Retry if a download of the current bundle failed
        if (isForeground && bedSource != null && currentAsset != null
                && preparedBundle != null && preparedBundle.hasDownloadFailed) {
            // Only a bundle with a failed download is rebuilt.
            startBedPlayback(bedSource, currentAsset);
        }
        // Trigger analytics upload on foreground
        if (isForeground && analyticsService != null) {
            analyticsService.triggerUpload();
        }
    }

    /** Pause or resume BG music playback. */
    public void setPaused(boolean pause) {
        Log.i("BGMusicPrio",
            "playPauseBgMusic isPause=" + pause
            + " (player=" + (bedPlayer != null ? "exists" : "null") + ")");
        paused = pause;
        if (paused) {
            if (bedPlayer != null) {
                // The player's getMode value becomes the resume index for startPlayer; stopping
                // the bed also tells the campaign scheduler nothing plays.
                resumePosition = bedPlayer.getMode();
                stopBed();
            }
            // A queue overlay is cut; a flash overlay keeps playing.
            if (queueOverlay != null && !flashOverlayActive) {
                Log.i("BGMusicCtrl", "Video started — cutting carry-over QUEUE overlay");
                queueOverlay.stop();
                queueOverlay = null;
                setOverlayActive(false);
            }
        } else {
            // Resume the bed
            if (preparedBundle != null) {
                // Resume rebuilds the player from the last ready bundle; with none ready yet, the
                // next onBundleReady starts it.
                startPlayer(preparedBundle);
            }
        }
    }

    /**
     * Reload the current bed asset. No-op if no bed asset is configured.
     */
    public void reloadCurrent() {
        if (bedSource != null) {
            // The bed is stopped even when no asset is loaded yet.
            stopBed();
            if (currentAsset != null) {
                startBedPlayback(bedSource, currentAsset);
            }
        }
    }

    // ---- Lifecycle ----

    public void setListener(BooleanCallback listener) {
        this.playbackListener = listener;
    }

    /** Register a guard that defers bed playback while it reports blocking. */
    public void setPlaybackGuard(PlaybackGuard guard) {
        this.playbackGuard = guard;
    }

    /**
     * Reset all BG music state: bed, overlays, schedule, queue polling, campaign,
     * signal registration and analytics.
     */
    public void resetState() {
        // The campaign subscription is only forgotten here; compositeSubscriptions.clear below
        // disposes it if still running, since track registered it.
        overlayScheduler.release();
        currentCampaignId = null;
        campaignLastUpdate = null;
        campaignSubscription = null;

        // Bed / source
        bedSource = null;
        currentAsset = null;
        preparedBundle = null;
        // Unpaused so the next bed can start.
        paused = false;

        if (preparationSubscription != null) {
            preparationSubscription.dispose();
            preparationSubscription = null;
        }
        stopQueueTimerInternal();
        clearSchedule();
        // Stops queue polling and empties the known queue.
        stopQueueTimer();
        compositeSubscriptions.clear();
        if (isPolling()) {
            stopPlaybackAndSync();
        }
        stopBed();
        if (queueOverlay != null) {
            queueOverlay.stop();
            queueOverlay = null;
        }
        setOverlayActive(false);

        // Optisound v2
        optiSoundV2 = null;
        unregisterFromEvents();
        lastFlashKey = null;
        playedQueueKeys.clear();
        // The dedup memories of flashes, queue items and schedule occurrences are wiped, so a new
        // binding starts fresh.
        scheduledKeys.clear();

        // Analytics
        if (analyticsService != null) {
            analyticsService.onNetworkRestored();
            analyticsService.stop();
            analyticsService = null;
        }
    }

    /**
     * Fetch the bed asset. A v2 source uses its embedded playlist when present and the REST
     * playlist otherwise; a v1 source uses the background music asset endpoint. The result is
     * stored through the injected BedSink.
     */
    @Override
    protected Single fetchAsset(String assetId) {
        // The bed source is read at call time; a non-v2 source or none uses the background music
        // endpoint.
        PlaybackSource source = bedSource;
        if (source != null && source.isV2) {
            boolean wantExplicit = source.allowExplicit;
            OptiSoundV2Playlist playlist = source.playlist;
            if (playlist != null && playlist.assets != null && !playlist.assets.isEmpty()) {
                Log.i("BGMusicCtrl", "fetchAsset: using embedded mirror playlist (id=" + playlist._id + ", tracks=" + playlist.assets.size() + ")");
                // Mapping runs inside fromCallable, so errors reach the subscriber; the saved
                // asset carries the requested id.
                return Single.fromCallable(() -> mapPlaylistToAsset(playlist, wantExplicit, assetId))
                        .doOnSuccess(bed -> assetSink.saveAsset((BackgroundMusicAsset) bed));
            }
            Log.i("BGMusicCtrl", "fetchAsset: embedded playlist missing, falling back to REST for " + assetId);
            return optiSoundApi().findPlaylistById(assetId)
                    .map(list -> firstPlaylistAsset(wantExplicit, (List) list))
                    .map(bed -> setAssetIdOnBackground(assetId, (BackgroundMusicAsset) bed))
                    .doOnSuccess(bed -> assetSink.saveAsset((BackgroundMusicAsset) bed));
        }
        // The asset is stamped with the requested id before it is saved.
        return optiSoundApi().fetchSmallUrl(assetId)
                .map(bed -> setAssetIdOnAsset(assetId, (BackgroundMusicAsset) bed))
                .doOnSuccess(bed -> assetSink.saveAsset((BackgroundMusicAsset) bed));
    }

    /**
     * Bind device config: pick the playback source (schedule or station), fall back to
     * standalone overlay mode when only v2 is enabled, or reset everything.
     */
    public void bindDevice(Device device, boolean opsScheduleOn) {
        // The previous v2 state is kept for flash detection and for the queue refresh check.
        FeatureRest.OptiSoundV2 prev = optiSoundV2;
        optiSoundV2 = device != null && device.feature != null ? device.feature.optisoundV2 : null;
        // Registration and campaign follow the new v2 state before any source handling.
        updateRegistration();
        syncCampaign();

        // A null result means the device has no bed.
        PlaybackSource newSrc = PlaybackSource.fromDevice(device, opsScheduleOn);

        String v2Type = optiSoundV2 != null ? optiSoundV2.currentType : "null";
        String v2SchedId = optiSoundV2 != null ? optiSoundV2.scheduleId : "null";
        Boolean v2Enabled = optiSoundV2 != null ? optiSoundV2.enabled : null;
        Log.i("BGMusicSched", "bindData: opsScheduleOn=" + opsScheduleOn
                + " v2.currentType=" + v2Type
                + " v2.scheduleId=" + v2SchedId
                + " v2.enabled=" + v2Enabled
                + " isOnHold=" + (device != null && device.feature != null ? device.feature.isOnHold : "null")
                + " -> bmDevice=" + (newSrc != null ? (newSrc.isScheduled() ? "SCHEDULE" : "station:" + newSrc.assetId) : "null"));

        if (newSrc != null) {
            if (newSrc.isScheduled()) {
                // A schedule source picks the bed from its items; a station source first drops any
                // bound schedule.
                bindSchedule(newSrc);
            } else {
                if (scheduleSource != null) clearSchedule();
                switchSource(newSrc);
            }
            // Play a fresh flash that arrived with this update
            detectFlashChange(prev);
            // Start queue polling if not running
            ensureQueuePolling();
        } else if (optiSoundV2 != null && optiSoundV2.enabled) {
            // No bed assigned, but v2 feature is enabled — flash & queue can still play.
            int flashCount = (optiSoundV2.flashAsset != null) ? 1 : 0;
            int queueCount = optiSoundV2.assetQueue != null ? optiSoundV2.assetQueue.size() : 0;
            Log.i("BGMusicCtrl", "bindData: no bed assigned, v2 enabled — running standalone overlay mode (flash count=" + flashCount + ", queue=" + queueCount + ")");
            // Drop any bed left from a previous assignment.
            stopPlayback();
            detectFlashChange(prev);
            pollQueueIfIdle();
            ensureQueuePolling();
            // Refresh the server queue when the v2 state changed.
            if (prev == null || !TextUtils.equals(prev.lastUpdateDate, optiSoundV2.lastUpdateDate)) {
                // Besides the regular 15-second poll, the queue is fetched at once when the v2
                // state is new or its lastUpdateDate changed.
                pollServerQueue();
            }
        } else {
            // No bed and no enabled v2: full reset.
            resetState();
        }
    }

    /**
     * Flash signal. The payload may carry assetId, AWSS3ID, bucket, filename and queuedAt;
     * without an AWSS3ID the cached {@link FeatureRest.OptiSoundV2#flashAsset} is used instead.
     * Duplicate, stale and un-ageable flashes are ignored.
     */
    @Override
    public void onFlashSignal(JSONObject signal) {
        // Missing keys read as null because optString is given an explicit null fallback.
        String signalAssetId = signal != null ? signal.optString("assetId", null) : null;
        String signalAwsS3Id = signal != null ? signal.optString("AWSS3ID", null) : null;
        String signalBucket = signal != null ? signal.optString("bucket", null) : null;
        String signalFilename = signal != null ? signal.optString("filename", null) : null;
        String signalQueuedAt = signal != null ? signal.optString("queuedAt", null) : null;

        String assetId = signalAssetId;
        String AWSS3ID = signalAwsS3Id;
        String bucket = signalBucket;
        String filename = signalFilename;
        String queuedAt = signalQueuedAt;

        // The signal's own fields are used only when it carries a storage id; otherwise every
        // field comes from the cached flashAsset.
        if (TextUtils.isEmpty(AWSS3ID)) {
            // No payload in the signal: fall back to the cached flashAsset.
            if (optiSoundV2 == null || optiSoundV2.flashAsset == null) {
                Log.i("BGMusicCtrl", "Flash: signal received but no flashAsset payload and no cached state — ignoring");
                return;
            }
            FeatureRest.FlashAssetRest item = optiSoundV2.flashAsset;
            assetId = item.assetId;
            AWSS3ID = item.AWSS3ID;
            bucket = item.bucket;
            filename = item.filename;
            queuedAt = item.queuedAt;
        }

        // Dedup key: assetId + queuedAt.
        String key = (assetId != null ? assetId : "?") + "_" + (queuedAt != null ? queuedAt : "?");
        // The same assetId_queuedAt as the last flash handled, played or judged stale, is ignored.
        if (key.equals(lastFlashKey)) {
            Log.i("BGMusicCtrl", "Flash: duplicate signal for " + key + " — ignoring");
            return;
        }
        // A flash more than 2 minutes old, or without a parseable queuedAt, is not played.
        long queuedAtMs = queuedAt != null ? DateUtils.parseDate(queuedAt) : 0;
        // Example: queued 90 seconds ago plays; 150 seconds ago exceeds the 120-second limit and
        // is skipped, as is a flash with no parseable queuedAt.
        if (queuedAtMs <= 0 || System.currentTimeMillis() - queuedAtMs > 2 * 60_000L) {
            if (queuedAtMs <= 0) Log.w("BGMusicCtrl", "Flash: un-ageable flash (" + key + ", missing/unparseable queuedAt) — ignoring; a writer is not stamping queuedAt");
            else Log.i("BGMusicCtrl", "Flash: signal for stale flash (" + key
                    + ", age=" + (System.currentTimeMillis() - queuedAtMs) / 1000 + "s) — ignoring");
            lastFlashKey = key; // remember so a re-delivered stale signal still dedupes
            return;
        }
        String resolved = resolveOverlayUrl(AWSS3ID, bucket);
        if (resolved == null) {
            Log.w("BGMusicCtrl", "Flash: " + filename + " has no AWSS3ID; nothing to play");
            return;
        }
        Log.i("BGMusicCtrl", "Flash: playing overlay assetId=" + assetId + " name=" + filename
                + " (source=" + (signal != null && signal.length() > 0 ? "signal-payload" : "cached-state") + ")");
        // Set only once playback starts or the flash is judged stale; a failed signing leaves it
        // unset so a later signal can try again.
        lastFlashKey = key;
        // Marks the overlay as a flash so setPaused does not cut it.
        flashOverlayActive = true;
        startFlashOverlay(resolved);
    }

    @Override
    protected void onAssetReceived(Object asset) {
        // Override hook of the sync base class; the object must be a BackgroundMusicAsset.
        onAssetChanged((BackgroundMusicAsset) asset);
    }


    // Names MainViewModel calls.
    public void update(Device device, boolean opsScheduleOn) { bindDevice(device, opsScheduleOn); }

    /**
     * Alias of reloadCurrent.
     */
    public void restart() { reloadCurrent(); }

    /**
     * Alias of resetState, stopping bed, overlays, polling and analytics.
     */
    public void stop() { resetState(); }

    /** Back online: queued track-play records are uploaded. */
    public void onNetworkChanged(boolean connected) {
        // Only a reconnection starts an upload; disconnects are ignored.
        if (connected && analyticsService != null) analyticsService.triggerUpload();
    }
}
