package app.bgmusic;

import org.json.JSONArray;
import org.json.JSONObject;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.melrizo.player.vo.FeatureRest.Campaign;
import com.melrizo.player.vo.FeatureRest.CampaignItem;
import com.melrizo.player.vo.FeatureRest.CampaignMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import app.cache.PageCache;

/**
 * Given a {@link Campaign}, decides WHEN to deliver the campaign messages
 * to the player.
 *
 * <p>Two trigger modes:
 * <ul>
 *   <li><b>TIME</b>   — fire every `intervalValue` minutes of ACCUMULATED
 *       PLAY TIME (pauses when music stops; banked across pause/resume).
 *   <li><b>TRACKS</b> — fire after `intervalValue` music tracks; the
 *       counter resets once the interrupt message actually plays
 *       ({@link #onTrackFinished()}).
 * </ul>
 *
 * <p><b>Persistence:</b> the counter + elapsed play time + rotation/shuffle
 * cursor are saved to SharedPreferences so they survive an app restart.
 * On campaign swap the saved state is restored only if the campaign id
 * matches; otherwise a fresh state is created.
 *
 * <p><b>Delivery sink:</b> when a fire is due the scheduler asks the
 * {@link FireSink} to enqueue the selected items' messages. In PLAY_ALL
 * mode every item is delivered; otherwise ONE item per fire, picked by
 * rotation or by the shuffle cursor (when {@code shuffle} is set).
 */
public class CampaignScheduler {
    /**
     * Tag for every log line this scheduler writes.
     */
    private static final String TAG = "BGMusicCampaign";
    private static final String PREFS_NAME = "campaign_fire_state";

    /**
     * Monday-first day names; campaign.daysOfWeek entries are compared against these exact
     * strings.
     */
    private static final String[] DAYS = {
        "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"
    };

    /**
     * Delivery sink — receives the message params to enqueue.
     */
    public interface FireSink {
        /**
         * messageParams holds JSONObjects; intent is "QUEUE" in TRACKS mode, otherwise the
         * upper-cased playbackMode or "QUEUE" when none is set.
         */
        void enqueue(List messageParams, String intent, boolean queuePriority);
    }

    private final Context context;
    private final PageCache schedulers;
    private final FireSink sink;

    private Campaign campaign;
    private String campaignId;

    // Persisted state.
    private int tracksSinceFire = 0;
    private long accumulatedPlayMs = 0;
    private int rotationIndex = 0;
    private List<Integer> shuffleOrder = new ArrayList<>();
    private int shufflePosition = 0;
    /**
     * TRACKS only: set after a successful fire and cleared by the next finished track, which is
     * taken to be the campaign message itself.
     */
    private boolean firedAwaitingPlayback = false;

    // Runtime (NOT persisted).
    private boolean playing = false;
    /**
     * Zero means no open play segment; otherwise the wall-clock start of the segment not yet added
     * to accumulatedPlayMs.
     */
    private long playStartedAt = 0;
    private Disposable timer;

    public CampaignScheduler(Context context, PageCache schedulers, FireSink sink) {
        this.context = context;
        this.schedulers = schedulers;
        this.sink = sink;
    }

    // -------------------------------------------------------------- Configure

