/*
 * Declares the abstract binding for a layout holding one auto-fitting text view; it exposes that
 * view and keeps a MainViewModel slot that subclasses fill through setViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.MainViewModel;

import me.grantland.widget.AutofitTextView;

public abstract class AutofitTextBinding extends ViewDataBinding {

    public final AutofitTextView textView;
    /**
     * Written by setViewModel in subclasses and read back when their bindings run.
     */
    protected MainViewModel viewModel;

    protected AutofitTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AutofitTextView m_textView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = m_textView;
    }

    public abstract void setViewModel(@Nullable MainViewModel viewModel);
}
