/*
 * Shows a titled dialog with one optional action button; a click closes the dialog and then
 * notifies the ActionListener. Title, button text and visibility are kept in fields so that update
 * can change them before or after the views exist, and bindViews copies them onto the views.
 */
package app.dialog;

import app.di3.LayoutRes;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.settings.AppSettings;
import app.ui.binding.ActionBinding;

import com.melrizo.player.App;
import com.melrizo.player.util.LayoutUtil;

public class ActionDialog extends BaseDialog<ActionBinding> implements View.OnClickListener {
    public interface ActionListener {
        void onAction();
    }

    private String title;
    private String message;
    private boolean hideAction;
    private ActionListener listener;

    public ActionDialog(Context context, String title, String message, boolean hideAction) {
        super(context);
        this.title = title;
        this.message = message;
        this.hideAction = hideAction;
    }

    /**
     * Only the title is set here, so message stays null and hideAction false: the button is shown
     * with the text the layout gives it.
     */
    public ActionDialog(Context context, String text) {
        super(context);
        this.title = text;
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialog_action;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void update(String text, String message, boolean hideAction) {
        this.title = text;
        this.message = message;
        this.hideAction = hideAction;
        // Before onCreate has built the views, binding is null. The new values are then only
        // stored, and bindViews in onCreate applies them.
        if (binding != null) {
            bindViews();
        }
    }

    @Override
    public void onClick(View v) {
        // dismiss is requested before the listener runs.
        dismiss();
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings settings = App.getInstance().settings;

        LayoutUtil.applyRotation(binding.getRoot(), settings.getRotation());
        bindViews();
    }

    private void bindViews() {
        binding.titleText.setText(title);
        // A hidden button gets no click listener, so onClick can only fire when hideAction is
        // false.
        if (hideAction) {
            binding.actionButton.setVisibility(View.GONE);
        } else {
            binding.actionButton.setOnClickListener(this);
            // A null or empty message keeps the button's existing text instead of blanking it.
            if (!TextUtils.isEmpty(message)) {
                binding.actionButton.setText(message);
            }
        }
    }
}
