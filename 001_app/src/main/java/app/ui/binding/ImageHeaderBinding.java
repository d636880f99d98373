/*
 * Declares the header layout binding: one image view exposed to callers, plus a
 * ConnectivityViewModel that subclasses store through setViewModel and read when they bind the
 * status rows.
 */
package app.ui.binding;

import app.connectivity.ConnectivityViewModel;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageHeaderBinding extends ViewDataBinding {
  public final AppCompatImageView headerImage;

  protected ConnectivityViewModel mViewModel;

  protected ImageHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView headerImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerImage = headerImage;
  }

  public abstract void setViewModel(ConnectivityViewModel viewModel);
}
