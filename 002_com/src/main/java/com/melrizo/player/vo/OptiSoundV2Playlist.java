package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/** An OptiSound v2 music playlist (embedded in the device feature or from GET /api/v5.0/playlists/{id}). */
public class OptiSoundV2Playlist implements Serializable {
    public String _id;
    public String name;
    public List<PlaylistAsset> assets;

    public static class PlaylistAsset implements Serializable {
        public String _id;
        public String AWSS3ID;
        public double duration;
        public AssetMeta meta;
    }

    public static class AssetMeta implements Serializable {
        public String title;
        public String artist;
        public String album;
        public String source;
        public Boolean explicit;
        public String massiveMusicTrackId;
        public String massiveMusicReleaseId;
    }
}
