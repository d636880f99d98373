/*
 * Holds a player's current assignment as deserialized by Gson, and turns it into playable data.
 * currentType ("asset", "playlist" or "schedule") decides which of asset, playlist or schedule is
 * used. Subclasses supply device data, audio support and view size through the abstract getters,
 * and createDisplayData copies these into each DisplayData. getPlayerData is the main entry point:
 * it tries a split-screen asset first and otherwise falls back to getDisplayData. For a schedule,
 * every method uses only the first schedule item. The comparison methods let callers decide
 * whether a newly received Resource differs from this one.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Resource implements Serializable {


    @SerializedName("currentType")
    public String currentType;

    /**
     * Accepts both "currentAssetId" and "currentAssetID" in incoming JSON. Serialization always
     * writes the first name.
     */
    @SerializedName(value = "currentAssetId", alternate = "currentAssetID")
    public String currentAssetId;

    @SerializedName("currentPlaylistId")
    public String currentPlaylistId;

    @SerializedName("currentScheduleId")
    public String currentScheduleId;

    @SerializedName("scale")
    public String scale;

    /**
     * Kept as a string of seconds and parsed by getDocumentDuration, which turns it into
     * milliseconds.
     */
    @SerializedName("documentDuration")
    public String documentDuration;

    @SerializedName("asset")
    public Assets asset;

    @SerializedName("playlist")
    public Playlists playlist;

    @SerializedName("schedule")
    public ScheduleV5 schedule;

    @SerializedName("lastUpdatedDate")
    public String lastUpdatedDate;

    /**
     * The six abstract getters below supply the per-device and per-view values that
     * createDisplayData and the kiosk helpers copy into their results.
     */
    protected abstract DeviceData getDeviceData();

    protected abstract boolean getSupportAudio();

    protected abstract boolean isSupportBackgroundMusic();

    protected abstract Size getSize();
    protected abstract Size getPercentSize();

    protected abstract int getViewWidth();

    protected abstract int getViewHeight();

    /**
     * Builds display data for the content an interactive kiosk asset points to. The branch is
     * chosen by kioskPlayBackType. It returns null when that type is neither "asset" nor
     * "playlist", or when the matching kiosk content is missing. In both branches, kioskAsset
     * holds the kiosk wrapper sized to the current view.
     */
    private DisplayData getKioskDisplayData(Assets assets) {
        DisplayData displayData = null;
        if ("asset".equals(assets.kioskPlayBackType) && assets.kioskAsset != null) {
            displayData = createDisplayData();
            displayData.currentType = assets.kioskPlayBackType;
            displayData.currentAssetId = assets.currentAssetId;
            displayData.asset = assets.kioskAsset;
            displayData.scale = assets.scale;
            // Here documentDuration on Assets is already numeric and is scaled by 1000, so 15
            // becomes 15000. Resource.getDocumentDuration instead parses a string.
            displayData.documentDuration = assets.documentDuration * 1000L;

            displayData.kioskAsset = assets.createKioskAsset(getViewWidth(), getViewHeight());

        } else if ("playlist".equals(assets.kioskPlayBackType) && assets.kioskPlaylist != null) {
            displayData = createDisplayData();
            displayData.currentType = assets.kioskPlayBackType;
            displayData.currentPlaylistId = assets.currentPlaylistId;
            displayData.playlist = assets.kioskPlaylist;

            displayData.kioskAsset = assets.createKioskAsset(getViewWidth(), getViewHeight());
        }
        return displayData;
    }

    /**
     * Each call creates a new DisplayData filled from the subclass getters. Background support is
     * always switched on.
     */
    protected DisplayData createDisplayData() {
        DisplayData displayData = new DisplayData();
        displayData.deviceData = getDeviceData();
        displayData.isSupportAudio = getSupportAudio();
        displayData.percentSize = getPercentSize();
        displayData.size = getSize();
        displayData.isSupportBackgroundMusic = isSupportBackgroundMusic();
        displayData.isSupportBackground = true;
        return displayData;
    }

    /**
     * Replaces each "advancedKiosk" entry with its kioskAsset. The replacement takes the outer
     * entry's duration, and parentKiosk is set to the outer asset's view-sized kiosk wrapper.
     * Entries whose kioskAsset is null are dropped. The new list is written back into the passed
     * playlist, so the shared object is changed in place. A later call sees entries that were
     * already replaced. A null asset list becomes an empty list.
     */
    private Playlists mapKioskAssetsPlaylist(Playlists playlist) {
        List<Assets> assets = playlist.assets;
        List<Assets> newAssets = new ArrayList<>();
        if (assets != null) {
            for (int i = 0; i < assets.size(); i++) {
                Assets asset = assets.get(i);
                if ("advancedKiosk".equals(asset.getAppType())) {
                    Assets kioskAsset = asset.kioskAsset;
                    if (kioskAsset != null) {
                        kioskAsset.duration = asset.duration;
                        kioskAsset.parentKiosk = asset.createKioskAsset(getViewWidth(), getViewHeight());
                        newAssets.add(kioskAsset);
                    }
                } else {
                    newAssets.add(asset);
                }
            }
        }
        playlist.assets = newAssets;
        return playlist;
    }

    /**
     * Resolves the active content into a DisplayData. It returns null when currentType is unknown,
     * when the chosen content is null, or when a schedule has no first item or that item's content
     * is missing. Interactive kiosk assets are handed to getKioskDisplayData, and playlists pass
     * through mapKioskAssetsPlaylist before they are stored.
     */
    protected DisplayData getDisplayData() {
        DisplayData displayData = null;
        if ("asset".equals(currentType) && asset != null) {
            if ("interactiveKiosk".equals(asset.getAppType())) {
                displayData = getKioskDisplayData(asset);
            } else {
                displayData = createDisplayData();
                displayData.currentType = currentType;
                displayData.currentAssetId = currentAssetId;
                displayData.asset = asset;
                displayData.scale = scale;
                // Milliseconds parsed from this resource's own documentDuration string. The
                // schedule branch below uses the item's value instead.
                displayData.documentDuration = getDocumentDuration();
            }
        } else if ("playlist".equals(currentType) && playlist != null) {
            displayData = createDisplayData();
            displayData.currentType = currentType;
            displayData.currentPlaylistId = currentPlaylistId;
            displayData.playlist = mapKioskAssetsPlaylist(playlist);
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    if ("interactiveKiosk".equals(current.asset.getAppType())) {
                        // Returns at once, so the kiosk result, which may be null, skips the
                        // common return at the end.
                        return getKioskDisplayData(current.asset);
                    } else {
                        displayData = createDisplayData();
                        displayData.currentType = current.type;
                        displayData.currentAssetId = current.assetId;
                        displayData.asset = current.asset;
                        displayData.scale = current.scale;
                        displayData.documentDuration = current.getDocumentDuration();
                    }

                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    displayData = createDisplayData();
                    displayData.currentType = current.type;
                    displayData.currentPlaylistId = current.playlistId;
                    displayData.playlist = mapKioskAssetsPlaylist(current.playlist);
                }
            }

        }
        return displayData;
    }

    /**
     * Only a direct asset or a schedule's first item of type "asset" can give a split-screen
     * layout. Playlists always lead to null here. The asset builds the layout from the device
     * data, audio support and pixel size, with null and 0L passed for the other two arguments.
     */
    protected SplitScreenAsset getSplitScreenAsset() {
        Assets myAsset = null;
        if ("asset".equals(currentType)) {
            myAsset = asset;
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null && "asset".equals(current.type)) {
                myAsset = current.asset;
            }
        }
        if (myAsset != null && myAsset.isSplitScreen()) {
            return myAsset.getSplitScreenAsset(getDeviceData(), getSupportAudio(), null, getSize(), 0L);
        }
        return null;
    }

    /**
     * Checks whether the content under this resource's currentType differs from the same slot in
     * updated. A change counts when one side is null and the other is not, or when the content's
     * isUpdated reports it. It does not compare the two currentType values. An empty or unknown
     * type gives false. For schedules, only the first items are compared, through isDiffSchedule.
     */
    public boolean isDiffAssignment(Resource updated) {
        if (TextUtils.isEmpty(currentType)) {
            return false;
        }
        switch (currentType) {
            case "playlist":
                if (playlist == null && updated.playlist != null) {
                    return true;
                } else if (playlist != null && updated.playlist == null) {
                    return true;
                } else if (playlist != null && playlist.isUpdated(updated.playlist)) {
                    return true;
                }
                break;
            case "asset":
                if (asset == null && updated.asset != null) {
                    return true;
                } else if (asset != null && updated.asset == null) {
                    return true;
                } else if (asset != null && asset.isUpdated(updated.asset)) {
                    return true;
                }
                break;
            case "schedule":
                ScheduleItem current = findCurrentSchedule();
                ScheduleItem updatedItem = updated.findCurrentSchedule();

                if (current == null && updatedItem != null) {
                    return true;
                } else if (current != null && updatedItem == null) {
                    return true;
                } else if (current != null && updatedItem != null) {
                    if (current.isDiffSchedule(updatedItem)) {
                        return true;
                    }
                }
                break;
            default:
                return false;
        }

        return false;
    }


    /**
     * Always treats the first schedule item as current, without looking at dates. It returns null
     * when schedule, its item list, or the list's contents are missing.
     */
    public ScheduleItem findCurrentSchedule() {
        if (schedule != null && schedule.scheduleItems != null && !schedule.scheduleItems.isEmpty()) {
            return schedule.scheduleItems.get(0);
        }
        return null;
    }

    /**
     * A split-screen layout takes precedence over ordinary display data. The result is null when
     * neither can be built.
     */
    public PlayerData getPlayerData() {
        SplitScreenAsset splitScreenAsset = getSplitScreenAsset();
        if (splitScreenAsset != null) {
            return splitScreenAsset;
        }
        return getDisplayData();
    }

    /**
     * Returns a new list each time. It is empty when there is no player data or when the data is
     * of another PlayerData type.
     */
    public List<FileUsing> getFileUsingList() {
        List<FileUsing> files = new ArrayList<>();
        PlayerData playerData = getPlayerData();
        if (playerData != null) {
            if (playerData instanceof SplitScreenAsset) {
                files.addAll(((SplitScreenAsset) playerData).getFileUsingList());
            } else if (playerData instanceof DisplayData) {
                files.addAll(((DisplayData) playerData).getFileUsingList());
            }
        }
        return files;
    }

    /**
     * For a schedule, it wraps the schedule id together with the first item, which may be null
     * when there are no items. For an asset, it delegates to the asset. A playlist or an empty
     * schedule id gives an empty list.
     */
    public List<Schedule> getSchedules() {
        List<Schedule> schedules = new ArrayList<>();
        if ("schedule".equals(currentType) && !TextUtils.isEmpty(currentScheduleId)) {
            schedules.add(new Schedule(currentScheduleId, findCurrentSchedule()));
        } else if ("asset".equals(currentType) && asset != null) {
            schedules.addAll(asset.getSchedules());
        }
        return schedules;
    }

    /**
     * Prefers the content's display name and falls back to its id when the content is null or the
     * name is empty. The result can still be null if the id is null. An unknown type gives "".
     */
    public String getCurrentContent() {
        if ("asset".equals(currentType)) {
            if (asset == null) {
                return currentAssetId;
            }
            String name = asset.getName();
            return TextUtils.isEmpty(name) ? currentAssetId : name;
        } else if ("playlist".equals(currentType)) {
            if (playlist == null) {
                return currentPlaylistId;
            }
            String name = playlist.name;
            return TextUtils.isEmpty(name) ? currentPlaylistId : name;
        } else if ("schedule".equals(currentType)) {
            if (schedule == null) {
                return currentScheduleId;
            }
            String name = schedule.name;
            return TextUtils.isEmpty(name) ? currentScheduleId : name;
        }
        return "";
    }

    /**
     * zoneCount, zoneHeavyCount, hasVideo4K, isHaveVideo and updateScreenCapture all dispatch the
     * same way: direct asset, direct playlist, or the schedule's first item by its own type.
     * Missing content gives 0 or false.
     */
    public int zoneCount() {
        if ("asset".equals(currentType) && asset != null) {
            return asset.zoneCount();
        } else if ("playlist".equals(currentType) && playlist != null) {
            return playlist.zoneCount();
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    return current.asset.zoneCount();
                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    return current.playlist.zoneCount();
                }
            }
        }
        return 0;
    }

    public int zoneHeavyCount() {
        if ("asset".equals(currentType) && asset != null) {
            return asset.zoneHeavyCount();
        } else if ("playlist".equals(currentType) && playlist != null) {
            return playlist.zoneHeavyCount();
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    return current.asset.zoneHeavyCount();
                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    return current.playlist.zoneHeavyCount();
                }
            }
        }
        return 0;
    }

    public boolean hasVideo4K() {
        if ("asset".equals(currentType) && asset != null) {
            return asset.hasVideo4K();
        } else if ("playlist".equals(currentType) && playlist != null) {
            return playlist.hasVideo4K();
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    return current.asset.hasVideo4K();
                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    return current.playlist.hasVideo4K();
                }
            }
        }
        return false;
    }

    public boolean isHaveVideo() {
        if ("asset".equals(currentType) && asset != null) {
            return asset.isHaveVideo();
        } else if ("playlist".equals(currentType) && playlist != null) {
            return playlist.isHaveVideo();
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    return current.asset.isHaveVideo();
                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    return current.playlist.isHaveVideo();
                }
            }
        }
        return false;
    }

    /**
     * Converts whole seconds to milliseconds, so "30" becomes 30000. A null, empty, fractional or
     * out-of-range string makes parseLong throw, and the result is then 0.
     */
    public long getDocumentDuration() {
        try {
            return Long.parseLong(documentDuration) * 1000L;
        } catch (Exception e) {

            return 0;
        }
    }

    /**
     * Worked cases: this "A" with other "" gives true, because the first check matches. this "A"
     * with other "A" gives false. this null with other "B" gives true. A null date on other always
     * gives false unless this has a non-empty date.
     */
    public boolean isDiffLastUpdateDate(Resource other) {
        if (!TextUtils.isEmpty(lastUpdatedDate) && TextUtils.isEmpty(other.lastUpdatedDate)) {
            return true;
        }
        if (other.lastUpdatedDate == null || other.lastUpdatedDate.equals(lastUpdatedDate)) {
            return false;
        }
        return true;
    }

    /**
     * An empty type on this side counts as a change only when other has a type. Different types
     * always count. With the same type, only the id for that type is compared. A non-empty id that
     * does not equal other's id, including other's null, is a change. Two empty ids are not.
     */
    public boolean isAssignmentChange(Resource other) {
        if (TextUtils.isEmpty(currentType)) {
            return !TextUtils.isEmpty(other.currentType);
        }
        if (!currentType.equals(other.currentType)) {
            return true;
        }
        switch (currentType) {
            case "asset":
                if (!TextUtils.isEmpty(currentAssetId) && !currentAssetId.equals(other.currentAssetId)) {
                    return true;
                } else if (TextUtils.isEmpty(currentAssetId) && !TextUtils.isEmpty(other.currentAssetId)) {
                    return true;
                }
                break;
            case "playlist":
                if (!TextUtils.isEmpty(currentPlaylistId) && !currentPlaylistId.equals(other.currentPlaylistId)) {
                    return true;
                } else if (TextUtils.isEmpty(currentPlaylistId) && !TextUtils.isEmpty(other.currentPlaylistId)) {
                    return true;
                }
                break;
            case "schedule":
                if (!TextUtils.isEmpty(currentScheduleId) && !currentScheduleId.equals(other.currentScheduleId)) {
                    return true;
                } else if (TextUtils.isEmpty(currentScheduleId) && !TextUtils.isEmpty(other.currentScheduleId)) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Needs a type and at least one non-empty id. It does not check that the id matches the type,
     * so type "asset" with only a playlist id still passes.
     */
    public boolean isAssignment() {
        return !TextUtils.isEmpty(currentType) && (!TextUtils.isEmpty(currentAssetId) || !TextUtils.isEmpty(currentPlaylistId) || !TextUtils.isEmpty(currentScheduleId));
    }

    /**
     * Returns null for an empty or unknown type.
     */
    public String getCurrentId() {
        if ("asset".equals(currentType)) {
            return currentAssetId;
        } else if ("playlist".equals(currentType)) {
            return currentPlaylistId;
        } else if ("schedule".equals(currentType)) {
            return currentScheduleId;
        }
        return null;
    }

    @Override
    public String toString() {
        return "currentType: " + currentType + ", scale: " + scale;
    }

    public void updateScreenCapture(Assets merge) {
        if ("asset".equals(currentType) && asset != null) {
            asset.updateScreenCapture(merge);
        } else if ("playlist".equals(currentType) && playlist != null) {
            playlist.updateScreenCapture(merge);
        } else if ("schedule".equals(currentType)) {
            ScheduleItem current = findCurrentSchedule();
            if (current != null) {
                if ("asset".equals(current.type) && current.asset != null) {
                    current.asset.updateScreenCapture(merge);
                } else if ("playlist".equals(current.type) && current.playlist != null) {
                    current.playlist.updateScreenCapture(merge);
                }
            }
        }
    }
}
