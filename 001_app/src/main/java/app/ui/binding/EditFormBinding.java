/*
 * Holds direct references to six views of an edit form for code that inflates it through AndroidX
 * data binding. The concrete subclass finds the views and passes them up through the constructor,
 * so each field is set once and keeps that view for the binding's life.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class EditFormBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final AppCompatEditText editText;

  public final RotationLayout rotationLayout;

  public final AppCompatTextView textA;

  public final AppCompatTextView textB;

  public final AppCompatTextView textC;

  /**
   * Keeps the views exactly as the subclass found them. The first three arguments go unchanged to
   * ViewDataBinding.
   */
  protected EditFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, AppCompatEditText editText, RotationLayout rotationLayout,
      AppCompatTextView textA, AppCompatTextView textB, AppCompatTextView textC) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.editText = editText;
    this.rotationLayout = rotationLayout;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
  }
}
