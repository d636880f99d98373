/*
 * Base for data a player renders, carrying kiosk, device and audio flags, with a static check of
 * whether new data differs from what is shown.
 */
package com.melrizo.player.vo;

import com.melrizo.player.util.CommonUtils;

import java.io.Serializable;

public abstract class PlayerData implements Serializable {
    public KioskAsset kioskAsset;
    public KioskPlayer kioskPlayer;
    public boolean isSubResumeOnNext;
    public boolean isSupportAudio;
    public DeviceData deviceData;

    /**
     * Assumes deviceData is set; true only when background music has no priority and no kiosk
     * player is attached.
     */
    public boolean needCheckPlayPauseBgMusic() {
        return !deviceData.backgroundMusicPriority && kioskPlayer == null;
    }

    /**
     * Two split-screen assets differ by id; two display configs differ by currentType or, for
     * asset and playlist types, by the matching id, and other types never count as changed; any
     * other pairing, nulls included, counts as a change.
     */
    public static boolean isChange(PlayerData oldData, PlayerData newData) {
        if (oldData instanceof SplitScreenAsset && newData instanceof SplitScreenAsset) {
            return CommonUtils.isDifferent(((SplitScreenAsset) oldData).id, ((SplitScreenAsset) newData).id);
        } else if (oldData instanceof DisplayData && newData instanceof DisplayData) {
            DisplayData oldD = (DisplayData) oldData;
            DisplayData newD = (DisplayData) newData;
            if (CommonUtils.isDifferent(oldD.currentType, newD.currentType)) {
                return true;
            }
            switch (oldD.currentType) {
                case "asset":
                    return CommonUtils.isDifferent(oldD.currentAssetId, newD.currentAssetId);
                case "playlist":
                    return CommonUtils.isDifferent(oldD.currentPlaylistId, newD.currentPlaylistId);
            }
            return false;
        }
        return true;
    }
}
