/*
 * Holds the seven views of a form panel as public final fields, so callers can reach each view
 * straight from the binding. The abstract class only stores what it is given. FormSimpleBinding
 * finds the views in its layout, passes them in, and implements the dirty-flag and rebind methods.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class FormPanelBinding extends ViewDataBinding {
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout container;
    @androidx.annotation.NonNull
    public final com.google.android.material.textfield.TextInputLayout inputLayout;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatEditText nameEdit;
    @androidx.annotation.NonNull
    public final com.melrizo.player.util.view.RotationLayout rotationLayout;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelOne;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelTwo;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.AppCompatTextView labelThree;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable slots, and
     * FormSimpleBinding passes 0. Views are stored as given, so a subclass must pass them in
     * exactly this parameter order.
     */
    protected FormPanelBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout container
        , com.google.android.material.textfield.TextInputLayout inputLayout
        , androidx.appcompat.widget.AppCompatEditText nameEdit
        , com.melrizo.player.util.view.RotationLayout rotationLayout
        , androidx.appcompat.widget.AppCompatTextView labelOne
        , androidx.appcompat.widget.AppCompatTextView labelTwo
        , androidx.appcompat.widget.AppCompatTextView labelThree
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.inputLayout = inputLayout;
        this.nameEdit = nameEdit;
        this.rotationLayout = rotationLayout;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

}
