/*
 * Abstract base for an error view binding. The subclass constructor hands it four inflated views,
 * which it keeps as final public references. It also holds the error and loading variables that
 * the subclass setters store before asking for a rebind.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractErrorBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView imageView;
    @NonNull
    public final android.widget.LinearLayout layoutContainer;
    @NonNull
    public final androidx.appcompat.widget.AppCompatButton actionButton;
    @NonNull
    public final android.widget.TextView messageText;
    /**
     * ErrorContentBinding reads this on each rebind but registers no listener on it, so a change
     * inside the object shows only after setError is called again.
     */
    @Bindable
    protected com.melrizo.player.vo.ErrorObject error;
    @Bindable
    protected Boolean loading;

    protected AbstractErrorBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView imageView
        , android.widget.LinearLayout layoutContainer
        , androidx.appcompat.widget.AppCompatButton actionButton
        , android.widget.TextView messageText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.layoutContainer = layoutContainer;
        this.actionButton = actionButton;
        this.messageText = messageText;
    }
    /**
     * Implementations store the value, mark it dirty and request a rebind rather than updating
     * views at once.
     */
    public abstract void setError(@Nullable com.melrizo.player.vo.ErrorObject Error);
    public abstract void setLoading(@Nullable Boolean Loading);
}
