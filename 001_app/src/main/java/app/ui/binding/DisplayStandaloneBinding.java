/*
 * Holds a DisplayViewPager and the DisplayStandaloneViewModel bound to it. A subclass implements
 * setViewModel to store the model and update the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.displaystandalone.DisplayStandaloneViewModel;

public abstract class DisplayStandaloneBinding extends ViewDataBinding {
  public final DisplayViewPager pager;

  protected DisplayStandaloneViewModel viewModel;

  protected DisplayStandaloneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DisplayViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = pager;
  }

  public abstract void setViewModel(DisplayStandaloneViewModel viewModel);
}
