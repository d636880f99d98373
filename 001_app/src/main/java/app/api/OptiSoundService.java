/*
 * Declares a second set of Retrofit endpoints returning Singles, for playlists, queues, campaigns
 * and schedule items. Most methods take the signed AccessKeyId, Signature and Expires query
 * parameters; the campaign and schedule-item lookups take only a path id and are called unsigned.
 * None take a base URL tag, so requests go to the base URL of this interface's Retrofit instance.
 */
package app.api;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.OptiSoundQueueResponse;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface OptiSoundService {

    /**
     * Shares its path with DeviceRetrofitService.getPlaylists but parses a different element type.
     */
    @GET("/api/v5.0/playlists/{playlistId}")
    Single<List<OptiSoundV2Playlist>> getOptiSoundPlaylist(
            @Path("playlistId") String playlistId,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * The body is the caller's prepared RequestBody, sent with its own media type.
     */
    @POST("/api/v5.0/selfQueue/{uuid}")
    Single<ResponseBody> selfQueue(
            @Path("uuid") String uuid,
            @Body RequestBody body,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    @POST("/api/v5.0/selfFlash/{uuid}")
    Single<ResponseBody> selfFlash(
            @Path("uuid") String uuid,
            @Body RequestBody body,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    @GET("/api/v5.0/optisoundCampaign/{campaignId}")
    Single<FeatureRest.Campaign> getOptiSoundCampaign(
            @Path("campaignId") String campaignId
    );

    @GET("/api/v5.0/optisoundScheduleItems/{scheduleId}")
    Single<List<FeatureRest.ScheduleItemEmbed>> getOptiSoundScheduleItems(
            @Path("scheduleId") String scheduleId
    );

    @GET("/api/v5.0/bgmZoneQueue/{uuid}")
    Single<OptiSoundQueueResponse> getBgmZoneQueue(
            @Path("uuid") String uuid,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );

    /**
     * All three values are required path segments.
     */
    @POST("/api/v5.0/popQueueItem/{uuid}/{assetId}/{queuedAt}")
    Single<ResponseBody> popQueueItem(
            @Path("uuid") String uuid,
            @Path("assetId") String assetId,
            @Path("queuedAt") String queuedAt,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );
}
