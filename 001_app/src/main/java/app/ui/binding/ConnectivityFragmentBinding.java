package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.connectivity.ConnectivityViewModel;

import com.melrizo.player.R;

/** Binding of layout/fragment_connectivity: the troubleshooting screen (dialog_troubleshooting) and its action buttons. */
public class ConnectivityFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutContainer;

  @NonNull
  public final ScrollContentBaseBinding content;

  @NonNull
  public final ConnectivityActionsBinding actionButtons;

  @Nullable
  protected ConnectivityViewModel viewModel;

  private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
  static {
    sIncludes.setIncludes(0, new String[] {"dialog_troubleshooting", "connectivity_actions"}, new int[] {1, 2},
        new int[] {R.layout.dialog_troubleshooting, R.layout.connectivity_actions});
  }

  private static final SparseIntArray sViewsWithIds = null;

  public ConnectivityFragmentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ConnectivityFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.layoutContainer = (LinearLayout) bindings[0];
    this.content = (ScrollContentBaseBinding) bindings[1];
    this.actionButtons = (ConnectivityActionsBinding) bindings[2];
    setContainedBinding(this.content);
    setContainedBinding(this.actionButtons);
    setRootTag(root);
    invalidateAll();
  }

  public void setViewModel(@Nullable ConnectivityViewModel viewModel) {
    this.viewModel = viewModel;
    content.setViewModel(viewModel);
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    content.setLifecycleOwner(lifecycleOwner);
    actionButtons.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void invalidateAll() {
    content.invalidateAll();
    actionButtons.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return content.hasPendingBindings() || actionButtons.hasPendingBindings();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    executeBindingsOn(content);
    executeBindingsOn(actionButtons);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
