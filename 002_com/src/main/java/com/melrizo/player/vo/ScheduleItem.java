/*
 * One schedule entry, pointing at an asset or a playlist chosen by type. The duration string holds
 * seconds and is returned in milliseconds. Start and end dates come from range through DateUtils.
 * isDiffSchedule decides whether a newly received item should replace this one, by comparing ids,
 * type, timestamps and then the referenced content.
 */
package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.DateUtils;

import java.io.Serializable;

public class ScheduleItem extends MeteorSource implements Serializable {

    public String _id;
    public String assetId;
    public String playlistId;
    public String scale;
    public String color;
    public String lastUpdated;
    public String documentDuration;
    public String lastUpdatedDate;
    public Boolean single;
    public String type;
    public String repeat;
    public String name;

    public Range range;
    public Assets asset;
    public Playlists playlist;
    public ScheduleFeature feature;

    /**
     * "20" gives 20000. Text that is null or not a whole number gives 0.
     */
    public long getDocumentDuration() {
        try {
            return Long.parseLong(documentDuration) * 1000L;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "_id: " + _id + ", lastUpdated: " + lastUpdated + ", assetId: " + assetId;
    }

    /**
     * range must be set before calling. A null range throws NullPointerException here and in
     * getEndDate.
     */
    public long getStartDate() {
        return DateUtils.toMillis(range.startDate);
    }

    public long getEndDate() {
        return DateUtils.toMillis(range.endDate);
    }

    /**
     * Checks run in order and the first match returns true. Ids are compared ignoring case, and a
     * null id on other always counts as different. The type check is skipped when this type is
     * empty. Timestamps count only when other's is strictly later, so an older replacement does
     * not count by that test alone. The content checks then mirror Resource.isDiffAssignment, with
     * the id comparison added first.
     */
    public boolean isDiffSchedule(ScheduleItem other) {
        if (other._id == null || !other._id.equalsIgnoreCase(_id)) {
            return true;
        }
        if (!TextUtils.isEmpty(type) && !type.equals(other.type)) {
            return true;
        }
        if (DateUtils.toMillis(lastUpdated) < DateUtils.toMillis(other.lastUpdated)) {
            return true;
        }
        if (DateUtils.toMillis(lastUpdatedDate) < DateUtils.toMillis(other.lastUpdatedDate)) {
            return true;
        }
        if ("asset".equals(type)) {
            if (!TextUtils.isEmpty(assetId) && !assetId.equals(other.assetId)) {
                return true;
            } else if (TextUtils.isEmpty(assetId) && !TextUtils.isEmpty(other.assetId)) {
                return true;
            } else if (asset == null && other.asset != null) {
                return true;
            } else if (asset != null && other.asset == null) {
                return true;
            } else if (asset != null && asset.isUpdated(other.asset)) {
                return true;
            }
        } else  if ("playlist".equals(type)) {
            if (!TextUtils.isEmpty(playlistId) && !playlistId.equals(other.playlistId)) {
                return true;
            } else if (TextUtils.isEmpty(playlistId) && !TextUtils.isEmpty(other.playlistId)) {
                return true;
            } else if (playlist == null && other.playlist != null) {
                return true;
            } else if (playlist != null && other.playlist == null) {
                return true;
            } else if (playlist != null && playlist.isUpdated(other.playlist)) {
                return true;
            }
        }
        return false;
    }

}
