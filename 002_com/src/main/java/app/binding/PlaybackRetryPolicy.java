/*
 * Builds ExoPlayer instances and sorts playback error codes: a fixed set counts as recoverable,
 * while repeated disconnection errors may trigger a cache wipe. errorCount is per-instance state
 * that grows with each LOAD_ERROR_DISCONNECTED report and goes back to zero only through
 * resetErrorCount.
 */
package app.binding;

import app.di3.BoolResourceIds;

import android.content.Context;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.melrizo.player.App;
import com.melrizo.player.util.CacheUtils;

/**
 * Builds ExoPlayer instances and counts repeated player errors.
 */
public class PlaybackRetryPolicy {
    private static final int LOAD_RETRY_INTERVAL_MS = 1000;

    private static final int LOAD_ERROR_DISCONNECTED              = 4001;
    private static final int LOAD_ERROR_HTTP_MISSING_CONTENT_TYPE = 4003;
    private static final int LOAD_ERROR_HTTP_INVALID_PARAM        = 4004;
    private static final int LOAD_ERROR_HTTP_INVALID_CONTENT_TYPE = 4005;

    private static final int PARSING_ERROR_HLS_ENCRYPTION = 2000;

    private int errorCount;
    private final Context appContext;
    private final boolean shouldClearCache;

    public PlaybackRetryPolicy() {
        appContext = App.getInstance().getApplicationContext();
        // Whether clearing is enabled is read once from a boolean resource when the policy is
        // built.
        shouldClearCache = appContext.getResources().getBoolean(BoolResourceIds.clear_cache_on_load_errors);
    }

    /** Build a configured ExoPlayer. */
    public static ExoPlayer createPlayer(Context ctx) {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(ctx);
        // Lets the selector choose tracks beyond what the renderers report they support instead of
        // selecting none.
        trackSelector.setParameters(trackSelector.buildUponParameters().setExceedRendererCapabilitiesIfNecessary(true));
        // The release timeout reuses LOAD_RETRY_INTERVAL_MS, so it is 1000 ms.
        return new ExoPlayer.Builder(ctx).setTrackSelector(trackSelector).setReleaseTimeoutMs(LOAD_RETRY_INTERVAL_MS).build();
    }

    /** True if the error is one we should auto-retry on. */
    public static boolean isRecoverableError(PlaybackException e) {
        final int code = e.errorCode;
        // LOAD_ERROR_DISCONNECTED is not in this set; onPlayerError counts it instead.
        return code == LOAD_ERROR_HTTP_INVALID_CONTENT_TYPE
                || code == LOAD_ERROR_HTTP_INVALID_PARAM
                || code == LOAD_ERROR_HTTP_MISSING_CONTENT_TYPE
                || code == PARSING_ERROR_HLS_ENCRYPTION;
    }

    public void onPlayerError(int errorCode) {
        if (isNetworkErrorCode(errorCode)) {
            ++errorCount;
            maybeClearCache();
        }
    }

    public void resetErrorCount() {
        errorCount = 0;
    }

    private boolean isNetworkErrorCode(int errorCode) {
        return errorCode == LOAD_ERROR_DISCONNECTED;
    }

    private void maybeClearCache() {
        // The cache is cleared on the sixth counted error and again on every later one until the
        // count is reset.
        if (shouldClearCache && errorCount > 5) {
            CacheUtils.clearCache(appContext);
        }
    }

}
