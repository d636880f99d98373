/*
 * Forwards event logging and listener registration to one wrapped service object set at
 * construction; EventListener only gives the OnEventListener type a local name for
 * registerListener.
 */
package app.analytics;

import app.measurement.OnEventListener;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.t1_2;

/**
 * Обгортка над {@link t1_2}: передає події та реєструє слухача подій.
 */
public class EventBridge {

    private final t1_2 service;

    public EventBridge(t1_2 service) {
        this.service = service;
    }

    public void logEvent(String name, String action, Bundle bundle) {
        service.t(name, action, bundle);
    }

    public void registerListener(EventListener listener) {
        service.r(listener);
    }

    public interface EventListener extends OnEventListener {}
}
