package app.socket;

import app.reactive.Flow;

import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.UpdateDeviceFeature;

public interface DeviceApi {

    void bind(String boundId, String deviceUuid);

    void unbind(String boundId);

    boolean isConnected();

    void addListener(SocketListener listener);

    void removeListener(SocketListener listener);

    Flow updateHeartbeat(boolean isHDMI);

    Flow unpairDevice();

    Flow getDeviceByUuidAndDate(String date, String lastUpdatedDate);

    Flow findPlaylistById(String playlistId);

    Flow findAssetById(String assetId);

    Flow rotateScreen(String orientation);

    Flow findScheduleItemsByIdAndDate(String id, String date);

    Flow updateDeviceInfo(DeviceInfo deviceInfo);

    Flow updateDeviceFeature(UpdateDeviceFeature updateDeviceFeature);

    void applyConfig(DeviceConfig deviceConfig);

    void joinRoom(String partner, String targetUuid);

    void leaveRoom(String targetUuid);
}
