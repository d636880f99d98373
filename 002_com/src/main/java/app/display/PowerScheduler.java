/*
 * Decides from a device's operational schedule whether the display should be on, and applies that
 * decision. apply cancels pending work and builds an OperationalSchedule on the io scheduler.
 * applyState then runs on the ui scheduler: it swaps the new state into currentState and pushes
 * audio, the brightness-derived float, HDMI/CEC power and port commands, re-sending only what
 * differs from the previous state. A one-shot timer reports onTimerElapsed when the active window
 * ends or the next one starts. An interval timer relocks HDMI input while the state asks for it.
 * The static powerDecision gives the same on/off answer synchronously.
 */
package app.display;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import androidx.databinding.ObservableFloat;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.ExternalPort;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.Range;
import com.melrizo.player.vo.ScheduleFeature;
import com.melrizo.player.vo.ScheduleItem;

import app.cache.PageCache;
import app.comm.ComError;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PowerScheduler implements ExternalPort.ExternalPortListener {
  /**
   * Supplies the io and ui schedulers used for building and applying a state.
   */
  private final PageCache schedulers;
  /**
   * When false, syncHdmi and sendCommands do nothing. Audio, the volume float and the reconnect
   * handler still act.
   */
  private final boolean enabled;
  private final PowerCallback callback;
  private final DisplayController hdmiController;
  public final ExternalPort cecController;
  /**
   * Receives getVolumeScale, which is computed from brightness.
   */
  private final ObservableFloat volume;

  /**
   * State in force, or null when no schedule applies. The getters read null as power on, except
   * getPowerState, which returns null.
   */
  private OperationalSchedule currentState;
  /**
   * Pending build, disposed by cancelAll so that a build from an earlier apply does not reach
   * applyState.
   */
  private Disposable loadSubscription;
  /**
   * One-shot timer armed from powerTime; replaced on each applyState.
   */
  private Disposable delayTimer;
  /**
   * Periodic HDMI input relock, running while the state has hdmiLock.
   */
  private Disposable lockTimer;

  public PowerScheduler(PageCache appComponent, DisplayController controller, ExternalPort externalPort, ObservableFloat observableFloat, boolean enabled, PowerCallback powerCallback) {
    schedulers = appComponent;
    hdmiController = controller;
    cecController = externalPort;
    volume = observableFloat;
    this.enabled = enabled;
    // Registers for port events, so a reconnect re-sends the current power and commands.
    externalPort.addListener(this);
    callback = powerCallback;
  }

  public void apply(Device device, AppConfig appConfig, boolean allowSchedule) {
    // Everything pending is cancelled first, so a build started by an earlier call cannot land
    // after this one.
    cancelAll();
    if (device != null && device.isPaired()) {
      FeatureRest featureRest = device.feature;
      if (featureRest != null && featureRest.isScheduleOps(allowSchedule, device.scheduleOps)) {
        refresh();   // the window in force keeps its values over the device's (LayoutManager) until the new state is built
        // A build failure goes to onError, which stops the scheduler and clears the state.
        loadSubscription = buildStateAsync(device).subscribeOn(schedulers.io()).observeOn(schedulers.ui()).subscribe((state) -> applyState(appConfig, (OperationalSchedule) state), (error) -> onError((Throwable) error));
        return;
      }
    }
    if (currentState != null) {
      // bring the display back on before dropping an "off" schedule
      if (!currentState.isPowerOn()) {
        syncHdmi(appConfig, true);
      }
      // currentState must still be set while syncHdmi runs, because it reads the external-com and
      // power flags from it; only afterwards is it cleared.
      OperationalSchedule operationalSchedule = currentState;
      currentState = null;
      notifyModeChange(operationalSchedule);
    }
  }

  private Single<OperationalSchedule> buildStateAsync(Device device) {
    // fromCallable defers buildState until subscription, so the work runs on the io scheduler
    // chosen in apply.
    return Single.fromCallable(() -> buildState(device));
  }

  /**
   * Starts from the device-wide feature values and the device's mute, then picks power by
   * priority. First, an active window's own settings, or plain "on" if it has no feature, with its
   * remaining time. Next, always on under global ops unless has4ZoneHeavy. Next, "off" until the
   * next window starts. Otherwise, on with no timer.
   */
  private OperationalSchedule buildState(Device device) {
    FeatureRest featureRest = device.feature;
    OperationalSchedule operationalSchedule = new OperationalSchedule(featureRest.externalCom, featureRest.isGlobalOps, featureRest.volume, featureRest.brightness, device.muted);
    ScheduleState findScheduleState = findScheduleState(device.scheduleOps);
    ScheduleItem scheduleItem = findScheduleState.activeItem;
    if (scheduleItem != null) {
      ScheduleFeature scheduleFeature = scheduleItem.feature;
      if (scheduleFeature != null) {
        operationalSchedule.volume = scheduleFeature.volume;
        operationalSchedule.brightness = scheduleFeature.brightness;
        operationalSchedule.mute = scheduleFeature.isMute;
        operationalSchedule.comCommands = scheduleFeature.comCommands;
        operationalSchedule.setPower(scheduleFeature.power, findScheduleState.activeRemaining, scheduleFeature.hdmiLock);
      } else {
        operationalSchedule.setPower("on", findScheduleState.activeRemaining, false);
      }
    } else if (operationalSchedule.isGlobalOps() && !device.has4ZoneHeavy()) {
      operationalSchedule.setPower("on", 0, false);
    } else if (findScheduleState.nextItem != null) {
      // For example, at 08:30 with the next window starting at 09:00, power is "off" and powerTime
      // is 30 minutes; the window's text becomes powerMode.
      operationalSchedule.setPower("off", findScheduleState.nextDelay, false);
      operationalSchedule.powerMode = formatRange(findScheduleState.nextItem.range);
    } else {
      operationalSchedule.setPower("on", 0, false);
    }
    return operationalSchedule;
  }

  /**
   * Walks the items in list order. The first item containing now becomes active, and the first one
   * starting in the future becomes next, which need not be the earliest one. Items with no range,
   * a non-positive toMillis result or an end not after the start are skipped. The loop stops once
   * both are found.
   */
  private ScheduleState findScheduleState(List list) {
    ScheduleItem activeItem = null;
    ScheduleItem nextItem;
    long activeRemaining;
    long nextDelay;
    if (list != null) {
      long now = System.currentTimeMillis();
      nextItem = null;
      activeRemaining = 0;
      nextDelay = 0;
      for (Object object : list) {
        ScheduleItem part = (ScheduleItem) object;
        if (part.range != null) {
          long begin = DateUtils.toMillis(part.range.startDate);
          long end = DateUtils.toMillis(part.range.endDate);
          if (begin > 0 && end > 0 && end - begin > 0) {
            // the end minute itself still belongs to the item
            Calendar Instance = Calendar.getInstance();
            Instance.setTimeInMillis(end);
            // Field 12 is Calendar.MINUTE. With end 11:00 and now 11:00:30, endWithMinute is
            // 11:01, so the item is still active with 30 s remaining.
            Instance.add(12, 1);
            long endWithMinute = Instance.getTimeInMillis();
            if (activeItem == null && now >= begin && now < endWithMinute) {
              activeRemaining = endWithMinute - now;
              activeItem = part;
            }
            if (nextItem == null) {
              // An active item has begin <= now, so the same item cannot also become next.
              long delay = begin - now;
              if (delay > 0) {
                nextItem = part;
                nextDelay = delay;
              }
            }
          }
        }
        if (activeItem != null && nextItem != null) {
          break;
        }
      }
    }else {
      nextItem = null;
      nextDelay = 0;
      activeRemaining = 0;
    }
    return new ScheduleState(activeItem, activeRemaining, nextItem, nextDelay);
  }

  private void applyState(AppConfig appConfig, OperationalSchedule operationalSchedule) {
    // The new state goes into currentState first, because each sync step reads it from the field
    // and compares it with the previous state passed in; a null previous state applies everything.
    // powerTime then arms the refresh timer.
    OperationalSchedule operationalSchedule2 = currentState;
    currentState = operationalSchedule;
    notifyModeChange(operationalSchedule2);
    syncVolume(operationalSchedule2);
    syncHdmiState(operationalSchedule2);
    syncHdmi(appConfig, operationalSchedule.isPowerOn());
    sendCommands(operationalSchedule2);
    scheduleDelayedRefresh(operationalSchedule.powerTime);
  }

  /**
   * Port standby is set only for port-controllable types with external com, and HDMI on/off only
   * for standard types. So "rs232-on" reaches only the port and "cec-off" only HDMI. Turning on
   * also starts or cancels the lock timer. Exceptions, such as from a null currentState, are
   * swallowed.
   */
  private void syncHdmi(AppConfig appConfig, boolean powerOn) {
    try {
      if (enabled) {
        if (currentState.externalCom && currentState.isPowerControllable()) {
          cecController.setStandby(!powerOn);
        }
        if (currentState.hasStandardPower()) {
          if (powerOn) {
            hdmiController.turnOn();
            startLockTimer(appConfig, currentState.powerHdmiLock);
          } else {
            hdmiController.turnOff();
          }
        }
      }
    } catch (Exception e) {
    }
  }

  private void sendCommands(OperationalSchedule operationalSchedule) {
    try {
      // Commands go out for the first state, or when commandsChanged sees a different list; they
      // are sent in list order.
      if (enabled && currentState.externalCom && (operationalSchedule == null || currentState.commandsChanged(operationalSchedule))) {
        List list = currentState.comCommands;
        if (list != null && !list.isEmpty()) {
          for (String command : (List<String>) currentState.comCommands) {
            cecController.sendCommand(command);
          }
        }
      }
    } catch (Exception e) {
    }
  }

  private void syncVolume(OperationalSchedule operationalSchedule) {
    try {
      // A null previous state also counts as a change; after that, the float is updated only when
      // brightness differs.
      if (operationalSchedule == null || currentState.brightnessChanged(operationalSchedule)) {
        volume.set(currentState.getVolumeScale());
      }
    } catch (Exception e) {
    }
  }

  private void scheduleDelayedRefresh(long delay) {
    // Any earlier timer is cancelled. A delay of 0 leaves no timer, for example for "on" with no
    // window ahead.
    cancelDelayTimer();
    if (delay > 0) {
      // The handler named onLockExpired only reports onTimerElapsed to the callback; it does not
      // touch the lock timer.
      delayTimer = Single.timer(delay, TimeUnit.MILLISECONDS).observeOn(schedulers.ui()).subscribe((value) -> onLockExpired((Long) value));
    }
  }

  private void onTick(Long tick) {
    // Each interval tick relocks HDMI input while a state is in force.
    if (currentState != null) {
      hdmiController.lockHdmiInput();
    }
  }

  private void onLockExpired(Long tick) {
    callback.onTimerElapsed();
  }

  private void onError(Throwable error) {
    // A failed build clears everything through stop instead of keeping the previous state.
    stop();
  }

  public void stop() {
    // Cancels the pending build and both timers, then clears the state. A mode change is reported
    // only if the dropped state was off (mode 1 or 2).
    cancelAll();
    OperationalSchedule operationalSchedule = currentState;
    if (operationalSchedule != null) {
      currentState = null;
      notifyModeChange(operationalSchedule);
    }
  }

  public int getModeCode() {
    return stateMode(currentState);
  }

  public Boolean getPowerState(){
    // Three-valued: returns null when no state is in force, whereas isOn returns true in that
    // case.
    if (currentState != null){
      return currentState.isPowerOn();
    }
    return null;
  }

  public void refresh() {
    try {
      // Re-pushes the current audio and volume float without a rebuild; does nothing when there is
      // no state.
      if (currentState != null) {
        hdmiController.setAudio(currentState.mute, currentState.volume);
        volume.set(currentState.getVolumeScale());
      }
    } catch (Exception e) {
    }
  }

  private void notifyModeChange(OperationalSchedule operationalSchedule) {
    // Call only after currentState is updated, since it compares the given previous state's mode
    // with the current one. For example, a previous state off under global ops (1) followed by
    // null (0) fires onModeChanged.
    if (stateMode(operationalSchedule) != getModeCode()) {
      callback.onModeChanged();
    }
  }

  // 0 when on, 1 when off under global ops, 2 when off otherwise
  private int stateMode(OperationalSchedule operationalSchedule) {
    if (operationalSchedule == null || operationalSchedule.isPowerOn()) {
      return 0;
    }
    return operationalSchedule.isGlobalOps() ? 1 : 2;
  }

  private void syncHdmiState(OperationalSchedule operationalSchedule) {
    try {
      // Audio is pushed for the first state, or when mute or volume differ; a brightness change
      // alone does not push it.
      if (operationalSchedule == null || currentState.settingsChanged(operationalSchedule)) {
        hdmiController.setAudio(currentState.mute, currentState.volume);
      }
    } catch (Exception e) {
    }
  }

  private String formatRange(Range range) {
    try {
      // Shows the window as start to end plus one minute, matching the inclusive end used in
      // findScheduleState. Returns null for a non-positive date or on any exception.
      long startLong = DateUtils.toMillis(range.startDate);
      long endLong = DateUtils.toMillis(range.endDate);
      if (startLong > 0 && endLong > 0) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startLong);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endLong);
        endCalendar.add(12, 1);
        return DateUtils.formatTime(startCalendar.getTime()) + " - " + DateUtils.formatTime(endCalendar.getTime());
      }
    } catch (Exception e) {
    }
    return null;
  }

  private void startLockTimer(AppConfig appConfig, boolean hdmiLock) {
    if (hdmiLock) {
      int minutes;
      // Minutes come from opsScheduleHdmiLock, falling back to 60 when the config is missing or
      // the value is not positive. The first tick comes after one full interval. Without hdmiLock,
      // any running lock timer is cancelled.
      if (appConfig == null || (minutes = appConfig.opsScheduleHdmiLock) <= 0) {
        minutes = 60;
      }
      lockTimer = Observable.interval(minutes, TimeUnit.MINUTES).observeOn(schedulers.ui()).subscribe((value) -> onTick((Long) value));
    } else {
      cancelLockTimer();
    }
  }

  private void cancelAll() {
    // Each field is nulled after dispose, so repeated calls do nothing further.
    if (loadSubscription != null) {
      loadSubscription.dispose();
      loadSubscription = null;
    }
    cancelDelayTimer();
    cancelLockTimer();
  }

  private void cancelDelayTimer() {
    Disposable timer = delayTimer;
    if (timer != null) {
      timer.dispose();
      delayTimer = null;
    }
  }

  private void cancelLockTimer() {
    Disposable timer = lockTimer;
    if (timer != null) {
      timer.dispose();
      lockTimer = null;
    }
  }

  /**
   * Port errors and incoming data are ignored.
   */
  @Override
  public void onPortError(ComError comError) {}

  @Override
  public void onDataReceived(String data) {}

  @Override
  public void onConnectionChanged(boolean connected) {
    // On a connect with external com in force, standby and the full command list are re-sent. This
    // skips the change check and does not consult enabled.
    if (connected && currentState != null && currentState.externalCom) {
      if (currentState.isPowerControllable()) {
        cecController.setStandby(!currentState.isPowerOn());
      }
      List list = currentState.comCommands;
      if (list != null && !list.isEmpty()) {
        for (String command : (List<String>) currentState.comCommands) {
          cecController.sendCommand(command);
        }
      }
    }
  }

  public String getPowerMode() {
    // Set only while power is off until a next window; null otherwise, or when formatRange fails.
    if (currentState != null) {
      return currentState.powerMode;
    }
    return null;
  }

  public boolean isOn() {
    // Defaults to true when no state is in force.
    if (currentState != null) {
      return currentState.isPowerOn();
    }
    return true;
  }

  public interface PowerCallback {
    void onModeChanged();

    void onTimerElapsed();
  }

  private static class ScheduleState {
    final ScheduleItem activeItem;
    final ScheduleItem nextItem;
    final long activeRemaining;
    final long nextDelay;

    private ScheduleState(ScheduleItem active, long remaining, ScheduleItem next, long delay) {
      activeItem = active;
      activeRemaining = remaining;
      nextItem = next;
      nextDelay = delay;
    }
  }

  /**
   * Result of powerDecision: whether the display is on and, when off, how long until that changes.
   */
  public static final class PowerDecision {
    public final boolean powerOn;
    public final long delay;

    public PowerDecision(boolean powerOn, long delay) {
      this.powerOn = powerOn;
      this.delay = delay;
    }
  }

  /**
   * Repeats findScheduleState and the power branch of buildState synchronously, without touching
   * scheduler fields. The delay is kept only when the result is off. An active window with power
   * "cec-off" and 20 minutes left gives (false, 20 min), while an active "on" window gives (true,
   * 0). A missing device or feature gives (true, 0).
   */
  public static PowerDecision powerDecision(Device device) {
    if (device != null && device.feature != null) {
      ScheduleItem activeItem = null;
      ScheduleItem nextItem = null;
      long activeRemaining = 0;
      long nextDelay = 0;
      if (device.scheduleOps != null) {
        long now = System.currentTimeMillis();
        for (ScheduleItem part : device.scheduleOps) {
          if (part.range == null) {
            continue;
          }
          long start = DateUtils.toMillis(part.range.startDate);
          long end = DateUtils.toMillis(part.range.endDate);
          if (start > 0 && end > 0 && end - start > 0) {
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTimeInMillis(end);
            endCalendar.add(12, 1);
            long endWithMinute = endCalendar.getTimeInMillis();
            if (activeItem == null && now >= start && now < endWithMinute) {
              activeItem = part;
              activeRemaining = endWithMinute - now;
            }
            if (nextItem == null) {
              long delay = start - now;
              if (delay > 0) {
                nextItem = part;
                nextDelay = delay;
              }
            }
          }
          if (activeItem != null && nextItem != null) {
            break;
          }
        }
      }
      String powerType = "on";
      long delay = 0;
      if (activeItem != null) {
        if (activeItem.feature != null) {
          // A null power here counts as on below, as does an active window with no feature.
          powerType = activeItem.feature.power;
        }
        delay = activeRemaining;
      } else if (device.feature.isGlobalOps && !device.has4ZoneHeavy()) {
        // global ops keep the display on
      } else if (nextItem != null) {
        powerType = "off";
        delay = nextDelay;
      }
      boolean powerOn = !"off".equals(powerType) && !"cec-off".equals(powerType) && !"rs232-off".equals(powerType);
      return new PowerDecision(powerOn, powerOn ? 0 : delay);
    }
    return new PowerDecision(true, 0);
  }

  /** MainViewModel's name for apply. */
  public void update(Device device, AppConfig appConfig, boolean allowSchedule) { apply(device, appConfig, allowSchedule); }

  /** Whether the background music may play: always, unless the operational schedule in force has the display off. */
  public boolean getSchedule() { return currentState == null || currentState.isPowerOn(); }
}
