package app.api;

import io.reactivex.Single;

import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

/**
 * The REST device API (implemented by {@link DeviceApiClient}; used by RestDataDomain with a domain per call).
 */
public interface DeviceApi {
    Single getOptiSoundCampaign(String campaignId);

    Single getOptiSoundScheduleItems(String scheduleId);

    Single autoPair(AutoPairData param);

    Single popQueueItem(String uuid, String assetId, String queuedAt);

    Single selfQueue(String uuid, String bodyJson);

    Single selfFlash(String uuid, String bodyJson);

    Single findScheduleItems(String baseUrl, String scheduleId, String date);

    Single findAssetById(String baseUrl, String assetId);

    Single rotateScreen(String baseUrl, String uuid, String orientation);

    Single getAppConfigs(String baseUrl);

    Single unpairDevice(String baseUrl, String uuid);

    Single findPlaylistById(String playlistId);

    Single provisionDevice(String baseUrl, String uuid, ProvisioningCfg provisioningCfg);

    Single updateEsperMeta(String baseUrl, String uuid, EsperInfo param);

    Single findPlaylistFirst(String baseUrl, String playlistId);

    Single fetchSmallUrl(String playerId);

    Single updateHeartBeat(String baseUrl, String uuid, boolean hdmiActive, String lastHeartBeat);

    Single getBgmZoneQueue(String uuid);

    Single getDeviceByUuid(String baseUrl, String uuid, String action, String lastUpdatedDate);

    Single updateDeviceFeature(String baseUrl, String uuid, UpdateDeviceFeature param);

    Single updateDeviceInfo(String baseUrl, String uuid, DeviceInfo param);

    Single registerDevice(RegisterDevice param);
}
