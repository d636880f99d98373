/*
 * Exposes the three radio buttons, their RadioGroup, the RotationLayout and three text views as
 * public, non-null fields. The constructor initialises ViewDataBinding with the local field count
 * first and then stores each view as passed. The fields are final, so they refer to the same views
 * for the life of the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RotationRadioBindingBase extends ViewDataBinding {

    @NonNull
    public final AppCompatRadioButton radioSuperwide;
    @NonNull
    public final AppCompatRadioButton radioElement;
    @NonNull
    public final AppCompatRadioButton radioGooglePhoto;
    @NonNull
    public final RadioGroup radioGroup;
    @NonNull
    public final RotationLayout rotationLayout;
    @NonNull
    public final AppCompatTextView labelGooglePhoto;
    @NonNull
    public final AppCompatTextView labelReconnect;
    @NonNull
    public final AppCompatTextView labelElement;

    /**
     * The parameter order is buttons, group, layout, then labels; RotationRadioBinding depends on
     * this order when it casts the mapped slots.
     */
    protected RotationRadioBindingBase(Object bindingComponent, View root, int localFieldCount
            , AppCompatRadioButton radioSuperwide
            , AppCompatRadioButton radioElement
            , AppCompatRadioButton radioGooglePhoto
            , RadioGroup radioGroup
            , RotationLayout rotationLayout
            , AppCompatTextView labelGooglePhoto
            , AppCompatTextView labelReconnect
            , AppCompatTextView labelElement
    ) {
        super(bindingComponent, root, localFieldCount);
        this.radioSuperwide = radioSuperwide;
        this.radioElement = radioElement;
        this.radioGooglePhoto = radioGooglePhoto;
        this.radioGroup = radioGroup;
        this.rotationLayout = rotationLayout;
        this.labelGooglePhoto = labelGooglePhoto;
        this.labelReconnect = labelReconnect;
        this.labelElement = labelElement;
    }

}
