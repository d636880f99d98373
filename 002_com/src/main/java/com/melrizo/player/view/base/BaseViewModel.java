/*
 * View model base holding a context, a PageCache and a CompositeDisposable. attach registers it on
 * the owner's lifecycle through a weak reference, and destroy unregisters it on ON_DESTROY.
 * Subscriptions added through addDisposable are all disposed together in onCleared.
 */
package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

import app.cache.PageCache;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel<V extends ScreenCallbacks>
        extends ViewModel
        implements LifecycleObserver {

    protected Context context;
    protected PageCache dependencies;
    /**
     * Created in the constructor, so it is never null. Once onCleared has disposed it, RxJava
     * disposes any later addition immediately.
     */
    private CompositeDisposable disposables;
    /**
     * Weak so the model does not keep the screen alive, and volatile so getOwner sees the newest
     * attach.
     */
    private volatile WeakReference ownerRef;

    public BaseViewModel(Context context, PageCache dependencies) {
        this.context = context;
        this.dependencies = dependencies;
        this.disposables = new CompositeDisposable();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.dispose();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void attach(ScreenCallbacks callbacks) {
        // A later attach replaces the reference, but the earlier owner stays registered until its
        // own ON_DESTROY.
        ownerRef = new WeakReference<>(callbacks);

        LifecycleOwner owner = callbacks;
        owner.getLifecycle().addObserver(this);
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onSaveState(Bundle outState) {
    }

    @SuppressWarnings("unchecked")
    protected V getOwner() {
        // Returns null before attach or once the owner has been collected. The unchecked cast
        // relies on attach having received a V.
        WeakReference ref = ownerRef;
        return (ref == null) ? null : (V) ref.get();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // The reference is kept after unregistering, so getOwner can still return the screen while
        // it is reachable.
        WeakReference ref = ownerRef;
        if (ref != null) {
            LifecycleOwner owner = (ScreenCallbacks) ref.get();
            if (owner != null) {
                owner.getLifecycle().removeObserver(this);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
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
