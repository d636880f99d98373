/*
 * Gives callers the RotationLayout and three text views of a rotating text layout. The concrete
 * binding passes them to the constructor in the order rotationLayout, textA, textB, textC, and
 * they stay fixed afterwards.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RotationTextBinding extends ViewDataBinding {
  public final RotationLayout rotationLayout;

  public final AppCompatTextView textA;

  public final AppCompatTextView textB;

  public final AppCompatTextView textC;

  protected RotationTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RotationLayout rotationLayout, AppCompatTextView textA, AppCompatTextView textB,
      AppCompatTextView textC) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rotationLayout = rotationLayout;
    this.textA = textA;
    this.textB = textB;
    this.textC = textC;
  }
}
