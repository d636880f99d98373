/*
 * Wraps three Retrofit interfaces (device, background music and OptiSoundService) behind DeviceApi
 * and signs each request before it is sent. Most public methods build a map of string parameters
 * and pass it with an API name to signRequest. They then flatMap the resulting ApiSecure into a
 * private call helper, which passes its access key id, signature and expiry as query parameters.
 * The signed map and the request arguments are built separately, so a value can be signed and
 * still travel in the path, a form field or the body, or be sent without being signed. Keys and
 * the name suffix come from the shared Preferences; findAssetById and findPlaylistFirst also
 * reduce a list result to its first element.
 */
package app.api;

import app.settings.AppSettings;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import com.melrizo.player.util.Preferences;
import com.melrizo.player.util.SignatureUtil;
import com.melrizo.player.vo.ApiSecure;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * Keeps no mutable state of its own; each public method reads keys and the name suffix from prefs
 * at the moment it is called, so later changes to those values affect only later calls.
 */
public class DeviceApiClient implements DeviceApi {
    /**
     * Supplies the default key pair, the separate pair used by fetchSmallUrl and the suffix
     * appended to most signed API names.
     */
    private final Preferences prefs;
    private final DeviceRetrofitService deviceService;
    private final BackgroundMusicService musicService;
    /**
     * Serves both signed calls and the two unsigned pass-through lookups.
     */
    private final OptiSoundService optiSoundService;
    /**
     * Only getAppConfigs reads this, to choose the app type path segment.
     */
    private final AppSettings settings;

    public DeviceApiClient(
            Preferences prefs,
            DeviceRetrofitService deviceService,
            BackgroundMusicService musicService,
            OptiSoundService optiSoundService,
            AppSettings settings
    ) {
        this.prefs = prefs;
        this.deviceService = deviceService;
        this.musicService = musicService;
        this.optiSoundService = optiSoundService;
        this.settings = settings;
    }

    /**
     * Signs with the default key pair. The keys are read from prefs here, when the calling public
     * method runs, not later when the returned Single is subscribed.
     */
    private Single signRequest(
            Map<String, String> params,
            String apiName
    ) {
        return signRequestLazy(
                params,
                apiName,
                prefs.accessKey,
                prefs.secretKey
        );
    }

    /**
     * fromCallable defers the signing itself until subscription. Nothing is computed when the
     * method returns, each new subscription (for example a retry) signs again, and an exception
     * thrown while signing reaches the subscriber as an error instead of the caller.
     */
    private Single signRequestLazy(
            final Map<String, String> params,
            final String apiName,
            String awsAccessKey,
            String awsSecretKey
    ) {
        return Single.fromCallable(
                () -> signWithName(
                        params,
                        apiName,
                        awsAccessKey,
                        awsSecretKey
                )
        );
    }

    /**
     * This and the other call helpers only spread an ApiSecure into the AccessKeyId, Signature and
     * Expires parameters of one Retrofit method; which request values were signed is decided by
     * the public method that calls them.
     */
    private SingleSource autoPairCall(
            AutoPairData param,
            ApiSecure apiSecure
    ) {
        return deviceService.autoPair(
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                param
        );
    }

