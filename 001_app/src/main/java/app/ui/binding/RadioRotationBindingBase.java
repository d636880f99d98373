/*
 * Exposes the layout's RadioGroup, the RotationLayout root and two text views, labelPlayback and
 * labelPair, as public final fields. The constructor first initialises ViewDataBinding with the
 * local field count, then stores each view exactly as passed, in the order the subclass supplies
 * them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioRotationBindingBase extends ViewDataBinding {

    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RotationLayout rotationLayout;
    @NonNull
    public final AppCompatTextView labelPlayback;
    @NonNull
    public final AppCompatTextView labelPair;

    protected RadioRotationBindingBase(Object bindingComponent, View root, int localFieldCount
            , RadioGroup radioGroup
            , RotationLayout rotationLayout
            , AppCompatTextView labelPlayback
            , AppCompatTextView labelPair
    ) {
        super(bindingComponent, root, localFieldCount);
        this.radioGroup = radioGroup;
        this.rotationLayout = rotationLayout;
        this.labelPlayback = labelPlayback;
        this.labelPair = labelPair;
    }

}
