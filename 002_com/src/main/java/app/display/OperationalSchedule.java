/*
 * Holds one resolved operating state for the display: volume, brightness, mute, the power type
 * with its time and HDMI lock, and the command list for the external port. Power is a string that
 * three predicates sort into power-on, standard power and port-controllable power. The change
 * checks compare two states field by field, so a caller can re-apply only what differs.
 */
package app.display;

import java.util.List;

public class OperationalSchedule {

  public final boolean externalCom;

  public final boolean globalOps;

  public int volume;

  public int brightness;

  public boolean mute;

  /**
   * Defaults to "on"; a null power also counts as on in isPowerOn.
   */
  public String power = "on";

  public String powerMode;

  /**
   * Milliseconds until PowerScheduler should rebuild the state; 0 arms no timer.
   */
  public long powerTime;

  public boolean powerHdmiLock;

  /**
   * Raw list whose entries PowerScheduler sends to the port as strings.
   */
  public List comCommands;

  public OperationalSchedule(boolean externalCom, boolean globalOps, int volume, int brightness, boolean mute) {
    this.externalCom = externalCom;
    this.globalOps = globalOps;
    this.volume = volume;
    this.brightness = brightness;
    this.mute = mute;
  }

  public float getVolumeScale() {
    // Derived from brightness: a brightness of 30 gives (100 - 30) / 100 = 0.7.
    return (100 - brightness) / 100f;
  }

  public boolean brightnessChanged(OperationalSchedule operationalSchedule) {
    return brightness != operationalSchedule.brightness;
  }

  /**
   * Order is ignored: lists of equal size where every entry of the other list is found in this one
   * count as unchanged. With duplicates, this [a, b] against other [a, a] also reports no change.
   */
  public boolean commandsChanged(OperationalSchedule operationalSchedule) {
    int size = (comCommands != null ? comCommands.size() : 0);
    int size2 = (operationalSchedule.comCommands != null ? operationalSchedule.comCommands.size() : 0);
    if (size != size2) {
      return true;
    }
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        if (!comCommands.contains(operationalSchedule.comCommands.get(i))) {
          return true;
        }
      }
    }
    return false;
  }

  public boolean isGlobalOps() {
    return globalOps;
  }

  public boolean hasStandardPower() {
    return "on".equals(power) || "off".equals(power) || "cec-off".equals(power) || "cec-on".equals(power);
  }

  public boolean isPowerOn() {
    // Every type except the three off values counts as on, including "cec-on", "rs232-on" and
    // null.
    return !"off".equals(power) && !"cec-off".equals(power) && !"rs232-off".equals(power);
  }

  public boolean isPowerControllable() {
    return "on".equals(power) || "off".equals(power) || "rs232-off".equals(power) || "rs232-on".equals(power);
  }

  public boolean settingsChanged(OperationalSchedule operationalSchedule) {
    // Covers mute and volume only; brightness is compared separately by brightnessChanged.
    return mute != operationalSchedule.mute || volume != operationalSchedule.volume;
  }

  public void setPower(String powerType, long time, boolean hdmiLock) {
    power = powerType;
    powerTime = time;
    powerHdmiLock = hdmiLock;
  }

  @Override
  public String toString() {
    return "OperationalSchedule{externalCom=" + externalCom + ", volume=" + volume + ", brightness=" + brightness + ", isMute=" + mute + ", powerType=" + power + ", powerTime=" + powerTime + '}';
  }
}
