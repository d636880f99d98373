package app.binding;

import T5.l;
import T5.o;
import T5.v;

import app.core.ErrorConsumer;
import app.di.AppComponent;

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
    private final AppComponent schedulers;
    private final List schedules = new ArrayList<>();

    private W5.b scheduleDisposable;
    private W5.b retryDisposable;
    private RefreshListener listener;

    public ScheduleRefresher(RequestProxy requestProxy, AppComponent schedulers) {
        this.requestProxy = requestProxy;
        this.schedulers = schedulers;
    }

    public void start(final List schedules, final int scheduleExpirationSec, RefreshListener listener) {
        this.listener = listener;
        scheduleRefresh(scheduleExpirationSec, schedules);
        scheduleRetry(scheduleExpirationSec);
    }

    public void stop() {
        listener = null;
        if (scheduleDisposable != null) {
            scheduleDisposable.g();
            scheduleDisposable = null;
        }
        if (retryDisposable != null) {
            retryDisposable.g();
            retryDisposable = null;
        }
    }

    private void scheduleRefresh(final int scheduleExpirationSec, List schedules) {
        if (scheduleDisposable != null) {
            scheduleDisposable.g();
        }
        scheduleDisposable = l.U(0L, 24L, TimeUnit.HOURS)
                .N(v -> fetchAllSchedules(schedules, v))
                .h0(f -> retryOnError(scheduleExpirationSec, f))
                .q0(schedulers.io())
                .b0(schedulers.main())
                .m0(this::storeSchedules, ScheduleRefresher::ignoreError);
    }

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
            retryDisposable.g();
        }
        retryDisposable = l.W(retryTimeoutSec, TimeUnit.SECONDS)
                .b0(schedulers.main())
                .m0(this::checkAndNotify, new ErrorConsumer());
    }

    private boolean hasScheduleChanged() {
        for (Schedule s : (List<Schedule>) schedules) {
            List<ScheduleItem> schedules = s.scheduleItems;
            if (schedules == null) {
                continue;
            }
            ScheduleItem currentItem = s.current;
            ScheduleItem activeItem = findActiveItem(schedules);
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
        s.scheduleItems = scheduleItems;
        return s;
    }

    private o fetchScheduleItems(Schedule s) {
        return requestProxy.fetchSchedule(s.scheduleId, DateUtils.currentDate())
                .t(v -> withScheduleItems(s, (List) v))
                .L();
    }

    private v fetchAllSchedules(List schedules, Long i) {
        return l.R(schedules)
                .I(s -> fetchScheduleItems((Schedule) s))
                .v0();
    }

    private static o retryAfterDelay(int timeoutSec, Throwable ignored) {
        return l.s0(timeoutSec, TimeUnit.SECONDS);
    }

    private static o retryOnError(int timeoutSec, l flow) {
        return flow.I(v -> retryAfterDelay(timeoutSec, (Throwable) v));
    }

    private void storeSchedules(List schedules) {
        this.schedules.clear();
        this.schedules.addAll(schedules);
    }

    private static void ignoreError(Throwable error) {
    }

    private void checkAndNotify(Long i) {
        if (hasScheduleChanged() && listener != null) {
            listener.onScheduleChanged();
        }
    }
}
