/*
 * Receives SocketDeviceApi's connection changes and server pushes; boolean methods return true to
 * consume an event so later listeners skip it, replying through ResultCallback.
 */
package app.socket;

import com.melrizo.player.vo.ComConnection;

import org.json.JSONObject;

import java.util.List;

public interface SocketListener {

    void onConnected();

    void onDisconnected();

    void onDeviceChange();

    void onAssetChange(String assetId);

    boolean onRefreshApp(ResultCallback resultCallback);

    boolean onHdmiCec(boolean isOn);

    boolean onRs232Command(ComConnection comConnection, List data, ResultCallback resultCallback);

    void onFlashAsset(JSONObject data);
}
