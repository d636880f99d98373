package app.socket;

import app.json.ResponseBody;

public abstract class ListenerUtil {
    public static void attach(SocketListener tmp, ResponseBody json) {

    }
}
