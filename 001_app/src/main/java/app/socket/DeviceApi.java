/*
 * Contract for a device's link to the remote server. bind and unbind start and stop the
 * connection, and listeners receive pushed events. Each Single-returning method is one request
 * answered by the server, and rooms are joined or left by target uuid.
 */
package app.socket;

import io.reactivex.Single;

import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.UpdateDeviceFeature;

public interface DeviceApi {

    void bind(String boundId, String deviceUuid);

    void unbind(String boundId);

    boolean isConnected();

    void addListener(SocketListener listener);

    void removeListener(SocketListener listener);

    Single updateHeartbeat(boolean isHDMI);

    Single unpairDevice();

    Single getDeviceByUuidAndDate(String date, String lastUpdatedDate);

    Single findPlaylistById(String playlistId);

    Single findAssetById(String assetId);

    Single rotateScreen(String orientation);

    Single findScheduleItemsByIdAndDate(String id, String date);

    Single updateDeviceInfo(DeviceInfo deviceInfo);

    Single updateDeviceFeature(UpdateDeviceFeature updateDeviceFeature);

    void applyConfig(DeviceConfig deviceConfig);

    /**
     * In SocketDeviceApi, rooms are remembered and sent again after every reconnect.
     */
    void joinRoom(String partner, String targetUuid);

    void leaveRoom(String targetUuid);
}
