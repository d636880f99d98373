package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_rotation. */
public class RotationDialogBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RadioGroup rotationGroup;

  @NonNull
  public final RadioButton landscapeRadio;

  @NonNull
  public final RadioButton rotation90Radio;

  @NonNull
  public final RadioButton rotation180Radio;

  @NonNull
  public final RadioButton rotation270Radio;

  @NonNull
  public final Button cancelButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.contentLayout, 1);
    sViewsWithIds.put(R.id.rotationGroup, 2);
    sViewsWithIds.put(R.id.landscapeRadio, 3);
    sViewsWithIds.put(R.id.rotation90Radio, 4);
    sViewsWithIds.put(R.id.rotation180Radio, 5);
    sViewsWithIds.put(R.id.rotation270Radio, 6);
    sViewsWithIds.put(R.id.cancelButton, 7);
  }

  public RotationDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private RotationDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.contentLayout = (LinearLayout) bindings[1];
    this.rotationGroup = (RadioGroup) bindings[2];
    this.landscapeRadio = (RadioButton) bindings[3];
    this.rotation90Radio = (RadioButton) bindings[4];
    this.rotation180Radio = (RadioButton) bindings[5];
    this.rotation270Radio = (RadioButton) bindings[6];
    this.cancelButton = (Button) bindings[7];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
