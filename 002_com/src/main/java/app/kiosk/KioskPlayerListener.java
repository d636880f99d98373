/*
 * Callback told when a kiosk player fragment is ready.
 */
package app.kiosk;

import com.melrizo.player.view.kioskplayer.KioskPlayerFragment;

public interface KioskPlayerListener {
    void onPlayerFragmentReady(KioskPlayerFragment fragment);
}
