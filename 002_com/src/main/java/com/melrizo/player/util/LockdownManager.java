package com.melrizo.player.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import app.cache.PageCache;
import app.settings.AppSettings;

/** The lockdown password prompt: the settings drawer opens only after the device's lockdown password is entered. */
public class LockdownManager {
    private final Activity activity;
    private final PageCache schedulers;
    private final AppSettings settings;
    private Runnable unlockListener;
    private AlertDialog dialog;

    public LockdownManager(Activity activity, PageCache schedulers, AppSettings settings) {
        this.activity = activity;
        this.schedulers = schedulers;
        this.settings = settings;
    }

    public void setOnUnlockListener(Runnable listener) {
        this.unlockListener = listener;
    }

    public void showPasswordDialog(String password) {
        if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Password")
                .setView(input)
                .setPositiveButton(android.R.string.ok, (d, which) -> submit(password, input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /** True (and the unlock listener runs) when {@code entered} is the lockdown password. */
    public boolean submit(String password, String entered) {
        if (!TextUtils.isEmpty(password) && password.equals(entered)) {
            if (unlockListener != null) {
                unlockListener.run();
            }
            return true;
        }
        Toast.makeText(activity, "Wrong password", Toast.LENGTH_SHORT).show();
        return false;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
