/*
 * Base for the app's dialogs: on creation it drops the title bar, makes the window background
 * transparent and inflates the subclass's layout through data binding into binding, which
 * subclasses may use only after super.onCreate has returned.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class BaseDialog<B extends ViewDataBinding> extends Dialog  {
    protected B binding;

    public BaseDialog(Context context) {
        super(context);
    }

    protected abstract int getLayoutId();

    @Override
    public void dismiss() {
        super.dismiss();
        setOnCancelListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before setContentView, because Android rejects feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (null != getWindow())
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), getLayoutId(), null, false);
        setContentView(binding.getRoot());

    }
}
