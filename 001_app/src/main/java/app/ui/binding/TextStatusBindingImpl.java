/*
 * Binds a pairing status box to a MainViewModel: the box's visibility, its title string and the
 * code text all follow the view model's isPaired flag, and autoPairingUrl and pairingCode are read
 * only while unpaired. Bits 0x1, 0x2 and 0x4 mark changes of those three observables, 0x8 a new
 * view model and 0x10 a full rebind; executeBindings derives branch bits from the paired value and
 * uses them to skip fields whose value cannot matter. A boolean resource, read only on full
 * rebind, shows or hides mboundView1.
 */
package app.ui.binding;
import adapters.BindingAdapters;
import res.StringIds;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;


import com.melrizo.player.view.main.MainViewModel;

import me.grantland.widget.AutofitTextView;

import res.BoolIds;

public class TextStatusBindingImpl extends AutofitTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final LinearLayoutCompat mboundView0;
    @NonNull
    private final AppCompatTextView mboundView1;
    @NonNull
    private final AppCompatTextView mboundView2;

    // bit set of pending changes
    private long mDirtyFlags = -1L;

    public TextStatusBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                 @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4,
                sIncludes, sViewsWithIds));
    }

    private TextStatusBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields: 0 isPaired, 1 autoPairingUrl, 2 pairingCode; bindings[1] is the text
        // view, and slots 0, 2 and 3 are stored below.
        super(bindingComponent, root, 3
                , (AutofitTextView) bindings[1]
        );
        this.mboundView0 = (LinearLayoutCompat) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (AppCompatTextView) bindings[2];
        this.mboundView1.setTag(null);
        this.mboundView2 = (AppCompatTextView) bindings[3];
        this.mboundView2.setTag(null);
        this.textView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is in every mask in executeBindings, so a full rebind recomputes all outputs
            // and reads the resource.
            mDirtyFlags = 0x10L;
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

    @Override
    public void setViewModel(@Nullable MainViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x8 is likewise in every view-model mask, so a new view model re-reads all of its
            // fields.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dirty bits follow the registrations in executeBindings: 0 sets 0x1, 1 sets 0x2, 2 sets
        // 0x4; in each handler any field id other than 0 returns false.
        switch (localFieldId) {
        case 0 :
            return onChangePairedFlag((ObservableBoolean) object, fieldId);
        case 1 :
            return onChangeAutoPairing((ObservableField<String>) object, fieldId);
        case 2 :
            return onChangePairingCode((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePairedFlag(ObservableBoolean PairedFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAutoPairing(ObservableField<String> AutoPairing, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePairingCode(ObservableField<String> PairingCode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeros the bits in one locked step; a change arriving during the pass sets a
        // bit that survives into the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MainViewModel viewModel = this.viewModel;
        ObservableBoolean paired = null;
        boolean pairedGet = false;
        String pairingBoxTitleSet = null;
        ObservableField<String> autoPairingBinding = null;
        boolean autoPairingMissing = false;
        ObservableField<String> pairingBinding = null;
        String pairingCode = null;
        boolean showPairingBox = true;
        int pairingVisibility = 0;

        if ((dirtyFlags & 0x1fL) != 0) {

                if (viewModel != null) {
                    // read viewModel.pairedFlag
                    paired = viewModel.isPaired;
                }
                // isPaired is re-registered on any pass that does work, because every output
                // depends on it.
                updateRegistration(0, paired);

                if (paired != null) {
                    // read viewModel.pairedFlag.get()
                    pairedGet = paired.get();
                }
            // Masks per output: 0x1b (no pairingCode bit) for box visibility, 0x19 for the title,
            // 0x1d (no autoPairing bit) for the code text; when unpaired, 0x80 and 0x2000 request
            // the autoPairingUrl and pairingCode reads below.
            if((dirtyFlags & 0x1bL) != 0) {
                if(pairedGet) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x19L) != 0) {
                if(pairedGet) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x1dL) != 0) {
                if(pairedGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }

            if((dirtyFlags & 0x19L) != 0) {
                // Example: paired picks cpl_does_not_support_auto_paired and unpaired picks
                // auto_pairing_code; a null view model counts as unpaired.
                pairingBoxTitleSet = this.mboundView2.getResources().getString(((pairedGet) ? (StringIds.cpl_does_not_support_auto_paired) : (StringIds.auto_pairing_code)));
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {
                    // The resource value is read on full rebind only; 0x400 or 0x200 records the
                    // result.
                    boolean displayAutoPairingCode = this.mboundView1.getResources().getBoolean(BoolIds.bCPL4K);
                    if((dirtyFlags & 0x10L) != 0) {
                        if(displayAutoPairingCode) {
                                dirtyFlags |= 0x400L;
                        }
                        else {
                                dirtyFlags |= 0x200L;
                        }
                    }
        }
        // autoPairingUrl matters only when unpaired, so it is read and registered only then.
        if ((dirtyFlags & 0x80L) != 0) {

                if (viewModel != null) {
                    // read viewModel.autoPairing
                    autoPairingBinding = viewModel.autoPairingUrl;
                }
                updateRegistration(1, autoPairingBinding);

                // read viewModel.autoPairing.get() == null
                autoPairingMissing = ((autoPairingBinding != null) ? autoPairingBinding.get() : null) == null;
        }
        // pairingCode is read only when unpaired, since the paired state replaces the text with
        // paired_text.
        if ((dirtyFlags & 0x2000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.pairingCode
                    pairingBinding = viewModel.pairingCode;
                }
                updateRegistration(2, pairingBinding);

                if (pairingBinding != null) {
                    // read viewModel.pairingCode.get()
                    pairingCode = pairingBinding.get();
                }
        }
        if ((dirtyFlags & 0x1bL) != 0) {
                // the box stays visible when paired, else only while no auto pairing value is there
                if (!pairedGet) {
                    // Within mask 0x1b, autoPairingMissing has been computed whenever pairedGet is
                    // false, because 0x80 was set above in that case.
                    showPairingBox = autoPairingMissing;
                }
                if((dirtyFlags & 0x1bL) != 0) {
                    if(showPairingBox) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                pairingVisibility = ((showPairingBox) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                // Paired replaces the observed pairing code with the paired_text string; unpaired
                // keeps the value read above, which may be null.
                if (pairedGet) {
                    pairingCode = this.textView.getResources().getString(StringIds.paired_text);
                }
        } else {
                pairingCode = null;
        }
        if ((dirtyFlags & 0x1bL) != 0) {
                this.mboundView0.setVisibility(pairingVisibility);
        }
        if ((dirtyFlags & 0x10L) != 0) {
                // Visible exactly when the bCPL4K resource is true.
                this.mboundView1.setVisibility(this.mboundView1.getResources().getBoolean(BoolIds.bCPL4K) ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x19L) != 0) {
                // The title and the code text are set through BindingAdapters.setText on separate
                // masks, so a pairingCode change leaves the title alone.
                BindingAdapters.setText(this.mboundView2, pairingBoxTitleSet);
        }
        if ((dirtyFlags & 0x1dL) != 0) {
                BindingAdapters.setText(this.textView, pairingCode);
        }
    }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Variables are set only through setViewModel; every id is rejected here.
    return false;
  }
}
