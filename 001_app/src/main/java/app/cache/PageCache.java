package app.cache;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app's scheduler provider: background work on the io scheduler, results on the main thread.
 * Callers know it under several names (PageCache, Preferences, ...); the method names they use are all here.
 */
public class PageCache {

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public Scheduler ioScheduler() { return io(); }

    public Scheduler backgroundScheduler() { return io(); }

    public Scheduler workerScheduler() { return io(); }

    public Scheduler main() { return mainThread(); }

    public Scheduler ui() { return mainThread(); }

    public Scheduler scheduler() { return mainThread(); }

    public Scheduler getScheduler() { return mainThread(); }

    public Scheduler observeScheduler() { return mainThread(); }

    public Scheduler mainScheduler() { return mainThread(); }
}
