/*
 * Asks for two whole-number durations, prefilled with the given defaults, and reports them through
 * DurationListener. Save parses both fields, treating empty or unparsable text as 0, and checks
 * each against its own range. All failures are shown together in one long toast, and the dialog
 * stays open. Only when both values pass is onDurationSet called and the dialog closed. Cancel
 * calls onCancelled before closing.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import app.ui.binding.DurationBinding;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;

public class DurationDialog extends BaseDialog<DurationBinding> implements View.OnFocusChangeListener {
    public interface DurationListener {
        void onDurationSet(int cardSeconds, int webSeconds);
        void onCancelled();
    }

    private final String title;
    private final DurationListener listener;

    private final int defaultFirst, defaultSecond;

    public DurationDialog(Context context, String title, int defaultPriValue, int defaultSecondValue, DurationListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.defaultFirst = defaultPriValue;
        this.defaultSecond = defaultSecondValue;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_duration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(binding.getRoot(), title);

        binding.primaryInput.setText(String.valueOf(defaultFirst));
        binding.secondaryInput.setText(String.valueOf(defaultSecond));

        binding.primaryInput.setOnFocusChangeListener(this);
        binding.secondaryInput.setOnFocusChangeListener(this);

        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        binding.saveButton.setOnClickListener(this::onSaveClicked);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            DeviceInfoUtils.hideKeyboard(v);
        }
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onCancelled();
        }
        dismiss();
    }

    private void onSaveClicked(View v) {
        // Stays 0 when the field is empty or not a number, and 0 always fails the range check
        // below.
        int priValue = 0;
        Editable priEditable = binding.primaryInput.getText();
        if (priEditable != null && binding.primaryInput.getText().toString().length() > 0) {
            try {
                priValue = Integer.parseInt(binding.primaryInput.getText().toString());
            }
            catch (Exception ignored) {
            }
        }
        StringBuilder builder = new StringBuilder();
        // The primary value must be 4 to 86400 inclusive (24 * 60 * 60). For example, 3 or 90000
        // adds the primary error message.
        if (priValue < 4 || priValue > 24 * 60 * 60) {
            builder.append(getContext().getResources().getString(StringIds.invalid_primary_duration));
        }
        int secondValue = 0;
        Editable secondEditable = binding.secondaryInput.getText();
        if (secondEditable != null && binding.secondaryInput.getText().toString().length() > 0) {
            try {
                secondValue = Integer.parseInt(binding.secondaryInput.getText().toString());
            }
            catch (Exception ignored) {
            }
        }
        // The secondary range is 30 to 86400. A secondary of 20 together with a primary of 2
        // produces both messages, one per line.
        if (secondValue < 30 || secondValue > 24 * 60 * 60) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(getContext().getResources().getString(StringIds.invalid_secondary_duration));
        }
        // An empty builder means both values passed; otherwise the listener hears nothing and the
        // dialog stays up.
        if (builder.toString().length() > 0 ) {
            Toast.makeText(getContext(), builder.toString(), Toast.LENGTH_LONG).show();
        } else {
            if (listener != null) {
                listener.onDurationSet(priValue, secondValue);
            }
            dismiss();
        }
    }
}
