/*
 * Exposes, as public final fields, the views of a form made of two radio groups holding six
 * options, a text input, an action button, two linear layouts and three text views. A subclass
 * finds the views and passes them to the protected constructor in its parameter order. The
 * constructor lets ViewDataBinding record the root and observed-field count, then stores each
 * view. Nothing here binds data: callers read or change the views through these references.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RadioFormBaseBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final AppCompatRadioButton radioOption1;

  @NonNull
  public final AppCompatRadioButton radioOption2;

  @NonNull
  public final AppCompatRadioButton radioOption3;

  @NonNull
  public final AppCompatRadioButton radioOption4;

  @NonNull
  public final AppCompatRadioButton radioOption5;

  @NonNull
  public final AppCompatRadioButton radioOption6;

  @NonNull
  public final RadioGroup radioGroupA;

  @NonNull
  public final RadioGroup radioGroupB;

  @NonNull
  public final RotationLayout rotationPanel;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView hintText;

  /**
   * All sixteen views must arrive in exactly this order. The six radio buttons, the two radio
   * groups, the two layouts and the three text views each share a type, so swapping two arguments
   * of the same type compiles but wires a field to the wrong view.
   */
  protected RadioFormBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton actionButton, AppCompatEditText editText, LinearLayout firstLayout,
      LinearLayout secondLayout, AppCompatRadioButton radioOption1,
      AppCompatRadioButton radioOption2, AppCompatRadioButton radioOption3,
      AppCompatRadioButton radioOption4, AppCompatRadioButton radioOption5,
      AppCompatRadioButton radioOption6, RadioGroup radioGroupA, RadioGroup radioGroupB,
      RotationLayout rotationPanel, AppCompatTextView subtitleText, AppCompatTextView titleText,
      AppCompatTextView hintText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.editText = editText;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.radioOption1 = radioOption1;
    this.radioOption2 = radioOption2;
    this.radioOption3 = radioOption3;
    this.radioOption4 = radioOption4;
    this.radioOption5 = radioOption5;
    this.radioOption6 = radioOption6;
    this.radioGroupA = radioGroupA;
    this.radioGroupB = radioGroupB;
    this.rotationPanel = rotationPanel;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.hintText = hintText;
  }
}
