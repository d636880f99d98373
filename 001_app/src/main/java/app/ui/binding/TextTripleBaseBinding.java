/*
 * Holds the rotating root panel and three text views of a simple three-line layout as public final
 * fields. A subclass resolves the views and passes them in through the protected constructor.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class TextTripleBaseBinding extends ViewDataBinding {
  @NonNull
  public final RotationLayout rotationPanel;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final AppCompatTextView thirdText;

  /**
   * The three text views share a type, so their order here decides which view each field refers
   * to.
   */
  protected TextTripleBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RotationLayout rotationPanel, AppCompatTextView firstText, AppCompatTextView secondText,
      AppCompatTextView thirdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rotationPanel = rotationPanel;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }
}
