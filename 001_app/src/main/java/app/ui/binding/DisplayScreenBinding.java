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

public abstract class DisplayScreenBinding extends ViewDataBinding {
  public final BackgroundMusicView backgroundMusicView;

  public final ImageViewRecyclable recyclableImage;

  public final DisplayItemBinding itemBinding;

  public final KioskView kioskView;

  public final AppCompatImageView imageView;

  public final PlaybackControlNavView navView;

  public final DisplayViewPager pager;

  protected DisplayViewModel viewModel;

  protected DisplayScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BackgroundMusicView backgroundMusicView, ImageViewRecyclable recyclableImage,
      DisplayItemBinding itemBinding, KioskView kioskView, AppCompatImageView imageView,
      PlaybackControlNavView navView, DisplayViewPager pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundMusicView = backgroundMusicView;
    this.recyclableImage = recyclableImage;
    this.itemBinding = itemBinding;
    this.kioskView = kioskView;
    this.imageView = imageView;
    this.navView = navView;
    this.pager = pager;
  }

  public abstract void setViewModel(DisplayViewModel viewModel);
}
