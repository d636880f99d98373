/*
 * Gathers the playback, mute, sync, tag and background settings the player needs for one device.
 * It is built only through three static factories, because the constructor is private. fromDevice
 * fills everything from a Device, fromKioskPlayer fills a reduced set, and fromLocal returns the
 * field defaults unchanged.
 */
package com.melrizo.player.vo;

import java.io.Serializable;
import java.util.List;

public class DeviceData implements Serializable {
    public String deviceId;
    public DeviceBackground background;

    public boolean backgroundMusicPriority;

    // Playback
    public boolean playbackEnable = true;
    /**
     * These defaults hold whenever a factory does not overwrite them: playback on, autoplay on,
     * timeout 60 and sound on.
     */
    public boolean playbackAutoPlay = true;
    public int playbackTimeout = 60;
    public boolean isMute = false;

    public boolean playbackControlNavBar;

    // Sync Play
    public boolean syncPlay;

    public List<String> tags;
    public ContentTagRule contentTagRule;

    private DeviceData() {}

    public static DeviceData fromDevice(Device device) {
        DeviceData data = new DeviceData();
        data.deviceId = device._id;
        data.tags = device.tags;
        if (device.featureData != null) {
            data.contentTagRule = device.featureData.contentTagRule;
        }
        data.background = DeviceBackground.fromDevice(device);
        data.syncPlay = device.syncPlay;
        data.isMute = device.muted;
        data.backgroundMusicPriority = device.priorityBackgroundMusic();
        // The four playback values are replaced only when the device has a feature object;
        // otherwise the defaults above stay.
        if (device.feature != null) {
            data.playbackEnable = device.feature.playbackControl;
            data.playbackTimeout = device.feature.playbackControlTimeout;
            data.playbackAutoPlay = device.feature.playbackControlAutoplay;
            data.playbackControlNavBar = device.feature.playbackControlNavBar;
        }
        return data;
    }

    /**
     * Unlike fromDevice, this leaves background, tags, content tag rule and sync play unset, and
     * forces background music priority off.
     */
    public static DeviceData fromKioskPlayer(Device device) {
        DeviceData data = new DeviceData();
        data.deviceId = device._id;
        data.isMute = device.muted;
        data.backgroundMusicPriority = false;
        if (device.feature != null) {
            data.playbackEnable = device.feature.playbackControl;
            data.playbackTimeout = device.feature.playbackControlTimeout;
            data.playbackAutoPlay = device.feature.playbackControlAutoplay;
            data.playbackControlNavBar = device.feature.playbackControlNavBar;
        }
        return data;
    }

    public static DeviceData fromLocal() {
        return new DeviceData();
    }

}
