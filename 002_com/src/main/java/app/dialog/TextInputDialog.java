/*
 * Prompts for text, prefilled with initial, and passes whatever was typed to the TextListener on
 * save. Save does no validation, so an empty string is reported too. Cancel closes without calling
 * the listener. When the field loses focus, DeviceInfoUtils.hideKeyboard is called with it.
 */
package app.dialog;

import app.di3.LayoutRes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.TextInputBinding;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;

public class TextInputDialog extends BaseDialog<TextInputBinding> implements View.OnFocusChangeListener {
    public interface TextListener {
        void onTextEntered(String text);
    }

    private final String title;
    private final TextListener listener;
    private final String initialText;

    public TextInputDialog(Context context, String title, String initial, TextListener listener) {
        super(context);
        this.title = title;
        this.initialText = initial;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_text_input;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutUtil.applyRotation(binding.getRoot(), title);

        binding.textInput.setOnFocusChangeListener(this);
        binding.textInput.setText(initialText);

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
        dismiss();
    }

    private void onSaveClicked(View v) {
        // A null from getText is treated as empty text, so the listener always receives a non-null
        // String.
        String inputText = binding.textInput.getText() != null ? binding.textInput.getText().toString() : "";
        // The listener is notified before dismiss is called.
        if (listener != null) {
            listener.onTextEntered(inputText);
        }
        dismiss();
    }
}
