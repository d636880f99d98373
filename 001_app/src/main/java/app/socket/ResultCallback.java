package app.socket;

/** Answer of a server command (OK/ERROR string or success flag), acked back to the server. */
public interface ResultCallback {
    void onResult(Object result);
}
