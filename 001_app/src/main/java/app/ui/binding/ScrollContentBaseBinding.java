/*
 * Declares the views of a scrolling screen: a scroll view, an included status binding and the
 * rotating root panel. It also holds the ConnectivityViewModel shared with the subclass.
 * Subclasses store the model through setViewModel and pass it on to their included bindings.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.connectivity.ConnectivityViewModel;

import com.melrizo.player.util.view.RotationLayout;

public abstract class ScrollContentBaseBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final StatusBinding statusInclude;

  @NonNull
  public final RotationLayout rotationPanel;

  /**
   * Written only through setViewModel in the subclass, and may be null.
   */
  protected ConnectivityViewModel mViewModel;

  protected ScrollContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView scrollView, StatusBinding statusInclude,
      RotationLayout rotationPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.statusInclude = statusInclude;
    this.rotationPanel = rotationPanel;
  }

  public abstract void setViewModel(@Nullable ConnectivityViewModel viewModel);
}
