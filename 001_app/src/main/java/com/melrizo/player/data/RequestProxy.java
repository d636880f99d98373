package com.melrizo.player.data;

import O7.a_2;
import O7.b_2;

import res.BoolIds;
import res.StringIds;

import app.settings.ForeignIdChecker;
import app.settings.NetworkClient;

import app.socket.DeviceApi;

import logging.ErrorLogger;

import T5.l_2;
import T5.r_2;
import T5.v_2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melrizo.player.data.remote.RestDataDomain;
import com.melrizo.player.util.AppLauncher;
import com.melrizo.player.util.AppUtils2;
import com.melrizo.player.util.EnvironmentUtils;
import com.melrizo.player.util.TimeFormat;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.BrowserInfo;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.DeviceRest;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.HeartBeatRes;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.ScheduleItem;
import com.melrizo.player.vo.StorageStat;
import com.melrizo.player.vo.TriggerRule;
import com.melrizo.player.vo.UpdateDeviceFeature;
import com.melrizo.player.vo.Zone;

import java.lang.reflect.Type;
import java.util.List;

import n4.d_2;

public class RequestProxy {
    private final d_2 jsonParser = new d_2();
    private final Context context;
    private final RestDataDomain dataDomain;
    private final DeviceApi apiClient;
    private final NetworkClient uuidGenerator;
    private final ForeignIdChecker foreignIdChecker;
    private final DeviceRegistrar deviceRegistrar;
    private final ErrorLogger logger;

    public RequestProxy(Context context, RestDataDomain dataDomain, DeviceApi apiClient, NetworkClient uuidGenerator, ForeignIdChecker foreignIdChecker, DeviceRegistrar deviceRegistrar, ErrorLogger logger) {
        this.context = context;
        this.dataDomain = dataDomain;
        this.apiClient = apiClient;
        this.uuidGenerator = uuidGenerator;
        this.foreignIdChecker = foreignIdChecker;
        this.deviceRegistrar = deviceRegistrar;
        this.logger = logger;
    }

    private v_2 cachedDeviceFallback(String uuid, Throwable throwable) {
        return dataDomain.fetchConfigFor(uuid);
    }

    public r_2 fetchDevice(String deviceId) {
        return apiClient.unpairDevice()
                .t(responseBody -> {
                    return parseFetchedDevice((b_2) responseBody);
                })
                .w(throwable -> cachedDeviceFallback(deviceId, (Throwable) throwable));
    }

    private DeviceRest parseFetchedDevice(b_2 body) {
        return (DeviceRest) jsonParser.h(body.toString(), DeviceRest.class);
    }

    private v_2 fallbackUpdateFeature(String deviceId, UpdateDeviceFeature update, Throwable e) {
        return dataDomain.updateFeatureFor(deviceId, update);
    }

    public r_2 updateDeviceFeature(String deviceId, UpdateDeviceFeature update) {
        return apiClient.updateDeviceFeature(update)
                .t(responseBody -> {
                    return parseUpdatedDevice((b_2) responseBody);
                })
                .w(val -> fallbackUpdateFeature(deviceId, update, (Throwable) val));
    }

    private DeviceRest parseUpdatedDevice(b_2 resp) {
        return (DeviceRest) jsonParser.h(resp.toString(), DeviceRest.class);
    }

    public r_2 initDeviceInfo(String deviceUuid, boolean isVolumeFixed) {
        return r_2.r(() -> {
                    return buildDeviceInfo(isVolumeFixed);
                })
                .q(dataSnapshot -> {
                    return sendDeviceInfo(deviceUuid, (DeviceInfo) dataSnapshot);
                });
    }

    private v_2 sendDeviceInfo(String deviceUuid, DeviceInfo data) {
        return apiClient.updateDeviceInfo(data)
                .t(responseBody -> {
                    return parseDeviceInfoResponse((b_2) responseBody);
                })
                .w(throwable -> fallbackSendDeviceInfo(deviceUuid, data, (Throwable) throwable));
    }

