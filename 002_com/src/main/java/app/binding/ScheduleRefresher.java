/*
 * Keeps a list of schedules with their items up to date and tells a listener when the item that
 * should be active differs from a schedule's current item. start runs two timers: a fetch loop
 * that loads items for every schedule daily and retries after the expiration delay on errors, and
 * a check loop that compares current and active items each expiration period. Both deliver on the
 * main scheduler, so the shared schedules list is read and written on one thread. stop clears the
 * listener and disposes both loops; start can run again afterwards.
 */
package app.binding;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;

import io.reactivex.disposables.Disposable;
import app.cache.PageCache;

import com.melrizo.player.data.RequestProxy;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.vo.Schedule;
import com.melrizo.player.vo.ScheduleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ScheduleRefresher {
    public interface RefreshListener {
        void onScheduleChanged();
    }

    private final RequestProxy requestProxy;
    private final PageCache schedulers;
    /**
     * Last fetched schedules; replaced as a whole by storeSchedules and read by
     * hasScheduleChanged.
     */
    private final List schedules = new ArrayList<>();

    private Disposable scheduleDisposable;
    private Disposable retryDisposable;
    private RefreshListener listener;

    public ScheduleRefresher(RequestProxy requestProxy, PageCache schedulers) {
        this.requestProxy = requestProxy;
        this.schedulers = schedulers;
    }

    /**
     * The same value is both the wait before retrying a failed fetch and the period of the change
     * check.
     */
    public void start(final List schedules, final int scheduleExpirationSec, RefreshListener listener) {
        this.listener = listener;
        scheduleRefresh(scheduleExpirationSec, schedules);
        scheduleRetry(scheduleExpirationSec);
    }

    public void stop() {
        listener = null;
        if (scheduleDisposable != null) {
            scheduleDisposable.dispose();
            scheduleDisposable = null;
        }
        if (retryDisposable != null) {
            retryDisposable.dispose();
            retryDisposable = null;
        }
    }

    private void scheduleRefresh(final int scheduleExpirationSec, List schedules) {
        if (scheduleDisposable != null) {
            scheduleDisposable.dispose();
        }
        // The first fetch runs at once and then every 24 hours; concatMapSingle makes each fetch
        // wait for the previous one to finish.
        scheduleDisposable = Observable.interval(0L, 24L, TimeUnit.HOURS)
                .concatMapSingle(v -> fetchAllSchedules(schedules, v))
                .retryWhen(f -> retryOnError(scheduleExpirationSec, (Observable) f))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.main())
                .subscribe(v -> storeSchedules((List) v), error -> ignoreError((Throwable) error));
    }

    /**
     * An item is active when start is at or before now and end is after it. The first active
     * non-repeating item wins at once, otherwise the first active repeating one in list order,
     * otherwise null; e.g. [A repeat daily, B repeat none], both active, gives B.
     */
    private ScheduleItem findActiveItem(List schedules) {
        final long CURRENT_TIME = System.currentTimeMillis();

        ScheduleItem targetItem = null;
        List overlaps = new ArrayList<>();
        for (int i = 0; i < schedules.size(); ++i) {
            ScheduleItem candidate = (ScheduleItem) schedules.get(i);
            if (candidate.getEndDate() > CURRENT_TIME &&
                    candidate.getStartDate() <= CURRENT_TIME) {
                // A non-repeating item wins over repeating ones
                if (candidate.repeat.equalsIgnoreCase("none")) {
                    targetItem = candidate;
                    break;
                } else {
                    overlaps.add(candidate);
                }
            }
        }

        if (targetItem != null) {
            return targetItem;
        }

        if (!overlaps.isEmpty()) {
            return (ScheduleItem) overlaps.get(0);
        }
        return null;
    }

    private void scheduleRetry(final int retryTimeoutSec) {
        if (retryDisposable != null) {
            retryDisposable.dispose();
        }
        // The first check fires after retryTimeoutSec and then every retryTimeoutSec.
        retryDisposable = Observable.interval(retryTimeoutSec, TimeUnit.SECONDS)
                .observeOn(schedulers.main())
                .subscribe(i -> checkAndNotify((Long) i), error -> ignoreError((Throwable) error));
    }

    private boolean hasScheduleChanged() {
        for (Schedule s : (List<Schedule>) schedules) {
            // This local list shadows the field and holds one schedule's items.
            List<ScheduleItem> schedules = s.scheduleItems;
            if (schedules == null) {
                continue;
            }
            ScheduleItem currentItem = s.current;
            ScheduleItem activeItem = findActiveItem(schedules);
            // Both null, or both present with equal ids, means no change; e.g. current null with
            // an active item counts as changed and returns true at once.
            if ((currentItem == null && activeItem == null) ||
                    (currentItem != null && activeItem != null &&
                            currentItem._id.equals(activeItem._id))) {
                continue;
            }
            return true;
        }
        return false;
    }

    private static Schedule withScheduleItems(Schedule s, List scheduleItems) {
        // Mutates the given Schedule, so the objects passed to start carry the fetched items.
        s.scheduleItems = scheduleItems;
        return s;
    }

    private ObservableSource fetchScheduleItems(Schedule s) {
        return requestProxy.fetchScheduleItems(s.scheduleId, DateUtils.currentDate())
                .map(v -> withScheduleItems(s, (List) v))
                .toObservable();
    }

    private SingleSource fetchAllSchedules(List schedules, Long i) {
        // concatMap fetches schedules one at a time in list order; toList emits them together once
        // all succeed, and one failure fails the whole batch.
        return Observable.fromIterable(schedules)
                .concatMap(s -> fetchScheduleItems((Schedule) s))
                .toList();
    }

    private static ObservableSource retryAfterDelay(int timeoutSec, Throwable ignored) {
        return Observable.timer(timeoutSec, TimeUnit.SECONDS);
    }

    private static ObservableSource retryOnError(int timeoutSec, Observable flow) {
        // Each error becomes a timer; when it fires, retryWhen resubscribes, which restarts the
        // interval at tick 0 and fetches at once.
        return flow.flatMap(v -> retryAfterDelay(timeoutSec, (Throwable) v));
    }

    private void storeSchedules(List schedules) {
        // Clearing and refilling on the main thread keeps the check loop from seeing a half-filled
        // list.
        this.schedules.clear();
        this.schedules.addAll(schedules);
    }

    /**
     * Errors reaching a subscriber are dropped; by then that subscription has already ended.
     */
    private static void ignoreError(Throwable error) {
    }

    private void checkAndNotify(Long i) {
        // The listener is checked because stop may have cleared it.
        if (hasScheduleChanged() && listener != null) {
            listener.onScheduleChanged();
        }
    }
}
