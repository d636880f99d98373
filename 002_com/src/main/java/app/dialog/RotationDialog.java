/*
 * Shows a radio choice of four screen rotations, preselects the current setting, reports the
 * picked value to the listener and closes. The dialog itself does not write the setting; the
 * caller receives the string and decides what to do with it.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.ui.binding.RotationDialogBinding;
import app.di3.LayoutRes;
import app.di3.ViewIds;
import app.settings.AppSettings;

import com.melrizo.player.util.LayoutUtil;
import com.melrizo.player.view.main.Rotation;

public class RotationDialog extends BaseDialog<RotationDialogBinding> {

    /**
     * Listener used to notify the caller about the action choices
     */
    public interface RotationListener {

        /**
         * Notifies when user picks rotation degree
         */
        void onRotationPicked(String rotation);
    }

    private final RotationListener listener;
    private final AppSettings settings;

    public RotationDialog(Context ctx, AppSettings settings, RotationListener listener) {
        super(ctx);
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogRotation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.bindValue(binding.contentLayout, settings.getRotation());

        // check radio group
        RadioGroup radioGroup = binding.rotationGroup;
        String rotation = settings.getRotation();
        // Matching ignores case. A stored value that matches none of the four leaves no radio
        // checked and no focus request made.
        if (rotation.equalsIgnoreCase(Rotation.LANDSCAPE.value)) {
            radioGroup.check(ViewIds.landscapeRadio);
            binding.landscapeRadio.requestFocus();
        } else if (rotation.equalsIgnoreCase(Rotation.ROTATION_90.value)) {
            radioGroup.check(ViewIds.rotation90Radio);
            binding.rotation90Radio.requestFocus();
        } else if (rotation.equalsIgnoreCase(Rotation.ROTATION_180.value)) {
            radioGroup.check(ViewIds.rotation180Radio);
            binding.rotation180Radio.requestFocus();
        } else if (rotation.equalsIgnoreCase(Rotation.ROTATION_270.value)) {
            radioGroup.check(ViewIds.rotation270Radio);
            binding.rotation270Radio.requestFocus();
        }

        // setup listeners
        binding.rotationGroup.setOnCheckedChangeListener((rg, id) -> onRotationChecked(rotation, rg, id));
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
    }

    private void onRotationChecked(String currentRotation, RadioGroup group, int checkedId) {
        // An unrecognised checked id falls back to the rotation captured in onCreate. Even then,
        // the listener is still notified and the dialog closes.
        String newRotation = currentRotation;
        if (checkedId == ViewIds.landscapeRadio) {
            newRotation = Rotation.LANDSCAPE.value;
        } else if (checkedId == ViewIds.rotation90Radio) {
            newRotation = Rotation.ROTATION_90.value;
        } else if (checkedId == ViewIds.rotation180Radio) {
            newRotation = Rotation.ROTATION_180.value;
        } else if (checkedId == ViewIds.rotation270Radio) {
            newRotation = Rotation.ROTATION_270.value;
        }

        // notify callback
        listener.onRotationPicked(newRotation);
        dismiss();
    }

    private void onCancelClicked(View view) {
        dismiss();
    }
}
