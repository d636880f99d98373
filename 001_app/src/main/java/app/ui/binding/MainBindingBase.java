/*
 * Holds the image and autofit title views of the pairing layout as public fields, plus the
 * MainViewModel a subclass binds from. The constructor passes localFieldCount straight to
 * ViewDataBinding before storing the views.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.MainViewModel;

import me.grantland.widget.AutofitTextView;

public abstract class MainBindingBase extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AutofitTextView titleText;

    /**
     * MainBinding reads this in executeBindings; null is allowed and leaves every bound value null
     * or false.
     */
    protected MainViewModel viewModel;

    protected MainBindingBase(Object bindingComponent, View root, int localFieldCount
            , AppCompatImageView imageView
            , AutofitTextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.titleText = titleText;
    }

    /**
     * MainBinding's version stores the model, marks bit 0x10 and schedules a rebind.
     */
    public abstract void setViewModel(@Nullable MainViewModel viewModel);

}
