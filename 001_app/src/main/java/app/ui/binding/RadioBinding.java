/*
 * Abstract binding holder for a radio-choice layout: a rotation layout, title and subtitle text
 * views, a radio group and four radio buttons, all set once through the constructor;
 * DialogOrientationBinding is one subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioBinding extends ViewDataBinding {
    public final RotationLayout rotationLayout;
    public final AppCompatTextView subtitleView;
    public final AppCompatRadioButton optionFourButton;
    public final RadioGroup optionGroup;
    public final AppCompatRadioButton optionOneButton;
    public final AppCompatRadioButton optionThreeButton;
    public final AppCompatRadioButton optionTwoButton;
    public final AppCompatTextView titleView;

    /**
     * Buttons arrive in the order one, three, two, four; a subclass passing them in numeric order
     * would still compile but swap options two and three.
     */
    protected RadioBinding(Object bindingComponent, View root, int localFieldCount, AppCompatRadioButton optionOneButton, AppCompatRadioButton optionThreeButton, AppCompatRadioButton optionTwoButton, AppCompatRadioButton optionFourButton, RadioGroup optionGroup, RotationLayout rotationLayout, AppCompatTextView titleView, AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.optionOneButton = optionOneButton;
        this.optionThreeButton = optionThreeButton;
        this.optionTwoButton = optionTwoButton;
        this.optionFourButton = optionFourButton;
        this.optionGroup = optionGroup;
        this.rotationLayout = rotationLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
