/*
 * Activity base that attaches an optional view model, forwards saved state to it, and checks and
 * requests runtime permissions under request code 100. permissionPending stays true from a request
 * until its result or onDestroy. onCreate calls onPrepare and then onReady once the model is
 * attached.
 */
package com.melrizo.player.view.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionActivity extends BaseActivity {

    protected abstract BaseViewModel getViewModel();
    protected boolean permissionPending;

    protected void onPrepare() { }
    protected void onReady() { }

  /**
   * Returns true for null, empty or fully granted input. At the first missing permission it
   * requests the whole array, not just the missing ones, and returns false without waiting for the
   * user's answer.
   */
  public boolean ensurePermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) return true;

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionPending = true;
                ActivityCompat.requestPermissions(this, permissions, 100);
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a fresh instance starts with no pending request.
        this.permissionPending = false;

        BaseViewModel model = getViewModel();
        if (model != null) {
            model.attach(this);
        }

        onPrepare();
        onReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.permissionPending = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 100 clear the flag. Results with other codes leave it
        // unchanged.
        if (requestCode == 100) {
            this.permissionPending = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        BaseViewModel model = getViewModel();
        if (model != null) {
            model.onRestoreState(savedInstanceState);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        BaseViewModel model = getViewModel();
        if (model != null) {
            model.onSaveState(outState);
        }
    }
}
