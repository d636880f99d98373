/*
 * Holds the views of a card: a title, a subtitle and a progress bar. It also holds the
 * DisplayViewModel they are bound to, and a subclass implements setViewModel.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.display.DisplayViewModel;

public abstract class DisplayItemBinding extends ViewDataBinding {
  public final CardView cardView;

  public final ProgressBar progressBar;

  public final AppCompatTextView titleView;

  public final AppCompatTextView statusText;

  public final AppCompatTextView subtitleView;

  public final AppCompatTextView countText;

  /**
   * Set through setViewModel in a subclass and read there when a binding pass runs.
   */
  protected DisplayViewModel viewModel;

  protected DisplayItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ProgressBar progressBar, AppCompatTextView titleView,
      AppCompatTextView subtitleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.progressBar = progressBar;
    this.titleView = titleView;
    // statusText is the same view as titleView, and countText below is the same view as
    // subtitleView, so either name changes one view.
    this.statusText = this.titleView;
    this.subtitleView = subtitleView;
    this.countText = this.subtitleView;
  }

  public abstract void setViewModel(DisplayViewModel viewModel);
}
