/*
 * Holds the root FrameLayout as container and its TextView as public, non-null fields, set once by
 * the subclass constructor after ViewDataBinding is initialised with the given local field count.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FrameTextBindingBase extends ViewDataBinding {

    @NonNull
    public final FrameLayout container;
    @NonNull
    public final TextView textView;

    protected FrameTextBindingBase(Object bindingComponent, View root, int localFieldCount
            , FrameLayout container
            , TextView textView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.textView = textView;
    }

}
