/*
 * Abstract base for the main content binding. The subclass constructor supplies a web view and
 * three nested bindings, kept as final public references, along with a view model variable that
 * subclasses set through setViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class MainContentBinding extends ViewDataBinding {
    @NonNull
    public final com.melrizo.player.view.main.AericastWebView webView;
    @NonNull
    public final app.ui.binding.AutofitTextBinding contentLayout;
    @NonNull
    public final app.ui.binding.ImageTextBinding headerView;
    @NonNull
    public final app.ui.binding.MainBindingBase footerView;
    @Bindable
    protected com.melrizo.player.view.main.MainViewModel viewModel;

    protected MainContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.melrizo.player.view.main.AericastWebView webView
        , app.ui.binding.AutofitTextBinding contentLayout
        , app.ui.binding.ImageTextBinding headerView
        , app.ui.binding.MainBindingBase footerView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webView = webView;
        this.contentLayout = contentLayout;
        this.headerView = headerView;
        this.footerView = footerView;
    }
    /**
     * MainActivityBinding2 calls this when its own view model is replaced or fully invalidated,
     * and then runs this binding's pending work in the same pass.
     */
    public abstract void setViewModel(@Nullable com.melrizo.player.view.main.MainViewModel ViewModel);
}
