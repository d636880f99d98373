/*
 * Decides whether this device's build values match a DeviceRest record, with all inputs trimmed at
 * construction. matchesDevice compares serials first when both sides are usable. Otherwise each of
 * manufacturer, typeBuild, model and platform must pass the optional check.
 */
package app.settings;

import com.melrizo.player.vo.DeviceRest;

public final class DeviceMatcher {
  public static boolean matchesValue(String expected, String actual) {
    // Null and empty count as the same value: ("", null) gives true and (null, "x") gives false.
    return expected == null || expected.isEmpty() ? actual == null || actual.isEmpty() : expected.equals(actual);
  }

  private static boolean matchesOptional(String expected, String actual) {
    actual = trimOrNull(actual);
    // A blank second argument, such as "  " which trims to "", always passes, so the record only
    // constrains the fields it fills in.
    return actual == null || actual.isEmpty() || matchesValue(expected, actual);
  }

  public static boolean isUsable(String value) {
    // Rejects placeholder serials: "unknown" in any case, "0", and the listed hex string.
    return value != null && !value.isEmpty()
        && !"unknown".equalsIgnoreCase(value)
        && !"0".equals(value)
        && !"0123456789ABCDEF".equalsIgnoreCase(value);
  }

  public static String trimOrNull(String value) {
    return value == null ? null : value.trim();
  }

  private final String manufacturer;
  private final String model;
  private final String platform;
  private final String typeBuild;
  private final String serialNo;

  public DeviceMatcher(String manufacturer, String model, String platform, String typeBuild, String serialNo) {
    this.manufacturer = trimOrNull(manufacturer);
    this.model = trimOrNull(model);
    this.platform = trimOrNull(platform);
    this.typeBuild = trimOrNull(typeBuild);
    this.serialNo = trimOrNull(serialNo);
  }

  public String getSerialNo() {
    return serialNo;
  }

  public String getTypeBuild() {
    return typeBuild;
  }

  public boolean matchesDevice(DeviceRest expected) {
    if (expected == null) return false;

    // Serial-first: when both sides have a usable serial, it is the primary identity and must match exactly
    final String expectedSerial = trimOrNull(expected.serialNo);
    if (isUsable(serialNo) && isUsable(expectedSerial)) {
      // Equal serials still need manufacturer and model to agree, while typeBuild and platform are
      // ignored on this path.
      if (!serialNo.equals(expectedSerial)) return false;
      if (!matchesOptional(manufacturer, expected.manufacturer)) return false;
      if (!matchesOptional(model, expected.model)) return false;
      return true;
    }
    // No usable serial on a given side - fall back to the strict structural gate.
    if (!matchesOptional(manufacturer, expected.manufacturer)) return false;
    if (!matchesOptional(typeBuild, expected.typeBuild)) return false;
    if (!matchesOptional(model, expected.model)) return false;
    if (!matchesOptional(platform, expected.platform)) return false;
    return true;
  }
}