    private SingleSource bgmZoneQueueCall(
            String uuid,
            ApiSecure apiSecure
    ) {
        return optiSoundService.getBgmZoneQueue(
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    /**
     * action fills the second path segment but is not among the values getDeviceByUuid signs,
     * while lastUpdatedDate is both signed and sent as a query parameter.
     */
    private SingleSource getDeviceByUuidCall(
            String baseUrl,
            String uuid,
            String action,
            String lastUpdatedDate,
            ApiSecure apiSecure
    ) {
        return deviceService.getDeviceByUuid(
                baseUrl,
                uuid,
                action,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                lastUpdatedDate
        );
    }

    /**
     * appType becomes the path segment but is never signed; the map signed for this call holds
     * only Name.
     */
    private SingleSource appConfigsCall(
            String baseUrl,
            String appType,
            ApiSecure apiSecure
    ) {
        return deviceService.getAppConfigs(
                baseUrl,
                appType,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    // The signed parameters are strings (booleans and numbers as their text); nulls are left out.
    private static Map<String, String> toStrings(Map<String, Object> values) {
        Map<String, String> strings = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            // Example: {a=5, b=true, c=null} becomes {a="5", b="true"}. The result is a new
            // HashMap, so callers can add keys such as UUID without touching the source map.
            if (e.getValue() != null) strings.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return strings;
    }

    // Adds the API name to the parameters before signing them.
    private static ApiSecure signWithName(
            Map<String, String> oMap,
            String apiName,
            String awsAccessKey,
            String awsSecretKey
    ) {
        // Writes into the caller's map and overwrites any Name key already there, such as one
        // produced by a toMap(). Every caller passes a map built for that one request, and a
        // resubscription only puts the same name again.
        oMap.put("Name", apiName);
        return SignatureUtil.createApiSecure(awsAccessKey, awsSecretKey, oMap);
    }

    private SingleSource findAssetByIdCall(
            String basUrl,
            String assetId,
            ApiSecure apiSecure
    ) {
        return deviceService.getAssets(
                basUrl,
                assetId,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    /**
     * Gives null for a null or empty list so the caller can turn that into an error; elements
     * after the first are ignored.
     */
    private static Assets firstAssets(List<Assets> assetsList) {
        return (assetsList == null || assetsList.isEmpty()) ? null: assetsList.get(0);
    }

    /**
     * The value fills the assetId path segment of the music endpoint; fetchSmallUrl passes a
     * player id here.
     */
    private SingleSource backgroundMusicCall(
            String playlistId,
            ApiSecure apiSecure
    ) {
        return musicService.getBackgroundMusic(
                playlistId,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    /**
     * Unlike findPlaylistByIdCall, this goes through OptiSoundService with no base URL tag and
     * yields the whole list.
     */
    private SingleSource optiSoundPlaylistCall(
            String playlistId,
            ApiSecure apiSecure
    ) {
        return optiSoundService.getOptiSoundPlaylist(
                playlistId,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    private SingleSource findPlaylistByIdCall(
            String baseUrl,
            String playlistId,
            ApiSecure apiSecure
    ) {
        return deviceService.getPlaylists(
                baseUrl,
                playlistId,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    /**
     * Same rule as firstAssets: null or empty gives null, otherwise the element at index 0.
     */
    private static Playlists firstPlaylist(List<Playlists> playlists) {
        return (playlists == null || playlists.isEmpty()) ? null: playlists.get(0);
    }

    /**
     * All three values become path segments of the request, whereas the signed map built by
     * popQueueItem may omit queuedAt.
     */
    private SingleSource popQueueItemCall(
            String uuid,
            String assetId,
            String queuedAt,
            ApiSecure apiSecure
    ) {
        return optiSoundService.popQueueItem(
                uuid,
                assetId,
                queuedAt,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    private SingleSource provisionDeviceCall(
            String baseUrl,
            String uuid,
            ProvisioningCfg provisioningCfg,
            ApiSecure apiSecure
    ) {
        return deviceService.provisionDevice(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                provisioningCfg
        );
    }

    private SingleSource registerDeviceCall(
            RegisterDevice param,
            ApiSecure apiSecure
    ) {
        return deviceService.registerDevice(
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                param
        );
    }

    private SingleSource findScheduleItemsCall(
            String baseUrl,
            String scheduleId,
            String date,
            ApiSecure apiSecure
    ) {
        return deviceService.getScheduleItems(
                baseUrl,
                scheduleId,
                date,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    /**
     * The JSON body goes out exactly as the public method built it and is not part of the
     * signature; selfQueueCall works the same way for the selfQueue endpoint.
     */
    private SingleSource selfFlashCall(
            String uuid,
            RequestBody body,
            ApiSecure apiSecure
    ) {
        return optiSoundService.selfFlash(
                uuid,
                body,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    private SingleSource selfQueueCall(
            String uuid,
            RequestBody body,
            ApiSecure apiSecure
    ) {
        return optiSoundService.selfQueue(
                uuid,
                body,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    private SingleSource unpairDeviceCall(
            String baseUrl,
            String uuid,
            ApiSecure apiSecure
    ) {
        return deviceService.unpairDevice(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires
        );
    }

    private SingleSource updateDeviceFeatureCall(
            String baseUrl,
            String uuid,
            UpdateDeviceFeature param,
            ApiSecure apiSecure
    ) {
        return deviceService.updateDeviceFeature(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                param
        );
    }

    private SingleSource updateDeviceInfoCall(
            String baseUrl,
            String uuid,
            DeviceInfo param,
            ApiSecure apiSecure
    ) {
        return deviceService.updateDeviceInfo(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                param
        );
    }

    private SingleSource updateEsperMetaCall(
            String baseUrl,
            String uuid,
            EsperInfo param,
            ApiSecure apiSecure
    ) {
        return deviceService.updateEsperMeta(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                param
        );
    }

    /**
     * timestamp and hdmiActive become the two form fields, carrying the same strings
     * updateHeartBeat put into the signed map.
     */
    private SingleSource updateHeartBeatCall(
            String baseUrl,
            String uuid,
            String timestamp,
            String hdmiActive,
            ApiSecure apiSecure
    ) {
        return deviceService.updateHeartBeat(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                timestamp,
                hdmiActive
        );
    }

    private SingleSource rotateScreenCall(
            String baseUrl,
            String uuid,
            String orientation,
            ApiSecure apiSecure
    ) {
        return deviceService.rotateScreen(
                baseUrl,
                uuid,
                apiSecure.accessKeyId,
                apiSecure.signature,
                apiSecure.expires,
                orientation
        );
    }


    /**
     * Unsigned pass-through: nothing is signed and no access key, signature or expiry is attached.
     */
    @Override
    public Single getOptiSoundCampaign(String campaignId) {
        return optiSoundService.getOptiSoundCampaign(campaignId);
    }

    /**
     * Also unsigned; the result is the service's list as it arrives.
     */
    @Override
    public Single getOptiSoundScheduleItems(String scheduleId) {
        return optiSoundService.getOptiSoundScheduleItems(scheduleId);
    }

    @Override
    public Single autoPair(
            AutoPairData param
    ) {
        // Every non-null field of the payload's map is signed, and the payload object itself is
        // sent as the body.
        Map<String, String> oMap = toStrings(param.toMap());

        // The suffix becomes part of the signed Name only; the path actually requested is fixed by
        // the annotation on autoPair and has no suffix.
        String pattern = "/api/v5.0/autoPairAndroid/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return autoPairCall(
                    param,
                    apiSecure
            );
        });
    }

    @Override
    public Single popQueueItem(
            String uuid,
            String assetId,
            String queuedAt
    ) {

        // uuid and assetId are always put in the map; with a null queuedAt the signed map is just
        // UUID, assetId and Name.
        Map<String, String> oMap = new HashMap<>();
        oMap.put("UUID", uuid);
        oMap.put("assetId", assetId);
        if (queuedAt != null)
            oMap.put("queuedAt", queuedAt);

        String pattern = "/api/v5.0/popQueueItem/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return popQueueItemCall(
                    uuid,
                    assetId,
                    queuedAt,
                    apiSecure
            );
        });
    }

    @Override
    public Single selfQueue(
            String uuid,
            String bodyJson
    ) {

        // Only UUID and Name are signed; the JSON text is not.
        Map<String, String> oMap = new HashMap<>();
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/selfQueue/" + prefs.apiNameSuffix;

        // The body is created when selfQueue is called, before any subscription, from the caller's
        // JSON text encoded as UTF-8.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                bodyJson
        );

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return selfQueueCall(
                    uuid,
                    body,
                    apiSecure
            );
        });
    }

    @Override
    public Single findScheduleItems(String uuid, String schedule_id, String date) {
        // Both values are signed and also fill the two path segments of the request.
        Map<String, String> oMap = new HashMap<>();
        oMap.put("schedule_id", schedule_id);
        oMap.put("date", date);

        String pattern = "/api/v5.0/findScheduleItemsByIdAndDate/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return findScheduleItemsCall(
                    uuid,
                    schedule_id,
                    date,
                    apiSecure
            );
        });
    }

    @Override
    public Single findAssetById(String baseUrl, String assetId) {
        Map<String, String> oMap = new HashMap<>();
        // The signed key is asset_id, which differs from the id name of the path segment that also
        // receives assetId.
        oMap.put("asset_id", assetId);

        String pattern = "/api/v5.0/findAssetById/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return findAssetByIdCall(
                    baseUrl,
                    assetId,
                    apiSecure
            );
        })
        .flatMap(o -> {
            // The service answers with a list; it is reduced here so subscribers get one Assets or
            // a NoSuchElementException. For example, an empty list [] ends in that error instead
            // of a null success.
            List<Assets> assets = (List<Assets>)o;
            Assets first = firstAssets(assets);
            return first != null ? Single.just(first) : Single.error(new NoSuchElementException("No asset found"));
        });
    }

    @Override
    public Single rotateScreen(
            String baseUrl,
            String uuid,
            String orientation
    ) {
        Map<String, String> oMap = new HashMap<>();
        // The same orientation string goes into the signature and the form field.
        oMap.put("orientation", orientation);
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/rotateScreen/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return rotateScreenCall(
                    baseUrl,
                    uuid,
                    orientation,
                    apiSecure
            );
        });
    }

    @Override
    public Single getAppConfigs(String baseUrl) {
        // Example: a server config type of 1 gives android-dev; 0, 2 or any other value gives
        // android-fireos.
        String appType = (settings.getServerConfigType() == 1) ? "android-dev": "android-fireos";
        Map<String, String> oMap = new HashMap<>();
        String pattern = "/api/v5.0/appCfgs/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s -> {
            ApiSecure apiSecure = (ApiSecure)s;
            return appConfigsCall(
                    baseUrl,
                    appType,
                    apiSecure
            );
        });
    }

    @Override
    public Single unpairDevice(String baseUrl, String uuid) {
        Map<String, String> oMap = new HashMap<>();
        // Only the device UUID is signed; baseUrl travels as the request tag.
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/unpairDevice/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return unpairDeviceCall(
                    baseUrl,
                    uuid,
                    apiSecure
            );
        });
    }

    @Override
    public Single findPlaylistById(String playlistId) {
        Map<String, String> oMap = new HashMap<>();
        // The signed name is the one findPlaylistFirst also uses, but the request goes to the
        // OptiSoundService playlist endpoint, takes no base URL and returns the whole list.
        oMap.put("playlist_id", playlistId);

        String pattern = "/api/v5.0/findPlaylistById/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return optiSoundPlaylistCall(
                    playlistId,
                    apiSecure
            );
        });
    }

    @Override
    public Single provisionDevice(
            String baseUrl,
            String uuid,
            ProvisioningCfg provisioningCfg
    ) {
        Map<String, String> oMap = new HashMap<>();
        // provisioningCfg is dereferenced immediately, so a null config throws when
        // provisionDevice is called rather than as an error of the returned Single.
        oMap.put("Id", provisioningCfg.id);
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/provisionDevice/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return provisionDeviceCall(
                    baseUrl,
                    uuid,
                    provisioningCfg,
                    apiSecure
            );
        });
    }

    @Override
    public Single updateEsperMeta(
            String baseUrl,
            String uuid,
            EsperInfo param
    ) {
        Map<String, String> oMap = toStrings(param.toMap());
        // UUID is put after the payload fields, so it replaces any UUID key the payload map
        // already has.
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/updateEsperMeta/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return updateEsperMetaCall(
                    baseUrl,
                    uuid,
                    param,
                    apiSecure
            );
        });
    }

    @Override
    public Single selfFlash(
            String uuid,
            String bodyJson
    ) {
        Map<String, String> oMap = new HashMap<>();
        // Same signing as selfQueue: only UUID and Name, never the body.
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/selfFlash/" + prefs.apiNameSuffix;

        // Built eagerly with the UTF-8 JSON media type, like the selfQueue body.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                bodyJson
        );

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return selfFlashCall(
                    uuid,
                    body,
                    apiSecure
            );
        });
    }

    @Override
    public Single findPlaylistFirst(String baseUrl, String playList_id) {
        Map<String, String> oMap = new HashMap<>();
        oMap.put("playlist_id", playList_id);

        String pattern = "/api/v5.0/findPlaylistById/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return findPlaylistByIdCall(
                    baseUrl,
                    playList_id,
                    apiSecure
            );
        })
        .flatMap(o -> {
            // Reduced like findAssetById: the first Playlists, or a NoSuchElementException error
            // for a null or empty list.
            List<Playlists> playlistsList = (List<Playlists>)o;
            Playlists first = firstPlaylist(playlistsList);
            return first != null ? Single.just(first) : Single.error(new NoSuchElementException("No playlist found"));
        });
    }

    @Override
    public Single fetchSmallUrl(String playerId) {
        Map<String, String> oMap = new HashMap<>();
        oMap.put("Id", playerId);

        // This name has neither the path prefix nor the preferences suffix that the other signed
        // names carry.
        String pattern = "getSmallUrl";

        // Signed with a separate key pair instead of the default one.
        return signRequestLazy(
                oMap,
                pattern,
                prefs.smallUrlAccessKey,
                prefs.smallUrlSecretKey
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            // The player id is both the signed Id and the assetId path segment of the music
            // endpoint; the Single yields a BackgroundMusicAsset.
            return backgroundMusicCall(
                    playerId,
                    apiSecure
            );
        });
    }

    @Override
    public Single updateHeartBeat(
            String baseUrl,
            String uuid,
            boolean hdmiActive,
            String lastHeartBeat
    ) {

        // Example: true is signed and sent as "Y", false as "N"; one variable feeds both, so they
        // cannot differ.
        String extHdmiActive = hdmiActive ? "Y": "N";

        Map<String, String> oMap = new HashMap<>();
        // lastHeartBeat is signed under this key and sent in the lastHeartBeat form field.
        oMap.put("lastHeartBeat", lastHeartBeat);
        oMap.put("UUID", uuid);
        oMap.put("hdmiActive", extHdmiActive);

        String pattern = "/api/v5.0/updateHeartBeat/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return updateHeartBeatCall(
                    baseUrl,
                    uuid,
                    lastHeartBeat,
                    extHdmiActive,
                    apiSecure
            );
        });
    }

    @Override
    public Single getBgmZoneQueue(String uuid) {
        Map<String, String> oMap = new HashMap<>();
        // Only the UUID is signed; it is also the single path segment of the queue request.
        oMap.put("UUID", uuid);
        String pattern = "/api/v5.0/bgmZoneQueue/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return bgmZoneQueueCall(
                    uuid,
                    apiSecure
            );
        });
    }

    @Override
    public Single getDeviceByUuid(
            String baseUrl,
            String uuid,
            String action,
            String lastUpdatedDate
    ) {
        Map<String, String> oMap = new HashMap<>();
        oMap.put("lastUpdatedDate", lastUpdatedDate);
        oMap.put("UUID", uuid);
        // This name carries no preferences suffix, and action stays out of the signed map.
        String pattern = "/api/v5.0/getDeviceByUUID";

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return getDeviceByUuidCall(
                    baseUrl,
                    uuid,
                    action,
                    lastUpdatedDate,
                    apiSecure
            );
        });
    }

    @Override
    public Single updateDeviceFeature(String baseUrl, String uuid, UpdateDeviceFeature param) {
        Map<String, String> oMap = toStrings(param.toMap());
        // As in updateEsperMeta, UUID is added last and wins over a payload UUID; null payload
        // fields are left out of the signature.
        oMap.put("UUID", uuid);

        String pattern = "/api/v5.0/updateDeviceFeature/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return updateDeviceFeatureCall(
                    baseUrl,
                    uuid,
                    param,
                    apiSecure
            );
        });
    }

    @Override
    public Single updateDeviceInfo(String baseUrl, String uuid, DeviceInfo param) {
        Map<String, String> hashMap = toStrings(param.toMap());
        // UUID again overrides any payload key of that name before signing.
        hashMap.put("UUID", uuid);

        String pattern = "/api/v5.0/updateDeviceInfo/" + prefs.apiNameSuffix;

        return signRequest(
                hashMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return updateDeviceInfoCall(
                    baseUrl,
                    uuid,
                    param,
                    apiSecure
            );
        });
    }

    @Override
    public Single registerDevice(RegisterDevice param) {
        // No UUID is added here; the signed map is just the payload's non-null fields plus Name.
        Map<String, String> oMap = toStrings(param.toMap());
        String pattern = "/api/v5.0/registerDevice/" + prefs.apiNameSuffix;

        return signRequest(
                oMap,
                pattern
        ).flatMap(s1 -> {
            ApiSecure apiSecure = (ApiSecure)s1;
            return registerDeviceCall(
                    param,
                    apiSecure
            );
        });
    }
}
