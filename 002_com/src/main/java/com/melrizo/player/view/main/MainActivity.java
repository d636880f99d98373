/*
 * Hosts the player screen: a settings drawer, a player fragment container tagged MainPlayerTag,
 * and the dialogs and timers around them. MainViewModel, injected through MainComponent, drives
 * the screen through the MainView callbacks. Most of those callbacks call releaseResources and
 * then swap the fragment in playerContainer. Drawer items, keys and touches change AppSettings and
 * pass the change to the view model and SettingsMenuAdapter, while lockdown and system lock-task
 * state decide whether the drawer may open. Between onStart and onStop the resumed flag lets
 * event-bus callbacks and timer ticks through, and the timers armed in onStart are cancelled in
 * onStop.
 */
package com.melrizo.player.view.main;
import Q4.ViewIds;
import Q4.StringIds;

import app.kiosk.KioskController;

import app.binding.InfoOverlayFragment;
import app.binding.MainComponent;
import app.binding.MainView;
import app.binding.MainViewModelLoader;
import app.binding.PlaybackRetryPolicy;
import app.binding.SettingsMenuAdapter;

import app.connectivity.ConnectivityFragment;
import app.connectivity.DeviceSnapshot;
import app.ui.list.DebugDialog;

import Q4.BoolResourceIds;
import Q4.DrawableIds;
import Q4.LayoutRes;

import app.settings.AppSettings;
import app.di3.AppStateManager;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.repository.BedSink;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.position.PositionStore;

import app.api.NetworkMonitor;
import app.api.ServerEndpoint;

import app.fragment.FragmentHelper;

import app.ui.binding.MainActivityBinding;
import app.ui.binding.SnackbarCallback;

import app.cache.PageCache;

import app.sync.SyncHelper;

import app.sync.SyncHelper.SyncHostListener;

import io.reactivex.schedulers.Schedulers;

import com.melrizo.player.App;
import com.melrizo.player.util.AppLog;
import com.melrizo.player.util.AppUtils;
import com.melrizo.player.util.AutoPairHelper;
import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.util.LockdownManager;
import com.melrizo.player.util.PlayerEventBus;
import com.melrizo.player.util.TimeSettings;
import com.melrizo.player.util.synctime.client.Host;
import com.melrizo.player.view.base.BasePlayerFragment;
import com.melrizo.player.view.base.BaseViewModel;
import com.melrizo.player.view.base.PermissionDataActivity;
import com.melrizo.player.view.display.DisplayFragment;
import com.melrizo.player.view.troubleshooting.wizard.DiagnosticWizardFragment;
import com.melrizo.player.vo.AppConfig;
import com.melrizo.player.vo.AutoUpdate;
import com.melrizo.player.vo.Device;
import com.melrizo.player.vo.ErrorObject;
import com.melrizo.player.vo.KioskPlayer;
import com.melrizo.player.vo.KioskSession;
import com.melrizo.player.vo.LaunchReason;
import com.melrizo.player.vo.PlayerData;
import com.melrizo.player.vo.PowerByMelriZo;
import com.melrizo.player.vo.Resource;
import com.melrizo.player.vo.UserExitType;

import app.dialog.ActionDialog;
import app.dialog.AutoUpdateDialog;
import app.dialog.AutoUpdateHourDialog;
import app.dialog.ConfirmDialog;
import app.dialog.ConnectionTypeDialog;
import app.dialog.DetailsDialog;
import app.dialog.DurationDialog;
import app.dialog.EverydayTimeDialog;
import app.dialog.ModeDialog;
import app.dialog.NetworkDialog;
import app.dialog.OptionDialog;
import app.dialog.PortSettingsDialog;
import app.dialog.PromptDialog;
import app.dialog.RefreshIntervalDialog;
import app.dialog.RotationDialog;
import app.dialog.TextInputDialog;
import app.dialog.StorageDialog;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

/**
 * Implements the view contract for MainViewModel, the drawer list's click listener, several
 * settings-dialog listener interfaces, and the event-bus and sync-host listeners, so every dialog
 * and bus receives this activity as its callback target.
 */
