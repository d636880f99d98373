package app.api;

import T5.r_2;

import a8.f_2;
import a8.s_2;
import a8.t_2;

import com.melrizo.player.vo.BackgroundMusicAsset;

public interface BackgroundMusicService {
    @f_2("/api/background-music-playlist/from-asset/{assetId}")
    r_2<BackgroundMusicAsset> getBackgroundMusic(
            @s_2("assetId") String assetId,
            @t_2("AccessKeyId") String accessKeyId,
            @t_2("Signature") String signature,
            @t_2("Expires") long expires
    );
}
