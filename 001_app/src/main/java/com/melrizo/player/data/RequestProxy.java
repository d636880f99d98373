/*
 * Fronts the player's device, asset, playlist and schedule requests. Many calls go to the device
 * API, parse the JSON body into a value object with one shared Gson, and on any error switch to
 * the matching call on the REST data domain. Asset and playlist fetches then walk nested content:
 * split-screen zones, kiosk targets, trigger rules and playlist entries. Each referenced asset or
 * playlist is fetched in turn and attached to its owner in place. Device registration runs as a
 * deferred loop that regenerates the UUID while the server returns a record that is not ours,
 * giving up on the third collision.
 */
package com.melrizo.player.data;
import res.StringIds;

import org.json.JSONArray;
import org.json.JSONObject;

import res.BoolIds;

import app.settings.ForeignIdChecker;
import app.settings.NetworkClient;

import app.socket.DeviceApi;

import logging.ErrorLogger;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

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
import com.melrizo.player.vo.DeviceConfig;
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

import com.google.gson.Gson;

public class RequestProxy {
    /**
     * Gson instance shared by every parse helper; each helper turns the org.json value back into
     * text so Gson can map it onto the target class.
     */
    private final Gson jsonParser = new Gson();
    private final Context context;
    private final RestDataDomain dataDomain;
    private final DeviceApi apiClient;
    /**
     * Used only in the collision path, where resetUuid supplies the token for the next
     * registration attempt.
     */
    private final NetworkClient uuidGenerator;
    /**
     * Its matcher decides whether a returned record that carries a different secret still belongs
     * to this device.
     */
    private final ForeignIdChecker foreignIdChecker;
    private final DeviceRegistrar deviceRegistrar;
    /**
     * Written to only when registration retries or gives up, and then only with hashed
     * identifiers.
     */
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

    /**
     * The error is not inspected, so every kind of failure gets the same data-domain result.
     */
    private SingleSource cachedDeviceFallback(String uuid, Throwable throwable) {
        return dataDomain.fetchConfigFor(uuid);
    }

