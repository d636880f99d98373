package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_storage. */
public class DialogStorageBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerView;

  @NonNull
  public final ListView storageList;

  @NonNull
  public final SwitchCompat externalStorageSwitch;

  @NonNull
  public final LinearLayout externalPathLayout;

  @NonNull
  public final TextView externalPathText;

  @NonNull
  public final Button closeButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.headerView, 1);
    sViewsWithIds.put(R.id.storageList, 2);
    sViewsWithIds.put(R.id.externalStorageSwitch, 3);
    sViewsWithIds.put(R.id.externalPathLayout, 4);
    sViewsWithIds.put(R.id.externalPathText, 5);
    sViewsWithIds.put(R.id.closeButton, 6);
  }

  public DialogStorageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  private DialogStorageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.headerView = (TextView) bindings[1];
    this.storageList = (ListView) bindings[2];
    this.externalStorageSwitch = (SwitchCompat) bindings[3];
    this.externalPathLayout = (LinearLayout) bindings[4];
    this.externalPathText = (TextView) bindings[5];
    this.closeButton = (Button) bindings[6];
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
