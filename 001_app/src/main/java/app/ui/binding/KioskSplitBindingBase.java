/*
 * Exposes the KioskView and SplitScreenView of the split layout as public final, non-null fields;
 * the subclass constructor fills them from mapped slots after ViewDataBinding is set up with the
 * local field count.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.KioskView;
import com.melrizo.player.view.splitscreen.SplitScreenView;

public abstract class KioskSplitBindingBase extends ViewDataBinding {

    @NonNull
    public final KioskView kioskView;
    @NonNull
    public final SplitScreenView splitScreen;

    protected KioskSplitBindingBase(Object bindingComponent, View root, int localFieldCount
            , KioskView kioskView
            , SplitScreenView splitScreen
    ) {
        super(bindingComponent, root, localFieldCount);
        this.kioskView = kioskView;
        this.splitScreen = splitScreen;
    }

}
