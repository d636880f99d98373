/*
 * Holds what one zone needs to play either a single asset or a playlist, picked by currentType
 * being "asset" or "playlist". Its predicates mix zone flags with the inherited
 * deviceData.syncPlay: under sync play, skip, play-every, sub-playlist control, shuffle and
 * resume-on-next all come out false. getFileUsingList, isHaveVideo and isSplitScreen delegate to
 * whichever of asset or playlist matches currentType. The file list also gains an MD5 hash of the
 * kiosk touch icon id when a kiosk is set.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.HashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放屏時所需要的資料都在這個物件裡面
 */
public class DisplayData extends PlayerData{
    public String currentType;
    public String currentAssetId;
    public Assets asset;
    public String currentPlaylistId;
    public Playlists playlist;
    public String scale;
    public long documentDuration;
    public long scheduleDuration;
    public Size percentSize;
    public boolean isSupportBackgroundMusic = true;
    public boolean isPrimaryZone; //是不是主區
    public boolean usePrimaryZoneTiming;    // 是不是使用主區的排程時間
    public boolean noTrackingPop; //是否不統計 pop
    public Size size;
    public boolean isSupportBackground;

    public boolean isPlaylist() {
        return playlist != null;
    }

    public boolean isSupportSkip() {
        // True only when the device is not in sync play, the zone is not primary, and the zone
        // keeps its own timing; isSupportPlayEvery applies the same three conditions.
        return !deviceData.syncPlay && !isPrimaryZone && !usePrimaryZoneTiming;
    }

    public boolean isSupportPlayEvery() {
        return !deviceData.syncPlay && !isPrimaryZone && !usePrimaryZoneTiming;
    }

    public boolean isSupportSubPlaylistControl() {
        return !deviceData.syncPlay;
    }

    /**
     * 使用主區的排程時間時不套用 resume on next
     */
    public boolean isResumeOnNext() {
        return !usePrimaryZoneTiming && isPlaylistResumeOnNext();
    }

    /**
     * 有傳入值時使用該值，否則使用 playlist 的 resume on next
     */
    public boolean isItemResumeOnNext(Boolean subResumeOnNext) {
        return subResumeOnNext != null ? checkResumeOnNext(subResumeOnNext) : isPlaylistResumeOnNext();
    }

    /**
     * Playlist 的 resume on next
     */
    private boolean isPlaylistResumeOnNext() {
        // The inherited isSubResumeOnNext wins when true, and the playlist option is read only
        // when it is false. Example: sub flag false, options.resumeOnNextPlay true, syncPlay false
        // gives true, but syncPlay true gives false.
        boolean resumeOnNext = isSubResumeOnNext;
        if (!resumeOnNext) {
            resumeOnNext = playlist != null && playlist.options != null && playlist.options.resumeOnNextPlay;
        }
        // Every resume path ends here, so sync play always forces false, whether the value came
        // from the playlist or from a passed-in sub value.
        return checkResumeOnNext(resumeOnNext);
    }

    private boolean checkResumeOnNext(boolean resumeOnNext) {
        if (deviceData.syncPlay) {
            return false;
        }
        return resumeOnNext;
    }

    public boolean isShuffle() {
        // Uses equalsIgnoreCase, unlike the other currentType checks, which use equals. So
        // "Playlist" enables shuffle but not background music or the playlist file list.
        if (deviceData.syncPlay || usePrimaryZoneTiming || !"playlist".equalsIgnoreCase(currentType)) {
            return false;
        }
        return playlist != null && playlist.options != null && playlist.options.shuffle;
    }

    public boolean isSplitScreen() {
        if ("asset".equals(currentType)) {
            return asset != null && asset.isSplitScreen();
        }
        return false;
    }

    public Options getBackgroundMusic() {
        if (isSupportBackgroundMusic && "playlist".equals(currentType)) {
            if (playlist != null && playlist.options != null) {
                String mode = playlist.options.backgroundAudioType;
                // Returns the playlist options only when the chosen mode has its source filled:
                // MP3 needs backgroundAudioAWSS3ID, URL needs backgroundAudio. Any other mode, or
                // a missing source, returns null.
                if ((BackgroundAudioType.MP3.getName().equals(mode) && !TextUtils.isEmpty(playlist.options.backgroundAudioAWSS3ID)) ||
                    (BackgroundAudioType.URL.getName().equals(mode) && !TextUtils.isEmpty(playlist.options.backgroundAudio))) {
                    return playlist.options;
                }
            }
        }
        return null;
    }

    public List<FileUsing> getFileUsingList() {
        List<FileUsing> list = new ArrayList<>();
        // When currentType is "asset" but asset is null, the else branch does not match either, so
        // the list starts empty.
        if ("asset".equals(currentType) && asset != null) {
            list.addAll(asset.getFileUsingList());
        } else if ("playlist".equals(currentType)) {
            if (playlist != null) {
                list.addAll(playlist.getFileUsingList());
            }
        }
        if (kioskAsset != null && kioskAsset.isHaveKiosk()) {
            // The id is the custom icon, or the default one when the custom icon is empty. A hash
            // that comes back empty is not added.
            String md5 = HashUtils.md5Hex(kioskAsset.getKioskTouchScreenIconId());
            if (!TextUtils.isEmpty(md5)) {
                list.add(new FileUsing(md5));
            }
        }
        return list;
    }

    public boolean isHaveVideo() {
        if ("asset".equals(currentType)) {
            return asset != null && asset.isHaveVideo();
        }
        if ("playlist".equals(currentType)) {
            return playlist != null && playlist.isHaveVideo();
        }
        return false;
    }

    @Override
    public String toString() {
        return "DisplayData{" +
                       "currentType='" + currentType + '\'' +
                       ", currentAssetId='" + currentAssetId + '\'' +
                       ", asset=" + asset +
                       ", currentPlaylistId='" + currentPlaylistId + '\'' +
                       ", playlist=" + playlist +
                       ", scale='" + scale + '\'' +
                       ", documentDuration=" + documentDuration +
                       ", percentSize=" + percentSize +
                       ", isSupportBackgroundMusic=" + isSupportBackgroundMusic +
                       '}';
    }
}
