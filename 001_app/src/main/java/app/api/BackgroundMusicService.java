/*
 * Declares a Retrofit endpoint that fetches one BackgroundMusicAsset for an asset id as an RxJava
 * Single, authenticated by signed AccessKeyId, Signature and Expires query parameters.
 */
package app.api;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import com.melrizo.player.vo.BackgroundMusicAsset;

public interface BackgroundMusicService {
    @GET("/api/background-music-playlist/from-asset/{assetId}")
    Single<BackgroundMusicAsset> getBackgroundMusic(
            @Path("assetId") String assetId,
            @Query("AccessKeyId") String accessKeyId,
            @Query("Signature") String signature,
            @Query("Expires") long expires
    );
}
