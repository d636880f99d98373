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

    // RestDataDomain's names for the same calls
    default Single fetchAccount(String uuid) { return getBgmZoneQueue(uuid); }

    default Single fetchDevice(String playerId) { return fetchSmallUrl(playerId); }

    default Single fetchByThree(String uuid, String assetId, String queuedAt) { return popQueueItem(uuid, assetId, queuedAt); }

    default Single fetchItem(String baseUrl, String assetId) { return findAssetById(baseUrl, assetId); }

    default Single fetchBySecret(String uuid, String bodyJson) { return selfQueue(uuid, bodyJson); }

    default Single fetchByToken(String uuid, String bodyJson) { return selfFlash(uuid, bodyJson); }

    default Single pairDevice(AutoPairData param) { return autoPair(param); }

    default Single checkPairing(String playlistId) { return findPlaylistById(playlistId); }

    default Single fetchDefault(String baseUrl) { return getAppConfigs(baseUrl); }

    default Single fetchUpdate(String campaignId) { return getOptiSoundCampaign(campaignId); }

    default Single fetchSchedule(String scheduleId) { return getOptiSoundScheduleItems(scheduleId); }

    default Single fetchRecord(String baseUrl, String scheduleId, String date) { return findScheduleItems(baseUrl, scheduleId, date); }

    default Single fetchWithThree(String baseUrl, String uuid, String action, String lastUpdatedDate) { return getDeviceByUuid(baseUrl, uuid, action, lastUpdatedDate); }

    default Single fetchConfig(String baseUrl, String uuid) { return unpairDevice(baseUrl, uuid); }

    default Single updateFeature(String baseUrl, String uuid, UpdateDeviceFeature param) { return updateDeviceFeature(baseUrl, uuid, param); }

    default Single updateEsperInfo(String baseUrl, String uuid, EsperInfo param) { return updateEsperMeta(baseUrl, uuid, param); }

    default Single updateFlag(String baseUrl, String uuid, boolean hdmiActive, String lastHeartBeat) { return updateHeartBeat(baseUrl, uuid, hdmiActive, lastHeartBeat); }

    default Single fetchAlternate(String baseUrl, String uuid, String orientation) { return rotateScreen(baseUrl, uuid, orientation); }

    default Single fetchStatus(String baseUrl, String playlistId) { return findPlaylistFirst(baseUrl, playlistId); }
}
