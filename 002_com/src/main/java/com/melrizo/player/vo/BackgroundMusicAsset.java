package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

/** A background music bed: its songs (GET /api/background-music-playlist/from-asset/{assetId}). */
public class BackgroundMusicAsset implements Serializable {
    public String assetId;
    public String playlistName;
    public String lastUpdated;
    public List<Item> songs;

    public static class Item implements Serializable {
        public String path;
        public String trackAssetId;
        public OptiSoundV2Playlist.AssetMeta meta;
        public ItemMeta metadata;
    }

    public static class ItemMeta implements Serializable {
        public double length;
    }
}
