package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_connection_type. */
public class ConnectionTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RadioGroup serverGroup;

  @NonNull
  public final RadioButton primaryServerRadio;

  @NonNull
  public final RadioButton secondaryServerRadio;

  @NonNull
  public final RadioButton customUrlRadio;

  @NonNull
  public final LinearLayout urlLayout;

  @NonNull
  public final EditText urlInput;

  @NonNull
  public final Button saveUrlButton;

  @NonNull
  public final RadioGroup sourceGroup;

  @NonNull
  public final RadioButton defaultSourceRadio;

  @NonNull
  public final RadioButton alternateSourceRadio;

  @NonNull
  public final RadioButton nextSourceRadio;

  @NonNull
  public final LinearLayout extraSourceLayout;

  @NonNull
  public final RadioButton extraSourceRadio;

  @NonNull
  public final Button cancelButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.contentLayout, 1);
    sViewsWithIds.put(R.id.serverGroup, 2);
    sViewsWithIds.put(R.id.primaryServerRadio, 3);
    sViewsWithIds.put(R.id.secondaryServerRadio, 4);
    sViewsWithIds.put(R.id.customUrlRadio, 5);
    sViewsWithIds.put(R.id.urlLayout, 6);
    sViewsWithIds.put(R.id.urlInput, 7);
    sViewsWithIds.put(R.id.saveUrlButton, 8);
    sViewsWithIds.put(R.id.sourceGroup, 9);
    sViewsWithIds.put(R.id.defaultSourceRadio, 10);
    sViewsWithIds.put(R.id.alternateSourceRadio, 11);
    sViewsWithIds.put(R.id.nextSourceRadio, 12);
    sViewsWithIds.put(R.id.extraSourceLayout, 13);
    sViewsWithIds.put(R.id.extraSourceRadio, 14);
    sViewsWithIds.put(R.id.cancelButton, 15);
  }

  public ConnectionTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }

  private ConnectionTypeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.contentLayout = (LinearLayout) bindings[1];
    this.serverGroup = (RadioGroup) bindings[2];
    this.primaryServerRadio = (RadioButton) bindings[3];
    this.secondaryServerRadio = (RadioButton) bindings[4];
    this.customUrlRadio = (RadioButton) bindings[5];
    this.urlLayout = (LinearLayout) bindings[6];
    this.urlInput = (EditText) bindings[7];
    this.saveUrlButton = (Button) bindings[8];
    this.sourceGroup = (RadioGroup) bindings[9];
    this.defaultSourceRadio = (RadioButton) bindings[10];
    this.alternateSourceRadio = (RadioButton) bindings[11];
    this.nextSourceRadio = (RadioButton) bindings[12];
    this.extraSourceLayout = (LinearLayout) bindings[13];
    this.extraSourceRadio = (RadioButton) bindings[14];
    this.cancelButton = (Button) bindings[15];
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
