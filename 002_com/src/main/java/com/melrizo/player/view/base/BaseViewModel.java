package com.melrizo.player.view.base;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

import java.lang.ref.WeakReference;

import di.AppComponent;
import disposable.Disposable;
import disposable.Disposables;

public class BaseViewModel<V extends ScreenCallbacks>
        extends ViewModel
        implements LifecycleObserver {

    protected Context context;
    protected AppComponent dependencies;
    private Disposables disposables;
    private volatile WeakReference ownerRef;

    public BaseViewModel(Context context, AppComponent dependencies) {
        this.context = context;
        this.dependencies = dependencies;
        this.disposables = new Disposables();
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
        ownerRef = new WeakReference<>(callbacks);

        LifecycleOwner owner = callbacks;
        owner.getLifecycle().addObserver(this);
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onSaveState(Bundle outState) {
    }

    protected ScreenCallbacks getOwner() {
        WeakReference ref = ownerRef;
        return (ref == null) ? null : (ScreenCallbacks) ref.get();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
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
