package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_auto_update. */
public class DialogAutoUpdateBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerView;

  @NonNull
  public final RadioGroup typeGroup;

  @NonNull
  public final RadioButton radioEveryHours;

  @NonNull
  public final RadioButton radioEveryDay;

  @NonNull
  public final RadioButton radioUpdateOff;

  @NonNull
  public final TextView intervalText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final Button cancelButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.headerView, 1);
    sViewsWithIds.put(R.id.typeGroup, 2);
    sViewsWithIds.put(R.id.radio_every_hours, 3);
    sViewsWithIds.put(R.id.radio_every_day, 4);
    sViewsWithIds.put(R.id.radio_update_off, 5);
    sViewsWithIds.put(R.id.intervalText, 6);
    sViewsWithIds.put(R.id.timeText, 7);
    sViewsWithIds.put(R.id.saveButton, 8);
    sViewsWithIds.put(R.id.cancelButton, 9);
  }

  public DialogAutoUpdateBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
  }

  private DialogAutoUpdateBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.headerView = (TextView) bindings[1];
    this.typeGroup = (RadioGroup) bindings[2];
    this.radioEveryHours = (RadioButton) bindings[3];
    this.radioEveryDay = (RadioButton) bindings[4];
    this.radioUpdateOff = (RadioButton) bindings[5];
    this.intervalText = (TextView) bindings[6];
    this.timeText = (TextView) bindings[7];
    this.saveButton = (Button) bindings[8];
    this.cancelButton = (Button) bindings[9];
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
