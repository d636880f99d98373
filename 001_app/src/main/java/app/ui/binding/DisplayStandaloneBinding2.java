/*
 * Binds a display view model's error message and error flag onto a FrameLayout that holds a text
 * view and the pager. setViewModel, or a change in either observable, sets a dirty bit and asks
 * for a rebind. executeBindings then snapshots the bits, re-registers listeners on the current
 * observables and pushes text and visibility to the views. The text view and the pager take turns:
 * when the flag is true the message shows and the pager hides, otherwise the reverse.
 */
package app.ui.binding;
import adapters.BindingAdapters;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.display.DisplayViewPager;
import com.melrizo.player.view.displaystandalone.DisplayStandaloneViewModel;


public class DisplayStandaloneBinding2 extends DisplayStandaloneBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    private final FrameLayout mboundView0;
    private final AppCompatTextView textView;
    /**
     * Dirty bits: 0x1 error message changed, 0x2 error flag changed, 0x4 view model replaced, 0x8
     * full invalidation; starts with all bits set.
     */
    private long mDirtyFlags = -1L;
    public DisplayStandaloneBinding2(DataBindingComponent dc, View root) {
        // Three views are mapped: index 0 is the root FrameLayout, 1 the pager and 2 the text
        // view.
        this(dc, root, DisplayStandaloneBinding2.mapBindings(dc, root, 3, sIncludes, sViewsWithIds));
    }
    /**
     * Only fieldId 0 is handled; any other id returns false, so no rebind is scheduled for it.
     */
    private boolean onChangeModelTitle(ObservableField<String> ModelTitle, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }
    private boolean onChangeModelVisible(ObservableBoolean ModelVisible, int fieldId) {
        switch (fieldId) {
            case 0 :
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * localFieldId matches the slot given to updateRegistration in executeBindings: 0 for the
     * message field, 1 for the flag.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelTitle((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelVisible((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable DisplayStandaloneViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so a change arriving during this pass sets fresh bits
        // and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableField<String> viewModelTitle = null;
        ObservableBoolean viewModelVisible = null;
        DisplayStandaloneViewModel viewModel = this.viewModel;
        int viewModelVisibleViewGONEViewVISIBLE = 0;
        int viewModelVisibleViewVISIBLEViewGONE = 0;
        String viewModelTitleGet = null;
        boolean viewModelVisibleGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers the message, view model and full-invalidate bits; a change of only the
            // flag (0x2) skips this read.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.errorMessage;
                    }
                    // Re-registers slot 0 on the current field in place of any previous one; with
                    // a null view model it registers null and the text is set to null.
                    updateRegistration(0, viewModelTitle);
                    if (viewModelTitle != null) {
                        // read viewModel.title.get()
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if((dirtyFlags & 0xeL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.visible
                        viewModelVisible = viewModel.errorVisible;
                    }
                    updateRegistration(1, viewModelVisible);
                    // A null view model or field counts as false, which shows the pager and hides
                    // the text. Example: flag true gives text VISIBLE and pager GONE.
                    viewModelVisibleGet = ((viewModelVisible) != null) ? viewModelVisible.get() : false;
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelVisibleGet) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }
                    // read viewModel.visible ? View.GONE : View.VISIBLE
                    viewModelVisibleViewGONEViewVISIBLE = ((viewModelVisibleGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    // read viewModel.visible ? View.VISIBLE : View.GONE
                    viewModelVisibleViewVISIBLEViewGONE = ((viewModelVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

                BindingAdapters.setText(this.textView, viewModelTitleGet);
        }
        if ((dirtyFlags & 0xeL) != 0) {

                this.textView.setVisibility(viewModelVisibleViewVISIBLEViewGONE);
                this.pager.setVisibility(viewModelVisibleViewGONEViewVISIBLE);
        }
    }

    private DisplayStandaloneBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (DisplayViewPager) bindings[1]
            );
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView = (AppCompatTextView) bindings[2];
        this.textView.setTag(null);
        this.pager.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  /**
   * No id is accepted here, so the view model can only be set through setViewModel.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
