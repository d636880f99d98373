/*
 * Keeps the app running by relaunching it from WorkManager workers. requestRecover clears a shared
 * cancel flag and, on a background executor, enqueues two unique works: a one-time worker after 30
 * seconds and a 15-minute periodic backup starting 60 seconds after that. Each worker run checks
 * the flag, then reschedules and possibly relaunches the app, so the chain continues until
 * cancelRecover sets the flag and cancels both works. SharedPreferences counters limit relaunches
 * to five per three-minute window, and past that the worker waits ten minutes and may reboot the
 * device.
 */
package com.melrizo.player.crash;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.DeviceRebooter;
import com.melrizo.player.util.Logger;
import com.melrizo.player.vo.LaunchReason;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.melrizo.player.R;

public abstract class AppRecoverManager {
  private static final String UNIQUE_WORK_NAME = "RecoverAppWorker";
  private static final String UNIQUE_WORK_NAME_BACKUP = "BackupRecoverAppWorker";
  /**
   * Static, so it lives only in process memory and starts false in every new process.
   */
  private static final AtomicBoolean recoverCancelled = new AtomicBoolean(false);

  static AtomicBoolean getCancelledFlag() {
    return recoverCancelled;
  }

  static void scheduleRecover(Context context, int delaySeconds) {
    enqueueAsync(context, delaySeconds);
  }

  public static void cancelRecover(Context context) {
    Logger.info("AppRecoverWorker::cancelWork");
    // Set before the async cancel so that a worker which starts before the cancel lands still
    // returns failure.
    recoverCancelled.set(true);
    AppUtils2.backgroundExecutor.execute(() -> cancelWorkRequests(context));
  }

  private static void cancelWorkRequests(Context context) {
    WorkManager workManager = WorkManager.getInstance(context);
    workManager.cancelUniqueWork(UNIQUE_WORK_NAME);
    workManager.cancelUniqueWork(UNIQUE_WORK_NAME_BACKUP);
  }

  private static void enqueueWork(int delaySeconds, Context context) {
    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(AppRecoverWorkerV2.class)
      .setInitialDelay(delaySeconds, TimeUnit.SECONDS)
      .build();
    // 900000 ms is 15 minutes, WorkManager's minimum periodic interval; with a delay of 30 the
    // backup first runs after 90 seconds.
    PeriodicWorkRequest backupRequest = new PeriodicWorkRequest.Builder(AppRecoverWorkerV2.class,
      900000L, TimeUnit.MILLISECONDS)
      .setInitialDelay(delaySeconds + 60, TimeUnit.SECONDS)
      .build();

    WorkManager workManager = WorkManager.getInstance(context);
    // REPLACE and CANCEL_AND_REENQUEUE keep at most one pending request under each name and
    // restart both timers on every call.
    workManager.enqueueUniqueWork(UNIQUE_WORK_NAME, ExistingWorkPolicy.REPLACE, request);
    workManager.enqueueUniquePeriodicWork(UNIQUE_WORK_NAME_BACKUP, ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
      backupRequest);
  }

  private static void enqueueAsync(Context context, int delaySeconds) {
    AppUtils2.backgroundExecutor.execute(() -> enqueueWork(delaySeconds, context));
  }

  public static void requestRecover(Context context) {
    Logger.info("AppRecoverWorker::requestWork");
    recoverCancelled.set(false);
    enqueueAsync(context, 30);
  }

  public static class AppRecoverWorkerV2 extends Worker {
    private final SharedPreferences prefs;

    public AppRecoverWorkerV2(Context context,
                              WorkerParameters params) {
      super(context, params);
      // Mode 0 is MODE_PRIVATE; the counters persist across process restarts, unlike the cancel
      // flag.
      prefs = App.getInstance().getSharedPreferences("AppRecoverWorker", 0);
    }

    private int getRecoverCount() {
      return prefs.getInt("PREF_KEY_RECOVER_COUNT", 0);
    }

