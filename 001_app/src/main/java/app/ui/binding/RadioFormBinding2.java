/*
 * Holds the views of a form with two radio buttons in a RadioGroup and a text field. It also holds
 * a RotationLayout and title, subtitle and footer texts. The constructor only stores the ten views
 * a subclass passes in, and no view model is attached.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioFormBinding2 extends ViewDataBinding {
  public final LinearLayout optionsContainer;

  public final AppCompatEditText inputField;

  public final AppCompatRadioButton radioOne;

  public final AppCompatRadioButton radioTwo;

  /**
   * radioRow is a LinearLayout kept apart from radioGroup, so callers can reach either one.
   */
  public final LinearLayout radioRow;

  public final RadioGroup radioGroup;

  public final RotationLayout rotationView;

  public final AppCompatTextView titleView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView footerView;

  /**
   * Parameter order differs from the slot order in the subclass's bindings array, so each slot has
   * to be cast to the matching parameter.
   */
  protected RadioFormBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout optionsContainer, AppCompatEditText inputField,
      AppCompatRadioButton radioOne, AppCompatRadioButton radioTwo, LinearLayout radioRow,
      RadioGroup radioGroup, RotationLayout rotationView, AppCompatTextView titleView,
      AppCompatTextView subtitleView, AppCompatTextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionsContainer = optionsContainer;
    this.inputField = inputField;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioRow = radioRow;
    this.radioGroup = radioGroup;
    this.rotationView = rotationView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }
}
