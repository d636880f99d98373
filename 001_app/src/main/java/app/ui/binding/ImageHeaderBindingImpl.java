/*
 * Binds the connectivity header layout to a ConnectivityViewModel, where ten observable fields of
 * the model drive status texts, a detail row and the visibility of several rows, and a constant
 * image link is loaded into headerImage. Each observable owns one listener slot and one dirty bit,
 * from 0x1 to 0x200. setViewModel adds bit 0x400 and invalidateAll sets bit 0x800. Change
 * callbacks only set bits and request a rebind. executeBindings later takes the bits, re-reads
 * just the affected observables, re-registers their listeners and writes only the views that
 * depend on them.
 */
package app.ui.binding;
import app.binding.BindingAdapters;

import app.connectivity.DeviceInfo2;
import app.connectivity.ConnectivityViewModel;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

public class ImageHeaderBindingImpl extends ImageHeaderBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // With no includes and no id map, every bound view is located through its binding tag, and
    // mapBindings fills the slots by tag index.
    sIncludes = null;
    sViewsWithIds = null;
  }

  /**
   * The number in each view's name is its slot in the mapBindings array; for example, mboundView9
   * comes from bindings[9].
   */
  private final LinearLayout mboundView0;

  private final TextView mboundView1;

  private final TextView mboundView10;

  private final LinearLayout mboundView11;

  private final TextView mboundView12;

  private final TextView mboundView13;

  private final LinearLayout mboundView14;

  private final TextView mboundView2;

  private final LinearLayout mboundView3;

  private final TextView mboundView4;

  private final LinearLayout mboundView5;

  private final TextView mboundView6;

  private final LinearLayout mboundView7;

  private final TextView mboundView8;

  private final LinearLayout mboundView9;

  // state
  private long mDirtyFlags = -1L;

  public ImageHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Sixteen slots: fifteen plain views at 0 to 14 and headerImage at 15.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private ImageHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Reserves ten listener slots, one for each observable that executeBindings registers under
    // ids 0 to 9.
    super(bindingComponent, root, 10
        , (AppCompatImageView) bindings[15]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Each setTag(null) removes the binding tag once the view has been located.
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextView) bindings[1];
    this.mboundView1.setTag(null);
    this.mboundView10 = (TextView) bindings[10];
    this.mboundView10.setTag(null);
    this.mboundView11 = (LinearLayout) bindings[11];
    this.mboundView11.setTag(null);
    this.mboundView12 = (TextView) bindings[12];
    this.mboundView12.setTag(null);
    this.mboundView13 = (TextView) bindings[13];
    this.mboundView13.setTag(null);
    this.mboundView14 = (LinearLayout) bindings[14];
    this.mboundView14.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (LinearLayout) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (TextView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (TextView) bindings[6];
    this.mboundView6.setTag(null);
    this.mboundView7 = (LinearLayout) bindings[7];
    this.mboundView7.setTag(null);
    this.mboundView8 = (TextView) bindings[8];
    this.mboundView8.setTag(null);
    this.mboundView9 = (LinearLayout) bindings[9];
    this.mboundView9.setTag(null);
    this.headerImage.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only bit 0x800. Every mask that reads an observable includes 0x800, so a full
      // invalidation still re-reads all ten observables. It also reloads the header image, which
      // no other bit triggers.
      mDirtyFlags = 0x800L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Dispatches by listener slot. The slot numbers match the first argument of updateRegistration
    // in executeBindings, so slot 3 is viewModel.timerTicks and slot 4 is viewModel.tabletMode.
    // Unknown slots return false and cause no rebind.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelSixthStatus((ObservableInt) object, fieldId);
      case 1 :
        return onChangeViewModelFifthStatus((ObservableInt) object, fieldId);
      case 2 :
        return onChangeViewModelFirstStatus((ObservableInt) object, fieldId);
      case 3 :
        return onChangeViewModelDetailInfo((ObservableField) object, fieldId);
      case 4 :
        return onChangeViewModelAlternateMode((ObservableBoolean) object, fieldId);
      case 5 :
        return onChangeViewModelSecondStatus((ObservableInt) object, fieldId);
      case 6 :
        return onChangeViewModelThirdStatus((ObservableInt) object, fieldId);
      case 7 :
        return onChangeViewModelShowExtraRow((ObservableBoolean) object, fieldId);
      case 8 :
        return onChangeViewModelSeventhStatus((ObservableInt) object, fieldId);
      case 9 :
        return onChangeViewModelFourthStatus((ObservableInt) object, fieldId);
    }
    return false;
  }
  // field id 0 stands for a change of all properties
  private boolean onChangeViewModelSixthStatus(ObservableInt viewModelSixthStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      // Bit 0x1 selects the mdmStatus block in executeBindings. Returning true makes
      // ViewDataBinding schedule a rebind, and the other handlers below follow this same pattern
      // with their own bit.
      mDirtyFlags |= 0x1L;
    }
    return true;
  }
  private boolean onChangeViewModelFifthStatus(ObservableInt viewModelFifthStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    return true;
  }
  private boolean onChangeViewModelFirstStatus(ObservableInt viewModelFirstStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    return true;
  }
  /**
   * Bit 0x8 covers timerTicks, an ObservableField of DeviceInfo2. The whole object is read again
   * and passed to setDetailInfo, so replacing the field's value redraws mboundView13.
   */
  private boolean onChangeViewModelDetailInfo(ObservableField viewModelDetailInfo, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    return true;
  }
  /**
   * Bit 0x10 drives the visibility of six containers. It is also part of mask 0xc90, so a
   * tabletMode change recomputes the extra row as well.
   */
  private boolean onChangeViewModelAlternateMode(ObservableBoolean viewModelAlternateMode, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x10L;
    }
    return true;
  }
  private boolean onChangeViewModelSecondStatus(ObservableInt viewModelSecondStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x20L;
    }
    return true;
  }
  private boolean onChangeViewModelThirdStatus(ObservableInt viewModelThirdStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x40L;
    }
    return true;
  }
  /**
   * Bit 0x80 is part of mask 0xc90, so switching mdmEnabled on or off recomputes the visibility of
   * mboundView9.
   */
  private boolean onChangeViewModelShowExtraRow(ObservableBoolean viewModelShowExtraRow, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x80L;
    }
    return true;
  }
  private boolean onChangeViewModelSeventhStatus(ObservableInt viewModelSeventhStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x100L;
    }
    return true;
  }
  private boolean onChangeViewModelFourthStatus(ObservableInt viewModelFourthStatus, int fieldId) {
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x200L;
    }
    return true;
  }

  @Override
  public void setViewModel(ConnectivityViewModel ViewModel) {
    // Stores the new model before setting bit 0x400, so the pass that follows reads from it. Bit
    // 0x400 appears in every observable mask, so switching models re-registers all ten listeners
    // on the new model's fields.
    this.mViewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x400L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Copies and clears the flags under the lock. A change reported while the pass runs then sets
    // fresh bits and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // These defaults apply when the model or an observable is null: statuses bind as 0, booleans
    // as false and the detail as null.
    int viewModelSixthStatusGet = 0;
    int viewModelFifthStatusGet = 0;
    int viewModelFirstStatusGet = 0;
    DeviceInfo2 viewModelDetailInfoGet = null;
    boolean viewModelAlternateModeGet = false;
    boolean viewModelAlternateModeNot = false;
    int viewModelSecondStatusGet = 0;
    int viewModelThirdStatusGet = 0;
    boolean viewModelShowExtraRowGet = false;
    int viewModelSeventhStatusGet = 0;
    int viewModelFourthStatusGet = 0;
    int viewModelAlternateModeVisibility = 0;
    int viewModelAlternateModeVisibility1 = 0;
    boolean extraRowShown = false;
    int extraRowVisibility = 0;
    ConnectivityViewModel viewModel = mViewModel;
    ObservableInt viewModelSixthStatus = null;
    ObservableInt viewModelFifthStatus = null;
    ObservableInt viewModelFirstStatus = null;
    ObservableField<DeviceInfo2> viewModelDetailInfo = null;
    ObservableBoolean viewModelAlternateMode = null;
    ObservableInt viewModelSecondStatus = null;
    ObservableInt viewModelThirdStatus = null;
    ObservableBoolean viewModelShowExtraRow = null;
    ObservableInt viewModelSeventhStatus = null;
    ObservableInt viewModelFourthStatus = null;

    // Bits 0x1 to 0x800 cover every observable, the model and full invalidation, so this outer
    // test skips all reads when none of them is set.
    if ((dirtyFlags & 0xfffL) != 0) {

        // Mask 0xc01 is 0x800 | 0x400 | 0x1, so mdmStatus is re-read on full invalidation, on a
        // new model, or when that observable changed. The blocks below have the same form, each
        // with its own bit.
        if ((dirtyFlags & 0xc01L) != 0) {
                // With a null model every observable stays null, so each block binds its default
                // value and clears its listener slot.
                if (viewModel != null) {
                    viewModelSixthStatus = viewModel.mdmStatus;
                }
                // Runs even when the observable is null. This moves slot 0's listener to the
                // current model's field, or drops it when there is none.
                updateRegistration(0, viewModelSixthStatus);
                if (viewModelSixthStatus != null) {
                    viewModelSixthStatusGet = viewModelSixthStatus.get();
                }
        }
        if ((dirtyFlags & 0xc02L) != 0) {
                if (viewModel != null) {
                    viewModelFifthStatus = viewModel.signedDownloadStatus;
                }
                updateRegistration(1, viewModelFifthStatus);
                if (viewModelFifthStatus != null) {
                    viewModelFifthStatusGet = viewModelFifthStatus.get();
                }
        }
        if ((dirtyFlags & 0xc04L) != 0) {
                if (viewModel != null) {
                    viewModelFirstStatus = viewModel.googleStatus;
                }
                updateRegistration(2, viewModelFirstStatus);
                if (viewModelFirstStatus != null) {
                    viewModelFirstStatusGet = viewModelFirstStatus.get();
                }
        }
        if ((dirtyFlags & 0xc08L) != 0) {
                if (viewModel != null) {
                    viewModelDetailInfo = viewModel.timerTicks;
                }
                updateRegistration(3, viewModelDetailInfo);
                if (viewModelDetailInfo != null) {
                    // get returns whatever DeviceInfo2 the field holds, which can be null, and
                    // setDetailInfo receives it as is.
                    viewModelDetailInfoGet = viewModelDetailInfo.get();
                }
        }
        if ((dirtyFlags & 0xc10L) != 0) {
                if (viewModel != null) {
                    viewModelAlternateMode = viewModel.tabletMode;
                }
                updateRegistration(4, viewModelAlternateMode);
                if (viewModelAlternateMode != null) {
                    viewModelAlternateModeGet = viewModelAlternateMode.get();
                }

                if ((dirtyFlags & 0xc10L) != 0) {
                        if(viewModelAlternateModeGet) {
                            dirtyFlags |= 0x00A000L;
                    }
                    else {
                            dirtyFlags |= 0x005000L;
                    }
                }

                // View.VISIBLE is 0 and View.GONE is 8, and the two values are always opposite.
                // With tabletMode true, Visibility1 is 0 and Visibility is 8. That shows
                // mboundView14 and mboundView2 and hides mboundView11, 3, 5 and 7.
                viewModelAlternateModeVisibility1 = (((viewModelAlternateModeGet) ? (0) : (8)));
                viewModelAlternateModeVisibility = (((viewModelAlternateModeGet) ? (8) : (0)));
        }
        if ((dirtyFlags & 0xc20L) != 0) {
                if (viewModel != null) {
                    viewModelSecondStatus = viewModel.websocketStatus;
                }
                updateRegistration(5, viewModelSecondStatus);
                if (viewModelSecondStatus != null) {
                    viewModelSecondStatusGet = viewModelSecondStatus.get();
                }
        }
        if ((dirtyFlags & 0xc40L) != 0) {
                if (viewModel != null) {
                    viewModelThirdStatus = viewModel.restStatus;
                }
                updateRegistration(6, viewModelThirdStatus);
                if (viewModelThirdStatus != null) {
                    viewModelThirdStatusGet = viewModelThirdStatus.get();
                }
        }
        // This block runs for bit 0x80 and also for bit 0x10, so mdmEnabled is read whenever
        // tabletMode changes, which the extra row decision below needs.
        if ((dirtyFlags & 0xc90L) != 0) {
                if (viewModel != null) {
                    viewModelShowExtraRow = viewModel.mdmEnabled;
                }
                updateRegistration(7, viewModelShowExtraRow);
                if (viewModelShowExtraRow != null) {
                    viewModelShowExtraRowGet = viewModelShowExtraRow.get();
                }

                if ((dirtyFlags & 0xc90L) != 0) {
                        if(viewModelShowExtraRowGet) {
                            // Only this branch sets bit 0x80000. When mdmEnabled is false the
                            // extra row is hidden whatever tabletMode holds, so the second read is
                            // skipped.
                            dirtyFlags |= 0x080000L;
                    }
                    else {
                            dirtyFlags |= 0x040000L;
                    }
                }
        }
        if ((dirtyFlags & 0xd00L) != 0) {
                if (viewModel != null) {
                    viewModelSeventhStatus = viewModel.allPassed;
                }
                updateRegistration(8, viewModelSeventhStatus);
                if (viewModelSeventhStatus != null) {
                    viewModelSeventhStatusGet = viewModelSeventhStatus.get();
                }
        }
        if ((dirtyFlags & 0xe00L) != 0) {
                if (viewModel != null) {
                    viewModelFourthStatus = viewModel.downloadStatus;
                }
                updateRegistration(9, viewModelFourthStatus);
                if (viewModelFourthStatus != null) {
                    viewModelFourthStatusGet = viewModelFourthStatus.get();
                }
        }
    }
    // the alternate mode is read again here when the extra row is enabled
    if ((dirtyFlags & 0x80000L) != 0) {
        // Suppose only mdmEnabled changed (bit 0x80). Then the tabletMode block above did not run
        // and viewModelAlternateModeGet would still be false, so this read supplies the real value
        // and keeps slot 4 registered on the same field.
        if (viewModel != null) {
            viewModelAlternateMode = viewModel.tabletMode;
        }
        updateRegistration(4, viewModelAlternateMode);
        if (viewModelAlternateMode != null) {
            viewModelAlternateModeGet = viewModelAlternateMode.get();
        }
        if ((dirtyFlags & 0xc10L) != 0) {
                if(viewModelAlternateModeGet) {
                    dirtyFlags |= 0x00A000L;
            }
            else {
                    dirtyFlags |= 0x005000L;
            }
        }
        // This negation is the only input to the extra row decision besides mdmEnabled. It stays
        // false when bit 0x80000 is clear.
        viewModelAlternateModeNot = !viewModelAlternateModeGet;
    }
    // the extra row shows only when it is enabled and the alternate mode is off
    if ((dirtyFlags & 0xc90L) != 0) {
        // Worked cases: mdmEnabled true with tabletMode false gives true and visibility 0.
        // mdmEnabled true with tabletMode true gives false and 8. mdmEnabled false gives 8 without
        // consulting tabletMode.
        extraRowShown = ((viewModelShowExtraRowGet) ? (viewModelAlternateModeNot) : (false));
        if ((dirtyFlags & 0xc90L) != 0) {
                if(extraRowShown) {
                    dirtyFlags |= 0x020000L;
            }
            else {
                    dirtyFlags |= 0x010000L;
            }
        }
        extraRowVisibility = (((extraRowShown) ? (0) : (8)));
    }
    // View writes come after all reads, and each is guarded by the mask that produced its value. A
    // view is therefore touched only when its input may have changed.
    if ((dirtyFlags & 0xc04L) != 0) {
        BindingAdapters.setStatus(this.mboundView1, viewModelFirstStatusGet);
    }
    if ((dirtyFlags & 0xc01L) != 0) {
        BindingAdapters.setStatus(this.mboundView10, viewModelSixthStatusGet);
    }
    if ((dirtyFlags & 0xc10L) != 0) {
        this.mboundView11.setVisibility(viewModelAlternateModeVisibility);
        this.mboundView14.setVisibility(viewModelAlternateModeVisibility1);
        this.mboundView2.setVisibility(viewModelAlternateModeVisibility1);
        this.mboundView3.setVisibility(viewModelAlternateModeVisibility);
        this.mboundView5.setVisibility(viewModelAlternateModeVisibility);
        this.mboundView7.setVisibility(viewModelAlternateModeVisibility);
    }
    if ((dirtyFlags & 0xd00L) != 0) {
        BindingAdapters.setStatus(this.mboundView12, viewModelSeventhStatusGet);
    }
    if ((dirtyFlags & 0xc08L) != 0) {
        BindingAdapters.setDetailInfo(this.mboundView13, viewModelDetailInfoGet);
    }
    // mboundView2 also had its visibility set from tabletMode above. Its status from
    // websocketStatus is written separately, under bit 0x20.
    if ((dirtyFlags & 0xc20L) != 0) {
        BindingAdapters.setStatus(this.mboundView2, viewModelSecondStatusGet);
    }
    if ((dirtyFlags & 0xc40L) != 0) {
        BindingAdapters.setStatus(this.mboundView4, viewModelThirdStatusGet);
    }
    if ((dirtyFlags & 0xe00L) != 0) {
        BindingAdapters.setStatus(this.mboundView6, viewModelFourthStatusGet);
    }
    if ((dirtyFlags & 0xc02L) != 0) {
        BindingAdapters.setStatus(this.mboundView8, viewModelFifthStatusGet);
    }
    if ((dirtyFlags & 0xc90L) != 0) {
        // mboundView9 is rewritten whenever mask 0xc90 matched, even if the computed visibility is
        // unchanged.
        this.mboundView9.setVisibility(extraRowVisibility);
    }
    // Only full invalidation sets bit 0x800. The header image is therefore requested at
    // construction and after each invalidateAll, never on a model or status change.
    if ((dirtyFlags & 0x800L) != 0) {
        BindingAdapters.bindImageLink(this.headerImage, "https://links.example/Nbw5");
    }
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending work, including the initial -1 before the first pass.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns false for every id, so the model can be attached only by calling setViewModel
    // directly.
    return false;
  }
}
