/*
 * Shows one of three error presentations for an error object. A container, a text view and an
 * image view are each made visible only when the error reports the matching kind, and the image is
 * also refreshed when the loading flag changes. setError and setLoading store plain values, set a
 * dirty bit and request a rebind; nothing inside the error object is observed. executeBindings
 * decides from the bits which of the two view groups to refresh.
 */
package app.ui.binding;
import app.binding.BindingAdapters;


import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.R;

public class ErrorContentBinding extends app.ui.binding.AbstractErrorBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views referenced by id but without expressions; they get indices 4 to 6, after the tagged
     * views 0 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_container, 4);
        sViewsWithIds.put(R.id.action_button, 5);
        sViewsWithIds.put(R.id.message_text, 6);
    }
    private final androidx.appcompat.widget.AppCompatTextView errorText;
    private final androidx.constraintlayout.widget.ConstraintLayout container;
    private final android.widget.FrameLayout mboundView0;
    /**
     * Dirty bits: 0x1 loading set, 0x2 error set, 0x4 full invalidation; starts with all bits set.
     */
    private long mDirtyFlags = -1L;
    public ErrorContentBinding(DataBindingComponent dc, View root) {
        this(dc, root, ErrorContentBinding.mapBindings(dc, root, 7, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so there is never a field to handle
        // here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void setError(@Nullable com.melrizo.player.vo.ErrorObject Error) {
        this.error = Error;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setLoading(@Nullable Boolean Loading) {
        this.loading = Loading;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean loading = this.loading;
        com.melrizo.player.vo.ErrorObject error = this.error;
        int errorTextVISIBLEViewGONE = 0;
        int containerVISIBLEViewGONE = 0;
        boolean loadingSafeUnbox = false;
        boolean errorIsNetwork = false;
        boolean errorIsText = false;
        boolean errorIsImage = false;
        int errorImageVISIBLEViewGONE = 0;

        // 0x7 covers every bit, so loading is unboxed on every pass that does work; a null Boolean
        // becomes false.
        if ((dirtyFlags & 0x7L) != 0) {
            // read ViewDataBinding.safeUnbox(loading)
            loadingSafeUnbox = ViewDataBinding.safeUnbox(loading);
        }
        // 0x6 means the error was set or everything was invalidated; a loading change alone (0x1)
        // leaves the visibilities and error text untouched.
        if ((dirtyFlags & 0x6L) != 0) {

                // A null error leaves all three kinds false, so the container, the text and the
                // image all end up GONE.
                if (error != null) {
                    // read error.isNetwork()
                    errorIsNetwork = error.isNetwork();
                    // read error.isText()
                    errorIsText = error.isText();
                    // read error.isImage()
                    errorIsImage = error.isImage();
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(errorIsNetwork) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(errorIsText) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(errorIsImage) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read errorIsNetwork ? View.VISIBLE : View.GONE
                containerVISIBLEViewGONE = ((errorIsNetwork) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read errorIsText ? View.VISIBLE : View.GONE
                errorTextVISIBLEViewGONE = ((errorIsText) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read errorIsImage ? View.VISIBLE : View.GONE
                errorImageVISIBLEViewGONE = ((errorIsImage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: an error whose isNetwork is true and the other two false shows only the
        // container; the text and the image are GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                this.imageView.setVisibility(errorImageVISIBLEViewGONE);
                BindingAdapters.setErrorText(this.errorText, error);
                this.errorText.setVisibility(errorTextVISIBLEViewGONE);
                this.container.setVisibility(containerVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // Runs after the visibility update on error passes, and alone on loading-only
                // passes, receiving both the error and the unboxed loading flag.
                BindingAdapters.setErrorImage(this.imageView, error, loadingSafeUnbox);
        }
    }

    /**
     * Index 0 is the root FrameLayout, 1 the error text, 2 the image view and 3 the container;
     * indices 4 to 6 come from the id map and go to the base class without having their tags
     * cleared.
     */
    private ErrorContentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.imageView.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.errorText = (androidx.appcompat.widget.AppCompatTextView) bindings[1];
        this.errorText.setTag(null);
        this.container = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

  /**
   * No id is accepted, so error and loading can only be set through their typed setters.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
}
