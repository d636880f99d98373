/*
 * Declares the device endpoints as Retrofit methods returning RxJava Singles. Each carries the
 * AccessKeyId, Signature and Expires query parameters produced by signing in DeviceApiClient. Most
 * methods take a String marked @Tag, which Retrofit attaches to the request as a tag of type
 * String instead of placing it in the URL. The leading slash makes each path start at the root of
 * the Retrofit base URL's host. Payloads go as @Body objects, except in the two form-encoded
 * calls, and list results arrive whole.
 */
package app.api;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Tag;

import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.AutoPairData;
import com.melrizo.player.vo.DeviceConfig;
import com.melrizo.player.vo.DeviceInfo;
import com.melrizo.player.vo.DeviceRest;
import com.melrizo.player.vo.DeviceRestV5;
import com.melrizo.player.vo.EsperDeviceRes;
import com.melrizo.player.vo.EsperInfo;
import com.melrizo.player.vo.HeartBeatRes;
import com.melrizo.player.vo.Playlists;
import com.melrizo.player.vo.ProvisioningCfg;
import com.melrizo.player.vo.RegisterDevice;
import com.melrizo.player.vo.ScheduleItem;
import com.melrizo.player.vo.UpdateDeviceFeature;

import java.util.List;

public interface DeviceRetrofitService {

    /**
     * The uuid fills the {id} segment; the body is serialized by whichever converter the Retrofit
     * instance was given.
     */
    @POST("/api/v5.0/updateDeviceFeature/{id}")
    Single<DeviceRest> updateDeviceFeature(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body UpdateDeviceFeature param
    );


    /**
     * No tag and no path parameter; the whole registration payload is the body.
     */
    @POST("/api/v5.0/registerDevice")
    Single<DeviceRest> registerDevice(
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body RegisterDevice param
    );

    @POST("/api/v5.0/updateEsperMeta/{id}")
    Single<EsperDeviceRes> updateEsperMeta(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body EsperInfo param
    );

    @POST("/api/v5.0/updateDeviceInfo/{id}")
    Single<DeviceRest> updateDeviceInfo(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body DeviceInfo param
    );

    /**
     * The path has no suffix, even though the name DeviceApiClient signs for this call does.
     */
    @POST("/api/v5.0/autoPairAndroid")
    Single<DeviceRest> autoPair(
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body AutoPairData param
    );

    /**
     * The {time} segment takes the action argument, and lastUpdatedDate is a query parameter that
     * Retrofit omits when it is null.
     */
    @GET("/api/v5.0/getDeviceByUUID/{id}/{time}")
    Single<DeviceRestV5> getDeviceByUuid(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Path("time") String action,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Query("lastUpdatedDate") String lastUpdatedDate
    );

    /**
     * {id} is the schedule id and {time} the date string, each URL-encoded into the path.
     */
    @GET("/api/v5.0/scheduleItems/{id}/{time}")
    Single<List<ScheduleItem>> getScheduleItems(
            @Tag String baseUrl,
            @Path("id") String scheduleId,
            @Path("time") String date,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * The response is a list even for one id; DeviceApiClient keeps element 0 and treats an empty
     * list as an error.
     */
    @GET("/api/v5.0/assets/{id}")
    Single<List<Assets>> getAssets(
            @Tag String baseUrl,
            @Path("id") String assetId,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * Same list shape as getAssets; findPlaylistFirst keeps only the first playlist.
     */
    @GET("/api/v5.0/playlists/{id}")
    Single<List<Playlists>> getPlaylists(
            @Tag String baseUrl,
            @Path("id") String playlistId,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    @FormUrlEncoded
    @POST("/api/v5.0/rotateScreen/{id}")
    Single<DeviceRest> rotateScreen(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Field("orientation") String orientation
    );

    /**
     * Both fields go in one form-encoded body; hdmiActive arrives already converted to Y or N.
     */
    @FormUrlEncoded
    @POST("/api/v5.0/updateHeartBeat/{id}")
    Single<HeartBeatRes> updateHeartBeat(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Field("lastHeartBeat") String lastHeartBeat,
            @Field("hdmiActive") String hdmiActive
    );

    /**
     * A POST with no body at all; the device is identified only by the path.
     */
    @POST("/api/v5.0/unpairDevice/{id}")
    Single<DeviceRest> unpairDevice(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * {appType} receives android-dev or android-fireos as chosen in DeviceApiClient.
     */
    @GET("/api/v5.0/appCfgs/{appType}")
    Single<List<DeviceConfig>> getAppConfigs(
            @Tag String baseUrl,
            @Path("appType") String appType,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * The whole provisioning config is the body, while DeviceApiClient signs only its id and the
     * UUID.
     */
    @POST("/api/v5.0/provisionDevice/{id}")
    Single<DeviceRest> provisionDevice(
            @Tag String baseUrl,
            @Path("id") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires,
            @Body ProvisioningCfg param
    );
}
