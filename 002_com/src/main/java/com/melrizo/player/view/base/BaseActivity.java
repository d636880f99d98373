/*
 * Base for the app's screens. In onCreate it asks the window to show over the lock screen, turn
 * the screen on and dismiss the keyguard, then inflates the subclass's data-bound layout and
 * unbinds it in onDestroy. onShow and onHide manage one shared, non-cancelable loading dialog,
 * which onPause also dismisses. The two immersive methods swap system UI flags and record the last
 * choice in immersiveMode.
 */
package com.melrizo.player.view.base;

import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.App;

import app.di3.StringIds;

public abstract class BaseActivity extends AppCompatActivity implements ScreenCallbacks {
    /**
     * Assigned in onCreate from getLayoutId's layout and unbound in onDestroy, so subclasses may
     * use it only between those two calls.
     */
    protected ViewDataBinding binding;
    /**
     * Null until the first onShow, then the same instance is reused, so its message is fixed when
     * it is first built.
     */
    private ProgressDialog progressDialog;
    /**
     * True after enterImmersiveMode and false after exitImmersiveMode; nothing in this class reads
     * it.
     */
    protected boolean immersiveMode;

    public void enterImmersiveMode() {
        immersiveMode = true;
        // Lays the content out under the system bars while keeping them visible.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public App getApp() {
        // The cast throws ClassCastException if the running application object is not an App.
        return (App) getApplication();
    }

    public void exitImmersiveMode() {
        immersiveMode = false;
        // Hides the status and navigation bars in sticky immersive mode.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onHide() {
        // The null check covers onHide arriving before any onShow has created the dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onShow() {
        try {
            if (progressDialog == null) {
                // This builds the dialog with no title and shows it at once; later calls only
                // reshow it.
                progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage));
                progressDialog.setCancelable(false);
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            // Any failure while creating or showing the dialog is printed and swallowed, so onShow
            // never throws to its caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Window flags set at attach time carry the lock-screen behaviour; on newer systems
        // onCreate also applies it through the helpers.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 27 on, show-when-locked and turn-screen-on are also set on the activity itself.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O_MR1) {
            ShowWhenLockedHelper.applyShowWhenLocked(this, true);
            TurnScreenOnHelper.applyTurnScreenOn(this, true);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The dismiss callback overrides nothing, so the result of the request is ignored.
            keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() { });
        }
        // This runs after super.onCreate, which the data-binding call needs; it inflates the
        // subclass's layout as the content view.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        // With a lifecycle owner set, LiveData used in the layout's binding expressions updates
        // only while this activity is active.
        binding.setLifecycleOwner(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.unbind();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause stops the dialog from staying over a screen that is no longer in
        // front; a later onShow reshows the same instance.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns the data-binding layout resource that onCreate inflates.
     */
    protected abstract int getLayoutId();
}
