package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_network. */
public class DialogNetworkBinding extends ViewDataBinding {
  @NonNull
  public final TextView headerView;

  @NonNull
  public final RadioGroup modeGroup;

  @NonNull
  public final RadioButton autoRadio;

  @NonNull
  public final RadioButton clientRadio;

  @NonNull
  public final RadioButton serverRadio;

  @NonNull
  public final RadioButton offRadio;

  @NonNull
  public final RadioGroup hostGroup;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final SwitchCompat syncSwitch;

  @NonNull
  public final Button doneButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.headerView, 1);
    sViewsWithIds.put(R.id.modeGroup, 2);
    sViewsWithIds.put(R.id.autoRadio, 3);
    sViewsWithIds.put(R.id.radio_client, 4);
    sViewsWithIds.put(R.id.radio_server, 5);
    sViewsWithIds.put(R.id.radio_off, 6);
    sViewsWithIds.put(R.id.hostGroup, 7);
    sViewsWithIds.put(R.id.addressText, 8);
    sViewsWithIds.put(R.id.syncSwitch, 9);
    sViewsWithIds.put(R.id.doneButton, 10);
  }

  public DialogNetworkBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
  }

  private DialogNetworkBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.headerView = (TextView) bindings[1];
    this.modeGroup = (RadioGroup) bindings[2];
    this.autoRadio = (RadioButton) bindings[3];
    this.clientRadio = (RadioButton) bindings[4];
    this.serverRadio = (RadioButton) bindings[5];
    this.offRadio = (RadioButton) bindings[6];
    this.hostGroup = (RadioGroup) bindings[7];
    this.addressText = (TextView) bindings[8];
    this.syncSwitch = (SwitchCompat) bindings[9];
    this.doneButton = (Button) bindings[10];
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
