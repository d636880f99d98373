/*
 * Describes a split-screen layout of zones and pushes the layout's shared settings down into each
 * Zone before playback.
 */
package com.melrizo.player.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data structure for representation of SplitScreen
 */
public class SplitScreenAsset extends PlayerData {
    public String id;
    public String type;

    public String originalFileName;

    public String orientation;

    public String primaryZone;
    public long scheduleDuration;
    public boolean respectPrimaryZoneTiming;

    public int backGroundMusicZone = -1;
    public Integer audioZone;

    public String lastUpdatedDate;

    public List<Zone> screenZones;
    public Size parentSize;

    /**
     * Concatenates each zone's file list in zone order; the result is empty, never null, when
     * zones are unset.
     */
    public List<FileUsing> getFileUsingList() {
        List<FileUsing> result = new ArrayList<>();
        if (screenZones != null) {
            for (Zone zone : screenZones) {
                result.addAll(zone.getFileUsingList());
            }
        }
        return result;
    }

    /**
     * Must run after screenZones and deviceData are set. Music and audio are assigned by list
     * index: a backGroundMusicZone of -1 selects no zone, and a null audioZone gives audio to
     * every zone when the asset supports it. The primary zone is found by id, and with
     * respectPrimaryZoneTiming every other zone follows its timing.
     */
    public void updateZoneProperties() {
        if (screenZones != null) {
            int length = screenZones.size();

            for (int i = 0; i < length; i++) {
                Zone zone = screenZones.get(i);
                zone.deviceData = deviceData;
                zone.mSupportBackgroundMusic = i == backGroundMusicZone;
                zone.isSupportAudio = isSupportAudio &&
                        (audioZone == null || audioZone == i);
                zone.isPrimaryZone = zone.id != null && zone.id.equals(primaryZone);
                zone.usePrimaryZoneTiming = respectPrimaryZoneTiming && !zone.isPrimaryZone;
                zone.parentSize = parentSize;
                zone.scheduleDuration = scheduleDuration;
            }
        }
    }
}
