package com.melrizo.player.util.youtube;

import com.melrizo.player.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory cache of YouTube stream resolutions.
 *
 * <p>Results are cached and re-resolved only when stale (older than {@link #STALE_AFTER_MS}).
 * Concurrent resolves of the same URL are collapsed to a single in-flight upstream call.
 */
public final class StreamCache {

    /** 4.5 hours, in ms. */
    public static final long STALE_AFTER_MS = 16200000L;

    /** A single resolved stream set. */
    public static final class ResolvedStream {
        /**
         * Entry in the cache, keyed by the url that was requested.
         */
        public final String url;
        public final String videoUrl;
        public final String audioUrl;  // separate audio URL, or null
        public final boolean live;     // was this resolved as a live broadcast
        public final long resolvedAt;

        public ResolvedStream(String url, String videoUrl, String audioUrl, boolean live, long resolvedAt) {
            this.url = url;
            this.videoUrl = videoUrl;
            this.audioUrl = audioUrl;
            this.live = live;
            this.resolvedAt = resolvedAt;
        }
    }

    /** Performs the actual (blocking) upstream resolve. */
    public interface StreamResolver {
        ResolvedStream resolve(String url, boolean allowLiveStream);
    }

    private final StreamResolver resolver;
    /**
     * Both collections are accessed only while holding this object's monitor.
     */
    private final Map<String, ResolvedStream> streams = new HashMap<>();
    private final Set<String> inFlight = new HashSet<>();

    public StreamCache(StreamResolver resolver) {
        this.resolver = resolver;
    }

    /** True if {@code r} is still within its validity window at {@code now}. */
    public static boolean isFresh(ResolvedStream r, long now) {
        // An entry exactly STALE_AFTER_MS (16,200,000 ms) old is already stale.
        return (now - r.resolvedAt) < STALE_AFTER_MS;
    }

    /** Drop a cached resolution so the next access re-resolves. */
    public synchronized void invalidate(String url) {
        if (url != null && streams.remove(url) != null) {
            AppLog.log("Youtube stream invalidated " + url);
        }
    }

    /** Returns the cached, still-fresh resolution or null if absent/stale. */
    public synchronized ResolvedStream getCached(String url, long now) {
        if (url == null) return null;
        ResolvedStream r = streams.get(url);
        return (r != null && isFresh(r, now)) ? r : null;
    }

    /**
     * True if this url needs an upstream resolve: no fresh cached stream and no resolve already in
     * flight.
     */
    public synchronized boolean canResolve(String url, long now) {
        // A null url gives true, because getCached returns null and the set does not contain null.
        return getCached(url, now) == null && !inFlight.contains(url);
    }

    /**
     * Returns the fresh cached resolution if present, otherwise performs the upstream resolve and
     * caches the result (on success). Returns null if another resolve for this url is already in
     * flight, or the resolve failed/produced nothing. Synchronous.
     */
    public ResolvedStream resolve(String url, boolean allowLiveStream, long now) {
        synchronized (this) {
            ResolvedStream cached = getCached(url, now);
            if (cached != null) return cached;
            // The url stays marked in flight until the finally block below, even if the resolver
            // throws.
            if (!inFlight.add(url)) return null; // a resolve for this url is already running
        }
        try {
            // Runs outside the lock, so a blocking resolve does not stall lookups or resolves of
            // other urls.
            ResolvedStream fetched = resolver.resolve(url, allowLiveStream);
            synchronized (this) {
                // A null result is not cached, so the next call resolves again.
                if (fetched != null) {
                    streams.put(url, fetched);
                    AppLog.log("Youtube stream resolved " + url
                            + (fetched.audioUrl != null ? " (video+audio)" : "")
                            + (fetched.live ? " live" : ""));
                }
            }
            return fetched;
        } catch (Throwable t) {
            AppLog.log("Youtube stream resolve failed " + url + " " + t);
            return null;
        } finally {
            synchronized (this) {
                inFlight.remove(url);
            }
        }
    }

    /**
     * Evicts every cached stream whose url is not in {@code predictUrls}.
     */
    public synchronized void retainOnly(Set<String> predictUrls) {
        // A null set keeps every entry rather than clearing the cache.
        if (predictUrls == null) return;
        // Keys are collected first because removing while iterating keySet would throw
        // ConcurrentModificationException.
        List<String> stale = new ArrayList<>();
        for (String url : streams.keySet()) {
            if (!predictUrls.contains(url)) stale.add(url);
        }
        for (String url : stale) streams.remove(url);
    }
}