public class MainActivity extends PermissionDataActivity implements
        MainView,
        AdapterView.OnItemClickListener,
        NetworkDialog.NetworkListener,
        ConnectionTypeDialog.ConnectionTypeListener,
        ModeDialog.ModeListener,
        PlayerEventBus.ComDataListener,
        PlayerEventBus.KioskListener,
        RefreshIntervalDialog.ConfirmListener,
        SyncHostListener {

    /**
     * Set to true only by printWebView when a print job is handed to PrintManager. It is reset to
     * false in onStart, onResume and onStop.
     */
    public boolean printing;

    /**
     * Created in onCreate around mainViewModel.kiosk and the player container. Released both in
     * releaseResources and in onDestroy.
     */
    public KioskController kioskHelper;
    private MainActivityBinding binding;
    /**
     * These package-private fields have no initializer here. They are filled by injectComponent
     * through MainComponent.inject, so they must not be read before onDataReady has run.
     */
    MainViewModel mainViewModel;
    AppSettings settings;
    BedSink deviceRepository;
    PageCache scheduler;
    AppStateManager appStateManager;
    private CompositeDisposable disposables;
    NetworkMonitor networkMonitor;

    /**
     * Carries the answer to the auto-start prompt, TRUE or FALSE, from the countdown, onPrimary or
     * onSecondary to handleUpdateResult. As a PublishSubject it delivers only values emitted after
     * checkAndStartPlayer subscribes.
     */
    private final PublishSubject eventSubject = PublishSubject.create();
    private CustomDrawerLayout drawerLayout;
    private SettingsMenuAdapter menuAdapter;
    private ListView menuListView;
    /**
     * Mirrors the device's lockdown feature flag. It is changed only through updateLockdownState
     * and blocks back-exit and drawer opening.
     */
    private boolean locked;
    /**
     * Periodic health-check subscription from scheduleRefresh. It is disposed and replaced on each
     * onStart and cleared in onStop.
     */
    private Disposable timerDisposable;
    /**
     * One-per-second subscription behind the auto-start prompt. It is disposed when the count
     * reaches zero or when either prompt button is pressed.
     */
    private Disposable countdownDisposable;
    /**
     * One-shot reload timer from restartTimer. It is null when no reload is armed.
     */
    private Disposable restartDisposable;
    private TimePickerDialog timePickerDialog;
    private SnackbarCallback statusBinding;
    private ActionDialog progressDialog2;
    /**
     * Captured with SystemClock.uptimeMillis in onCreate, so it counts milliseconds since device
     * boot, not wall-clock time. getDeviceInfo reports it as bootTime.
     */
    private long startTime;
    private final Handler handler = new Handler();
    /**
     * True from onStart until onStop, despite the name. Bus callbacks, timer ticks, permission
     * results and auto-update changes are ignored while it is false.
     */
    private boolean resumed;
    private LockdownManager lockdownManager;
    /**
     * Started in onStart and stopped in onStop. Its schedule is set or cleared by the daily-time
     * menu items and by onTimeSet.
     */
    private final TimeSettings timeSettings = new TimeSettings();
    public final PlayerEventBus scheduleHelper = new PlayerEventBus();
    private boolean cameraPermissionPending = false;

    public final PlaybackRetryPolicy playbackRetryPolicy = new PlaybackRetryPolicy();

    // ── Lifecycle ──

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = (MainActivityBinding) super.binding;
        AppLog.log("MainActivity::onCreate " + mainViewModel.sessionId);

        // The launch_reason extra may be absent, so the view model receives null in that case.
        String launchReason = getIntent().getStringExtra("launch_reason");
        mainViewModel.setLaunchReason(launchReason);

        AutoPairHelper.applyAutoPairConfig();

        // The kiosk's visibility listener ducks the main player's volume, and its ready provider
        // asks the main player fragment whether it is ready. Both look up the fragment tagged
        // MainPlayerTag at call time, so they follow fragment replacements.
        kioskHelper = new KioskController(mainViewModel.kiosk, getSupportFragmentManager(), binding.playerContainer);
        mainViewModel.kiosk.setVisibilityListener(this::updateMainPlayerVisibility);
        mainViewModel.kiosk.setReadyProvider(this::isMainPlayerReady);

        // Event bus listeners
        scheduleHelper.setComListener(this);
        // Registers this activity for com-data and kiosk events. Those handlers then return early
        // whenever resumed is false.
        scheduleHelper.setKioskListener(this);
        requestOverlayPermission();
        startTime = SystemClock.uptimeMillis();
        binding.setViewModel(mainViewModel);
        binding.setActivity(this);
        // The disposables container must exist before setupViews and checkAndStartPlayer, because
        // the auto-start prompt adds its subscription to it.
        if (disposables == null) disposables = new CompositeDisposable();

        setupViews();

        // When the ask_auto_start resource is true, the prompt runs, and checkAndStartPlayer
        // itself returns early if the question was already answered. Otherwise the question is
        // only marked as asked, so it is never shown on builds without that resource.
        if (getResources().getBoolean(BoolResourceIds.ask_auto_start)) {
            checkAndStartPlayer();
        } else if (!settings.isAutoStartAsked()) {
            settings.setAutoStartAsked(true);
        }

        exitImmersiveMode();
        setupSystemUiListener();
        // A launch whose intent action is KEEP_ON_TOP shows a long toast with the keep-on-top
        // message. The rest of startup is the same as any other launch.
        if ("KEEP_ON_TOP".equals(getIntent().getAction())) {
            Toast.makeText(this, StringIds.keep_on_top_message, Toast.LENGTH_LONG).show();
        }
        // Each change of updateAvailable rebuilds the drawer rows, so the menu reflects a pending
        // app update.
        mainViewModel.updateAvailable.observe(this, this::onMenuRefresh);
        lockdownManager = new LockdownManager(this, scheduler, settings);
        lockdownManager.setOnUnlockListener(this::onLockdownExit);
        // The sync helper is attached with the graphic overlay view and this activity as its host
        // listener. Its release in onDestroy pairs with this call.
        mainViewModel.syncHelper.attach(this, binding.graphicOverlay, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.log("MainActivity::onStart " + mainViewModel.sessionId);
        resumed = true;
        printing = false;
        // Re-arms the 15-minute health check and the reload timer on every start. The matching
        // cancellations in onStop keep ticks from reaching a stopped activity.
        scheduleRefresh();
        timeSettings.start();
        restartTimer();
        // The player is loaded only when the fragment manager holds no fragments. A start that
        // finds restored or retained fragments keeps them instead of rebuilding the player.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            mainViewModel.loadPlayer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        printing = false;
        AppLog.log("MainActivity::onResume " + mainViewModel.sessionId);

        // Lock-task state can change while the activity is paused, so the drawer lock mode is
        // recomputed on each resume.
        updateDrawerLockMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.log("MainActivity::onPause " + mainViewModel.sessionId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.log("MainActivity::onStop " + mainViewModel.sessionId);
        resumed = false;
        printing = false;
        // Cancels any pending run() posted by onWindowFocusChanged, so immersive-mode handling
        // does not fire after stop.
        handler.removeCallbacks(this);

        lockdownManager.dismiss();
        timeSettings.stop();
        cancelTimer();
        cancelRestartTimer();
    }

    public void setPlayerVolume(int value) {
        mainViewModel.setVolume(value);
    }

    public void refreshPlayerStateFromFragment() {
        // The ready state is copied only while a kiosk session is active. Outside kiosk mode this
        // call changes nothing.
        if (mainViewModel.kiosk.isKioskActive()) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
            if (fragment instanceof BasePlayerFragment) {
                boolean ready = ((BasePlayerFragment) fragment).isReady();
                mainViewModel.kiosk.setMainPlayerReady(ready);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log("MainActivity::onDestroy " + mainViewModel.sessionId);

        // Removes the callback added in setupViews, so errorMessage stops referring to this
        // activity's views after destruction.
        mainViewModel.errorMessage.removeOnPropertyChangedCallback(statusBinding);
        removeSystemUiListener();
        enterImmersiveMode();
        kioskHelper.release();
        mainViewModel.syncHelper.release();
        if (disposables != null) {
            // Disposes subscriptions added to the container, including the auto-start answer
            // subscription. The interval and timer disposables are not in this container; they are
            // cancelled in onStop.
            disposables.dispose();
        }

        App.getInstance().webViewRecovery.stop();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. When the drawer is closed and lockdown is on, back is
        // consumed and does nothing.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (!locked) {
            AppLog.log("MainActivity::onBackPressed::exit " + mainViewModel.sessionId);
            // The exit type is recorded before the default back handling finishes the activity.
            appStateManager.setUserExitType(UserExitType.BACK_PRESSED);
            super.onBackPressed();
        }
    }

    // ── ViewModel access (required) ──

    public MainViewModel getMainViewModel() {
        return mainViewModel;
    }

    @Override
    protected BaseViewModel getViewModel() {
        return getMainViewModel();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_main;
    }

    // ── DI ──

    @Override
    protected Object createData() {
        // Builds the Dagger-style component that the base activity stores and later hands to
        // onDataReady. getActivityComponent reads it back through getData.
        return buildComponent();
    }

    @Override
    protected void onDataReady(Object data) {
        injectComponent((MainComponent) data);
    }

    protected MainComponent buildComponent() {
        // The module wraps this activity and the app-wide component comes from App, so
        // activity-scoped objects can depend on both.
        return MainActivityComponent.builder()
                .setModule(new MainViewModelLoader(this))
                .setAppComponent(App.fromActivity(this).getAppComponent())
                .build();
    }

    /** A content player is on screen: the device's background music resumes a bundle whose download had failed. */
    public void checkBackgroundMusic() {
        mainViewModel.backgroundMusicController.onForegroundChanged(true);
    }

    public MainComponent getActivityComponent() {
        return (MainComponent) getData();
    }

    protected void injectComponent(MainComponent mainComponent) {
        mainComponent.inject(this);
    }

    // ── Player state access ──

    public PositionStore getPlayerRepository() {
        return mainViewModel.positionStore;
    }

    /**
     * May return null when the view model has no snapshot. Otherwise the boot time captured in
     * onCreate is written onto the returned snapshot before it is handed out.
     */
    public DeviceSnapshot getDeviceInfo() {
        DeviceSnapshot device = mainViewModel.getSnapshot();
        if (device != null) device.bootTime = startTime;
        return device;
    }

    public void updateLockdownState(boolean value) {
        this.locked = value;
        boolean hasEsperSDK = settings.hasEsperSdk();
        AppLog.log("MainActivity::updateLockdownState isLocked: "
                + value + ", isHasEsperSDK: " + hasEsperSDK);
        // The SDK flag in settings is checked first. Only when it is false and the use_lock_task
        // resource is true does this method start or stop the system lock task. In every case the
        // drawer lock mode is refreshed afterwards.
        if (!hasEsperSDK) {
            // use system lock task
            if (getResources().getBoolean(BoolResourceIds.use_lock_task)) {
                if (locked) {
                    AppUtils.startLockTaskIfPermitted(this);
                } else {
                    AppUtils.stopLockTaskIfPermitted(this);
                }
            }
        }
        updateDrawerLockMode();
    }

    // ── Permissions ──

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The pending flag is cleared on every permission result, whatever the request code.
        cameraPermissionPending = false;
        // A result that arrives while stopped is dropped, so the sync helper is never started for
        // a stopped activity.
        if (!resumed) return;
        // Request code 1 is the camera request made in toggleCamera. The sync helper is started
        // after that result, without this method reading grantResults.
        if (requestCode == 1) {
            mainViewModel.syncHelper.start();
        }
    }

    // ── Player lifecycle (MainView) ──

    @Override
    public void onPlayerDataLoaded(boolean playEmbedded, final PlayerData playerData, PowerByMelriZo po) {
        AppLog.log("MainActivity::setupPlayer");
        // Overlays, kiosk state, the DialogTag fragment and the powered-by view are cleared before
        // the new player goes in. This happens even when createFor returns null, in which case the
        // old fragment stays in place.
        releaseResources();
        final BasePlayerFragment playerFragment =
                BasePlayerFragment.createFor(playerData, playEmbedded, true);
        if (playerFragment != null) {
            // Every player is placed under the tag MainPlayerTag, which the kiosk callbacks,
            // readiness checks and volume ducking look up.
            FragmentHelper.replaceFragment(getSupportFragmentManager(), playerFragment, "MainPlayerTag", binding.playerContainer.getId());
            // The powered-by badge is shown with the current rotation setting, only after a player
            // fragment has been installed.
            binding.poweredByView.show(po, settings.getRotation());
        }
    }

    @Override
    public void onConfigLoaded(final AppConfig config) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.playerContainer.getId());
        // DisplayFragment is tested first so that it receives its own applyConfig. Any other
        // BasePlayerFragment gets the base version, and any other fragment type ignores the
        // config.
        if (fragment instanceof DisplayFragment) {
            DisplayFragment displayFragment = (DisplayFragment) fragment;
            displayFragment.applyConfig(config);
        } else if (fragment instanceof BasePlayerFragment) {
            BasePlayerFragment mainFragment = (BasePlayerFragment) fragment;
            mainFragment.applyConfig(config);
        }
    }

    @Override
    public void refreshPlaylist() {
        AppLog.log("MainActivity::inactiveAccount");
        releaseResources();
        // Replaces the player with InactiveAccountFragment under the same MainPlayerTag, so later
        // lookups by that tag no longer find a BasePlayerFragment.
        FragmentHelper.replaceFragment(getSupportFragmentManager(), new InactiveAccountFragment(),
                "MainPlayerTag", binding.playerContainer.getId());
    }

    @Override
    public void showError(String error) {
        // The error string is handed to LayoutUtil.applyRotation for the rotation view. A player
        // reload with rotated display info follows 500 ms later.
        LayoutUtil.applyRotation(binding.rotationView, error);
        AppUtils.postToMainThreadDelayed(this::onRestartAfterSync, 500L);
    }

    @Override
    public void showErrorDialog(String title, boolean isHotspot, String subTitle) {
        AppLog.log("MainActivity::savePower");
        releaseResources();
        // The overlay fragment takes the MainPlayerTag slot, so isMainPlayerReady and
        // isPlayerInForeground report false while it is shown.
        FragmentHelper.replaceFragment(getSupportFragmentManager(), InfoOverlayFragment.newInstance(title, isHotspot, subTitle),
                "MainPlayerTag", binding.playerContainer.getId());
    }

    @Override
    public void showLoading() {
        AppLog.log("MainActivity::noAssignment");
        releaseResources();
    }

    @Override
    public void showUrl(String url) {
        binding.downloadingStatus.webView.load(url);
    }

    @Override
    public void showSplash() {
        binding.downloadingStatus.webView.release();
    }

    @Override
    public void showToast(String message) {
        // Opens a TextInputDialog using the current rotation. The text it collects goes to
        // onPasswordEntered and on to submitPassword.
        TextInputDialog dlg = new TextInputDialog(this,
                settings.getRotation(), message, this::onPasswordEntered);
        dlg.show();
    }

    @Override
    public void setStatus(String status, boolean appUpdateVisible) {
        // A status dialog that is already showing is updated in place rather than stacked. A new
        // one is created only when none is showing, and its exit button finishes the activity
        // through exitActivity.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.update(status, getString(StringIds.exit), appUpdateVisible);
        } else {
            progressDialog2 = new ActionDialog(this, status, getString(StringIds.exit), appUpdateVisible);
            progressDialog2.setListener(this::exitActivity);
            progressDialog2.show();
        }
    }

    @Override
    public void showMessage(String message) {
        new ActionDialog(this, message).show();
    }

    @Override
    public void navigateBack() {
        // Dismisses the status dialog and clears the reference, so the next setStatus creates a
        // fresh dialog.
        if (progressDialog2 == null) return;
        progressDialog2.dismiss();
        progressDialog2 = null;
    }

    public void finishActivity() {
        finish();
    }

    @Override
    public void hideProgress() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(binding.playerContainer.getId());
        if (fragment instanceof BasePlayerFragment) {
            ((BasePlayerFragment) fragment).reset();
        }
    }

    @Override
    public void startPlayer() {
        if (mainViewModel != null) {
            mainViewModel.loadPlayer();
        }
    }

    @Override
    public void setOnline(boolean isOnline) {
        menuAdapter.setOffline(!isOnline);
    }

    @Override
    public void onDeviceUpdated(Device deviceResponse) {
        // A device without a feature object counts as unlocked. Lockdown is re-applied only when
        // the flag actually changes, which avoids repeatedly starting or stopping the lock task on
        // every device update.
        boolean isLocked = deviceResponse.feature != null && deviceResponse.feature.lockdown;
        if (isLocked != locked) {
           updateLockdownState(isLocked);
        }
        menuAdapter.updateDevice(deviceResponse);
    }

    @Override
    public void onKeySaved() {
        menuAdapter.refreshMenu();
    }

    @Override
    public void setDownloadingStatusVisible(boolean visible) {
        binding.downloadingStatus.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOfflineIndicatorEnabled(boolean enabled) {
        menuAdapter.refreshMenu();
    }

    @Override
    public void updateView() {
        menuAdapter.refreshMenu();
    }

    @Override
    public void setMutedFromSettings(boolean value) {
        menuAdapter.refreshMenu();
    }

    public void showLogoutDialog() {
        // Logout runs only in a privileged environment. Otherwise an alert explains that
        // permission is required and its OK button just dismisses the alert.
        if (!EnvironmentUtils.isPrivileged()) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(StringIds.permission_required))
                    .setPositiveButton(getString(StringIds.ok), MainActivity::dismissDialog)
                    .show();
        } else {
            mainViewModel.logout();
        }
    }

    public boolean isSettingsEnabled() {
        return mainViewModel.kiosk.isSettingsEnabled();
    }

    public boolean isPlayerInForeground() {
        // An active kiosk session counts as foreground regardless of fragment state. Otherwise the
        // answer comes from the player fragment, and it is false when the container holds some
        // other fragment.
        if (mainViewModel.kiosk.isKioskActive()) return true;
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(binding.playerContainer.getId());
        if (fragment instanceof BasePlayerFragment) {
            return ((BasePlayerFragment) fragment).isForeground();
        }
        return false;
    }

    // ── PlayerEventBus.ComDataListener ──

    @Override
    public void onComData(String serial, String publicIp, String natIp) {
        if (!resumed) return;
        // Forwards external command data to the view model only while started.
        mainViewModel.sendExternalCommand(serial, publicIp, natIp);
    }

    public void onPlayerProgress(int percent) {
        if (!resumed) return;
        // The percent value is not used; each progress event only rebuilds the drawer rows.
        menuAdapter.refreshMenu();
    }

    // ── KioskListener ──

    @Override
    public void onPlayerAssigned(String source, KioskPlayer player) {
        if (!resumed) return;
        // All three kiosk events are dropped while stopped. Otherwise they are passed straight to
        // the kiosk controller, which owns the session and player swaps.
        kioskHelper.assignPlayer(source, player);
    }

    @Override
    public void onSessionUpdated(KioskSession session) {
        if (!resumed) return;
        kioskHelper.updateSession(session);
    }

    @Override
    public void onSessionPlayerChanged(KioskPlayer oldPlayer,
                                       KioskSession newSession) {
        if (!resumed) return;
        kioskHelper.changeSessionPlayer(oldPlayer, newSession);
    }

    // ── Settings dialog callbacks ──

    @Override
    public void onModeSelected(int mode) {
        // Ignored before setupViews has created the adapter, or before injection has supplied the
        // view model.
        if (mainViewModel == null || menuAdapter == null) return;
        menuAdapter.notifyDataSetChanged();
        mainViewModel.setMode(mode);
    }

    @Override
    public void onModeSelected(boolean isOnline) {
        // The 500 ms delay lets the dialog close before the player reloads. onResumeTimer itself
        // skips the reload once the activity is stopped or finishing.
        AppUtils.postToMainThreadDelayed(this::onResumeTimer, 500L);
    }

    @Override
    public void onConnectionTypeChosen(int connectionType) {
        mainViewModel.onConnectionTypeChanged();
    }

    @Override
    public void onRotationPicked(String rotation) {
        mainViewModel.setOrientation(rotation);
        // The rotation is stored, applied to the rotation view at once, and then the menu, display
        // info and player are rebuilt 500 ms later in onRestartRequested.
        LayoutUtil.applyRotation(binding.rotationView, rotation);
        AppUtils.postToMainThreadDelayed(this::onRestartRequested, 500L);
    }

    @Override
    public void onHostSelected(Host host) {
        if (mainViewModel != null) {
            mainViewModel.setSyncHost(host);
        }
    }

    // ── System UI ──

    @Override
    public void run() {
        // Posted by onWindowFocusChanged one second after focus is gained, and cancelled on focus
        // loss and in onStop.
        exitImmersiveMode();
    }

    private void setupSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                this::onSystemUiVisibilityChanged);
    }

    private void onSystemUiVisibilityChanged(int flags) {
        // Reacts only when the fullscreen flag has been cleared and immersiveMode, a field
        // inherited from the base activity, is false.
        if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && !immersiveMode) {
            exitImmersiveMode();
        }
    }

    private void removeSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    // ── UI setup ──

    private void setupViews() {
        drawerLayout = binding.drawerLayout;
        // Opening the drawer rebuilds the rows and moves focus to the list, so D-pad keys navigate
        // it. Closing clears focus and the selection, so no row stays highlighted for the next
        // open.
        drawerLayout.addDrawerListener(new CustomDrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View panel) {
                menuAdapter.refreshMenu();
                menuListView.requestFocus();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                menuListView.clearFocus();
                menuListView.setSelection(-1);
            }
        });
        // A swipe while the drawer is locked goes through openDrawerOrPin. That shows the lockdown
        // password dialog rather than opening the drawer.
        drawerLayout.setOnSwipeWhenLockListener(this::openDrawerOrPin);

        menuListView = binding.playlistView;
        LayoutInflater inflater = LayoutInflater.from(this);
        ViewGroup header = (ViewGroup) inflater.inflate(LayoutRes.menu_header,
                menuListView, false);
        // When an endpoint is known, the header reads the menu title followed by the endpoint URL
        // in parentheses, for example "Title (url)". With no endpoint the inflated default text
        // stays.
        ServerEndpoint endpoint = networkMonitor.currentEndpoint();
        if (endpoint != null) {
            TextView textView = header.findViewById(ViewIds.header_title);
            textView.setText(getString(StringIds.menu_header_title) + " (" + endpoint.url + ")");
        }
        // The header is added as non-selectable. It takes list position 0, which is why
        // onItemClick branches on the adapter's row id and not on position.
        menuListView.addHeaderView(header, null, false);
        menuAdapter = new SettingsMenuAdapter(this, settings,
                deviceRepository, mainViewModel.displayController, mainViewModel.audioOutputManager);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(this);

        LayoutUtil.applyRotation(binding.rotationView, settings.getRotation());

        statusBinding = new SnackbarCallback(binding.getRoot(), mainViewModel);
        mainViewModel.errorMessage.addOnPropertyChangedCallback(statusBinding);

        // The footer's visibility comes only from the hide_footer boolean resource.
        findViewById(ViewIds.footer).setVisibility(getResources().getBoolean(BoolResourceIds.hide_footer) ? View.GONE : View.VISIBLE);

        // The thin Roboto face is loaded from the app's assets and applied to the three
        // downloading-status text views. Loading fails if the asset is missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto_thin.ttf");
        binding.downloadingStatus.headerView.textView.setTypeface(typeface);
        binding.downloadingStatus.contentLayout.textView.setTypeface(typeface);
        binding.downloadingStatus.footerView.titleText.setTypeface(typeface);

        // Tapping the error image opens Wi-Fi settings only when the current error object is an
        // image using the no-Wi-Fi drawable. The wifi_button opens Wi-Fi settings unconditionally.
        findViewById(ViewIds.error_image).setOnClickListener(this::onWifiClicked);
        findViewById(ViewIds.wifi_button).setOnClickListener(this::onSettingsClicked);
        setupTitleText();
    }

    private void setupTitleText() {
        TextView title = findViewById(ViewIds.title_text);
        SpannableString part1 = new SpannableString(getString(StringIds.hint_prefix) + " ");
        SpannableString part2 = new SpannableString(getString(StringIds.hint_link));
        part2.setSpan(new UnderlineSpan(), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the middle link segment is underlined and colored #1a9ce8. The spaces added to the
        // first and third parts keep the three strings apart when they are joined.
        part2.setSpan(new ForegroundColorSpan(Color.parseColor("#1a9ce8")), 0, part2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString part3 = new SpannableString(" " + getString(StringIds.hint_suffix));

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        title.setText(sb);
    }

    private void onWifiClicked(View v) {
        MainViewModel viewModel = getMainViewModel();
        if (viewModel != null) {
            ErrorObject errorObject = (ErrorObject) viewModel.errorObject.get();
            if (errorObject != null && errorObject.isImage()) {
                if (errorObject.drawable == DrawableIds.ic_no_wifi) {
                    openWifiSettings();
                }
            }
        }
    }

    private void onSettingsClicked(View v) {
        openWifiSettings();
    }

    private void updateMainPlayerVisibility(boolean isShow) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
        // Forwards the kiosk's show or hide state to the main player's volume ducking. It does
        // nothing when the tagged fragment is not a BasePlayerFragment.
        if (fragment instanceof BasePlayerFragment) {
            ((BasePlayerFragment) fragment).duckVolume(isShow);
        }
    }

    /**
     * Supplied to the kiosk as its ready provider. It answers false whenever no BasePlayerFragment
     * holds the MainPlayerTag tag.
     */
    private boolean isMainPlayerReady() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("MainPlayerTag");
        if (fragment instanceof BasePlayerFragment) {
            BasePlayerFragment playerFragment = (BasePlayerFragment) fragment;
            return playerFragment.isReady();
        }
        return false;
    }

    private void onMenuRefresh(Boolean value) {
        // May be triggered by the LiveData observer before or after setupViews, so a missing
        // adapter is skipped.
        if (menuAdapter != null) {
            menuAdapter.refreshMenu();
            menuAdapter.notifyDataSetChanged();
        }
    }

    // ── Schedule / timers ──

    private void scheduleRefresh() {
        Disposable d = timerDisposable;
        if (d != null) d.dispose();
        // The first tick comes one minute after start and later ticks every 15 minutes, all
        // delivered on the scheduler's main thread. The previous subscription is disposed first,
        // so repeated onStart calls never leave two intervals running.
        timerDisposable = Observable.interval(1, 15, TimeUnit.MINUTES)
                .observeOn(scheduler.main())
                .subscribe(this::onPrintTick);
    }

    private void restartTimer() {
        cancelRestartTimer();
        // A value of zero or less disables the reload. For example, 30 arms a single tick after 30
        // minutes; the timer is re-armed only by onStart and onRestartTimer.
        int mins = settings.getVideoReloadMinutes();
        if (mins > 0) {
            restartDisposable = Observable.timer(mins, TimeUnit.MINUTES)
                    .observeOn(scheduler.main())
                    .subscribe(this::onPlayerTick);
        }
    }

    private void cancelTimer() {
        Disposable d = timerDisposable;
        if (d != null) {
            d.dispose();
            timerDisposable = null;
        }
    }

    private void cancelRestartTimer() {
        Disposable d = restartDisposable;
        if (d != null) {
            d.dispose();
            restartDisposable = null;
        }
    }

    // ── Startup prompt ──

    private void checkAndStartPlayer() {
        // Returns at once once the question has been answered, so the prompt appears at most once
        // per install of these settings.
        if (settings.isAutoStartAsked()) return;
        // When auto-start is possible, the countdown dialog opens and the subscription that stores
        // the answer is added to disposables. When it is not possible, the question is marked as
        // answered and a message explains that auto-start is unavailable.
        if (AppUtils.canAutoStart(this)) {
            startCountdown();
            disposables.add(
                    eventSubject
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(value -> handleUpdateResult((Boolean) value))
            );
        } else {
            settings.setAutoStartAsked(true);
            new ActionDialog(this, getString(StringIds.auto_start_unavailable)).show();
        }
    }

    private void handleUpdateResult(Boolean isRefresh) {
        settings.setAutoStartAsked(true);
        // The received value becomes the auto-start setting: TRUE from the countdown or the
        // primary button, FALSE from the secondary button.
        settings.setAutoStart(isRefresh);
        menuAdapter.refreshMenu();
    }

    private void startCountdown() {
        final PromptDialog dialog = new PromptDialog(this, false, this, settings.getRotation());
        dialog.show();
        // A one-element array lets the lambdas change the count. It starts at 45 and doOnNext
        // decrements it before each tick is handled, so the first tick, one second in, shows 44
        // and the 45th tick shows 0.
        final int[] seconds = {45};
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Long aLong) -> seconds[0]--)
                .subscribe(aLong -> onCountdownTick(dialog, seconds, (Long) aLong));
    }

    private void onCountdownTick(PromptDialog dialog, int[] seconds, Long aLong) {
        dialog.updateCountdown(seconds[0]);
        // Reaching zero counts as accepting the prompt. TRUE is emitted, the dialog is closed, and
        // the interval is disposed so no negative counts follow.
        if (seconds[0] == 0) {
            eventSubject.onNext(Boolean.TRUE);
            dialog.dismiss();
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onPrimary() {
        // The primary and secondary buttons emit TRUE or FALSE and stop the countdown. They rely
        // on startCountdown having set countdownDisposable.
        eventSubject.onNext(Boolean.TRUE);
        countdownDisposable.dispose();
    }

    @Override
    public void onSecondary() {
        eventSubject.onNext(Boolean.FALSE);
        countdownDisposable.dispose();
    }

    @Override
    public void onConfirm() {
        // Reloads the player after 500 ms and re-arms the reload timer with whatever
        // getVideoReloadMinutes returns at that moment.
        AppUtils.postToMainThreadDelayed(this::onRestartTimer, 500L);
    }

    // ── Tick handlers ──

    private void onPrintTick(Long aLong) {
        // Ticks that arrive while stopped or finishing, or before injection, are skipped.
        // Otherwise the view model runs its recovery check, told whether the fragment manager has
        // already saved state.
        if (!resumed || isFinishing() || mainViewModel == null) return;
        mainViewModel.checkAndRecoverAppWorking(
                FragmentHelper.isStateSaved(getSupportFragmentManager()));
    }

    private void onPlayerTick(Long aLong) {
        if (!resumed || isFinishing() || isDestroyed()) return;
        Resource playlist = mainViewModel.getDevice();
        // The reload runs only when the device resource reports video. The timer is not re-armed
        // here, so without onStart or onRestartTimer it fires once.
        if (playlist != null && playlist.isHaveVideo()) {
            mainViewModel.loadPlayer();
        }
    }

    private void onRestartTimer() {
        if (!resumed || isFinishing() || isDestroyed()) return;
        mainViewModel.loadPlayer();
        restartTimer();
    }

    private void onResumeTimer() {
        if (!resumed || isFinishing() || isDestroyed()) return;
        mainViewModel.loadPlayer();
    }

    private void onRestartAfterSync() {
        // These 500 ms delayed handlers check isFinishing and isDestroyed because the activity may
        // have closed during the delay. Unlike the timer handlers, these two do not require
        // resumed.
        if (isFinishing() || isDestroyed()) return;
        // showError's path uses the rotated display info, while onRestartRequested and
        // onConfigurationChanged use the plain display info.
        mainViewModel.displayState.set(DeviceInfoUtils.getRotatedDisplayInfo());
        mainViewModel.loadPlayer();
    }

    private void onRestartRequested() {
        if (isFinishing() || isDestroyed()) return;
        menuAdapter.refreshMenu();
        mainViewModel.displayState.set(DeviceInfoUtils.getDisplayInfo());
        mainViewModel.loadPlayer();
    }

    // ── Menu item click ──

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's row ids are ViewIds constants, so each branch matches one menu row.
        // Whatever branch runs, the drawer is closed at the end.
        if (id == ViewIds.menu_exit) {
            showExitDialog();
        } else if (id == ViewIds.menu_logout) {
            showLogoutDialog();
        } else if (id == ViewIds.menu_auto_start) {
            // The toggle is flipped on screen at once and the opposite of the stored value is
            // persisted, so the switch and the setting stay in step without a full menu refresh.
            SwitchCompat toggle = view.findViewById(ViewIds.toggle);
            boolean next = !settings.isAutoStart();
            toggle.setChecked(next);
            settings.setAutoStart(next);
        } else if (id == ViewIds.menu_hardware_acceleration) {
            boolean next = !settings.isHardwareAccelerated();
            settings.setHardwareAccelerated(next);
            menuAdapter.refreshMenu();
        } else if (id == ViewIds.menu_rotation) {
            new RotationDialog(this, settings, this).show();
        } else if (id == ViewIds.menu_keep_screen_on) {
            SwitchCompat toggle = view.findViewById(ViewIds.toggle);
            boolean next = !settings.isKeepScreenOn();
            toggle.setChecked(next);
            settings.setKeepScreenOn(next);
        } else if (id == ViewIds.menu_port_settings) {
            new PortSettingsDialog(this, mainViewModel.externalPort, mainViewModel.sensorPort).show();
        } else if (id == ViewIds.menu_daily_time || id == ViewIds.menu_background_play) {
            SwitchCompat toggle = view.findViewById(ViewIds.toggle);
            boolean current = settings.isDailyTimeEnabled();
            boolean next = !current;
            toggle.setChecked(next);
            settings.setDailyTimeEnabled(next);
            if (next) {
                if (timePickerDialog == null || !timePickerDialog.isShowing()) {
                    showTimePicker();
                }
            } else {
                timeSettings.schedule(false, null);
            }
        } else if (id == ViewIds.menu_camera) {
            toggleCamera();
        } else if (id == ViewIds.menu_mode) {
            new ModeDialog(this, this, settings).show();
        } else if (id == ViewIds.menu_refresh_interval) {
            new RefreshIntervalDialog(this, this).show();
        } else if (id == ViewIds.menu_settings_lock) {
            handleLockdownToggle();
        } else if (id == ViewIds.menu_online) {
            // The adapter's offline flag is the inverse of the new online value, and it is set
            // before the view model is told.
            boolean next = !settings.isOnline();
            menuAdapter.setOffline(!next);
            mainViewModel.setOnline(next);
        } else if (id == ViewIds.menu_mute) {
            boolean next = !settings.isMuted();
            menuAdapter.refreshMenu();
            mainViewModel.setMuted(next);
        } else if (id == ViewIds.menu_advanced_mode) {
            handleAdvancedMode();
        } else if (id == ViewIds.menu_troubleshoot) {
            String source = mainViewModel.getDeviceId();
            // The troubleshooting wizard opens only when a device id exists and no fragment tagged
            // DialogTag is already shown, which prevents stacking the dialogs.
            if (!TextUtils.isEmpty(source)
                    && getSupportFragmentManager().findFragmentByTag("DialogTag") == null) {
                DiagnosticWizardFragment.newInstance(source).show(getSupportFragmentManager(), "DialogTag");
            }
        } else if (id == ViewIds.menu_diagnosis && getSupportFragmentManager().findFragmentByTag("DialogTag") == null) {
            ConnectivityFragment.newInstance(mainViewModel.getTroubleshootId()).show(getSupportFragmentManager(), "DialogTag");
        } else if (id == ViewIds.menu_console_log) {
            DebugDialog.newInstance().show(getSupportFragmentManager(), "DebugDialog");
        } else if (id == ViewIds.menu_details) {
            new DetailsDialog(this, mainViewModel.detailsTitle, mainViewModel.detailsSource).show();
        } else if (id == ViewIds.menu_storage) {
            new StorageDialog(this).show();
        } else if (id == ViewIds.menu_options) {
            new OptionDialog(this, mainViewModel.audioOutputManager, settings).show();
        } else if (id == ViewIds.menu_connection_type) {
            Device d = mainViewModel.getDevice();
            boolean isAdmin = d != null && d.isAdminMode();
            new ConnectionTypeDialog(this, this, settings, isAdmin).show();
        } else if (id == ViewIds.menu_duration) {
            new DurationDialog(this,
                    settings.getRotation(), mainViewModel.getDuration(), mainViewModel.getFontSize(),
                    new DurationDialog.DurationListener() {
                        @Override
                        public void onDurationSet(int duration, int fontSize) {
                            mainViewModel.setDurationAndFontSize(duration, fontSize);
                        }

                        @Override
                        public void onCancelled() {
                        }
                    }).show();
        } else if (id == ViewIds.menu_show_info) {
            settings.setShowInfo(!settings.isShowInfo());
        } else if (id == ViewIds.menu_texture_view) {
            settings.setUseTextureView(!settings.isUseTextureView());
        } else if (id == ViewIds.menu_legacy_player) {
            settings.setUseLegacyPlayer(!settings.isUseLegacyPlayer());
        } else if (id == ViewIds.menu_reporting) {
            // The reporting setting, the adapter row and the app state manager's recovery flag are
            // all set from the same new value.
            boolean next = !settings.isReportingEnabled();
            settings.setReportingEnabled(next);
            menuAdapter.refreshMenu();
            appStateManager.setRecoveryEnabled(next);
        } else if (id == ViewIds.menu_auto_update) {
            // After a type is chosen, showAutoUpdate may open a second dialog for the hour or the
            // daily time before the change is applied.
            new AutoUpdateDialog(this, deviceRepository, this::showAutoUpdate).show();
        } else if (id == ViewIds.menu_test_crash) {
            App.getInstance().testCrash();
        } else if (id == ViewIds.menu_debug) {
            boolean isDebug = settings.isDebugMode();
            // The stored debug flag is inverted and mirrored on the adapter, and a toast with the
            // DEBUG launch-reason value follows after 500 ms.
            settings.setDebugMode(!isDebug);
            menuAdapter.setDebugChecked(!isDebug);
            AppUtils.showToastDelayed(this, 500L, LaunchReason.DEBUG.getValue());
        } else if (id == ViewIds.menu_clear_cache || id == ViewIds.menu_clear) {
            mainViewModel.clearCache();
        } else if (id == ViewIds.menu_send_logs) {
            mainViewModel.sendLogs();
        } else if (id == ViewIds.menu_network) {
            new NetworkDialog(this, this, settings).show();
        } else if (id == ViewIds.menu_wifi) {
            openWifiSettings();
        } else if (id == ViewIds.menu_storage_status) {
            // the drawer's always-listed storage row (menu_storage is tablet-only): the same storage dialog
            new StorageDialog(this).show();
        } else if (id == ViewIds.menu_app_version) {
            // the row shows the current audio output (AudioOutputManager.getCurrentName): the audio output dialog
            new OptionDialog(this, mainViewModel.audioOutputManager, settings).show();
        } else if (id == ViewIds.menu_version) {
            mainViewModel.checkAppVersion();
        } else if (id == ViewIds.menu_admin_mode) {
            // the row's switch shows AppSettings.isAutoUpdate() (SettingsMenuAdapter.autoUpdateSwitch)
            boolean next = !settings.isAutoUpdate();
            settings.setAutoUpdate(next);
            menuAdapter.setAutoUpdateChecked(next);
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    // ── Drawer ──

    private void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
        // After opening, focus moves to the menu list so remote-control keys work inside the
        // drawer.
        binding.playlistView.requestFocus();
    }

    private void openDrawerOrPin() {
        Device d = mainViewModel.getDevice();
        // While locked, a device with a feature object gets the lockdown password dialog instead
        // of the drawer. A locked state without feature data falls through to the pin check.
        if (locked && d != null && d.feature != null) {
            lockdownManager.showPasswordDialog(d.feature.lockdownPassword);
            return;
        }
        // A pinned (lock-task) app never opens the drawer. The attempt is only logged.
        if (AppUtils.isLockTaskLocked(this)) {
            AppLog.log("MainActivity::checkAndOpenDrawer blocked, app is pinned");
            return;
        }
        openDrawer();
    }

    private void updateDrawerLockMode() {
        // Called from onResume, focus and touch handlers that may run before setupViews, so a
        // missing drawer is skipped.
        if (drawerLayout == null) {
            return;
        }
        // Lockdown or system pinning both lock the drawer closed. This check is repeated on
        // resume, on focus gain and on every touch-down, so pinning changes made outside the
        // activity are picked up.
        if (locked || AppUtils.isLockTaskLocked(this)) {
            // 1: locked closed
            drawerLayout.setDrawerLockMode(1);
            // Close drawer explicitly if it's open while in lock mode
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        } else {
            // 0: unlocked
            drawerLayout.setDrawerLockMode(0);
        }
    }

    // ── Exit / lockdown ──

    private void showExitDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this,
                getString(StringIds.exit_title),
                getString(StringIds.cancel),
                getString(StringIds.confirm),
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // do nothing
                    }

                    @Override
                    public void onCancel() {
                        exitActivity();
                    }
                });
        dialog.show();
    }

    private void exitActivity() {
        // The exit type is recorded before finishing, so app state can tell a menu exit apart from
        // back or leave-hint exits.
        appStateManager.setUserExitType(UserExitType.EXIT_PRESSED);
        finishActivity();
    }

    private void releaseResources() {
        // Runs before each player fragment swap. It takes the screen out of immersive mode only
        // when the inherited flag says it is in it, stops WebView recovery, releases the kiosk,
        // removes any DialogTag fragment and clears the powered-by view.
        if (immersiveMode) {
            exitImmersiveMode();
        }
        App.getInstance().webViewRecovery.stop();
        kioskHelper.release();
        FragmentHelper.removeFragment(getSupportFragmentManager(), "DialogTag");
        binding.poweredByView.clear();
    }

    private void handleAdvancedMode() {
        // Advanced mode is offered only in a privileged environment. In this dialog too, the view
        // model call runs from the onCancel callback.
        if (EnvironmentUtils.isPrivileged()) {
            new ConfirmDialog(this, getString(StringIds.advanced_mode_title),
                    getString(StringIds.advanced_mode_cancel),
                    getString(StringIds.ok),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // do nothing
                        }

                        @Override
                        public void onCancel() {
                            mainViewModel.enableAdvancedMode();
                        }
                    }).show();
        } else {
            new ActionDialog(this, getString(StringIds.permission_required)).show();
        }
    }

    private void handleLockdownToggle() {
        // Locking needs the dialog's onCancel callback, while unlocking happens at once with no
        // dialog.
        if (!settings.isSettingsLocked()) {
            ConfirmDialog dialog = new ConfirmDialog(this,
                    getString(StringIds.settings_lock_title),
                    getString(StringIds.cancel),
                    getString(StringIds.confirm),
                    new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // do nothing
                        }

                        @Override
                        public void onCancel() {
                            setLockedState(true);
                        }
                    });
            dialog.show();
        } else {
            setLockedState(false);
        }
    }

    private void setLockedState(boolean value) {
        // The settings, the view model and the adapter are updated together, so the stored, live
        // and displayed lock states stay in step.
        settings.setSettingsLocked(value);
        mainViewModel.setSettingsLocked(value);
        menuAdapter.setSettingsLocked(value);
    }

    private void toggleCamera() {
        SyncHelper helper = mainViewModel.syncHelper;
        // In the idle state the camera setting is flipped and the helper enabled or disabled. In
        // any other state, a missing camera permission is requested with code 1 and the result is
        // handled in onRequestPermissionsResult; otherwise the helper is started.
        if (helper.getState() == SyncHelper.STATE_IDLE) {
            boolean enabled = !settings.isCameraEnabled();
            settings.setCameraEnabled(enabled);
            menuAdapter.refreshMenu();
            helper.setEnabled(enabled);
        } else if (!SyncHelper.hasCameraPermission(this)) {
            cameraPermissionPending = true;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 1);
        } else {
            helper.start();
        }
    }

    private void onLockdownExit() {
        // Unlocking goes through updateLockdownState, so the lock task is stopped and the drawer
        // mode refreshed before the drawer is opened.
        updateLockdownState(false);
        openDrawer();
    }

    private void onPasswordEntered(String input) {
        mainViewModel.submitPassword(input);
    }

    // ── Time picker ──

    private void showTimePicker() {
        // getTimeParts must return at least two numeric strings, hour first and then minute. A
        // non-numeric part makes Integer.parseInt throw.
        String[] times = timeSettings.getTimeParts();
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        // The dialog shows 12-hour style because is24HourView is false, but the listener still
        // receives the hour as 0–23.
        timePickerDialog = new TimePickerDialog(this,
                android.R.style.Theme_DeviceDefault_Dialog,
                this::onTimeSet,
                hour, min, false);
        timePickerDialog.show();
    }

    private void onTimeSet(TimePicker view, int hour, int minute) {
        // Stored without zero padding, so 7:05 PM becomes "19:5". The same string is persisted,
        // shown in the menu and passed to the schedule.
        String selector = hour + ":" + minute;
        settings.setDailyTime(selector);
        menuAdapter.refreshMenu();
        timeSettings.schedule(true, selector);
    }

    // ── Auto-update ──

    private void showAutoUpdate(AutoUpdate update) {
        // TYPE_EVERY opens the hour dialog and TYPE_EVERY_DAY the daily-time dialog, and both hand
        // the edited value to applyAutoUpdate. Any other type is applied at once.
        if (update.type == AutoUpdate.TYPE_EVERY) {
            new AutoUpdateHourDialog(this, deviceRepository,
                    update, this::applyAutoUpdate).show();
        } else if (update.type == AutoUpdate.TYPE_EVERY_DAY) {
            new EverydayTimeDialog(this, deviceRepository,
                    update, this::applyAutoUpdate).show();
        } else {
            applyAutoUpdate(update);
        }
    }

    private void applyAutoUpdate(AutoUpdate update) {
        // Changes that arrive after onStop, for example from a dialog closed late, are dropped.
        if (!resumed) return;
        mainViewModel.updateAutoUpdate(update);
    }

    // ── Player key forwarding ──

    public boolean dispatchPlayerKey(int keyCode) {
        // While the drawer is open, keys are left for the drawer list and are not given to the
        // player.
        if (drawerLayout.isDrawerOpen(Gravity.START)) return false;
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(binding.playerContainer.getId());
        if (fragment instanceof BasePlayerFragment) {
            return ((BasePlayerFragment) fragment).handleKey(keyCode);
        }
        return false;
    }

    // ── Touch / key handling ──

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down refreshes the drawer lock mode before the drawer layout sees the event,
        // so a swipe respects the current lock state.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            updateDrawerLockMode();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events get special handling. Key-up and repeat actions go straight to the
        // default dispatch.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            // Menu toggles the drawer, or shows the password dialog when locked, and is always
            // consumed.
            case KeyEvent.KEYCODE_MENU:
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    openDrawerOrPin();
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                // With the drawer closed, up, down and select open it and are consumed. With the
                // drawer open they fall through, dispatchPlayerKey returns false, and default
                // dispatch moves through the list.
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    openDrawerOrPin();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                // Escape while locked shows the password dialog when feature data exists. The key
                // is then still offered to the player and default dispatch.
                if (locked) {
                    Device d = mainViewModel.getDevice();
                    if (d != null && d.feature != null) {
                        lockdownManager.showPasswordDialog(d.feature.lockdownPassword);
                    }
                }
                break;
        }
        if (dispatchPlayerKey(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ── Config ──

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change refreshes the display info and reloads the player, rather than
        // leaving the current fragment in place.
        mainViewModel.displayState.set(DeviceInfoUtils.getDisplayInfo());
        mainViewModel.loadPlayer();
    }

    @Override
    public void onLowMemory() {
        AppLog.log("MainActivity::onLowMemory");
        super.onLowMemory();
        App.getInstance().appDependencies.logLowMemory();
    }

    @Override
    public void onTrimMemory(int i) {
        AppLog.log("MainActivity::onTrimMemory " + i);
        super.onTrimMemory(i);
        // Only the running-level trims, which are sent while the process is in the foreground, are
        // counted. All other levels are only logged.
        if (i == TRIM_MEMORY_RUNNING_LOW
                || i == TRIM_MEMORY_RUNNING_MODERATE
                || i == TRIM_MEMORY_RUNNING_CRITICAL) {
            App.getInstance().appDependencies.incrementTrimMemoryCount();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Any pending post is removed first, so repeated focus gains leave a single run()
            // pending one second later.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 1000L);
            updateDrawerLockMode();
        } else {
            handler.removeCallbacks(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        AppLog.log("MainActivity::onSaveInstanceState");
        // The fragment helper records saved state before the superclass saves. isStateSaved reads
        // that record in onPrintTick and onRestoreInstanceState.
        FragmentHelper.saveState(getSupportFragmentManager());
        super.onSaveInstanceState(outState);
        if (mainViewModel != null) {
            mainViewModel.onSaveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        AppLog.log("MainActivity::onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        if (mainViewModel == null) return;
        // After a restore, the player is reloaded only when the fragment helper reports saved
        // fragment state.
        if (FragmentHelper.isStateSaved(getSupportFragmentManager())) {
            mainViewModel.loadPlayer();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 matches the overlay-permission screen started in
        // requestOverlayPermission. On return the menu is rebuilt and the time settings restarted.
        if (requestCode == 999) {
            if (menuAdapter != null) {
                menuAdapter.refreshMenu();
                timeSettings.start();
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        AppLog.log("MainActivity::onUserLeaveHint " + mainViewModel.sessionId);
        appStateManager.setUserExitType(UserExitType.LEAVE_HINT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLog.log("MainActivity::onNewIntent " + mainViewModel.sessionId);
    }

    // ── Utilities ──

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void openWifiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    private void requestOverlayPermission() {
        // The overlay settings screen opens only where the platform supports the permission and it
        // is not yet granted. It also needs an activity that resolves the intent, so devices
        // without that screen skip it.
        if (AppUtils.supportsOverlayPermission() && !Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 999);
            }
        }
    }

    public void printWebView(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        if (printManager != null) {
            printing = true;
            // The document name combines a fixed prefix with the formatted current time, and the
            // same name is given to the WebView print adapter. Default print attributes are used.
            String documentName = "Document_" + DateUtils.formatTimestamp(System.currentTimeMillis());
            printManager.print(documentName, webView.createPrintDocumentAdapter(documentName),
                    new PrintAttributes.Builder().build());
        }
    }
}