    private DeviceInfo buildDeviceInfo(boolean isVolumeFixed) {
        boolean isAppOnScreen = context.getResources().getBoolean(BoolIds.isAppOnScreen);
        DeviceInfo data = new DeviceInfo();
        data.localAppVersion = "5.19.40";
        data.timezone = AppLauncher.getTimezone();
        String serialNo = isAppOnScreen ? AppLauncher.getSerialNumber() : "";
        if (!TextUtils.isEmpty(serialNo)) {
            data.serialNo = serialNo;
        }
        data.isVolumeFixed = isVolumeFixed;
        data.isPowerDisable = !isAppOnScreen;
        StorageStat storageStat = AppUtils2.getStorageStat();
        if (storageStat != null) {
            data.usedStorage = storageStat.used;
            data.availableStorage = storageStat.available;
        }
        data.totalMem = AppUtils2.getTotalMemory(context);
        data.typeBuild = context.getString(StringIds.typeBuild);
        BrowserInfo browserInfo = AppLauncher.getBrowserInfo(context);
        if (browserInfo != null) {
            data.browser = browserInfo.name;
            data.browserVersion = browserInfo.version;
        }
        data.deviceTime = TimeFormat.currentTime();
        data.macAddress = EnvironmentUtils.getMacAddress(context);

        return data;
    }

    private DeviceRest parseDeviceInfoResponse(b_2 value) {
        return (DeviceRest) jsonParser.h(value.toString(), DeviceRest.class);
    }

    private v_2 fallbackSendDeviceInfo(String device, DeviceInfo info, Throwable err) {
        return dataDomain.updateDeviceInfoFor(device, info);
    }

