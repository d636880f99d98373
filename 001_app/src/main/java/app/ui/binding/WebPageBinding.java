package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class WebPageBinding extends ViewDataBinding {
    public final android.widget.FrameLayout frameLayout;
    public final android.widget.FrameLayout container;

    protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout frameLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = frameLayout;
        this.container = this.frameLayout;
    }
}
