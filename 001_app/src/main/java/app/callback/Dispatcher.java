package app.callback;

import java.util.concurrent.Executor;

public interface Dispatcher {

    void register(Class tClass, Executor executor, EventHandler handler);
}
