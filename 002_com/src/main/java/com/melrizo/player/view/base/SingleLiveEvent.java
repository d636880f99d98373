/*
 * LiveData that delivers each set value only once. setValue raises a pending flag, and the
 * observer wrapper clears it atomically before forwarding, so a value redelivered on
 * resubscription is skipped. With several observers, only the first one to run receives it.
 */
package com.melrizo.player.view.base;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/** A lifecycle-aware observable that sends only new updates after subscription */
public class SingleLiveEvent extends MutableLiveData {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void observe(LifecycleOwner owner, final Observer observer) {
        super.observe(owner, t -> {
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t);
            }
        });
    }

    @Override
    public void setValue(Object t) {
        pending.set(true);
        super.setValue(t);
    }

    /** Emits a null value */
    public void call() {
        setValue(null);
    }
}
