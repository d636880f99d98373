/*
 * Keeps a list of visibility listeners without duplicates. Each event goes to every listener in
 * registration order, calling onShow or onHide with the same visibility value.
 */
package com.melrizo.player.util;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {
    private final List listeners = new ArrayList();

    public void addListener(VisibilityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyVisibility(int visibility, boolean visible) {
        for (VisibilityListener l : (List<VisibilityListener>) listeners) {
            if (visible) {
                l.onShow(visibility);
            } else {
                l.onHide(visibility);
            }
        }
    }

    public void removeListener(VisibilityListener listener) {
        listeners.remove(listener);
    }

    public interface VisibilityListener {
        void onShow(int visibility);

        void onHide(int visibility);
    }
}
