/*
 * Abstract base binding whose only bound view is a root ConstraintLayout, exposed under two field
 * names.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ConstraintLayoutBinding extends ViewDataBinding {
    public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout videoContainer;

    protected ConstraintLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.ConstraintLayout constraintLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
        // videoContainer is the same object as constraintLayout, not a second view, so anything
        // done through either name affects one layout.
        this.videoContainer = this.constraintLayout;
    }
}
