/*
 * Declares one registration method that takes a class, an executor and an event handler.
 */
package app.callback;

import com.google.firebase.events.EventHandler;

import java.util.concurrent.Executor;

public interface Dispatcher {

    void register(Class tClass, Executor executor, EventHandler handler);
}
