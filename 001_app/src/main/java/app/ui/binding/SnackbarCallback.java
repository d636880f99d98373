/*
 * Shows a short Snackbar on a given root view whenever an observable it is attached to reports a
 * change, taking the text from a MessageSource at that moment.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

public class SnackbarCallback extends Observable.OnPropertyChangedCallback {

    /**
     * The reference is weak, so this callback does not keep the view alive after the view is gone.
     */
    private final WeakReference viewRef;
    private final MessageSource messageSource;

    public SnackbarCallback(View root, MessageSource source) {
        viewRef = new WeakReference(root);
        messageSource = source;
    }

    public interface MessageSource {
        @Nullable
        String getMessage();
    }

    // region -- OnPropertyChangedCallback

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // Once the view has been collected, the change is dropped silently.
        if (viewRef.get() == null) {
            return;
        }

        // show snackbar for any messages
        Snackbar.make((View) viewRef.get(), messageSource.getMessage(), Snackbar.LENGTH_SHORT)
                .show();
    }

    // endregion

}