    /**
     * Configure for a campaign. Pass null to clear. Restores persisted
     * state if the campaign id matches; otherwise resets to fresh.
     */
    public void configure(Campaign campaign) {
        if (campaign == null || TextUtils.isEmpty(campaign._id)) {
            clear();
            return;
        }
        // Same id plus same updatedAt counts as unchanged; an edited campaign with the same id
        // still goes through restoreState, which keeps its saved counters because the id matches.
        boolean sameCampaign = (this.campaign != null)
                && campaign._id.equals(this.campaign._id)
                && TextUtils.equals(campaign.updatedAt, this.campaign.updatedAt);
        // Bank the live segment before the campaign and state are replaced, so saveState writes
        // that time under the outgoing campaignId.
        if (!sameCampaign) accumulatePlayTime();
        this.campaign = campaign;
        if (!sameCampaign) {
            restoreState(campaign);
        }
        Log.i(TAG, "configure campaign=" + campaign._id +
                " mode=" + campaign.intervalMode +
                " value=" + campaign.intervalValue +
                " play=" + campaign.playMode +
                " playback=" + campaign.playbackMode +
                " tracksSinceFire=" + tracksSinceFire +
                " bankedMs=" + accumulatedPlayMs);
        // A timer left over from an earlier TIME configuration must not keep running in TRACKS
        // mode.
        if (isTrackMode()) {
            cancelTimer();
            // Fire now if the restored counter already reached the interval.
            checkTracksFire();
        } else {
            resumeOrPause();
        }
    }

    /**
     * Saved preferences are left alone, so configuring the same id again restores its counters.
     */
    public void clear() {
        Log.i(TAG, "campaign removed — clearing");
        cancelTimer();
        this.campaign = null;
        this.campaignId = null;
        this.firedAwaitingPlayback = false;
        this.playStartedAt = 0;
    }

    // -------------------------------------------------------------- Play state

    /**
     * Caller calls this when music starts / stops. Drives the TIME-mode
     * timer (paused while music is off).
     */
    public void setPlaying(boolean isPlaying) {
        // Recorded even with no campaign, so a later configure starts the TIME timer right away if
        // music is already on.
        this.playing = isPlaying;
        if (campaign == null || isTrackMode()) return;
        resumeOrPause();
    }

    /**
     * Caller calls this after EVERY track finishes. Drives the TRACKS
     * counter — but if it was just spent delivering a queued campaign
     * message (firedAwaitingPlayback=true), reset the counter instead.
     */
    public void onTrackFinished() {
        if (campaign == null || !isTrackMode()) return;
        if (firedAwaitingPlayback) {
            firedAwaitingPlayback = false;
            tracksSinceFire = 0;
            saveState();
            Log.i(TAG, "TRACKS: queued campaign message played — counter reset");
            return;
        }
        tracksSinceFire += 1;
        int n = getIntervalValue();
        // An interval of zero or less never fires. Outside the active window the counter keeps
        // climbing past n, and the first track that finishes inside the window fires.
        if (n > 0 && tracksSinceFire >= n && isWithinActiveWindow()) {
            boolean did = fire();
            // When fire() delivers nothing, the flag stays clear and the next finished track tries
            // again, because the counter is still at or past n.
            if (did) firedAwaitingPlayback = true;
            Log.i(TAG, "TRACKS: reached " + tracksSinceFire + "/" + n +
                    " → fired=" + did);
        }
        saveState();
    }

    public void release() {
        cancelTimer();
        this.campaign = null;
        this.campaignId = null;
        this.playStartedAt = 0;
    }

    // -------------------------------------------------------------- Internals

    private boolean isTrackMode() {
        return campaign != null && "TRACKS".equalsIgnoreCase(campaign.intervalMode);
    }

    private int getIntervalValue() {
        return (campaign != null && campaign.intervalValue != null) ? campaign.intervalValue : 0;
    }

    /** TRACKS mode: fire if the counter has already reached the interval. */
    private void checkTracksFire() {
        if (isTrackMode() && !firedAwaitingPlayback) {
            int n = getIntervalValue();
            if (n > 0 && tracksSinceFire >= n && isWithinActiveWindow() && fire()) {
                firedAwaitingPlayback = true;
                saveState();
            }
        }
    }

