/*
 * Edits the interval-seconds setting through one number field. The rotation and the current
 * seconds value are read from AppSettings when the dialog is constructed, so settings changed
 * before it is shown are not reflected. Save stores a value from 2 to 86400 and closes the dialog.
 * Anything else, including empty or non-numeric input, shows a toast and keeps the dialog open.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.settings.AppSettings;
import app.ui.binding.SecondsBinding;

import com.melrizo.player.App;
import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;

public class SecondsDialog extends BaseDialog<SecondsBinding> implements View.OnFocusChangeListener {

    private final String currentValue;
    private final int defaultValue;

    /**
     * Field initializers run before the constructor body, so settings is already set when the
     * constructor reads from it.
     */
    AppSettings settings = App.getInstance().settings;

    public SecondsDialog(Context context) {
        super(context);
        currentValue = settings.getRotation();
        defaultValue = settings.getIntervalSeconds();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_seconds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(binding.getRoot(), currentValue);
        EditText editText = binding.secondsInput;
        editText.setText(String.valueOf(defaultValue));
        editText.setOnFocusChangeListener(this);

        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.saveButton.setOnClickListener(view -> onSaveClicked(editText, view));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            DeviceInfoUtils.hideKeyboard(v);
        }
    }

    private void onCancelClicked(View view) {
        dismiss();
    }

    private void onSaveClicked(EditText editText, View view) {
        // Stays 0 for empty or unparsable text, and the range check then rejects it.
        int secondValue = 0;
        Editable text = editText.getText();
        if (text != null && editText.getText().toString().length() > 0) {
            try {
                secondValue = Integer.parseInt(editText.getText().toString());
            }
            catch (Exception ignored) {
            }
        }
        // Example: "1" is refused with the invalid_seconds toast, while "2" is saved and the
        // dialog closes.
        if (secondValue >= 2 && secondValue <= 24 * 60 * 60) {
            settings.setIntervalSeconds(secondValue);
            dismiss();
        } else {
            Toast.makeText(getContext(), getContext().getString(StringIds.invalid_seconds), Toast.LENGTH_LONG).show();
        }
    }
}
