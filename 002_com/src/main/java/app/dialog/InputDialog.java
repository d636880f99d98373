/*
 * Single text-field dialog: Confirm passes the field's text to the InputListener and then
 * dismisses, while Cancel only dismisses. The dialog registers itself as the field's focus
 * listener, so the soft keyboard is hidden whenever the field loses focus.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.di3.LayoutRes;
import app.ui.binding.DialogInputBinding;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.LayoutUtil;

public class InputDialog extends BaseDialog<DialogInputBinding> implements View.OnFocusChangeListener {
    public interface InputListener {
        void onTextEntered(String text);
    }

    private final InputListener listener;
    private final String label;

    public InputDialog(Context context, String label, InputListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_input; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtil.applyRotation(binding.getRoot(), label);
        ((DialogInputBinding) binding).inputText.setOnFocusChangeListener(this);
        ((DialogInputBinding) binding).cancelButton.setOnClickListener(this::onCancelClick);
        ((DialogInputBinding) binding).confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    private void onConfirmClick(View v) {
        // A null Editable becomes an empty string, so the listener never receives null.
        String text = ((DialogInputBinding) binding).inputText.getText() != null ? ((DialogInputBinding) binding).inputText.getText().toString() : "";
        if (null != listener) {
            listener.onTextEntered(text);
        }
        dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only losing focus is handled; when the field gains focus, the keyboard is left as the
        // system shows it.
        if (!hasFocus) {
            DeviceInfoUtils.hideKeyboard(v);
        }
    }

}