    private boolean isWithinActiveWindow() {
        if (campaign == null) return false;
        Calendar cal = Calendar.getInstance();
        // Java's Calendar.DAY_OF_WEEK starts Sunday=1 ... Saturday=7.
        // Map to "MON".."SUN".
        int dow = cal.get(Calendar.DAY_OF_WEEK); // 1=Sun .. 7=Sat
        // Examples: Sunday (1) gives (1+5)%7=6, "SUN"; Monday (2) gives 0, "MON". Yesterday for
        // Monday is (2+4)%7=6, "SUN".
        String today = DAYS[(dow + 5) % 7];
        String yesterday = DAYS[(dow + 4) % 7];

        // A null, empty or full seven-day list means every day.
        boolean hasSchedule = campaign.daysOfWeek != null
                && !campaign.daysOfWeek.isEmpty()
                && campaign.daysOfWeek.size() < DAYS.length;

        Integer start = parseTime(campaign.activeTimeStart);
        Integer end = parseTime(campaign.activeTimeEnd);
        // A missing or unparseable time, or start equal to end such as "09:00"–"09:00", means no
        // time limit.
        boolean fullDay = (start == null || end == null || start.equals(end));

        if (fullDay) {
            return !hasSchedule || campaign.daysOfWeek.contains(today);
        }

        int nowMin = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        // Same-day window, start inclusive and end exclusive: "09:00"–"17:00" is minutes 540
        // through 1019.
        if (end > start) {
            if (nowMin < start || nowMin >= end) return false;
            return !hasSchedule || campaign.daysOfWeek.contains(today);
        } else {
            // Overnight window — start is on the first listed day.
            if (nowMin >= start) {
                return !hasSchedule || campaign.daysOfWeek.contains(today);
            }
            // After midnight the window belongs to the day it started, e.g. 01:00 Tuesday in a
            // "22:00"–"02:00" window is checked against Monday.
            if (nowMin < end) {
                return !hasSchedule || campaign.daysOfWeek.contains(yesterday);
            }
            return false;
        }
    }

