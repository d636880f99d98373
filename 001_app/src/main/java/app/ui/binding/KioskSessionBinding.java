package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class KioskSessionBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout frameLayout;
    public final FrameLayout container;

    protected KioskSessionBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FrameLayout m_frameLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.frameLayout = m_frameLayout;
        this.container = this.frameLayout;
    }
}
