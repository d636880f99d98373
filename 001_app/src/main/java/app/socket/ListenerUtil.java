/*
 * Hands a JSON payload to the signal registry's dispatch method.
 */
package app.socket;

import org.json.JSONObject;

public abstract class ListenerUtil {
    public static void attach(SocketListener tmp, JSONObject json) {
        app.bgmusic.SignalRegistry.dispatch(json);
    }
}
