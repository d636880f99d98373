/*
 * Two-button confirmation dialog: onCreate rotates the layout by the app-wide rotation setting,
 * fills the title and both buttons from the constructor strings, and wires each button to dismiss
 * the dialog and then call the matching ConfirmListener method. The listener may be null, in which
 * case the buttons only dismiss.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.di3.LayoutRes;
import app.settings.AppSettings;
import app.ui.binding.DialogConfirmBinding;

import com.melrizo.player.App;
import com.melrizo.player.util.LayoutUtil;

public class ConfirmDialog extends BaseDialog<DialogConfirmBinding>  {
    /**
     * At most one of these runs per button press, after the dialog has been dismissed; neither
     * runs when the dialog closes any other way, such as the back key.
     */
    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }

    private final String title;
    private final String message;
    private final String actionText;
    private final ConfirmListener listener;

    public ConfirmDialog(Context context, String title, String message, String actionText, ConfirmListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.actionText = actionText;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_confirm; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = App.getInstance().settings;
        LayoutUtil.applyRotation(binding.getRoot(), settings.getRotation());
        ((DialogConfirmBinding) binding).titleText.setText(title);
        ((DialogConfirmBinding) binding).positiveButton.setText(message);
        ((DialogConfirmBinding) binding).positiveButton.setOnClickListener(this::onConfirm);
        ((DialogConfirmBinding) binding).negativeButton.setText(actionText);
        ((DialogConfirmBinding) binding).negativeButton.setOnClickListener(this::onCancel);
    }

    private void onConfirm(View view) {
        dismiss();
        if (null != listener) {
            listener.onConfirm();
        }
    }

    private void onCancel(View view) {
        dismiss();
        if (null != listener) {
            listener.onCancel();
        }
    }

}
