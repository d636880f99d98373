package app.playback;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import io.reactivex.disposables.Disposable;

import android.text.TextUtils;
import android.webkit.WebView;

import app.cache.PageCache;

import com.melrizo.player.App;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.TriggerRule;

import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

/**
 * Shared trigger-rule evaluation engine.
 * Evaluates trigger rules of the {@link Assets} against the device,
 * applies timers (least duration, change delay, idle scan, rest duration),
 * and emits the resulting {@link PlayerData} through a {@link Listener}.
 */
public abstract class TriggerController {

    private Device device;
    private Assets assets;
    private Listener listener;

    private PlayerData currentData; // data of the latest matched rule
    private PlayerData lastData; // data last passed to the listener
    private long playStartTime;
    private long restStartTime;

    private final PageCache schedulers = App.getInstance().schedulerProvider;

    // Trigger rule execution
    private Disposable ruleSubscription;
    private WebView webView;

    // Timer subscriptions
    private Disposable changeDelaySubscription;   // triggerChangeDelay
    private Disposable leastDurationSubscription; // triggerLeastDuration
    private Disposable scanSubscription; // scan loop

    public interface Listener {
        /** Rule evaluation finished with the matched rule, or null on error. */
        void onRuleMatched(PlaybackSession session, TriggerRule matchedRule);

        /**
         * Data changed.
         *
         * @param data the new PlayerData, or null to stop playback
         */
        void onDataChanged(TriggerRule rule, PlayerData data);

        void onDeviceRule(Device device, TriggerRule rule);
    }

    // ---- Lifecycle ----
    private void startEvaluation(PlaybackSession session) {
        // Nothing is evaluated until device, assets and session are all set.
        Assets a = assets;
        if (device == null || a == null || session == null) {
            return;
        }

        // Created once and reused for every rule script; reset destroys it. WebView must be
        // created and used on the main thread.
        if (webView == null) {
            webView = new WebView(App.getInstance().getApplicationContext());
            webView.getSettings().setJavaScriptEnabled(true);
        }

        // Rules are checked in the background. The result arrives on the main thread, so
        // processRule and every timer start there.
        ruleSubscription = buildRuleChecks(a, session)
                .subscribeOn(schedulers.backgroundScheduler())
                .observeOn(schedulers.mainThread())
                .subscribe(
                        matchedRule -> onRuleMatched(session, matchedRule),
                        error -> onRuleError(session, error)
                );
    }

    /**
     * After change-confirmation delay, dispatch the confirmed data.
     */
    private void onChangeConfirmed(PlayerData confirmed, TriggerRule matchedRule, Long tick) {
        // A delayed change is dropped if reset cleared assets during the wait.
        if (assets == null || confirmed == null) return;
        dispatchPlayerData(matchedRule, confirmed);
    }

    /**
     * Idle scan expired: stop the content that is still playing.
     */
    private void onIdleTimeout(TriggerRule matchedRule, Long tick) {
        if (assets == null) return;
        PlayerData current = currentData;
        // currentData is nulled before clearData, so a later rule counts as new content.
        if (current != null) {
            currentData = null;
            clearData(matchedRule);
        }
    }

    /**
     * Forwards the script result to {@link #matchRule(TriggerRule, String)}.
     */
    private Boolean matchScriptResult(TriggerRule rule, String result) {
        return matchRule(rule, result);
    }

    /**
     * Strips the surrounding quotes of the JSON-stringified JS result and
     * delivers it to the emitter.
     */
    private static void deliverJsResult(SingleEmitter<String> callback, String result) {
        // evaluateJavascript returns JSON text. "\"ab\"" becomes ab, while 42 stays 42; only one
        // outer quote is removed from each end, and inner escapes remain.
        String parsed = result != null ? result.replaceAll("^\"|\"$", "") : null;
        callback.onSuccess(parsed);
    }

