/*
 * Declares what a main screen implementation must provide: loading, progress, error and message
 * display, reactions to device, configuration and player data updates, player start, playlist
 * refresh, navigation, splash and several status toggles.
 */
package app.binding;

import com.melrizo.player.view.base.ScreenCallbacks;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.PowerByMelriZo;

import app.dialog.PromptDialog;
import app.dialog.RotationDialog;

/**
 * Any implementation must also satisfy ScreenCallbacks, Runnable's run, and the rotation and
 * prompt dialog listener interfaces, so one object can be passed wherever any of those types is
 * expected.
 */
public interface MainView extends ScreenCallbacks, Runnable, RotationDialog.RotationListener, PromptDialog.PromptListener {
    void showLoading();

    void showUrl(String url);

    void onDeviceUpdated(Device device);

    void setStatus(String text, boolean isError);

    void showErrorDialog(String message, boolean checkInternet, String url);

    void hideProgress();

    void showMessage(String message);

    void showToast(String message);

    void onPlayerDataLoaded(boolean playlistUpdated, PlayerData playerData, PowerByMelriZo powerByInfo);

    void onConfigLoaded(AppConfig config);

    void startPlayer();

    void showError(String error);

    void refreshPlaylist();

    void navigateBack();

    void showSplash();

    void setMutedFromSettings(boolean isMuted);

    void onKeySaved();

    void setDownloadingStatusVisible(boolean visible);

    void setOfflineIndicatorEnabled(boolean enabled);

    void updateView();


    void setOnline(boolean isOverlayGranted);
}
