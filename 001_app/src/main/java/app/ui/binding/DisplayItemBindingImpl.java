/*
 * Binds a DisplayViewModel to a card layout and shows or hides the card, a label row and the row's
 * two labels. setViewModel, invalidateAll and onFieldChange each record a bit in dirtyFlags.
 * executeBindings later takes and clears those bits under the lock and updates only the views
 * whose mask matches. Three observed slots link to the model: slot 0 to assetIndicator, slot 1 to
 * loadingLiveData and slot 2 to playlistIndicator. Each pass registers them again, so a replaced
 * model is followed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.melrizo.player.view.display.DisplayViewModel;

public class DisplayItemBindingImpl extends DisplayItemBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Only the title, subtitle and progress bar are mapped by id, to slots 4, 5 and 6. Slot 0 is the
   * root card, and slots 1 to 3 are the two labels and their layout.
   */
  private static final SparseIntArray viewIdMap = new SparseIntArray();
  static {
    viewIdMap.put(AppIds.ViewIds.statusTitleText, 4);
    viewIdMap.put(AppIds.ViewIds.statusSubtitleText, 5);
    viewIdMap.put(AppIds.ViewIds.statusProgressBar, 6);
  }
  // views
  private final AppCompatTextView firstLabel;
  private final AppCompatTextView secondLabel;
  private final ConstraintLayout labelLayout;
  // runtime variable tracking
  private long dirtyFlags = -1L;
  public DisplayItemBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includes, viewIdMap));
  }
  private DisplayItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 3
        , (CardView) bindings[0]
        , (ProgressBar) bindings[6]
        , (AppCompatTextView) bindings[4]
        , (AppCompatTextView) bindings[5]
        );
    this.cardView.setTag(null);
    this.firstLabel = (AppCompatTextView) bindings[1];
    this.firstLabel.setTag(null);
    this.secondLabel = (AppCompatTextView) bindings[2];
    this.secondLabel.setTag(null);
    this.labelLayout = (ConstraintLayout) bindings[3];
    this.labelLayout.setTag(null);
    setRootTag(root);
    // bindings
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, and 0x10 lies inside every mask in executeBindings, so all four
      // views are recomputed.
      dirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onFirstBoolChanged((ObservableBoolean) object, fieldId);
      case 1 :
        return onLiveDataChanged((androidx.lifecycle.LiveData) object, fieldId);
      case 2 :
        return onThirdBoolChanged((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onFirstBoolChanged(ObservableBoolean indicator, int fieldId) {
    // Only fieldId 0, a change of the whole value, sets the bit; returning true tells the base
    // class to schedule a rebind.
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
  private boolean onLiveDataChanged(androidx.lifecycle.LiveData liveData, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x2L;
        }
        return true;
      }
    }
    return false;
  }
  private boolean onThirdBoolChanged(ObservableBoolean indicator, int fieldId) {
    switch (fieldId) {
      case 0: {
        synchronized(this) {
          dirtyFlags |= 0x4L;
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
      // 0x8 is in every mask, so a new model recomputes all four views.
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the bits under the lock keeps any bit set during this pass for the next
      // one.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    DisplayViewModel viewModel = this.viewModel;
    int secondLabelVisibility = 0;
    int labelLayoutVisibility = 0;
    int firstLabelVisibility = 0;
    // 0 is View.VISIBLE and 8 is View.GONE.
    int cardVisibility = 8;

    if ((dirtyFlags & 0x1fL) != 0) {
      // 0x19 is 0x10 | 0x8 | 0x1, the assetIndicator case.
      if ((dirtyFlags & 0x19L) != 0) {
        ObservableBoolean secondLabelVisible = null;
        if (viewModel != null) {
          secondLabelVisible = viewModel.assetIndicator;
        }
        // Registering slot 0 again on each pass follows the current model's indicator and drops
        // the listener when the model is null.
        updateRegistration(0, secondLabelVisible);
        boolean secondLabelShown = false;
        if (secondLabelVisible != null) {
          secondLabelShown = secondLabelVisible.get();
        }
        if ((dirtyFlags & 0x19L) != 0) {
          if (secondLabelShown) {
            dirtyFlags |= 0x40L;
          }
          else {
            dirtyFlags |= 0x20L;
          }
        }
        // GONE when hidden
        secondLabelVisibility = secondLabelShown ? 0 : 8;
      }
      // Matches any bit, so the row is recomputed on every pass. For example, with
      // playlistIndicator false and assetIndicator true the row gets 0 and shows.
      if ((dirtyFlags & 0x1fL) != 0) {
        // the label row shows while either label does
        boolean labelLayoutShown = viewModel != null && (viewModel.playlistIndicator.get() || viewModel.assetIndicator.get());
        labelLayoutVisibility = labelLayoutShown ? 0 : 8;
      }
      // 0x1a is 0x10 | 0x8 | 0x2; a pass with only 0x1 set leaves the card as it is.
      if ((dirtyFlags & 0x1aL) != 0) {
        // the card shows while content loads
        LiveData<Boolean> loading = viewModel != null ? viewModel.loadingLiveData : null;
        updateLiveDataRegistration(1, loading);
        // safeUnbox maps a null value to false, so the card stays GONE until the LiveData holds
        // true.
        cardVisibility = ViewDataBinding.safeUnbox(loading != null ? loading.getValue() : null) ? 0 : 8;
      }
      // 0x1c is 0x10 | 0x8 | 0x4, the playlistIndicator case.
      if ((dirtyFlags & 0x1cL) != 0) {
        ObservableBoolean firstLabelVisible = null;
        if (viewModel != null) {
          firstLabelVisible = viewModel.playlistIndicator;
        }
        updateRegistration(2, firstLabelVisible);
        boolean firstLabelShown = false;
        if (firstLabelVisible != null) {
          firstLabelShown = firstLabelVisible.get();
        }
        if ((dirtyFlags & 0x1cL) != 0) {
          if (firstLabelShown) {
            dirtyFlags |= 0x400L;
          }
          else {
            dirtyFlags |= 0x200L;
          }
        }
        firstLabelVisibility = firstLabelShown ? 0 : 8;
      }
    }
    if ((dirtyFlags & 0x1cL) != 0) {
      this.firstLabel.setVisibility(firstLabelVisibility);
    }
    if ((dirtyFlags & 0x19L) != 0) {
      this.secondLabel.setVisibility(secondLabelVisibility);
    }
    if ((dirtyFlags & 0x1fL) != 0) {
      this.labelLayout.setVisibility(labelLayoutVisibility);
    }
    if ((dirtyFlags & 0x1aL) != 0) {
      this.cardView.setVisibility(cardVisibility);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts no variable by id; the model arrives only through setViewModel.
    return false;
  }
}