    private Integer parseTime(String hhmm) {
        if (TextUtils.isEmpty(hhmm) || !hhmm.contains(":")) return null;
        try {
            String[] parts = hhmm.split(":");
            // Minutes since midnight, e.g. "09:30" gives 570. Any parse error returns null, which
            // the caller treats as no time limit.
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return null;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One JSON blob under the key "state" holds a single campaign's progress, so saving for one id
     * replaces whatever another id had stored.
     */
    private void saveState() {
        try {
            JSONObject s = new JSONObject();
            s.put("campaignId", campaignId);
            s.put("tracksSinceFire", tracksSinceFire);
            s.put("accumulatedPlayMs", accumulatedPlayMs);
            s.put("rotationIndex", rotationIndex);
            s.put("shufflePosition", shufflePosition);
            s.put("firedAwaitingPlayback", firedAwaitingPlayback);
            s.put("shuffleOrder", new JSONArray(shuffleOrder));
            prefs().edit().putString("state", s.toString()).apply();
        } catch (JSONException e) { /* ignore */ }
    }

    private void restoreState(Campaign campaign) {
        String raw = prefs().getString("state", null);
        if (raw != null) {
            try {
                JSONObject s = new JSONObject(raw);
                // A missing campaignId throws and a different one fails the check; either way the
                // fresh state below is used and saved over the old blob.
                if (campaign._id.equals(s.getString("campaignId"))) {
                    this.campaignId        = campaign._id;
                    this.tracksSinceFire   = s.optInt("tracksSinceFire", 0);
                    this.accumulatedPlayMs = s.optLong("accumulatedPlayMs", 0L);
                    this.rotationIndex     = s.optInt("rotationIndex", 0);
                    this.shufflePosition   = s.optInt("shufflePosition", 0);
                    this.firedAwaitingPlayback = s.optBoolean("firedAwaitingPlayback", false);
                    this.shuffleOrder      = new ArrayList<>();
                    JSONArray so = s.optJSONArray("shuffleOrder");
                    if (so != null) {
                        for (int i = 0; i < so.length(); i++) shuffleOrder.add(so.getInt(i));
                    }
                    return;
                }
            } catch (JSONException e) { /* fall through to fresh */ }
        }
        this.campaignId = campaign._id;
        this.tracksSinceFire = 0;
        this.accumulatedPlayMs = 0;
        this.rotationIndex = 0;
        this.shufflePosition = 0;
        this.shuffleOrder = new ArrayList<>();
        this.firedAwaitingPlayback = false;
        saveState();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
    }

    /** Pause/accumulate or (re)arm the timer, clamped to the active window. */
    private void resumeOrPause() {
        if (campaign == null || isTrackMode()) return;
        boolean inside = isWithinActiveWindow();
        if (playing && inside) {
            // Keep an existing segment start so repeated resume calls don't drop live time.
            if (playStartedAt == 0) {
                playStartedAt = System.currentTimeMillis();
            }
            armTimer();
        } else {
            accumulatePlayTime();
            cancelTimer();
            // Music is on but outside the window: poll again rather than stop for good.
            if (playing) armWindowCheck();
        }
    }

    /** While playing outside the active window, re-check it at the next minute. */
    private void armWindowCheck() {
        // Aligns to the next minute boundary, e.g. 45000 ms into a minute gives a 15000 ms delay.
        long delay = 60000L - (System.currentTimeMillis() % 60000L);
        timer = Single.timer(delay, TimeUnit.MILLISECONDS, schedulers.scheduler())
                .subscribe(
                        tick -> resumeOrPause(),
                        err -> logTimerError(err));
    }

    private void accumulatePlayTime() {
        if (playStartedAt == 0) return;
        long now = System.currentTimeMillis();
        // Resetting playStartedAt closes the segment so the same time is never banked twice.
        accumulatedPlayMs += (now - playStartedAt);
        playStartedAt = 0;
        saveState();
    }

    private void armTimer() {
        cancelTimer();
        int n = getIntervalValue();
        if (n <= 0) {
            Log.i(TAG, "TIME: interval is " + n + " — not arming (campaign misconfigured)");
            return;
        }
        // Example: intervalValue 15 gives 900000 ms; with 600000 ms banked, the timer is set for
        // 300000 ms.
        long intervalMs = (long) n * 60L * 1000L;
        long liveExtra = playStartedAt > 0 ? (System.currentTimeMillis() - playStartedAt) : 0;
        long totalPlayed = accumulatedPlayMs + liveExtra;
        long remaining = intervalMs - totalPlayed;
        // Banked time restored from preferences can already cover the interval, so fire straight
        // away.
        if (remaining <= 0) {
            onIntervalDue();
            return;
        }
        Log.i(TAG, "TIME: armed fire in " + (remaining / 1000L) + "s (banked=" +
                totalPlayed + "/" + intervalMs + "ms)");
        timer = Single.timer(remaining, TimeUnit.MILLISECONDS,
                        schedulers.scheduler())
                .subscribe(
                        tick -> onTimerTick(tick),
                        err -> logTimerError(err));
    }

    /**
     * Interval elapsed (timer tick or catch-up while arming). Clamp to the
     * active window and fire when the selected campaign allows it.
     */
    private void onIntervalDue() {
        if (campaign == null) return;
        // Bank any live play time before deciding.
        accumulatePlayTime();
        // Banked time stays at or above the interval, so the next resume inside the window fires
        // immediately through armTimer.
        if (!isWithinActiveWindow()) {
            // Outside the active window: keep the banked time and disarm.
            resumeOrPause();
            return;
        }
        boolean did = fire();
        // Reset the interval: a fresh N minutes until the next fire.
        accumulatedPlayMs = 0;
        saveState();
        Log.i(TAG, "TIME: fire due → fired=" + did);
        if (playing) {
            // accumulatePlayTime closed the segment above; open a new one for the next interval.
            playStartedAt = System.currentTimeMillis();
            armTimer();
        }
    }

    private void onTimerTick(Long tick) {
        onIntervalDue();
    }

    private static void logTimerError(Throwable err) {
        Log.w(TAG, "TIME timer error: " + err);
    }

    /** Build the selection's message params and hand them to the sink. */
    private boolean fire() {
        if (campaign == null || campaign.items == null || campaign.items.isEmpty()) {
            return false;
        }
        List<CampaignItem> selection;
        if ("PLAY_ALL".equalsIgnoreCase(campaign.playMode)) {
            // Copy so shuffling reorders only this fire's selection, not campaign.items; PLAY_ALL
            // ignores the persisted shuffle cursor.
            selection = new ArrayList<>(campaign.items);
            if (campaign.shuffle) Collections.shuffle(selection);
        } else {
            CampaignItem chosen = pickItem(campaign.items);
            selection = chosen != null ? Collections.singletonList(chosen)
                                       : Collections.<CampaignItem>emptyList();
        }

        // Build the message params from the selection.
        String nowIso = isoNow();
        List<JSONObject> params = new ArrayList<>();
        for (CampaignItem item : selection) {
            if (item == null || item.messages == null) continue;
            for (CampaignMessage m : item.messages) {
                // Messages without an AWSS3ID are dropped; if none remain, the sink is never
                // called and fire() returns false.
                if (m == null || TextUtils.isEmpty(m.AWSS3ID)) continue;
                try {
                    JSONObject p = new JSONObject();
                    p.put("assetId", m.assetId);
                    p.put("AWSS3ID", m.AWSS3ID);
                    p.put("bucket", m.bucket);
                    p.put("filename", m.filename);
                    p.put("duration", m.duration != null ? m.duration : 0);
                    p.put("fileType", m.fileType != null ? m.fileType : "audio");
                    p.put("queuedAt", nowIso);
                    params.add(p);
                } catch (JSONException ignore) { /* malformed message — skip */ }
            }
        }

        if (params.isEmpty()) {
            Log.i(TAG, "fire skipped — no playable messages in selection");
            return false;
        }

        // For TRACKS mode the "intent" is always QUEUE. For TIME mode use
        // the configured playbackMode.
        String intent = isTrackMode()
                ? "QUEUE"
                : (campaign.playbackMode != null
                        ? campaign.playbackMode.toUpperCase(Locale.US) : "QUEUE");
        Log.i(TAG, "fire: delivering " + params.size() + " message(s) via " + intent);
        sink.enqueue(params, intent, campaign.queuePriority);
        return true;
    }

    private CampaignItem pickItem(List<CampaignItem> items) {
        if (items.isEmpty()) return null;
        if (campaign != null && campaign.shuffle) {
            // A new order is built when the item count changes, an index is out of range or the
            // cursor is used up, so each item plays once per shuffled cycle.
            if (shuffleOrder == null || shuffleOrder.size() != items.size()
                    || shuffleStale()) {
                shuffleOrder = shuffledIndices(items.size());
                shufflePosition = 0;
            }
            int idx = shuffleOrder.get(shufflePosition);
            shufflePosition += 1;
            return items.get(idx);
        }
        // The modulo copes with a saved index from a longer list: index 4 with 3 items picks item
        // 1, then moves to 2.
        int i = rotationIndex % items.size();
        rotationIndex = (rotationIndex + 1) % items.size();
        return items.get(i);
    }

    private boolean shuffleStale() {
        for (int i : shuffleOrder) {
            if (i < 0 || i >= campaign.items.size()) return true;
        }
        return shufflePosition >= shuffleOrder.size();
    }

    private List<Integer> shuffledIndices(int n) {
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < n; i++) idx.add(i);
        Collections.shuffle(idx);
        return idx;
    }

    private String isoNow() {
        // ISO-8601 timestamp in UTC: `yyyy-MM-dd'T'HH:mm:ss.SSS'Z'`.
        SimpleDateFormat f = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // UTC makes the literal 'Z' suffix accurate.
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
