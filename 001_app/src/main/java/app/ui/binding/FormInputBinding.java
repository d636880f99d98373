/*
 * Holds the views of a form with one text input: a container, the input layout and its edit field,
 * a RotationLayout and three text views. The constructor stores each view a subclass passes in and
 * attaches no view model.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.melrizo.player.util.view.RotationLayout;

public abstract class FormInputBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final TextInputLayout inputLayout;

  public final AppCompatEditText inputField;

  public final RotationLayout rotationView;

  public final AppCompatTextView titleView;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView footerView;

  protected FormInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, TextInputLayout inputLayout, AppCompatEditText inputField,
      RotationLayout rotationView, AppCompatTextView titleView, AppCompatTextView subtitleView,
      AppCompatTextView footerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.inputLayout = inputLayout;
    // inputField is passed separately from inputLayout, so callers reach the edit field without
    // searching inside the layout.
    this.inputField = inputField;
    this.rotationView = rotationView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
  }
}
