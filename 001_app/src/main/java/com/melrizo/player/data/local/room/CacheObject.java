package com.melrizo.player.data.local.room;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melrizo.player.vo.Assets;
import com.melrizo.player.vo.Playlists;

/** A content record kept for offline use: table CacheObject(id, type, json) of the "cache-database". */
public class CacheObject {
    public static final int TYPE_ASSET = 2;
    public static final int TYPE_PLAYLIST = 3;

    private static final Gson gson = new Gson();

    @NonNull
    public String id;
    public int type;
    public String json;

    public CacheObject(@NonNull String id) {
        this.id = id;
    }

    public static CacheObject fromAsset(Assets asset) {
        CacheObject cache = new CacheObject(asset._id);
        cache.type = TYPE_ASSET;
        cache.json = gson.toJson(asset);
        return cache;
    }

    public static CacheObject fromPlaylist(Playlists playlist) {
        CacheObject cache = new CacheObject(playlist._id);
        cache.type = TYPE_PLAYLIST;
        cache.json = gson.toJson(playlist);
        return cache;
    }

    public Assets toAsset() {
        return type == TYPE_ASSET && json != null ? gson.fromJson(json, Assets.class) : null;
    }

    public Playlists toPlaylist() {
        return type == TYPE_PLAYLIST && json != null ? gson.fromJson(json, Playlists.class) : null;
    }
}
