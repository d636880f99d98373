package app.api;

import T5.r_2;

import a8.a_2;
import a8.f_2;
import a8.o_2;
import a8.s_2;
import a8.t_2;

import com.melrizo.player.vo.FeatureRest;
import com.melrizo.player.vo.OptiSoundQueueResponse;
import com.melrizo.player.vo.OptiSoundV2Playlist;

import java.util.List;

import okhttp3.E_2;
import okhttp3.G_2;

public interface OptiSoundService {

    @f_2("/api/v5.0/playlists/{playlistId}")
    r_2<List<OptiSoundV2Playlist>> getOptiSoundPlaylist(
            @s_2("playlistId") String playlistId,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @o_2("/api/v5.0/selfQueue/{uuid}")
    r_2<G_2> selfQueue(
            @s_2("uuid") String uuid,
            @a_2 E_2 body,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @o_2("/api/v5.0/selfFlash/{uuid}")
    r_2<G_2> selfFlash(
            @s_2("uuid") String uuid,
            @a_2 E_2 body,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @f_2("/api/v5.0/optisoundCampaign/{campaignId}")
    r_2<FeatureRest.Campaign> getOptiSoundCampaign(
            @s_2("campaignId") String campaignId
    );

    @f_2("/api/v5.0/optisoundScheduleItems/{scheduleId}")
    r_2<List<FeatureRest.ScheduleItemEmbed>> getOptiSoundScheduleItems(
            @s_2("scheduleId") String scheduleId
    );

    @f_2("/api/v5.0/bgmZoneQueue/{uuid}")
    r_2<OptiSoundQueueResponse> getBgmZoneQueue(
            @s_2("uuid") String uuid,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );

    @o_2("/api/v5.0/popQueueItem/{uuid}/{assetId}/{queuedAt}")
    r_2<G_2> popQueueItem(
            @s_2("uuid") String uuid,
            @s_2("assetId") String assetId,
            @s_2("queuedAt") String queuedAt,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );
}
