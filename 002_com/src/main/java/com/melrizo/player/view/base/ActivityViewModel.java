/*
 * A lifecycle-aware view model for activities. bind keeps a weak reference to the screen and
 * registers as its lifecycle observer. The ON_DESTROY cleanup unregisters it and drops that
 * reference. The empty lifecycle and state hooks are left for subclasses to override.
 */
package com.melrizo.player.view.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;

public class ActivityViewModel<V extends ScreenCallbacks>
        extends ViewModel
        implements LifecycleObserver {

    /**
     * Weak so a retained view model does not keep a destroyed activity alive, and volatile so
     * cleanup sees the latest bind.
     */
    private volatile WeakReference ownerRef;
    /**
     * Created lazily on the first bind and kept across rebinds. It is disposed only in onCleared,
     * so a model that was never bound has nothing to dispose.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void bind(ScreenCallbacks activity) {
        ownerRef = new WeakReference<>(activity);
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }

        LifecycleOwner owner = activity;
        owner.getLifecycle().addObserver(this);
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onSaveState(Bundle outState) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void cleanup() {
        // Read into a local once, so a concurrent bind or cleanup cannot change it between the
        // null check and get.
        WeakReference ref = ownerRef;
        if (ref != null) {
            // The referent may already be collected, and then there is nothing to unregister.
            LifecycleOwner owner = (ScreenCallbacks) ref.get();
            if (owner != null) {
                owner.getLifecycle().removeObserver(this);
            }

            ownerRef = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
    }

    /**
     * Also fires on ON_DESTROY, alongside cleanup, so a subclass can override it without losing
     * the unregistering.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
    }
}
