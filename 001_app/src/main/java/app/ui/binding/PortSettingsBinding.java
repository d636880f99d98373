package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

/** Binding of layout/dialog_port_settings. */
public class PortSettingsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout sensorLayout;

  @NonNull
  public final TextView sensorInfoText;

  @NonNull
  public final Button sensorConnectButton;

  @NonNull
  public final LinearLayout externalLayout;

  @NonNull
  public final TextView externalInfoText;

  @NonNull
  public final Button externalConnectButton;

  @NonNull
  public final Spinner modeSpinner;

  @NonNull
  public final Spinner encodingSpinner;

  @NonNull
  public final Spinner lineEndingSpinner;

  @NonNull
  public final EditText commandInput;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final ListView logList;

  @NonNull
  public final Button closeButton;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.contentLayout, 1);
    sViewsWithIds.put(R.id.sensorLayout, 2);
    sViewsWithIds.put(R.id.sensorInfoText, 3);
    sViewsWithIds.put(R.id.sensorConnectButton, 4);
    sViewsWithIds.put(R.id.externalLayout, 5);
    sViewsWithIds.put(R.id.externalInfoText, 6);
    sViewsWithIds.put(R.id.externalConnectButton, 7);
    sViewsWithIds.put(R.id.modeSpinner, 8);
    sViewsWithIds.put(R.id.encodingSpinner, 9);
    sViewsWithIds.put(R.id.lineEndingSpinner, 10);
    sViewsWithIds.put(R.id.commandInput, 11);
    sViewsWithIds.put(R.id.sendButton, 12);
    sViewsWithIds.put(R.id.logList, 13);
    sViewsWithIds.put(R.id.closeButton, 14);
  }

  public PortSettingsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
  }

  private PortSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.contentLayout = (LinearLayout) bindings[1];
    this.sensorLayout = (LinearLayout) bindings[2];
    this.sensorInfoText = (TextView) bindings[3];
    this.sensorConnectButton = (Button) bindings[4];
    this.externalLayout = (LinearLayout) bindings[5];
    this.externalInfoText = (TextView) bindings[6];
    this.externalConnectButton = (Button) bindings[7];
    this.modeSpinner = (Spinner) bindings[8];
    this.encodingSpinner = (Spinner) bindings[9];
    this.lineEndingSpinner = (Spinner) bindings[10];
    this.commandInput = (EditText) bindings[11];
    this.sendButton = (Button) bindings[12];
    this.logList = (ListView) bindings[13];
    this.closeButton = (Button) bindings[14];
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
