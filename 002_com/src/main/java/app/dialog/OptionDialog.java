/*
 * Lists the audio outputs from AudioOutputManager as radio buttons, checks the one matching the
 * current route, and on a pick selects that output and dismisses. The dialog listens to the
 * manager from attach to detach and rebuilds the list on every onOutputsChanged.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.di3.LayoutRes;
import app.settings.AppSettings;
import app.ui.binding.DialogOptionBinding;

import com.melrizo.player.util.LayoutUtil;

import app.bgmusic.AudioOutput;
import app.bgmusic.AudioOutputManager;

public class OptionDialog extends BaseDialog<DialogOptionBinding> implements AudioOutputManager.OutputListener {
    private final AudioOutputManager outputManager;
    private final AppSettings settings;

    public OptionDialog(Context context, AudioOutputManager outputManager, AppSettings appSettings) {
        super(context);
        this.outputManager = outputManager;
        this.settings = appSettings;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_option; }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        outputManager.addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(binding.getRoot(), settings.getRotation());
        ((DialogOptionBinding) binding).closeButton.setOnClickListener(this::onCloseClick);

        populateOptions();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        outputManager.removeListener(this);
    }

    private void populateOptions() {
        RadioGroup radio = ((DialogOptionBinding) binding).optionGroup;
        // Clearing first makes a rebuild replace the buttons instead of adding a second set.
        radio.removeAllViews();
        AudioOutput currentRoute = outputManager.getCurrentRoute();
        for(AudioOutput output : outputManager.getOutputs()) {
            int viewId = View.generateViewId();
            RadioButton rb = new RadioButton(getContext());
            rb.setId(viewId);
            rb.setText(output.getLabel());
            rb.setTag(output);
            // The button is added before it is checked so the group can find it by id; an output
            // matches the current route by id.
            radio.addView(rb);
            if (null != currentRoute && currentRoute.getId().equals(output.getId())) {
                radio.check(viewId);
                rb.requestFocus();
            }
            // The checked listener is set after the initial check, so marking the current route
            // does not select it again and close the dialog.
            rb.setOnCheckedChangeListener((btn,checked)-> onOptionChecked(output, btn, checked));
        }
    }

    private void onOptionChecked(AudioOutput output, CompoundButton btn, boolean checked) {
        // Unchecking fires this too, for the previous button when another is picked; only the
        // checked call acts.
        if (checked) {
            outputManager.selectOutput(output);
            dismiss();
        }
    }

    @Override
    public void onOutputsChanged() {
        populateOptions();
    }
}
