/*
 * Binds the display screen and passes its DisplayViewModel to a nested DisplayItemBinding taken
 * from an included layout. The parent keeps its own dirty bits and also consults the child in
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings. As a result, a binding
 * pass on the parent also runs the child's pending work.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.melrizo.player.util.view.ImageViewRecyclable;
import com.melrizo.player.view.display.DisplayViewModel;
import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.display.PlaybackControlNavView;
import com.melrizo.player.view.main.BackgroundMusicView;
import com.melrizo.player.view.main.KioskView;

public class DisplayScreenBindingImpl extends FragmentDisplayBinding {
  private static final ViewDataBinding.IncludedLayouts includes;
  private static final SparseIntArray viewIdMap;
  static {
    // Eight slots in all. The root frame takes slot 0, the included layout's binding takes slot 1
    // under root index 0, and the six views mapped below take slots 2 to 7.
    includes = new ViewDataBinding.IncludedLayouts(8);
    includes.setIncludes(0, new String[]{"downloading_status_lay"}, new int[]{1}, new int[]{AppIds.LayoutIds.downloading_status_lay});
    viewIdMap = new SparseIntArray();
    viewIdMap.put(AppIds.ViewIds.backgroundMusicView, 2);
    viewIdMap.put(AppIds.ViewIds.recyclableImage, 3);
    viewIdMap.put(AppIds.ViewIds.displayPager, 4);
    viewIdMap.put(AppIds.ViewIds.playbackControlNav, 5);
    viewIdMap.put(AppIds.ViewIds.displayImage, 6);
    viewIdMap.put(AppIds.ViewIds.kioskView, 7);
  }
  // views
  private final FrameLayout rootLayout;
  // runtime variable tracking
  private long dirtyFlags = -1L;
  public DisplayScreenBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includes, viewIdMap));
  }
  private DisplayScreenBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 1
        , (BackgroundMusicView) bindings[2]
        , (ImageViewRecyclable) bindings[3]
        , (DisplayItemBinding) bindings[1]
        , (KioskView) bindings[7]
        , (AppCompatImageView) bindings[6]
        , (PlaybackControlNavView) bindings[5]
        , (DisplayViewPager) bindings[4]
        );
    // Links the child binding to this one as its container.
    this.setContainedBinding(this.itemBinding);
    // initialize root layout
    this.rootLayout = (FrameLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // bindings
    invalidateAll();
  }
  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The child gets the same owner so its LiveData is observed for the same lifecycle.
    this.itemBinding.setLifecycleOwner(lifecycleOwner);
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bits: 0x1 the child reported a change, 0x2 a new view model, 0x4 a full refresh.
      dirtyFlags = 0x4L;
    }
    this.itemBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in the child counts as pending here, since executeBindings runs it.
    if (this.itemBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onItemBindingChanged((DisplayItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onItemBindingChanged(DisplayItemBinding ItemBinding, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x1L;
        }
        return true;
      }
    }
    return false;
  }

  @Override
  public void setViewModel(DisplayViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    DisplayViewModel viewModel = this.viewModel;
    // 0x6 covers a new model and a full refresh. After invalidateAll (0x4) the child receives the
    // same model again, which sets its own 0x8 bit.
    if ((dirtyFlags & 0x6L) != 0) {
      this.itemBinding.setViewModel(viewModel);
    }
    // Runs the child's pending bindings now, whether or not this binding had any bits set.
    ViewDataBinding.executeBindingsOn(itemBinding);
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