    /**
     * Run a JS expression in the WebView.
     * Result is delivered through the emitter.
     */
    private void runScript(String jsExpr, SingleEmitter<String> callback) {
        if (callback.isDisposed()) return;
        WebView wv = webView;
        if (wv == null) return;
        wv.evaluateJavascript(jsExpr, result -> deliverJsResult(callback, result));
    }

    /**
     * Keeps only matching results.
     */
    private static boolean isTrue(Boolean val) {
        return val;
    }

    /**
     * Maps a matching result back to its rule.
     */
    private static TriggerRule keepRule(TriggerRule rule, Boolean val) {
        return rule;
    }

    @SuppressWarnings("unchecked")
    private Maybe<TriggerRule> buildEvaluation(Assets assets, PlaybackSession session, TriggerRule rule) {
        // A false result completes the Maybe empty, so concatMapMaybe moves on to the next rule.
        return ((Single<Boolean>) createRuleCheck(assets, rule, session))
                .filter(TriggerController::isTrue)
                .map(val -> keepRule(rule, val));
    }

    private void onRuleMatched(PlaybackSession session, TriggerRule matchedRule) {
        processRule(matchedRule);
        if (listener != null) {
            listener.onRuleMatched(session, matchedRule);
        }
    }

    /**
     * Any error, including "no rule matched" (NoSuchElementException), is reported as a null rule.
     */
    private void onRuleError(PlaybackSession session, Throwable error) {
        if (listener != null) {
            listener.onRuleMatched(session, null);
        }
    }


    /**
     * Least duration for stopping expired: clear the data unless new content
     * has been matched in the meantime.
     */
    private void onStopTimeout(TriggerRule matchedRule, Long tick) {
        if (assets == null) return;
        PlayerData current = currentData;
        // Clears only if no rule set currentData during the wait; a stop rule nulled it before
        // this timer started.
        if (current == null) {
            clearData(matchedRule);
        }
    }

    // ---- Data dispatch ----

    /**
     * Record the data, emit to listener, and start idle scan.
     */
    private void dispatchPlayerData(TriggerRule matchedRule, PlayerData data) {
        // playStartTime anchors the least-duration check. restStartTime 0 makes the rest gate in
        // processRule pass at once, since elapsed is then measured from the epoch.
        lastData = data;
        playStartTime = System.currentTimeMillis();
        restStartTime = 0;
        if (listener != null) {
            listener.onDataChanged(matchedRule, data);
        }
        scheduleScan(matchedRule);
    }

    /**
     * Restart the idle scan countdown when the matched data has not changed.
     */
    private void keepScanning(TriggerRule matchedRule) {
        // The same data matched again: only the idle countdown is renewed, and nothing is sent to
        // the listener.
        if (scanSubscription != null) {
            scanSubscription.dispose();
        }
        scheduleScan(matchedRule);
    }

    /**
     * Start the idle scan.
     *
     * <pre>
     *   Matching stop rule: expires after max(triggerLeastDuration, 120) seconds
     *   Otherwise:          expires after max(triggerLeastDuration, 30) seconds
     * </pre>
     */
    private void scheduleScan(TriggerRule matchedRule) {
        if (assets == null) return;
        cancelScan();
        boolean hasStopRule = hasStopRule(assets);
        // With triggerLeastDuration 45, the timer is 120 s when a matching stop rule exists and 45
        // s otherwise. With 10, it is 120 s or 30 s.
        int scanUnit = hasStopRule ? 120 : 30;
        int leastDuration = Math.max(assets.triggerLeastDuration, scanUnit);
        scanSubscription = Single.timer(leastDuration, TimeUnit.SECONDS)
                .observeOn(schedulers.mainThread())
                .subscribe(tick -> onIdleTimeout(matchedRule, tick));
    }

