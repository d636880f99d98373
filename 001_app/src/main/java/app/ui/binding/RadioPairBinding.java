/*
 * Holds the views of a two-option radio choice: both buttons, their RadioGroup, a RotationLayout
 * and title and subtitle texts. The constructor stores what a subclass passes in and binds no
 * model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioPairBinding extends ViewDataBinding {
  public final AppCompatRadioButton radioOne;

  public final AppCompatRadioButton radioTwo;

  public final RadioGroup radioGroup;

  public final RotationLayout rotationView;

  public final AppCompatTextView titleView;

  public final AppCompatTextView subtitleView;

  /**
   * Six views are required, each stored in its own final field with no field sharing a view with
   * another.
   */
  protected RadioPairBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatRadioButton radioOne, AppCompatRadioButton radioTwo, RadioGroup radioGroup,
      RotationLayout rotationView, AppCompatTextView titleView, AppCompatTextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioGroup = radioGroup;
    this.rotationView = rotationView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }
}
