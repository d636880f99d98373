/*
 * Two-button prompt with a countdown in the primary button's label. Skippable mode shows OK and
 * SKIP, starting at 15 seconds, with a fixed question; otherwise it shows NO and YES, starting at
 * 45 seconds, with the prompt_message string. The dialog keeps no timer of its own: callers push
 * each remaining second through updateCountdown. Either button calls the listener and then
 * dismisses.
 */
package app.dialog;

import app.di3.LayoutRes;
import app.di3.StringIds;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.DialogPromptBinding;

import com.melrizo.player.util.LayoutUtil;

public class PromptDialog extends BaseDialog<DialogPromptBinding>  {
    public interface PromptListener {
        void onSecondary();
        void onPrimary();
    }

    private boolean skippable;
    private PromptListener listener;
    private Context context;
    private String text;

    public PromptDialog(Context context, boolean skippable, PromptListener listener, String text) {
        super(context);
        this.skippable = skippable;
        this.listener = listener;
        this.context = context;
        this.text = text;
    }

    @Override
    protected int getLayoutId() { return LayoutRes.dialog_prompt; }

    /**
     * Rewrites the primary label for the given second, e.g. 10 gives "SKIP (10s)" or "YES (10s)".
     * binding is set in onCreate, so this may be called only after the dialog has been created.
     */
    public void updateCountdown(int second) {
        if (skippable) {
            ((DialogPromptBinding) binding).primaryButton.setText(String.format("SKIP (%ss)", second));
        } else {
            ((DialogPromptBinding) binding).primaryButton.setText(String.format("YES (%ss)", second));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutUtil.applyRotation(binding.getRoot(), text);
        if(skippable){
            ((DialogPromptBinding) binding).secondaryButton.setText("OK");
            ((DialogPromptBinding) binding).primaryButton.setText("SKIP (" + 15 + "s)");
            ((DialogPromptBinding) binding).messageText.setText("Learn how to get started ?");
            ((DialogPromptBinding) binding).primaryButton.requestFocus();
            ((DialogPromptBinding) binding).primaryButton.setFocusableInTouchMode(true);
        } else {
            ((DialogPromptBinding) binding).secondaryButton.setText("NO");
            ((DialogPromptBinding) binding).primaryButton.setText("YES (" + 45 + "s)");
            ((DialogPromptBinding) binding).messageText.setText(context.getString(StringIds.prompt_message));
            ((DialogPromptBinding) binding).primaryButton.requestFocus();
            ((DialogPromptBinding) binding).primaryButton.setFocusableInTouchMode(true);
        }
        ((DialogPromptBinding) binding).secondaryButton.setOnClickListener(this::onSecondaryClick);
        ((DialogPromptBinding) binding).primaryButton.setOnClickListener(this::onPrimaryClick);
    }

    /**
     * The listener is called without a null check, so the constructor must be given one.
     */
    private void onSecondaryClick(View view) {
        listener.onSecondary();
        dismiss();
    }

    private void onPrimaryClick(View view) {
        listener.onPrimary();
        dismiss();
    }

}
