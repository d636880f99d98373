/*
 * Holds nine view references for a settings form: a container, two edit fields, a RotationLayout
 * and five labels. The constructor passes its first three arguments to ViewDataBinding and stores
 * each view in a final field. Holders of the binding then reach the views without lookups and
 * cannot replace them later.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class SettingsFormBinding extends ViewDataBinding {
  public final LinearLayout container;

  public final AppCompatEditText nameEdit;

  public final AppCompatEditText emailEdit;

  public final RotationLayout rotationLayout;

  public final AppCompatTextView labelA;

  public final AppCompatTextView labelB;

  public final AppCompatTextView labelC;

  public final AppCompatTextView labelD;

  public final AppCompatTextView labelE;

  /**
   * Arguments map to fields by position, so a subclass must keep the order container, nameEdit,
   * emailEdit, rotationLayout, then labelA to labelE.
   */
  protected SettingsFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout container, AppCompatEditText nameEdit, AppCompatEditText emailEdit,
      RotationLayout rotationLayout, AppCompatTextView labelA, AppCompatTextView labelB,
      AppCompatTextView labelC, AppCompatTextView labelD, AppCompatTextView labelE) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.nameEdit = nameEdit;
    this.emailEdit = emailEdit;
    this.rotationLayout = rotationLayout;
    this.labelA = labelA;
    this.labelB = labelB;
    this.labelC = labelC;
    this.labelD = labelD;
    this.labelE = labelE;
  }
}
