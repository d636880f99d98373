/*
 * Creates ConnectivityViewModel instances carrying the device UUID given to the constructor, for
 * use with ViewModelProvider. A request for any class that ConnectivityViewModel cannot be
 * assigned to throws IllegalArgumentException, and the CreationExtras overload ignores the extras
 * and delegates.
 */
package app.connectivity;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

public class ConnectivityViewModelFactory
implements ViewModelProvider.Factory {
    private final String deviceUuid;

    public ConnectivityViewModelFactory(String string) {
        this.deviceUuid = string;
    }

    @Override
    public ViewModel create(Class clazz) {
        // isAssignableFrom also accepts supertypes such as ViewModel itself.
        if (clazz.isAssignableFrom(ConnectivityViewModel.class)) {
            return new ConnectivityViewModel(this.deviceUuid);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    @Override
    public ViewModel create(Class clazz, CreationExtras creationExtras) {
        return create(clazz);
    }
}