    private boolean isRecoverMax() {
      return prefs.getBoolean("PREF_KEY_RECOVER_MAX", false);
    }

    private long getRecoverTime() {
      return prefs.getLong("PREF_KEY_RECOVER_TIME", 0L);
    }

    private boolean isAppReady(Context context) {
      // When the application context is not App or the feature is off, the worker only reschedules
      // itself in 30 seconds.
      return context instanceof App && App.getInstance().isFeatureEnabled();
    }

    private void runApp(Context context) {
      // If launching is not allowed nothing is launched or logged, but the next check was already
      // queued by the caller.
      if (AppUtils2.isLaunchAllowed(context)) {
        Logger.info("AppRecoverWorker::runApp");
        AppLauncher.launch(context);
        App.getInstance().appDependencies.logAppRecovered();
        App.getInstance().scheduleLog(1,
          LaunchReason.RECOVERED.getValue());
      }
    }

    private void checkAndRecover() {
      try {
        Context context = getApplicationContext();
        if (isAppReady(context)) {
          if (validateRecover()) {
            // Rescheduling comes before runApp so that the next check stays queued even if runApp
            // throws into the catch below.
            AppRecoverManager.scheduleRecover(context,30);
            runApp(context);
          } else {
            // 600 seconds gives a ten-minute pause once the relaunch limit is hit.
            AppRecoverManager.scheduleRecover(context,600);
          }
        } else {
          AppRecoverManager.scheduleRecover(context,30);
        }
      } catch (Exception e) {
        // ignored; the scheduled workers try again later
      }
    }

    private void setRecoverCount(int count) {
      prefs.edit().putInt("PREF_KEY_RECOVER_COUNT", count).apply();
    }

    private void setRecoverMax(boolean max) {
      // Uses commit, unlike the other setters, so the max flag is written synchronously before a
      // possible reboot.
      prefs.edit().putBoolean("PREF_KEY_RECOVER_MAX", max).commit();
    }

    private void setRecoverTime(long time) {
      prefs.edit().putLong("PREF_KEY_RECOVER_TIME", time).apply();
    }

    private boolean validateRecover() {
      long lastRecoverTime = getRecoverTime();
      int recoverCount = getRecoverCount();
      int maxRecoverCount = 5;
      long nowTime = System.currentTimeMillis();

      boolean recoverReasonTooMany = isRecoverMax();
      // The window is measured from its start, because lastRecoverTime changes only when a new
      // window begins; with the default 0 the first run always opens a window.
      boolean recoverReasonLongOk = System.currentTimeMillis() - lastRecoverTime > TimeUnit.MINUTES.toMillis(3);
      // For example, relaunches 30 seconds apart from t=0 give counts 1 to 5 up to t=120s, and the
      // check at t=150s hits the limit; the next run after the limit resets the window because the
      // max flag is set.
      if (recoverReasonLongOk || recoverReasonTooMany) {
        //start a new recovery window
        recoverCount = 1;
        lastRecoverTime = nowTime;
      } else if (recoverCount < maxRecoverCount) {
        //count another recovery in this window
        recoverCount++;
      } else {
        //too many recoveries
        setRecoverMax(true);
        Context context = App.getInstance().getApplicationContext();
        if (context.getResources().getBoolean(R.bool.reboot_on_recover)) {
          Logger.info("AppRecoverWorker::validateRecoverApp - max recoveries reached, rebooting device");
          DeviceRebooter.reboot(context);
        }
        return false;
      }
      setRecoverTime(lastRecoverTime);
      setRecoverCount(recoverCount);
      setRecoverMax(false);
      return true;
    }

    @Override
    public ListenableWorker.Result doWork() {
      // Returning early skips checkAndRecover, so nothing is rescheduled and a cancelled chain
      // ends here.
      if (isStopped() || AppRecoverManager.getCancelledFlag().get()) {
        return ListenableWorker.Result.failure();
      }

      checkAndRecover();
      return ListenableWorker.Result.success();
    }
  }
}
