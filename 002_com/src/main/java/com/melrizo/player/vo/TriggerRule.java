/*
 * Describes a rule that fires on an event within a time window and recurrence, and renders its
 * content full screen through the Resource base class. isMatch gates the rule on the current time.
 * The overrides supply whole-screen sizes and full audio support, and toJSONObject serializes the
 * rule together with the inherited playback state.
 */
package com.melrizo.player.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melrizo.player.util.DeviceInfoUtils;
import com.melrizo.player.util.ScheduleUtil;

import java.util.List;

public class TriggerRule extends Resource {
    /**
     * Returned by getDeviceData and not serialized by toJSONObject.
     */
    public DeviceData deviceData;

    public String id;
    public String startTime;
    public String endTime;
    public String rrule;
    public String event;
    public String eventType;
    public String value;
    public String jsValue;
    public List<String> commandIds;
    public boolean sendData;

    public boolean isMatch() {
        // Both the start/end window and the recurrence rule must pass; the checks themselves live
        // in ScheduleUtil.
        return ScheduleUtil.isInTimeRange(startTime, endTime) && ScheduleUtil.matchesRule(rrule);
    }

    @Override
    protected DeviceData getDeviceData() {
        return deviceData;
    }

    @Override
    protected Size getSize() {
        return DeviceInfoUtils.getScreenSize();
    }

    @Override
    protected int getViewWidth() {
        return DeviceInfoUtils.getScreenWidth();
    }

    @Override
    protected int getViewHeight() {
        return DeviceInfoUtils.getScreenHeight();
    }

    @Override
    protected Size getPercentSize() {
        // Always the full screen: 100 percent in both directions.
        return new Size(100f, 100f);
    }

    @Override
    protected boolean isSupportBackgroundMusic() {
        return true;
    }

    @Override
    protected boolean getSupportAudio() {
        return true;
    }

    public boolean isStopPlaying() {
        // Compares the inherited currentType; the constant comes first, so a null type gives
        // false.
        return "stopPlaying".equals(currentType);
    }

    /**
     * Returns null if any put throws. org.json drops a key whose value is null, so unset string
     * fields are left out, while commandIds is always written, as an empty array when null;
     * sendData is not included.
     */
    public JSONObject toJSONObject() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("id", id);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("rrule", rrule);
            json.put("event", event);
            json.put("eventType", eventType);
            json.put("value", value);
            json.put("jsValue", jsValue);
            JSONArray array = new JSONArray();
            if (commandIds != null && commandIds.size()>0) {
                for (String str : commandIds) {
                    array.put(str);
                }
            }
            json.put("commandIds", array);
            json.put("scale", scale);
            json.put("currentAssetId", currentAssetId);
            json.put("currentPlaylistId", currentPlaylistId);
            json.put("currentType", currentType);
            json.put("documentDuration", documentDuration);
        } catch (Exception e) {
            e.printStackTrace();
            json = null;
        }
        return json;
    }

    /**
     * Lists the rule fields and scale only, not sendData or the other inherited state.
     */
    @Override
    public String toString() {
        return "SensorRule{" +
                "id='" + id + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", rrule='" + rrule + '\'' +
                ", event='" + event + '\'' +
                ", eventType='" + eventType + '\'' +
                ", value='" + value + '\'' +
                ", jsValue='" + jsValue + '\'' +
                ", commandIds=" + commandIds +
                ", scale='" + scale + '\'' +
                '}';
    }
}
