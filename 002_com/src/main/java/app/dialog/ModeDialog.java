/*
 * Lets the user choose between a standard and an experimental mode with two radio buttons. The
 * current choice comes from AppSettings. Checking a button writes the new choice to settings at
 * once, reports it to the listener and closes the dialog. The close button dismisses without any
 * change.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.ViewIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.settings.AppSettings;
import app.ui.binding.ModeBinding;

import com.melrizo.player.util.LayoutUtil;

public class ModeDialog extends BaseDialog<ModeBinding> {
    public interface ModeListener {
        void onModeSelected(boolean experimental);
    }

    private final AppSettings settings;
    private final ModeListener listener;

    public ModeDialog(Context context, ModeListener listener, AppSettings settings) {
        super(context);
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(
                binding.getRoot(),
                settings.getRotation()
        );

        // The modeGroup listener is attached only after these setChecked calls, so setting the
        // initial state does not save, notify or dismiss.
        boolean isForceVgaEnabled = settings.isExperimentalMode();
        binding.standardRadio.setText("Standard");
        binding.standardRadio.setChecked(!isForceVgaEnabled);
        binding.experimentalRadio.setText("Experimental");
        binding.experimentalRadio.setChecked(isForceVgaEnabled);

        // Focus starts on whichever option is currently selected.
        if (isForceVgaEnabled) {
            binding.experimentalRadio.requestFocus();
        }
        else {
            binding.standardRadio.requestFocus();
        }

        binding.modeGroup.setOnCheckedChangeListener(this::onModeChecked);
        binding.closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onModeChecked(RadioGroup group, int checkedId) {
        // Any checked id other than experimental_radio counts as standard. listener is called
        // without a null check, so it must be non-null.
        boolean experimental = checkedId == ViewIds.experimental_radio;
        settings.setExperimentalMode(experimental);
        listener.onModeSelected(experimental);
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
