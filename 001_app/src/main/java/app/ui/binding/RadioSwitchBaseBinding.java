/*
 * Exposes, as public final fields, the views of a panel holding a switch, two radio groups with
 * four options, a label and two text views. A subclass finds the views and passes them to the
 * protected constructor in its parameter order. The class stores them after ViewDataBinding
 * records the root and observed-field count, and it adds no binding behaviour.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioSwitchBaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelText;

  @NonNull
  public final AppCompatRadioButton optionOne;

  @NonNull
  public final AppCompatRadioButton optionTwo;

  @NonNull
  public final AppCompatRadioButton optionThree;

  @NonNull
  public final AppCompatRadioButton optionFour;

  @NonNull
  public final RadioGroup groupA;

  @NonNull
  public final RadioGroup groupB;

  @NonNull
  public final RotationLayout rotationPanel;

  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final AppCompatTextView detailText;

  /**
   * The order matters: four radio buttons, two groups and two AppCompatTextViews share types, so a
   * swapped argument would compile and bind the wrong view.
   */
  protected RadioSwitchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView labelText, AppCompatRadioButton optionOne, AppCompatRadioButton optionTwo,
      AppCompatRadioButton optionThree, AppCompatRadioButton optionFour, RadioGroup groupA,
      RadioGroup groupB, RotationLayout rotationPanel, SwitchCompat toggleSwitch,
      AppCompatTextView captionText, AppCompatTextView detailText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelText = labelText;
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    this.optionThree = optionThree;
    this.optionFour = optionFour;
    this.groupA = groupA;
    this.groupB = groupB;
    this.rotationPanel = rotationPanel;
    this.toggleSwitch = toggleSwitch;
    this.captionText = captionText;
    this.detailText = detailText;
  }
}
