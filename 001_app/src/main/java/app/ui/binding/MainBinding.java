/*
 * Keeps a pairing layout in step with a MainViewModel: the image shows autoPairingUrl, the autofit
 * title shows pairingCode, the container's visibility follows isOnline, isHidden and the URL, and
 * a label follows a boolean resource. Field listeners and setViewModel set bits in mDirtyFlags and
 * request a rebind. executeBindings then takes and clears those bits under the lock and updates
 * only the views whose inputs are marked. invalidateAll sets bit 0x20, which every mask includes,
 * so the first pass binds all views.
 */
package app.ui.binding;
import app.binding.BindingAdapters;
import app.adapters.TextAdapters;

import app.res.BoolIds;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.MainViewModel;

import me.grantland.widget.AutofitTextView;

public class MainBinding extends MainBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayoutCompat container;
    @NonNull
    private final AppCompatTextView labelView;

    // variables
    private long mDirtyFlags = -1L;

    public MainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are found by layout tag alone: 0 the container, 1 the image, 2 the title and
        // 3 the label; the casts below depend on this order.
        this(bindingComponent, root,
                ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private MainBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
                , (AppCompatImageView) bindings[1]
                , (AutofitTextView) bindings[2]
        );
        this.container = (LinearLayoutCompat) bindings[0];
        this.container.setTag(null);
        this.labelView = (AppCompatTextView) bindings[3];
        this.labelView.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // invalidate all
        invalidateAll();
    }

    // region -- lifecycle

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 32L is bit 0x20. Assigning it rather than OR-ing it drops any other bits, which does
            // no harm because 0x20 alone reruns every branch.
            mDirtyFlags = 32L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // endregion

    // region -- observable fields

    @Override
    protected boolean onFieldChange(int index, Object obj, int id) {
        // The index is the slot given to updateRegistration: 0 isHidden, 1 autoPairingUrl, 2
        // isOnline, 3 pairingCode. Each handler sets the bit 1 shifted left by that index.
        switch (index) {
            case 0:
                return onChangeModelVisible((ObservableBoolean) obj, id);
            case 1:
                return onChangeModelLabel((ObservableField) obj, id);
            case 2:
                return onChangeModelEnabled((ObservableBoolean) obj, id);
            case 3:
                return onChangeModelTitle((ObservableField) obj, id);
        }
        return false;
    }

    private boolean onChangeModelVisible(ObservableBoolean observable, int id) {
        // Only property id 0 marks the field dirty and returns true, which makes the binding
        // request a rebind; any other id is ignored.
        if (id == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelLabel(ObservableField observable, int id) {
        if (id == 0) {
            synchronized (this) {
                mDirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelEnabled(ObservableBoolean observable, int id) {
        if (id == 0) {
            synchronized (this) {
                mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelTitle(ObservableField observable, int id) {
        if (id == 0) {
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    // endregion

    // region -- MVVM

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        // The model is stored before the bit is set, so a pass triggered by this change reads the
        // new model.
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x10 appears in masks 0x32, 0x37 and 0x38, so a new model refreshes the image, the
            // container and the title.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits together means a change arriving mid-pass sets fresh
            // bits and triggers its own rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel model = viewModel;

        ObservableField autoPairingUrl = null;
        String autoPairingUrlValue = null;
        boolean needsPairing = false;
        String pairingCodeValue = null;
        // The low bits are 0x1 isHidden, 0x2 autoPairingUrl, 0x4 isOnline, 0x8 pairingCode, 0x10
        // model and 0x20 full refresh; 0x3f is any of them.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x32L) != 0) {
                if (model != null) {
                    autoPairingUrl = model.autoPairingUrl;
                }
                // Registering on each pass moves the listener onto the current model's field, and
                // a null field drops it.
                updateRegistration(1, autoPairingUrl);
                if (autoPairingUrl != null) {
                    autoPairingUrlValue = (String) autoPairingUrl.get();
                }
            }
            // 0x37 holds every input of the container's visibility (hidden, URL, online, model,
            // refresh) but not the pairing code.
            if ((dirtyFlags & 0x37L) != 0) {
                ObservableBoolean isOnline = null;
                boolean hasConnection = false;
                if (model != null) {
                    isOnline = model.isOnline;
                }
                updateRegistration(2, isOnline);
                if (isOnline != null) {
                    hasConnection = isOnline.get();
                }
                // A null model or a null isOnline leaves hasConnection false, so needsPairing
                // becomes true.
                needsPairing = !hasConnection;
                if ((dirtyFlags & 0x37L) != 0) {
                    if (!hasConnection) {
                        // Bits 0x40 and above live only in this local copy and steer later
                        // branches; 0x1000 marks the online case.
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableField pairingCode = null;
                if (model != null) {
                    pairingCode = model.pairingCode;
                }
                updateRegistration(3, pairingCode);
                if (pairingCode != null) {
                    pairingCodeValue = (String) pairingCode.get();
                }
            }
        }
        // label visibility
        if ((dirtyFlags & 0x20L) != 0) {
            // No observable drives this resource, so it is re-read only on a full refresh.
            boolean showLabel = labelView.getResources().getBoolean(BoolIds.showLabel);
            if ((dirtyFlags & 0x20L) != 0) {
                dirtyFlags |= showLabel ? 0x80L : 0x40L;
            }
        }
        // the hidden flag is only read while online
        boolean hideContainer = false;
        if ((dirtyFlags & 0x1000L) != 0) {
            ObservableBoolean isHidden = null;
            if (model != null) {
                isHidden = model.isHidden;
            }
            updateRegistration(0, isHidden);
            if (isHidden != null) {
                hideContainer = isHidden.get();
            }
        }
        if ((dirtyFlags & 0x37L) != 0) {
            if (needsPairing) {
                // Being offline overrides isHidden, so the container is hidden whatever the model
                // says.
                hideContainer = true;
            }
            if ((dirtyFlags & 0x37L) != 0) {
                if (hideContainer) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        } else {
            hideContainer = false;
        }
        // containerGone starts true so a hidden container stays gone; only the not-hidden path
        // replaces it with urlMissing.
        boolean containerGone = true;
        boolean urlMissing = false;
        if ((dirtyFlags & 0x100L) != 0) {
            if (model != null) {
                autoPairingUrl = model.autoPairingUrl;
            }
            updateRegistration(1, autoPairingUrl);
            if (autoPairingUrl != null) {
                autoPairingUrlValue = (String) autoPairingUrl.get();
            }
            urlMissing = autoPairingUrlValue == null;
        }
        int containerVisibility = 0;
        if ((dirtyFlags & 0x37L) != 0) {
            if (!hideContainer) {
                // For example, online with isHidden false and URL "x" gives urlMissing false and
                // visibility 0 (View.VISIBLE). The same case with a null URL, or any offline case,
                // gives 8 (View.GONE).
                containerGone = urlMissing;
            }
            if ((dirtyFlags & 0x37L) != 0) {
                dirtyFlags |= containerGone ? 0x800L : 0x400L;
            }
            if (containerGone) {
                containerVisibility = 8;
            }
        }
        if ((dirtyFlags & 0x37L) != 0) {
            // When no 0x37 bit is set, the container keeps its last visibility.
            container.setVisibility(containerVisibility);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            labelView.setVisibility(!labelView.getResources().getBoolean(BoolIds.showLabel) ? 8 : 0);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            BindingAdapters.setImageUrl(imageView, autoPairingUrlValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            TextAdapters.setText(titleText, pairingCodeValue);
        }
    }

    // endregion

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // No variable id is accepted, so setViewModel is the only way to attach a model.
    return false;
  }
}
