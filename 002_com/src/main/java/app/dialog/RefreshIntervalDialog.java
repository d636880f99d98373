/*
 * Edits the refresh settings: automatic or manual refresh, plus an interval number. onCreate reads
 * settings from the App instance and loads them into the views. Save writes them back, closes the
 * dialog and calls onConfirm. An invalid interval only produces a toast: the dialog still closes
 * and the listener still runs, with the previously stored interval kept.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import app.settings.AppSettings;
import app.ui.binding.RefreshBinding;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;

public class RefreshIntervalDialog extends BaseDialog<RefreshBinding> implements View.OnFocusChangeListener {

    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Assigned in onCreate, so bindSettings and saveSettings may only run after it.
     */
    private AppSettings settings;

    private final ConfirmListener listener;

    public RefreshIntervalDialog(Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_refresh_interval;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // The window takes 80% of the screen width and 90% of its height; on a 1920 by 1080 screen
        // that is 1536 by 972.
        int width = (int) (DeviceInfoUtils.getScreenWidth() * 0.8);
        int height = (int) (DeviceInfoUtils.getScreenHeight() * 0.9);

        window.setLayout(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = App.getInstance().settings;

        LayoutUtil.applyRotation(binding.getRoot(), settings.getRotation());

        binding.intervalInput.setOnFocusChangeListener(this);
        binding.saveButton.setOnClickListener(view -> onSaveClicked(view));
        binding.cancelButton.setOnClickListener(view-> onCancelClicked(view));

        bindSettings();
    }

    private void bindSettings() {
        boolean autoRefresh = settings.isAutoRefresh();
        binding.manualRefreshRadio.setChecked(!autoRefresh);
        binding.autoRefreshRadio.setChecked(autoRefresh);
        int refreshInterval = settings.getRefreshInterval();
        // A stored interval of 0 or less leaves the field with its layout text.
        if (refreshInterval > 0)
            binding.intervalInput.setText(String.valueOf(refreshInterval));
    }

    private void onSaveClicked(View view) {
        saveSettings();
        dismiss();
        listener.onConfirm();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void saveSettings() {
        boolean autoRefresh = binding.autoRefreshRadio.isChecked();
        // The refresh mode is saved whatever the interval check below decides.
        settings.setAutoRefresh(autoRefresh);

        EditText editText = binding.intervalInput;
        Editable text = editText.getText();
        int newInterval = 0;
        // Text that trims to nothing sets the interval to 0. Any other text must parse to a value
        // from 15 to 1440 (24 * 60), or the old interval stays. Example: "10" or "abc" shows the
        // toast and leaves the stored interval as it was.
        if (text != null && editText.getText().toString().trim().length() > 0) {
            try {
                newInterval = Integer.parseInt(editText.getText().toString().trim());
            }
            catch (Exception ignored) {
            }
            if (newInterval >= 15 && newInterval <= 24 * 60)
                settings.setRefreshInterval(newInterval);
            else
                Toast.makeText(getContext(), getContext().getString(StringIds.invalid_refresh_interval), Toast.LENGTH_LONG).show();
        }
        else
            settings.setRefreshInterval(0);
    }


    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b)
            DeviceInfoUtils.hideKeyboard(view);
    }
}
