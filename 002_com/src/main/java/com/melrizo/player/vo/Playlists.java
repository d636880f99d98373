/*
 * Models a playlist read by Gson, with its color, total duration, name, assets, id, last update
 * time, options and target tags. Most methods walk the assets list, treat null as empty, and ask
 * each asset for file references, video flags, zone counts or updates. getFileUsingList adds
 * hashed file ids for kiosk icons and background music so the files can be tracked. isUpdated
 * compares this playlist with a newer copy by date, then by asset count and pairwise asset state.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;
import com.melrizo.player.util.HashUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Playlists implements Serializable {
    @SerializedName("color")
    public String color;
    @SerializedName("totalDuration")
    public Integer totalDuration;
    @SerializedName("name")
    public String name;
    @SerializedName("assets")
    public List<Assets> assets = null;
    @SerializedName("_id")
    public String _id;
    @SerializedName("lastUpdatedDate")
    public String lastUpdatedDate = "1970-01-01T00:00:00.000Z";
    @SerializedName("options")
    public Options options;
    public List<String> targetTags;

    /**
     * Gathers each asset's own file references, plus the MD5 of a kiosk touch-screen icon id when
     * that asset has a kiosk, plus the MD5 of the options' background MP3 id; an empty hash adds
     * nothing.
     */
    public List<FileUsing> getFileUsingList() {
        List<FileUsing> result = new ArrayList<>();

        if (assets != null) {
            for (Assets a : assets) {
                result.addAll(a.getFileUsingList());

                if (a.parentKiosk != null && a.parentKiosk.isHaveKiosk()) {
                    String iconId = HashUtils.md5Hex(a.parentKiosk.getKioskTouchScreenIconId());
                    if (!TextUtils.isEmpty(iconId)) {
                        result.add(new FileUsing(iconId));
                    }
                }
            }
        }

        if (options != null) {
            String bg = HashUtils.md5Hex(options.getBgMp3Id());
            if (!TextUtils.isEmpty(bg)) {
                result.add(new FileUsing(bg));
            }
        }

        return result;
    }

    /**
     * True as soon as one asset reports 4K video; false for a null or empty list.
     */
    public boolean hasVideo4K() {
        if (assets != null){
            for (int i = 0, len = assets.size(); i < len; ++i) {
                if (assets.get(i).hasVideo4K()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHaveVideo() {
        if (assets != null){
            for (int i = 0, len = assets.size(); i < len; ++i) {
                if (assets.get(i).isHaveVideo()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A later lastUpdatedDate alone is enough; otherwise a null list on one side only, a different
     * size, or any asset at the same index reporting an update counts, so reordered assets also
     * count as an update.
     */
    public boolean isUpdated(Playlists newPlaylist) {
        if (DateUtils.toMillis(newPlaylist.lastUpdatedDate) > DateUtils.toMillis(this.lastUpdatedDate)) {
            return true;
        }
        if (this.assets == null || newPlaylist.assets == null) {
            return this.assets != newPlaylist.assets;
        }
        if (this.assets.size() != newPlaylist.assets.size()) {
            return true;
        }
        for (int i = 0, len = this.assets.size(); i < len; i++) {
            if (this.assets.get(i).isUpdated(newPlaylist.assets.get(i))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Lists each asset's two S3 id fields separated by "|||", prefixed by the count; an empty
        // list prints nothing after "assets:".
        StringBuilder assets1 = new StringBuilder();
        if (assets != null && !assets.isEmpty()) {
            assets1.append("SIZE: ").append(assets.size());
            for (int i = 0; i < assets.size(); i++) {
                assets1.append(assets.get(i).aWSS3ID).append("|||").append(assets.get(i).mConvertedS3ID).append("|||");
            }
        }
        return "name:" + name +
                " - totalDuration:" + totalDuration +
                " - assets:" + assets1;
    }

    /**
     * Hands the captured asset to every asset in this playlist, which decide themselves whether it
     * applies.
     */
    public void updateScreenCapture(Assets assets) {
        if (this.assets != null) {
            for (int i = 0, len = this.assets.size(); i < len; i++) {
                this.assets.get(i).updateScreenCapture(assets);
            }
        }
    }

    /**
     * Returns the largest zone count among assets, not their sum, e.g. assets with 1, 4 and 2
     * zones give 4; 0 with no assets.
     */
    public int zoneCount() {
        int result = 0;
        if (assets != null) {
            int count = assets.size();
            for (int i = 0; i < count; i++) {
                int zoneCount = assets.get(i).zoneCount();
                if (zoneCount > result) {
                    result = zoneCount;
                }
            }
        }
        return result;
    }

    /**
     * Same maximum as zoneCount but over each asset's heavy-zone count.
     */
    public int zoneHeavyCount() {
        int result = 0;
        if (assets != null) {
            int count = assets.size();
            for (int i = 0; i < count; i++) {
                int hc = assets.get(i).zoneHeavyCount();
                if (hc > result) {
                    result = hc;
                }
            }
        }
        return result;
    }
}
