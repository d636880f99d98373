package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_refresh_interval. */
public class RefreshBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RadioButton manualRefreshRadio;

  @NonNull
  public final RadioButton autoRefreshRadio;

  @NonNull
  public final EditText intervalInput;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button cancelButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.titleText, 1);
    sViewsWithIds.put(R.id.manualRefreshRadio, 2);
    sViewsWithIds.put(R.id.autoRefreshRadio, 3);
    sViewsWithIds.put(R.id.intervalInput, 4);
    sViewsWithIds.put(R.id.saveButton, 5);
    sViewsWithIds.put(R.id.cancelButton, 6);
  }

  public RefreshBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private RefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.titleText = (TextView) bindings[1];
    this.manualRefreshRadio = (RadioButton) bindings[2];
    this.autoRefreshRadio = (RadioButton) bindings[3];
    this.intervalInput = (EditText) bindings[4];
    this.saveButton = (Button) bindings[5];
    this.cancelButton = (Button) bindings[6];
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