    /**
     * Requests the device through apiClient.unpairDevice; deviceId is not sent to the API and only
     * keys the fallback. Because onErrorResumeNext sits after map, a parse or cast failure falls
     * back too, not just a network error.
     */
    public Single<DeviceRest> fetchDevice(String deviceId) {
        return apiClient.unpairDevice()
                .map(responseBody -> {
                    return parseFetchedDevice((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> cachedDeviceFallback(deviceId, (Throwable) throwable));
    }

    private DeviceRest parseFetchedDevice(JSONObject body) {
        return (DeviceRest) jsonParser.fromJson(body.toString(), DeviceRest.class);
    }

    private SingleSource fallbackUpdateFeature(String deviceId, UpdateDeviceFeature update, Throwable e) {
        return dataDomain.updateFeatureFor(deviceId, update);
    }

    /**
     * The fallback resends the same update object, keyed by deviceId, through the data domain.
     */
    public Single<DeviceRest> updateDeviceFeature(String deviceId, UpdateDeviceFeature update) {
        return apiClient.updateDeviceFeature(update)
                .map(responseBody -> {
                    return parseUpdatedDevice((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) val -> fallbackUpdateFeature(deviceId, update, (Throwable) val));
    }

    private DeviceRest parseUpdatedDevice(JSONObject resp) {
        return (DeviceRest) jsonParser.fromJson(resp.toString(), DeviceRest.class);
    }

    /**
     * fromCallable defers building the snapshot until subscription, so time, storage and memory
     * are read when the request runs. An exception while reading them arrives as an error on the
     * Single, outside the API fallback.
     */
    public Single<DeviceRest> initDeviceInfo(String deviceUuid, boolean isVolumeFixed) {
        return Single.fromCallable(() -> {
                    return buildDeviceInfo(isVolumeFixed);
                })
                .flatMap(dataSnapshot -> {
                    return sendDeviceInfo(deviceUuid, (DeviceInfo) dataSnapshot);
                });
    }

    /**
     * The same DeviceInfo object goes to the API and, on failure, to
     * dataDomain.updateDeviceInfoFor keyed by deviceUuid.
     */
    private SingleSource sendDeviceInfo(String deviceUuid, DeviceInfo data) {
        return apiClient.updateDeviceInfo(data)
                .map(responseBody -> {
                    return parseDeviceInfoResponse((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackSendDeviceInfo(deviceUuid, data, (Throwable) throwable));
    }

    private DeviceInfo buildDeviceInfo(boolean isVolumeFixed) {
        // Build resource flag: when it is false the serial number is skipped.
        boolean isAppOnScreen = context.getResources().getBoolean(BoolIds.isAppOnScreen);
        DeviceInfo data = new DeviceInfo();
        data.localAppVersion = "5.19.40";
        data.timezone = AppLauncher.getTimezone();
        String serialNo = isAppOnScreen ? AppLauncher.getSerialNumber() : "";
        // An empty serial, or the skipped case, leaves serialNo at its default instead of sending
        // an empty string.
        if (!TextUtils.isEmpty(serialNo)) {
            data.serialNo = serialNo;
        }
        data.isVolumeFixed = isVolumeFixed;
        // Inverse of the resource flag: true exactly when isAppOnScreen is false.
        data.isPowerDisable = !isAppOnScreen;
        StorageStat storageStat = AppUtils2.getStorageStat();
        // Storage and browser details are optional; when a lookup returns null those fields keep
        // their defaults.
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

    private DeviceRest parseDeviceInfoResponse(JSONObject value) {
        return (DeviceRest) jsonParser.fromJson(value.toString(), DeviceRest.class);
    }

    private SingleSource fallbackSendDeviceInfo(String device, DeviceInfo info, Throwable err) {
        return dataDomain.updateDeviceInfoFor(device, info);
    }

    /**
     * Sends a DeviceInfo carrying only the two intervals (i as polling, i2 as heartbeat) straight
     * to the data domain, with no device API call and no fallback.
     */
    public Single<DeviceRest> updateHeartbeatIntervals(String deviceId, int i, int i2) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.pollingInterval = i;
        deviceInfo.heartbeatInterval = i2;
        return dataDomain.updateDeviceInfoFor(deviceId, deviceInfo);
    }

    private HeartBeatRes parseHeartBeat(JSONObject body) {
        return (HeartBeatRes) jsonParser.fromJson(body.toString(), HeartBeatRes.class);
    }

    private SingleSource fallbackWithFlag(String extra, boolean online, Throwable err) {
        return dataDomain.updateFlagFor(extra, online);
    }

    /**
     * Only the online flag goes to the API; on failure str and the flag go to
     * dataDomain.updateFlagFor.
     */
    public Single<HeartBeatRes> sendHeartbeat(String str, boolean online) {
        return apiClient.updateHeartbeat(online)
                .map(responseBody -> {
                    return parseHeartBeat((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackWithFlag(str, online, (Throwable) throwable));
    }

    public Single registerEsperDevice(String device, EsperInfo esperInfo) {
        return dataDomain.updateEsperInfoFor(device, esperInfo);
    }

    private DeviceRest parseLinkedDevice(JSONObject body) {
        return (DeviceRest) jsonParser.fromJson(body.toString(), DeviceRest.class);
    }

    private SingleSource fallbackLinkDevice(String device, String secret, Throwable throwable) {
        return dataDomain.fetchAlternateFor(device, secret);
    }

    /**
     * The secret is passed to apiClient.rotateScreen; deviceId only keys the fallback,
     * dataDomain.fetchAlternateFor(deviceId, secret).
     */
    public Single<DeviceRest> linkDevice(String deviceId, String secret) {
        return apiClient.rotateScreen(secret)
                .map(responseBody -> {
                    return parseLinkedDevice((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackLinkDevice(deviceId, secret, (Throwable) throwable));
    }

    // Shortened hash of an identifier, so the identifier itself never reaches the logs
    static String hashForLog(String value) {
        // Null input gives the text "null" and a null hash gives "?". Otherwise the first 12
        // characters are kept: a 64-character hash becomes 12 characters, and an 8-character hash
        // stays whole.
        if (value == null) return "null";
        String h = AppLauncher.hash(value);
        return h == null ? "?" : h.substring(0, Math.min(12, h.length()));
    }

    /**
     * Sends a DeviceInfo with only volume set, through the same API-then-data-domain path as
     * initDeviceInfo.
     */
    public Single<DeviceRest> updateVolume(String deviceId, int vol) {
        return Single.fromCallable(() -> buildVolumeInfo(vol))
                .flatMap(dataSnapshot -> sendDeviceInfoRetry(deviceId, (DeviceInfo) dataSnapshot));
    }

    private SingleSource sendDeviceInfoRetry(String deviceUuid, DeviceInfo data) {
        return apiClient.updateDeviceInfo(data)
                .map(responseBody -> {
                    return parseDeviceInfoAck((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackSubmitDeviceInfo(deviceUuid, data, (Throwable) throwable));
    }

    private static DeviceInfo buildVolumeInfo(int vol) {
        DeviceInfo data = new DeviceInfo();
        data.volume = vol;
        return data;
    }

    private DeviceRest parseDeviceInfoAck(JSONObject value) {
        return (DeviceRest) jsonParser.fromJson(value.toString(), DeviceRest.class);
    }

    private SingleSource fallbackSubmitDeviceInfo(String device, DeviceInfo info, Throwable err) {
        return dataDomain.updateDeviceInfoFor(device, info);
    }

    public Single<List<DeviceConfig>> fetchDefault() {
        return dataDomain.fetchDefault();
    }

    /**
     * The API receives secret and deviceId; newUuid is used only by the fallback, which passes all
     * three to dataDomain.fetchWithThree. The body parses to DeviceRestV5, whose data field
     * getDevice unwraps.
     */
    public Single<DeviceRestV5> registerWithCredentials(String newUuid, String secret, String deviceId) {
        return apiClient.getDeviceByUuidAndDate(secret, deviceId)
                .map(appResponse -> {
                    return parseDeviceRestV5((JSONObject) appResponse);
                })
                .onErrorResumeNext((Function) throwable -> fallbackUpdateTriple(newUuid, secret, deviceId, (Throwable) throwable));
    }

    private DeviceRestV5 parseDeviceRestV5(JSONObject appResponse) {
        return (DeviceRestV5) jsonParser.fromJson(appResponse.toString(), DeviceRestV5.class);
    }

    private SingleSource fallbackUpdateTriple(String u, String s, String d, Throwable err) {
        return dataDomain.fetchWithThree(u, s, d);
    }

    public Single updateByKeys(String k1, String k2, String k3) {
        return dataDomain.fetchByThree(k1, k2, k3);
    }

    /**
     * The fallback covers only fetching and parsing the asset. Because it sits before flatMap, an
     * error while resolving nested zones, kiosk content or rules is not replaced and fails the
     * returned Single.
     */
    public Single<Assets> fetchAsset(String assetId) {
        return apiClient.findAssetById(assetId)
                .map(responseBody -> {
                    return parseAssets((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackAssetFetch(assetId, (Throwable) throwable))
                .flatMap(asset -> {
                    return resolveAssetContent((Assets) asset);
                });
    }

    private Assets parseAssets(JSONObject body) {
        return (Assets) jsonParser.fromJson(body.toString(), Assets.class);
    }

    private SingleSource fallbackAssetFetch(String assetId, Throwable err) {
        return dataDomain.fetchItemFor(assetId);
    }

    /**
     * One expansion per asset, checked in order: split screen wins over app type, so a
     * split-screen kiosk resolves only its zones. Sensor and ai apps expand trigger rules, and any
     * other asset is returned as is.
     */
    private SingleSource resolveAssetContent(Assets assets) {
        if (assets.isSplitScreen()) {
            return resolveScreenZones(assets);
        }
        if ("interactiveKiosk".equals(assets.mAppType)) {
            return resolveKioskAsset(assets);
        }
        if ("sensor".equals(assets.mAppType) || "ai".equals(assets.mAppType)) {
            return resolveTriggerRules(assets);
        }
        return Single.just(assets);
    }

    /**
     * A null or empty zone list returns the parent at once. Otherwise concatMapSingle resolves
     * zones one after another in list order, and one failed zone fails the whole asset.
     */
    private Single resolveScreenZones(Assets parent) {
        List list1 = parent.screenZones;
        if (list1 == null || list1.isEmpty()) {
            return Single.just(parent);
        }

        return Observable.fromIterable(parent.screenZones)
                .concatMapSingle(zone -> resolveZone((Zone) zone))
                .toList()
                .map(results -> keepAssetsForZones(parent, (List) results));
    }

    /**
     * The results are dropped because resolveZone stores each fetched asset or playlist on the
     * Zone objects already held in parent.screenZones, so parent carries them.
     */
    private static Assets keepAssetsForZones(Assets parent, List y) {
        return parent;
    }

    /**
     * Same scheme as resolveScreenZones, applied to trigger rules; attachRuleAsset and
     * attachRulePlaylist change the rules in place.
     */
    private Single resolveTriggerRules(Assets parent) {
        List list1 = parent.triggerRules;
        if (list1 == null || list1.isEmpty()) {
            return Single.just(parent);
        }

        return Observable.fromIterable(parent.triggerRules)
                .concatMapSingle(rule -> resolveRuleContent((TriggerRule) rule))
                .toList()
                .map(results -> keepAssets(parent, (List) results));
    }

    private static Assets keepAssets(Assets parent, List y) {
        return parent;
    }

    /**
     * A zone is fetched only when its type matches and the matching id is non-empty; an asset zone
     * with an empty id, or any other type, passes through unchanged. Fetching an asset can recurse
     * into its own zones, kiosk content or rules.
     */
    private SingleSource resolveZone(Zone zone) {
        if ("asset".equals(zone.currentType) && !TextUtils.isEmpty(zone.currentAssetId)) {
            return fetchAsset(zone.currentAssetId)
                    .map(newAsset -> {
                        return attachZoneAsset(zone, (Assets) newAsset);
                    });
        } else if ("playlist".equals(zone.currentType) && !TextUtils.isEmpty(zone.currentPlaylistId)) {
            return fetchPlaylist(zone.currentPlaylistId)
                    .map(newPlaylist -> {
                        return attachZonePlaylist(zone, (Playlists) newPlaylist);
                    });
        } else {
            return Single.just(zone);
        }
    }

    /**
     * Mutates the zone passed in and returns it, so the change is visible through the parent's
     * list.
     */
    private static Zone attachZonePlaylist(Zone zone, Playlists newPlaylist) {
        zone.playlist = newPlaylist;
        return zone;
    }

    private static Zone attachZoneAsset(Zone zone, Assets newAsset) {
        zone.asset = newAsset;
        return zone;
    }

    private SingleSource resolveRuleContent(TriggerRule rule) {
        if ("asset".equals(rule.currentType) && !TextUtils.isEmpty(rule.currentAssetId)) {
            return fetchAsset(rule.currentAssetId)
                    .map(newAsset -> {
                        return attachRuleAsset(rule, (Assets) newAsset);
                    });
        } else if ("playlist".equals(rule.currentType) && !TextUtils.isEmpty(rule.currentPlaylistId)) {
            return fetchPlaylist(rule.currentPlaylistId)
                    .map(newPlaylist -> {
                        return attachRulePlaylist(rule, (Playlists) newPlaylist);
                    });
        } else {
            return Single.just(rule);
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

    /**
     * Uses kioskPlayBackType and the parent's own current ids; the fetched content is stored in
     * kioskAsset or kioskPlaylist on the same parent, which is returned.
     */
    private Single resolveKioskAsset(Assets parent) {
        if ("asset".equals(parent.kioskPlayBackType) && !TextUtils.isEmpty(parent.currentAssetId)) {
            return fetchAsset(parent.currentAssetId)
                    .map(newAsset -> {
                        return attachKioskAsset(parent, (Assets) newAsset);
                    });
        } else if ("playlist".equals(parent.kioskPlayBackType) && !TextUtils.isEmpty(parent.currentPlaylistId)) {
            return fetchPlaylist(parent.currentPlaylistId)
                    .map(newPlaylist -> {
                        return attachKioskPlaylist(parent, (Playlists) newPlaylist);
                    });
        } else {
            return Single.just(parent);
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

    /**
     * As in fetchAsset, the fallback (dataDomain.fetchStatusFor with the playlist id) covers only
     * the fetch, and entry resolution runs after it.
     */
    public Single<Playlists> fetchPlaylist(String playlistId) {
        return apiClient.findPlaylistById(playlistId)
                .map(responseBody -> {
                    return parsePlaylists((JSONObject) responseBody);
                })
                .onErrorResumeNext((Function) throwable -> fallbackCheckDevice(playlistId, (Throwable) throwable))
                .flatMap(playlist -> {
                    return resolvePlaylistAssets((Playlists) playlist);
                });
    }

    private Playlists parsePlaylists(JSONObject body) {
        return (Playlists) jsonParser.fromJson(body.toString(), Playlists.class);
    }

    private SingleSource fallbackCheckDevice(String playlistId, Throwable err) {
        return dataDomain.fetchStatusFor(playlistId);
    }

    /**
     * Entries are resolved one at a time in order; keepPlaylists drops the results because each
     * entry is changed in place.
     */
    private SingleSource resolvePlaylistAssets(Playlists parent) {
        List list1 = parent.assets;
        if (list1 == null || list1.isEmpty()) {
            return Single.just(parent);
        }

        return Observable.fromIterable(parent.assets)
                .concatMapSingle(asset -> resolveSplitAssets((Assets) asset))
                .toList()
                .map(results -> keepPlaylists(parent, (List) results));
    }

    private static Playlists keepPlaylists(Playlists parent, List y) {
        return parent;
    }

    /**
     * Unlike resolveAssetContent, playlist entries get split-screen and kiosk expansion but no
     * trigger-rule expansion.
     */
    private SingleSource resolveSplitAssets(Assets parent) {
        if (parent.isSplitScreen()) {
            return resolveScreenZones(parent);
        }
        if ("interactiveKiosk".equals(parent.mAppType)) {
            return resolveKioskAsset(parent);
        }
        return Single.just(parent);
    }

    /**
     * This API answers with a JSON array, not an object; on failure both arguments go to
     * dataDomain.fetchRecordById.
     */
    public Single<List<ScheduleItem>> fetchScheduleItems(String str, String str2) {
        return apiClient.findScheduleItemsByIdAndDate(str, str2)
                .map(list -> parseScheduleItems((JSONArray) list))
                .onErrorResumeNext((Function) throwable -> fallbackScheduleItems(str, str2, (Throwable) throwable));
    }

    private List parseScheduleItems(JSONArray list) {
        // The anonymous TypeToken subclass keeps List<ScheduleItem> at run time, which erasure
        // would lose, so Gson builds ScheduleItem objects rather than generic maps.
        Type itemType = new TypeToken<List<ScheduleItem>>() {
        }.getType();
        return (List) jsonParser.fromJson(list.toString(), itemType);
    }

    private SingleSource fallbackScheduleItems(String id, String date, Throwable err) {
        return dataDomain.fetchRecordById(id, date);
    }

    /**
     * Builds the registration body lazily through deviceRegistrar and posts it only to the data
     * domain; this path has no device API call and no fallback.
     */
    private Single registerDeviceOnce(String attemptToken, String newUuid, boolean debug) {
        return Single.fromCallable(() -> registerDeviceRequest(attemptToken, newUuid, debug))
                .flatMap(appRestResponse -> dataDomain.registerDevice((RegisterDevice) appRestResponse));
    }

    private RegisterDevice registerDeviceRequest(String attemptToken, String newUuid, boolean debug) {
        return deviceRegistrar.register(attemptToken, newUuid, debug);
    }

    /**
     * Each attempt draws a fresh value from AppLauncher.generateSecret and passes it with
     * attemptToken to the registrar; the same value is later compared with the response's secret.
     */
    private SingleSource registerDeviceAttempt(String attemptToken, boolean debug, int attempt) {
        String newUuid = AppLauncher.generateSecret();
        return registerDeviceOnce(attemptToken, newUuid, debug)
                .flatMap(appRestResponse -> checkUuidCollision(newUuid, attempt, attemptToken, debug, (DeviceRest) appRestResponse));
    }

    // A record that is neither ours nor known locally means the UUID is taken: retry with a new one, at most twice
    private SingleSource checkUuidCollision(String newUuid, int attempt, String attemptToken, boolean debug, DeviceRest resp) {
        // A response whose secret equals the value generated for this attempt is our own record.
        if (newUuid.equals(resp.secret)) {
            return Single.just(resp);
        }
        // A record with another secret is still accepted when the matcher recognises it.
        if (foreignIdChecker.getMatcher().matchesDevice(resp)) {
            return Single.just(resp);
        }
        // attempt counts from 0, so attempts 0 and 1 retry and attempt 2 fails, after logging
        // hashed identifiers and recording the exception.
        if (attempt >= 2) {
            UuidCollisionExhaustedException ex = new UuidCollisionExhaustedException(attemptToken, resp._id);
            logger.log("uuid_regen_exhausted uuidHash=" + hashForLog(attemptToken) + " foreignIdHash=" + hashForLog(resp._id));
            logger.recordException(ex);
            return Single.error(ex);
        }
        // The next attempt uses the value returned by resetUuid as its token, with attempt raised
        // by one.
        String differentUuid = uuidGenerator.resetUuid();
        logger.log("uuid_regen attempt=" + (attempt + 1) + " oldHash=" + hashForLog(attemptToken) + " newHash=" + hashForLog(differentUuid));
        return retryRegisterDevice(differentUuid, debug, attempt + 1);
    }

    Single retryRegisterDevice(String attemptToken, boolean debug, int attempt) {
        // Single.defer postpones registerDeviceAttempt until subscription, so each subscription
        // generates its own secret and the recursive retry is not built eagerly.
        return Single.defer(() -> registerDeviceAttempt(attemptToken, debug, attempt));
    }

    public Single<DeviceRest> registerDevice(String uuid, boolean debug) {
        // Starts the loop at attempt 0, with the caller's uuid as the first token.
        return retryRegisterDevice(uuid, debug, 0);
    }

    /**
     * From here through updateDeviceName, each method passes its arguments straight to the data
     * domain, with no device API call and no fallback.
     */
    public Single updateAssetState(String u, String t) {
        return dataDomain.fetchByToken(u, t);
    }

    public Single<DeviceRest> submitAutoPair(AutoPairData autoPairData) {
        return dataDomain.pairDevice(autoPairData);
    }

    public Single queryByToken(String t) {
        return dataDomain.fetchAccount(t);
    }

    public Single checkPairing(String code) {
        return dataDomain.checkPairing(code);
    }

    public Single queryByKey(String key) {
        return dataDomain.fetchDevice(key);
    }

    public Single<DeviceRest> provisionDevice(String key, ProvisioningCfg cfg) {
        return dataDomain.provision(key, cfg);
    }

    public Single fetchDeviceInfo(String u) {
        return dataDomain.fetchSchedule(u);
    }

    public Single fetchDeviceConfig(String u) {
        return dataDomain.fetchUpdate(u);
    }

    public Single updateDeviceName(String u, String key) {
        return dataDomain.fetchBySecret(u, key);
    }

    // Names MainViewModel calls: getDeviceByUUID, rotateScreen and updateDeviceInfo under the backend calls that exist
    public Single<DeviceRest> getDevice(String uuid) { return registerWithCredentials(uuid, TimeFormat.timestamp(), null).map(v5 -> v5.data); }

    /**
     * The orientation is sent as linkDevice's secret argument, so it travels in
     * apiClient.rotateScreen.
     */
    public Single<DeviceRest> updateOrientation(String uuid, String orientation) { return linkDevice(uuid, orientation); }

    /**
     * The status value goes into the volume field of the DeviceInfo built by updateVolume.
     */
    public Single<DeviceRest> updateStatus(String uuid, int status) { return updateVolume(uuid, status); }

    /**
     * The request body is the full snapshot from buildDeviceInfo, read from the device at run time
     * rather than from displayInfo.
     */
    public Single<DeviceRest> updateDisplayInfo(String uuid, java.util.Map<String, Object> displayInfo) { return initDeviceInfo(uuid, isVolumeFixed()); }

    /**
     * Also built by buildDeviceInfo; width and height are not part of the request.
     */
    public Single<DeviceRest> updateScreenSize(String uuid, int width, int height) { return initDeviceInfo(uuid, isVolumeFixed()); }

    /**
     * AudioManager reports whether the platform fixes the volume so that apps cannot change it.
     */
    private boolean isVolumeFixed() { return ((android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isVolumeFixed(); }
}