    public r_2 updateHeartbeatIntervals(String deviceId, int i, int i2) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.pollingInterval = i;
        deviceInfo.heartbeatInterval = i2;
        return dataDomain.updateDeviceInfoFor(deviceId, deviceInfo);
    }

    private HeartBeatRes parseHeartBeat(b_2 body) {
        return (HeartBeatRes) jsonParser.h(body.toString(), HeartBeatRes.class);
    }

    private v_2 fallbackWithFlag(String extra, boolean online, Throwable err) {
        return dataDomain.updateFlagFor(extra, online);
    }

    public r_2 sendHeartbeat(String str, boolean online) {
        return apiClient.updateHeartbeat(online)
                .t(responseBody -> {
                    return parseHeartBeat((b_2) responseBody);
                })
                .w(throwable -> fallbackWithFlag(str, online, (Throwable) throwable));
    }

    public r_2 registerEsperDevice(String device, EsperInfo esperInfo) {
        return dataDomain.updateEsperInfoFor(device, esperInfo);
    }

    private DeviceRest parseLinkedDevice(b_2 body) {
        return (DeviceRest) jsonParser.h(body.toString(), DeviceRest.class);
    }

    private v_2 fallbackLinkDevice(String device, String secret, Throwable throwable) {
        return dataDomain.fetchAlternateFor(device, secret);
    }

    public r_2 linkDevice(String deviceId, String secret) {
        return apiClient.rotateScreen(secret)
                .t(responseBody -> {
                    return parseLinkedDevice((b_2) responseBody);
                })
                .w(throwable -> fallbackLinkDevice(deviceId, secret, (Throwable) throwable));
    }

    // Shortened hash of an identifier, so the identifier itself never reaches the logs
    static String hashForLog(String value) {
        if (value == null) return "null";
        String h = AppLauncher.hash(value);
        return h == null ? "?" : h.substring(0, Math.min(12, h.length()));
    }

    public r_2 updateVolume(String deviceId, int vol) {
        return r_2.r(() -> buildVolumeInfo(vol))
                .q(dataSnapshot -> sendDeviceInfoRetry(deviceId, (DeviceInfo) dataSnapshot));
    }

    private v_2 sendDeviceInfoRetry(String deviceUuid, DeviceInfo data) {
        return apiClient.updateDeviceInfo(data)
                .t(responseBody -> {
                    return parseDeviceInfoAck((b_2) responseBody);
                })
                .w(throwable -> fallbackSubmitDeviceInfo(deviceUuid, data, (Throwable) throwable));
    }

    private static DeviceInfo buildVolumeInfo(int vol) {
        DeviceInfo data = new DeviceInfo();
        data.volume = vol;
        return data;
    }

    private DeviceRest parseDeviceInfoAck(b_2 value) {
        return (DeviceRest) jsonParser.h(value.toString(), DeviceRest.class);
    }

    private v_2 fallbackSubmitDeviceInfo(String device, DeviceInfo info, Throwable err) {
        return dataDomain.updateDeviceInfoFor(device, info);
    }

    public r_2 fetchDefault() {
        return dataDomain.fetchDefault();
    }

    public r_2 registerWithCredentials(String newUuid, String secret, String deviceId) {
        return apiClient.getDeviceByUuidAndDate(secret, deviceId)
                .t(appResponse -> {
                    return parseDeviceRestV5((b_2) appResponse);
                })
                .w(throwable -> fallbackUpdateTriple(newUuid, secret, deviceId, (Throwable) throwable));
    }

    private DeviceRestV5 parseDeviceRestV5(b_2 appResponse) {
        return (DeviceRestV5) jsonParser.h(appResponse.toString(), DeviceRestV5.class);
    }

    private v_2 fallbackUpdateTriple(String u, String s, String d, Throwable err) {
        return dataDomain.fetchWithThree(u, s, d);
    }

    public r_2 updateByKeys(String k1, String k2, String k3) {
        return dataDomain.fetchByThree(k1, k2, k3);
    }

    public r_2 fetchAsset(String assetId) {
        return apiClient.findAssetById(assetId)
                .t(responseBody -> {
                    return parseAssets((b_2) responseBody);
                })
                .w(throwable -> fallbackAssetFetch(assetId, (Throwable) throwable))
                .q(asset -> {
                    return resolveAssetContent((Assets) asset);
                });
    }

    private Assets parseAssets(b_2 body) {
        return (Assets) jsonParser.h(body.toString(), Assets.class);
    }

    private v_2 fallbackAssetFetch(String assetId, Throwable err) {
        return dataDomain.fetchItemFor(assetId);
    }

    private v_2 resolveAssetContent(Assets assets) {
        if (assets.isSplitScreen()) {
            return resolveScreenZones(assets);
        }
        if ("interactiveKiosk".equals(assets.mAppType)) {
            return resolveKioskAsset(assets);
        }
        if ("sensor".equals(assets.mAppType) || "ai".equals(assets.mAppType)) {
            return resolveTriggerRules(assets);
        }
        return r_2.s(assets);
    }

    private r_2 resolveScreenZones(Assets parent) {
        List list1 = parent.screenZones;
        if (list1 == null || list1.isEmpty()) {
            return r_2.s(parent);
        }

        return l_2.R(parent.screenZones)
                .N(zone -> resolveZone((Zone) zone))
                .v0()
                .t(results -> keepAssetsForZones(parent, (List) results));
    }

    private static Assets keepAssetsForZones(Assets parent, List y) {
        return parent;
    }

    private r_2 resolveTriggerRules(Assets parent) {
        List list1 = parent.triggerRules;
        if (list1 == null || list1.isEmpty()) {
            return r_2.s(parent);
        }

        return l_2.R(parent.triggerRules)
                .N(rule -> resolveRuleContent((TriggerRule) rule))
                .v0()
                .t(results -> keepAssets(parent, (List) results));
    }

    private static Assets keepAssets(Assets parent, List y) {
        return parent;
    }

    private v_2 resolveZone(Zone zone) {
        if ("asset".equals(zone.currentType) && !TextUtils.isEmpty(zone.currentAssetId)) {
            return fetchAsset(zone.currentAssetId)
                    .t(newAsset -> {
                        return attachZoneAsset(zone, (Assets) newAsset);
                    });
        } else if ("playlist".equals(zone.currentType) && !TextUtils.isEmpty(zone.currentPlaylistId)) {
            return fetchPlaylist(zone.currentPlaylistId)
                    .t(newPlaylist -> {
                        return attachZonePlaylist(zone, (Playlists) newPlaylist);
                    });
        } else {
            return r_2.s(zone);
        }
    }

    private static Zone attachZonePlaylist(Zone zone, Playlists newPlaylist) {
        zone.playlist = newPlaylist;
        return zone;
    }

    private static Zone attachZoneAsset(Zone zone, Assets newAsset) {
        zone.asset = newAsset;
        return zone;
    }

    private v_2 resolveRuleContent(TriggerRule rule) {
        if ("asset".equals(rule.currentType) && !TextUtils.isEmpty(rule.currentAssetId)) {
            return fetchAsset(rule.currentAssetId)
                    .t(newAsset -> {
                        return attachRuleAsset(rule, (Assets) newAsset);
                    });
        } else if ("playlist".equals(rule.currentType) && !TextUtils.isEmpty(rule.currentPlaylistId)) {
            return fetchPlaylist(rule.currentPlaylistId)
                    .t(newPlaylist -> {
                        return attachRulePlaylist(rule, (Playlists) newPlaylist);
                    });
        } else {
            return r_2.s(rule);
        }
    }

    private static TriggerRule attachRulePlaylist(TriggerRule rule, Playlists newPlaylist) {
        rule.playlist = newPlaylist;
        return rule;
    }

    private static TriggerRule attachRuleAsset(TriggerRule rule, Assets newAsset) {
        rule.asset = newAsset;
        return rule;
    }

    private r_2 resolveKioskAsset(Assets parent) {
        if ("asset".equals(parent.kioskPlayBackType) && !TextUtils.isEmpty(parent.currentAssetId)) {
            return fetchAsset(parent.currentAssetId)
                    .t(newAsset -> {
                        return attachKioskAsset(parent, (Assets) newAsset);
                    });
        } else if ("playlist".equals(parent.kioskPlayBackType) && !TextUtils.isEmpty(parent.currentPlaylistId)) {
            return fetchPlaylist(parent.currentPlaylistId)
                    .t(newPlaylist -> {
                        return attachKioskPlaylist(parent, (Playlists) newPlaylist);
                    });
        } else {
            return r_2.s(parent);
        }
    }

    private static Assets attachKioskPlaylist(Assets parent, Playlists newPlaylist) {
        parent.kioskPlaylist = newPlaylist;
        return parent;
    }

    private static Assets attachKioskAsset(Assets parent, Assets newAsset) {
        parent.kioskAsset = newAsset;
        return parent;
    }

    public r_2 fetchPlaylist(String playlistId) {
        return apiClient.findPlaylistById(playlistId)
                .t(responseBody -> {
                    return parsePlaylists((b_2) responseBody);
                })
                .w(throwable -> fallbackCheckDevice(playlistId, (Throwable) throwable))
                .q(playlist -> {
                    return resolvePlaylistAssets((Playlists) playlist);
                });
    }

    private Playlists parsePlaylists(b_2 body) {
        return (Playlists) jsonParser.h(body.toString(), Playlists.class);
    }

    private v_2 fallbackCheckDevice(String playlistId, Throwable err) {
        return dataDomain.fetchStatusFor(playlistId);
    }

    private v_2 resolvePlaylistAssets(Playlists parent) {
        List list1 = parent.assets;
        if (list1 == null || list1.isEmpty()) {
            return r_2.s(parent);
        }

        return l_2.R(parent.assets)
                .N(asset -> resolveSplitAssets((Assets) asset))
                .v0()
                .t(results -> keepPlaylists(parent, (List) results));
    }

    private static Playlists keepPlaylists(Playlists parent, List y) {
        return parent;
    }

    private v_2 resolveSplitAssets(Assets parent) {
        if (parent.isSplitScreen()) {
            return resolveScreenZones(parent);
        }
        if ("interactiveKiosk".equals(parent.mAppType)) {
            return resolveKioskAsset(parent);
        }
        return r_2.s(parent);
    }

    public r_2 fetchScheduleItems(String str, String str2) {
        return apiClient.findScheduleItemsByIdAndDate(str, str2)
                .t(list -> parseScheduleItems((a_2) list))
                .w(throwable -> fallbackScheduleItems(str, str2, (Throwable) throwable));
    }

    private List parseScheduleItems(a_2 list) {
        Type itemType = new TypeToken<List<ScheduleItem>>() {
        }.getType();
        return (List) jsonParser.i(list.toString(), itemType);
    }

    private v_2 fallbackScheduleItems(String id, String date, Throwable err) {
        return dataDomain.fetchRecordById(id, date);
    }

    private r_2 registerDeviceOnce(String attemptToken, String newUuid, boolean debug) {
        return r_2.r(() -> registerDeviceRequest(attemptToken, newUuid, debug))
                .q(appRestResponse -> dataDomain.registerDevice((RegisterDevice) appRestResponse));
    }

    private RegisterDevice registerDeviceRequest(String attemptToken, String newUuid, boolean debug) {
        return deviceRegistrar.register(attemptToken, newUuid, debug);
    }

    private v_2 registerDeviceAttempt(String attemptToken, boolean debug, int attempt) {
        String newUuid = AppLauncher.generateSecret();
        return registerDeviceOnce(attemptToken, newUuid, debug)
                .q(appRestResponse -> checkUuidCollision(newUuid, attempt, attemptToken, debug, (DeviceRest) appRestResponse));
    }

    // A record that is neither ours nor known locally means the UUID is taken: retry with a new one, at most twice
    private v_2 checkUuidCollision(String newUuid, int attempt, String attemptToken, boolean debug, DeviceRest resp) {
        if (newUuid.equals(resp.secret)) {
            return r_2.s(resp);
        }
        if (foreignIdChecker.get().isOwnDevice(resp)) {
            return r_2.s(resp);
        }
        if (attempt >= 2) {
            UuidCollisionExhaustedException ex = new UuidCollisionExhaustedException(attemptToken, resp._id);
            logger.log("uuid_regen_exhausted uuidHash=" + hashForLog(attemptToken) + " foreignIdHash=" + hashForLog(resp._id));
            logger.recordException(ex);
            return r_2.n(ex);
        }
        String differentUuid = uuidGenerator.generateUuid();
        logger.log("uuid_regen attempt=" + (attempt + 1) + " oldHash=" + hashForLog(attemptToken) + " newHash=" + hashForLog(differentUuid));
        return retryRegisterDevice(differentUuid, debug, attempt + 1);
    }

    r_2 retryRegisterDevice(String attemptToken, boolean debug, int attempt) {
        return r_2.f(() -> registerDeviceAttempt(attemptToken, debug, attempt));
    }

    public r_2 registerDevice(String uuid, boolean debug) {
        return retryRegisterDevice(uuid, debug, 0);
    }

    public r_2 updateAssetState(String u, String t) {
        return dataDomain.fetchByToken(u, t);
    }

    public r_2 submitAutoPair(AutoPairData autoPairData) {
        return dataDomain.pairDevice(autoPairData);
    }

    public r_2 queryByToken(String t) {
        return dataDomain.fetchAccount(t);
    }

    public r_2 checkPairing(String code) {
        return dataDomain.checkPairing(code);
    }

    public r_2 queryByKey(String key) {
        return dataDomain.fetchDevice(key);
    }

    public r_2 provisionDevice(String key, ProvisioningCfg cfg) {
        return dataDomain.provisionDevice(key, cfg);
    }

    public r_2 fetchDeviceInfo(String u) {
        return dataDomain.fetchSchedule(u);
    }

    public r_2 fetchDeviceConfig(String u) {
        return dataDomain.fetchUpdate(u);
    }

    public r_2 updateDeviceName(String u, String key) {
        return dataDomain.fetchBySecret(u, key);
    }
}
