/*
 * Abstract binding for a layout that pairs an image view with an auto-fitting text view;
 * subclasses pass both views to the constructor and take the MainViewModel through setViewModel.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.view.main.MainViewModel;

import me.grantland.widget.AutofitTextView;

public abstract class ImageTextBinding extends ViewDataBinding {

    public final AppCompatImageView imageView;
    public final AutofitTextView textView;
    protected MainViewModel viewModel;

    protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView m_imageView
        , AutofitTextView m_textView
    ) {
        // The base constructor receives the number of observable fields the subclass will track.
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = m_imageView;
        this.textView = m_textView;
    }

    public abstract void setViewModel(@Nullable MainViewModel viewModel);
}
