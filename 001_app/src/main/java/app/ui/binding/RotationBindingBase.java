/*
 * Abstract binding holder for a layout with a rotation layout and title and subtitle text views;
 * DialogMessageBinding extends it and supplies those views from its binding slots, and the
 * constructor stores them as public final fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.melrizo.player.util.view.RotationLayout;

public abstract class RotationBindingBase extends ViewDataBinding {
    public final RotationLayout rotationLayout;
    public final AppCompatTextView titleView;
    public final AppCompatTextView subtitleView;

    protected RotationBindingBase(Object bindingComponent, View root, int localFieldCount, RotationLayout rotationLayout, AppCompatTextView titleView, AppCompatTextView subtitleView) {
        super(bindingComponent, root, localFieldCount);
        this.rotationLayout = rotationLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
