/*
 * Runs an app update check as a one-time WorkManager job that reschedules itself after every run,
 * which gives recurring checks on an hourly grid or at a daily time. schedule either cancels or
 * enqueues unique work named "UpdateAppWorker" with REPLACE; the work needs a network connection
 * and its delay is the time to the next slot. The AutoUpdate settings travel as input Data and are
 * rebuilt in createWork, so each run can queue its successor. The static cancelled flag is shared
 * by all instances and makes pending runs fail at once, and WorkManager calls are made on
 * AppUtils2.executor.
 */
package com.melrizo.player.data.updater;

import io.reactivex.Single;

import app.tracking.Tracker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.Constraints;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;

import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.ToastUtils;
import com.melrizo.player.vo.AutoUpdate;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpdateAppWorker extends RxWorker {

    /**
     * Dùng kèm trạng thái dừng của Worker để
     * hủy bỏ sớm, Worker trả về thất bại ngay khi cờ này được bật.
     */
    private static final AtomicBoolean cancelled = new AtomicBoolean(false);

    /**
     * Class dùng check xem phiên bản mới có tồn tại hay không.
     */
    private final Tracker
            appUpdater;

    public UpdateAppWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.appUpdater = new Tracker(context);
    }

    @Override
    public Single<ListenableWorker.Result> createWork() {
        // Returning here skips the doAfterTerminate rescheduling, so a stopped or cancelled run
        // ends the chain.
        if (this.isStopped() || cancelled.get()) return Single.just(ListenableWorker.Result.failure());

        Context ctx = this.getApplicationContext();

        // A missing key reads as 0.
        int type = getInputData().getInt("type", 0);
        int everyHour = getInputData().getInt("everyHour", 0);
        int everydayHour = getInputData().getInt("everydayHour", 0);
        int everydayMinute = getInputData().getInt("everydayMinute", 0);
        AutoUpdate setting = new AutoUpdate(type, everyHour, everydayHour, everydayMinute);

        // doAfterTerminate queues the next run after both success and error, so a failed check
        // still keeps the schedule; errors map to a failure Result and are not thrown.
        return appUpdater.checkForUpdate(ctx, "5.19.40")
                .doOnSuccess(s -> showMessage(ctx, s))
                .doAfterTerminate(() -> enqueueAsync(ctx, setting))
                .map(UpdateAppWorker::successResult)
                .onErrorReturn(UpdateAppWorker::failureResult);
    }

    /**
     * The flag is set before the asynchronous cancel, so a run that starts in between still fails
     * early; it stays set until schedule is called with a type that is not TYPE_OFF.
     */
    public static void cancelWork(Context ctx){
        Logger.log("UpdateAppWorker::cancelWork");

        cancelled.set(true);
        AppUtils2.executor.execute(() -> cancelUniqueWork(ctx));
    }

    /**
     * Request operation update app.
     */
    public static void schedule(Context ctx, AutoUpdate setting) {
        if (setting.type == AutoUpdate.TYPE_OFF) {
            cancelWork(ctx);
        } else {
            Logger.log("UpdateAppWorker::requestWork");
            // Cleared before enqueueing; otherwise the new run would fail at once.
            cancelled.set(false);
            enqueueInBackground(ctx, setting);
        }
    }
    /**
     * TYPE_EVERY waits for the next whole hour divisible by everyHour (at least 1). At 10:20 with
     * everyHour 3: 60-20=40, hourCount=3-1-1=1, so 100 minutes, which lands at 12:00. Seconds are
     * ignored.
     */
    private static long getDelayMillis(AutoUpdate setting){
        if (setting.type == AutoUpdate.TYPE_EVERY){
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);

            int minuteMustStart = 60 - minute;
            int everyHour = Math.max(1, setting.everyHour);
            int hourCount = everyHour - (hour % everyHour) - 1;
            if(hourCount > 0){
                minuteMustStart += (hourCount * 60);
            }

            return minuteMustStart * 60 * 1000L;

        } else if (setting.type == AutoUpdate.TYPE_EVERY_DAY){
            Calendar now = Calendar.getInstance();
            Calendar t = Calendar.getInstance();
            t.set(Calendar.HOUR_OF_DAY, setting.everydayHour);
            t.set(Calendar.MINUTE, setting.everydayMinute);
            t.set(Calendar.SECOND, 0);
            t.set(Calendar.MILLISECOND, 0);
            // A time already past today moves to tomorrow: at 15:00 with a target of 09:30 the
            // delay is 18.5 hours; an exact match gives 0.
            if(t.before(now)){
                t.add(Calendar.HOUR_OF_DAY, 24);
            }

            return t.getTimeInMillis() - now.getTimeInMillis();

        } else {
            // Any other type throws inside createWorkRequest, which runs on the executor.
            throw new RuntimeException("Not support auto update type " + setting.type);
        }
    }

    private static OneTimeWorkRequest createWorkRequest(AutoUpdate setting) {
        // Chỉ chạy khi có mạng
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // Dữ liệu gửi cho Worker
        Data input = new Data.Builder()
                .putInt("type", setting.type)
                .putInt("everyHour", setting.everyHour)
                .putInt("everydayHour", setting.everydayHour)
                .putInt("everydayMinute", setting.everydayMinute)
                .build();

        // Tính khoảng thời gian cho lần chạy đầu
        long delay = getDelayMillis(setting);

        // Thiết lập công việc
        Logger.log("UpdateAppWorker::getWorkRequest " + delay);
        return new OneTimeWorkRequest.Builder(UpdateAppWorker.class)
                .setConstraints(constraints)
                .setInputData(input)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Cancels the scheduled update work.
     */
    private static void cancelUniqueWork(Context ctx) {
        WorkManager.getInstance(ctx)
                .cancelUniqueWork("UpdateAppWorker");
    }

    /**
     * The unique name ties schedule, self-rescheduling and cancelUniqueWork to one work chain.
     */
    private static void enqueueWork(AutoUpdate setting, Context ctx) {
        OneTimeWorkRequest request = createWorkRequest(setting);

        WorkManager.getInstance(ctx)
                .enqueueUniqueWork("UpdateAppWorker",
                    ExistingWorkPolicy.REPLACE,  // Nếu có công việc update cũ đang chạy thì hủy chúng đi
                    request
                );
    }

    private static void enqueueInBackground(Context ctx, AutoUpdate setting) {
        AppUtils2.executor.execute(() -> enqueueWork(setting, ctx));
    }

    /**
     * Called from the worker's doAfterTerminate to queue the next run.
     */
    private static void enqueueAsync(Context ctx, AutoUpdate setting) {
        enqueueInBackground(ctx, setting);
    }

    private static void showMessage(Context ctx, String s) {
        // The toast is posted to the main thread, whatever thread the Single emits on.
        AppUtils2.runOnMainThread(() -> ToastUtils.showToast(ctx, s));
    }

    /**
     * The checker's string is dropped; the Result carries no output data.
     */
    private static ListenableWorker.Result successResult(String s) {
        return ListenableWorker.Result.success();
    }

    private static ListenableWorker.Result failureResult(Throwable err) {
        return ListenableWorker.Result.failure();
    }

}
