package app.kiosk;

import com.melrizo.player.vo.KioskSession;

/**
 * session is set only when an existing content player was reused. Every other result carries null.
 */
public class LaunchResult {
  // LAUNCH_SUCCESS to show the player
  public static final int LAUNCH_SUCCESS = 0;
  // no need to show the player, such as when an external app starts
  public static final int LAUNCH_NO_NEED = 1;
  // an invalid kiosk player that we have to give up to launch
  public static final int LAUNCH_INVALID = -1;
  public final int resultCode;
  public final KioskSession session;

  public LaunchResult(int resultCode, KioskSession session) {
    this.resultCode = resultCode;
    this.session = session;
  }
}
