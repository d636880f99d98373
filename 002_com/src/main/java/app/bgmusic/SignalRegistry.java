package app.bgmusic;

import com.melrizo.player.util.AssetSyncController;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArrayList;

/** Who receives the server's flash-asset pushes (socket restapi[flashAsset], via app.socket.ListenerUtil). */
public final class SignalRegistry {

    private static final CopyOnWriteArrayList<AssetSyncController> receivers = new CopyOnWriteArrayList<>();

    private SignalRegistry() {
    }

    public static void register(AssetSyncController receiver) {
        receivers.addIfAbsent(receiver);
    }

    public static void unregister(AssetSyncController receiver) {
        receivers.remove(receiver);
    }

    /** Hands a flash push to every registered receiver. */
    public static void dispatch(JSONObject signal) {
        for (AssetSyncController receiver : receivers) {
            receiver.onFlashSignal(signal);
        }
    }
}
