/*
 * Holds the views of the main screen, along with the MainViewModel and MainActivity that a
 * subclass binds. The views include a drawer layout, several frames, a playlist ListView, a
 * graphics overlay, the offline indicator and a RotationLayout. Views come in through the
 * constructor and are kept in final fields. setViewModel and setActivity are left to the subclass.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.ai.detector.GraphicOverlay;
import com.melrizo.player.util.view.RotationLayout;
import com.melrizo.player.view.main.CustomDrawerLayout;
import com.melrizo.player.view.main.MainActivity;
import com.melrizo.player.view.main.MainViewModel;
import com.melrizo.player.view.main.OfflineIndicatorView;
import com.melrizo.player.view.main.PowerByMelrizoView;

public abstract class MainActivityBinding extends ViewDataBinding {
  public final FrameLayout leftFrame;
  /**
   * Not a constructor parameter: it is set to the same view as bottomFrame.
   */
  public final FrameLayout playerContainer;

  public final FrameLayout contentFrame;

  public final CustomDrawerLayout drawerLayout;

  public final FrameLayout overlayFrame;

  public final GraphicOverlay graphicOverlay;

  /**
   * A nested binding object rather than a view, passed in like the others.
   */
  public final MainContentBinding downloadingStatus;

  public final ListView playlistView;

  public final OfflineIndicatorView offlineIndicator;

  public final FrameLayout bottomFrame;

  public final PowerByMelrizoView poweredBy;

  /**
   * Same object as poweredBy, so the two names refer to one view.
   */
  public final PowerByMelrizoView poweredByView;

  public final RotationLayout rotationView;

  protected MainViewModel viewModel;

  protected MainActivity activity;

  /**
   * Eleven views are passed; playerContainer and poweredByView are filled from bottomFrame and
   * poweredBy.
   */
  protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout leftFrame, FrameLayout contentFrame, CustomDrawerLayout drawerLayout,
      FrameLayout overlayFrame, GraphicOverlay graphicOverlay, MainContentBinding downloadingStatus,
      ListView playlistView, OfflineIndicatorView offlineIndicator, FrameLayout bottomFrame,
      PowerByMelrizoView poweredBy, RotationLayout rotationView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftFrame = leftFrame;
    this.playerContainer = bottomFrame;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.overlayFrame = overlayFrame;
    this.graphicOverlay = graphicOverlay;
    this.downloadingStatus = downloadingStatus;
    this.playlistView = playlistView;
    this.offlineIndicator = offlineIndicator;
    this.bottomFrame = bottomFrame;
    this.poweredBy = poweredBy;
    this.poweredByView = this.poweredBy;
    this.rotationView = rotationView;
  }

  public abstract void setViewModel(MainViewModel viewModel);

  public abstract void setActivity(MainActivity activity);
}