    private void clearData(TriggerRule matchedRule) {
        lastData = null;
        playStartTime = 0;
        // Opens the rest window: processRule ignores matches for triggerRestDuration seconds after
        // this.
        restStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onDataChanged(matchedRule, null);
        }
    }

    // ---- Rule processing ----

    /**
     * Cancel all active timers.
     */
    private void cancelAll() {
        cancelScan();
        cancelChangeDelay();
        cancelLeastDuration();
    }

    private void cancelChangeDelay() {
        if (changeDelaySubscription != null) {
            changeDelaySubscription.dispose();
            changeDelaySubscription = null;
        }
    }

    private void cancelLeastDuration() {
        if (leastDurationSubscription != null) {
            leastDurationSubscription.dispose();
            leastDurationSubscription = null;
        }
    }

    private void cancelScan() {
        if (scanSubscription != null) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
    }

    private void dispatchWithDelay(TriggerRule matchedRule, PlayerData data) {
        if (assets == null) return;
        // triggerChangeDelay is in milliseconds (1500 waits 1.5 s), while the least and rest
        // durations are in seconds. Only the "delay" mode waits.
        if ("delay".equals(assets.triggerChangeContent) && assets.triggerChangeDelay > 0) {
            // processRule has already set currentData to this data. Another change calls
            // cancelAll, which disposes this timer before its own dispatch.
            changeDelaySubscription = Single.timer(assets.triggerChangeDelay, TimeUnit.MILLISECONDS)
                    .observeOn(schedulers.mainThread())
                    .subscribe(tick -> onChangeConfirmed(data, matchedRule, tick));
        } else {
            dispatchPlayerData(matchedRule, data);
        }
    }

    /**
     * Start least-duration timer for stopping playback.
     */
    private void scheduleLeastDuration(TriggerRule matchedRule) {
        if (assets == null) return;
        // With least duration 10 s, after 4 s of play the timer gets 6000 ms; after 12 s, or with
        // playStartTime 0, the data clears at once.
        long elapsed = System.currentTimeMillis() - playStartTime;
        long remaining = assets.triggerLeastDuration * 1000L - elapsed;
        if (remaining > 0) {
            leastDurationSubscription = Single.timer(remaining, TimeUnit.MILLISECONDS)
                    .observeOn(schedulers.mainThread())
                    .subscribe(tick -> onStopTimeout(matchedRule, tick));
        } else {
            clearData(matchedRule);
        }
    }

    private void dispatchImmediate(TriggerRule matchedRule, PlayerData data) {
        dispatchPlayerData(matchedRule, data);
    }

    // ==== Trigger rule evaluation ====

    /**
     * Evaluate JS expression via buildScriptCall flow.<br>
     * Template: "(js)('mac')" with the argument escaped for a JS string
     * literal, or the value itself if js is empty.
     */
    private Single<String> buildScriptCall(String js, String mac) {
        if (!TextUtils.isEmpty(js)) {
            // Backslashes are escaped first, so the escapes added afterwards are not doubled.
            // Example: a'b gives (js)('a\'b'); null becomes the text null inside the quotes.
            String arg = mac != null
                    ? mac.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                    : null;
            String expr = "(" + js + ")('" + arg + "');";
            return Single.create(callback -> runScript(expr, callback));
        }
        // With no script, the raw value goes straight to matchRule.
        return Single.just(mac);
    }

    /**
     * Build the evaluation chain: walk the rules list and emit the first
     * rule that matches, or an error if there is none.
     */
    private Single<TriggerRule> buildRuleChecks(Assets assets, PlaybackSession session) {
        if (assets.triggerRules != null && assets.triggerRules.size() > 0) {
            // Rules are checked one at a time in list order. The first match ends the chain, and
            // the remaining checks are disposed.
            return Observable.fromIterable(assets.triggerRules)
                    .concatMapMaybe(rule -> buildEvaluation(assets, session, (TriggerRule) rule))
                    .firstOrError();
        }
        return Single.error(new NoSuchElementException());
    }

    private void processRule(TriggerRule rule) {
        Device d = device;
        Assets a = assets;
        if (d == null || a == null || rule == null) return;

        // Integer seconds, truncated. With triggerRestDuration 10, a clear 7 s ago gives 7, and
        // the rule is ignored.
        int restElapsed = (int) ((System.currentTimeMillis() - restStartTime) / 1000L);
        if (restElapsed <= a.triggerRestDuration) return;

        // A stop rule acts only while content is current. It does not clear at once; it waits out
        // the least duration.
        if (rule.isStopPlaying()) {
            if (currentData != null) {
                cancelAll();
                currentData = null;
                scheduleLeastDuration(rule);
            }
        } else {
            if (listener != null) {
                listener.onDeviceRule(device, rule);
            }
            // Attached to the rule before it is converted.
            rule.deviceData = DeviceData.fromDevice(d);
            // Convert the rule into a PlayerData for playback
            PlayerData newData = rule.getPlayerData();
            if (newData == null) {
                return;
            }

            PlayerData current = currentData;
            PlayerData last = lastData;

            // Nothing shown yet: dispatch at once. Different from what was shown: dispatch after
            // the change delay. Same as shown: make it current again and restart only the scan,
            // without resending.
            if (current == null) {
                cancelAll();
                if (last == null) {
                    currentData = newData;
                    dispatchImmediate(rule, newData);
                } else if (PlayerData.isChange(last, newData)) {
                    currentData = newData;
                    dispatchWithDelay(rule, newData);
                } else {
                    currentData = last;
                    scheduleScan(rule);
                }
            } else if (PlayerData.isChange(current, newData)) {
                cancelAll();
                currentData = newData;
                dispatchWithDelay(rule, newData);
            } else {
                keepScanning(rule);
            }
        }
    }

    /**
     * Check whether the assets contain a matching rule that stops playing
     * (used for scan-interval selection: 120s with such a rule, 30s without).
     */
    private boolean hasStopRule(Assets assets) {
        if (assets.triggerRules != null && assets.triggerRules.size() > 0) {
            for (TriggerRule rule : assets.triggerRules) {
                // Counts only stop rules that also report isMatch.
                if (rule.isStopPlaying() && rule.isMatch()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void start(PlaybackSession session) {
        startEvaluation(session);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setAssets(Assets assets) {
        this.assets = assets;
    }

    /**
     * Reset all state.
     */
    public void reset() {
        // Timers and the running evaluation are disposed first. The assets null checks in the
        // timer callbacks cover any that have already fired.
        cancelAll();
        if (ruleSubscription != null) {
            ruleSubscription.dispose();
            ruleSubscription = null;
        }
        device = null;
        assets = null;
        currentData = null;
        lastData = null;
        playStartTime = 0;
        restStartTime = 0;
        // Errors from destroy are ignored. The reference is always dropped, so the next start
        // creates a fresh WebView.
        try {
            if (webView != null) webView.destroy();
        } catch (Exception ignored) {
        } finally {
            webView = null;
        }
    }

    // ---- Rule check helpers ----

    /**
     * Runs the rule's JS via WebView with the given value as parameter and
     * checks the result with {@link #matchRule(TriggerRule, String)};
     * errors count as no match.
     */
    protected Single<Boolean> checkRule(TriggerRule rule, String mac) {
        // The script runs on the main thread, as WebView requires, and matching runs in the
        // background. Any error counts as no match.
        return buildScriptCall(rule.jsValue, mac)
                .subscribeOn(schedulers.mainThread())
                .observeOn(schedulers.backgroundScheduler())
                .map(result -> matchScriptResult(rule, result))
                .onErrorReturnItem(false);
    }

    /**
     * Decides whether a script result matches the rule.
     */
    protected abstract boolean matchRule(TriggerRule rule, String js);
    protected abstract Single createRuleCheck(Assets assets, TriggerRule rule, PlaybackSession session);

    // ---- Accessor for controllers ----

    /**
     * Return the data last passed to the listener.
     */
    public PlayerData getCurrentData() {
        // Returns lastData, not currentData; during a change delay, currentData already holds the
        // pending data.
        return lastData;
    }
}
