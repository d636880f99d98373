package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.view.display.DisplayViewModel;
import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.display.PlaybackControlNavView;
import com.melrizo.player.view.main.BackgroundMusicView;
import com.melrizo.player.view.main.KioskView;

public abstract class FragmentDisplayBinding extends ViewDataBinding {
  public final BackgroundMusicView backgroundMusic;

  public final ImageViewRecyclable background;

  public final DisplayItemBinding downloadStatus;

  public final KioskView kioskView;

  public final AppCompatImageView primaryContainer;

  public final PlaybackControlNavView secondaryContainer;

  public final DisplayViewPager slidePager;

  protected DisplayViewModel viewModel;

  protected FragmentDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackgroundMusicView backgroundMusic, ImageViewRecyclable background,
      DisplayItemBinding downloadStatus, KioskView kioskView, AppCompatImageView primaryContainer,
      PlaybackControlNavView secondaryContainer, DisplayViewPager slidePager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundMusic = backgroundMusic;
    this.background = background;
    this.downloadStatus = downloadStatus;
    this.kioskView = kioskView;
    this.primaryContainer = primaryContainer;
    this.secondaryContainer = secondaryContainer;
    this.slidePager = slidePager;
  }

  public abstract void setViewModel(DisplayViewModel viewModel);
}
