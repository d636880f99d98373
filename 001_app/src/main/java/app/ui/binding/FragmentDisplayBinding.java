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
  public final BackgroundMusicView backgroundMusicView;
  public final BackgroundMusicView backgroundMusic;

  public final ImageViewRecyclable recyclableImage;

  public final ImageViewRecyclable background;

  public final DisplayItemBinding itemBinding;

  public final DisplayItemBinding downloadStatus;

  public final KioskView kioskView;

  public final AppCompatImageView imageView;

  public final AppCompatImageView primaryContainer;

  public final PlaybackControlNavView navView;

  public final PlaybackControlNavView secondaryContainer;

  public final DisplayViewPager pager;

  public final DisplayViewPager slidePager;

  protected DisplayViewModel viewModel;

  protected FragmentDisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackgroundMusicView backgroundMusicView, ImageViewRecyclable recyclableImage,
      DisplayItemBinding itemBinding, KioskView kioskView, AppCompatImageView imageView,
      PlaybackControlNavView navView, DisplayViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundMusicView = backgroundMusicView;
    this.backgroundMusic = this.backgroundMusicView;
    this.recyclableImage = recyclableImage;
    this.background = this.recyclableImage;
    this.itemBinding = itemBinding;
    this.downloadStatus = this.itemBinding;
    this.kioskView = kioskView;
    this.imageView = imageView;
    this.primaryContainer = this.imageView;
    this.navView = navView;
    this.secondaryContainer = this.navView;
    this.pager = pager;
    this.slidePager = this.pager;
  }

  public abstract void setViewModel(DisplayViewModel viewModel);
}
