package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ConstraintLayoutBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout videoContainer;

    protected ConstraintLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout videoContainer
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoContainer = videoContainer;
    }
}
