package com.melrizo.player.data.updater;

import T5.r_2;

import appupdate.Tracker;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.RxWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;
import androidx.work.b_2;

import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.Logger;
import com.melrizo.player.util.ToastUtil;
import com.melrizo.player.vo.AutoUpdate;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import x0.s_2;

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
    public r_2 q() {
        if (this.i() || cancelled.get()) return r_2.s(b_2.a_2.a());

        Context ctx = this.a();

        int type = this.e().c("type",0);
        int everyHour = this.e().c("everyHour", 0);
        int everydayHour = this.e().c("everydayHour", 0);
        int everydayMinute = this.e().c("everydayMinute", 0);
        AutoUpdate setting = new AutoUpdate(type, everyHour, everydayHour, everydayMinute);

        return appUpdater.checkForUpdate(ctx, "5.19.40")
                .m(s -> showMessage(ctx, s))
                .i(() -> enqueueAsync(ctx, setting))
                .t(UpdateAppWorker::successResult)
                .x(UpdateAppWorker::failureResult);
    }

    public static void cancelWork(Context ctx){
        Logger.log("UpdateAppWorker::cancelWork");

        cancelled.set(true);
        AppUtils2.executor.execute(() -> cancelUniqueWork(ctx));
    }

    /**
     * Request operation update app.
     */
    public static void requestWork(Context ctx, AutoUpdate setting) {
        if (setting.type == 2) {
            cancelWork(ctx);
        } else {
            Logger.log("UpdateAppWorker::requestWork");
            cancelled.set(false);
            enqueueInBackground(ctx, setting);
        }
    }
    private static long getDelayMillis(AutoUpdate setting){
        if (setting.type == 0){
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);

            int minuteMustStart = 60 - minute;
            int hourCount = setting.everyHour - (hour % setting.everyHour) - 1;
            if(hourCount > 0){
                minuteMustStart += (hourCount * 60);
            }

            return minuteMustStart * 60 * 1000L;

        } else if (setting.type == 1){
            Calendar now = Calendar.getInstance();
            Calendar t = Calendar.getInstance();
            t.set(Calendar.HOUR_OF_DAY, setting.everydayHour);
            t.set(Calendar.MINUTE, setting.everydayMinute);
            t.set(Calendar.SECOND, 0);
            t.set(Calendar.MILLISECOND, 0);
            if(t.before(now)){
                t.add(Calendar.HOUR_OF_DAY, 24);
            }

            return t.getTimeInMillis() - now.getTimeInMillis();

        } else {
            throw new RuntimeException("Not support auto update type " + setting.type);
        }
    }

    private static s_2 createWorkRequest(AutoUpdate setting) {
        // Chỉ chạy khi có mạng
        x0.c_2 constraints = new x0.c_2.a_2()
                .b(NetworkType.CONNECTED)
                .a();

        // Dữ liệu gửi cho Worker
        Data input = new Data.a_2()
                .f("type", setting.type)
                .f("everyHour", setting.everyHour)
                .f("everydayHour", setting.everydayHour)
                .f("everydayMinute", setting.everydayMinute)
                .a();

        // Tính khoảng thời gian cho lần chạy đầu
        long delay = getDelayMillis(setting);

        // Thiết lập công việc
        Logger.log("UpdateAppWorker::getWorkRequest " + delay);
        return new s_2.a_2(UpdateAppWorker.class)
                .h(constraints)
                .k(input)
                .j(delay, TimeUnit.MILLISECONDS)
                .a();
    }

    /**
     * Cancels the scheduled update work.
     */
    private static void cancelUniqueWork(Context ctx) {
        WorkManager.g(ctx)
                .a("UpdateAppWorker");
    }

    private static void enqueueWork(AutoUpdate setting, Context ctx) {
        s_2 request = createWorkRequest(setting);

        WorkManager.g(ctx)
                .f("UpdateAppWorker",
                    ExistingWorkPolicy.REPLACE,  // Nếu có công việc update cũ đang chạy thì hủy chúng đi
                    request
                );
    }

    private static void enqueueInBackground(Context ctx, AutoUpdate setting) {
        AppUtils2.executor.execute(() -> enqueueWork(setting, ctx));
    }

    private static void enqueueAsync(Context ctx, AutoUpdate setting) {
        enqueueInBackground(ctx, setting);
    }

    private static void showMessage(Context ctx, String s) {
        ToastUtil.show(ctx, s);
    }

    private static b_2.a_2 successResult(String s) {
        return b_2.a_2.c();
    }

    private static b_2.a_2 failureResult(Throwable err) {
        return b_2.a_2.a();
    }

}
