/*
 * Builds one DeviceMatcher when constructed, from Build manufacturer, model and board, a string
 * resource for typeBuild, and the DisplayUtils serial.
 */
package app.settings;

import app.di3.StringIds2;

import android.content.Context;
import android.os.Build;

import com.melrizo.player.util.DisplayUtils;

public class ForeignIdChecker {
  private final DeviceMatcher matcher;

  public ForeignIdChecker(Context context) {
    matcher = new DeviceMatcher(
        Build.MANUFACTURER,
        Build.MODEL,
        Build.BOARD,
        context.getString(StringIds2.typeBuild),
        DisplayUtils.getSerialNo());
  }

  public DeviceMatcher getMatcher() {
    return matcher;
  }
}
