/*
 * Describes one zone of a split-screen layout as fractions of its parent. It feeds the Resource
 * base class the zone's size plus the audio and timing flags that
 * SplitScreenAsset.updateZoneProperties copies in. Sizes come from the fractions times the screen
 * or parent size, and getDisplayData stamps the zone flags onto whatever display data the base
 * class produces.
 */
package com.melrizo.player.vo;

import com.melrizo.player.util.DeviceInfoUtils;

import com.google.gson.annotations.SerializedName;

public class Zone extends Resource {
    public DeviceData deviceData;

    @SerializedName("id") public String id;
    /**
     * left, top, width and height are fractions of the parent, as the size getters multiply by
     * them.
     */
    @SerializedName("left") public float left;
    @SerializedName("top") public float top;
    @SerializedName("width") public float width;
    @SerializedName("height") public float height;
    @SerializedName("name") public String name;

    public boolean primaryZone;
    public long scheduleDuration;
    public boolean usePrimaryZoneTiming;
    public Size parentSize;
    public boolean mSupportBackgroundMusic;
    public boolean isPrimaryZone;
    public boolean isSupportAudio;

    /**
     * Exact float comparison of all four edges, so a change in size alone also counts as a
     * different position.
     */
    public boolean isDiffPosition(Zone newZone) {
        return top != newZone.top
                || left != newZone.left
                || width != newZone.width
                || height != newZone.height;
    }

    public float getRight() {
        return left + width;
    }

    public float getBottom() {
        return top + height;
    }

    @Override
    protected DeviceData getDeviceData() {
        return deviceData;
    }

    @Override
    protected int getViewWidth() {
        // Example: a width of 0.5 on a 1920-pixel screen gives 960; the cast truncates any
        // remainder.
        return (int) (DeviceInfoUtils.getScreenWidth() * width);
    }

    @Override
    protected int getViewHeight() {
        return (int) (DeviceInfoUtils.getScreenHeight() * height);
    }

    @Override
    protected Size getSize() {
        // parentSize is copied in by the layout; until then there is no size.
        if (parentSize != null) {
            return new Size(parentSize.width * width,
                    parentSize.height * height);
        }
        return null;
    }

    @Override
    protected Size getPercentSize() {
        // A width of 0.5 gives 50 percent.
        return new Size(100 * width, 100 * height);
    }

    @Override
    protected boolean isSupportBackgroundMusic() {
        return mSupportBackgroundMusic;
    }

    @Override
    protected boolean getSupportAudio() {
        return isSupportAudio;
    }

    @Override
    protected SplitScreenAsset getSplitScreenAsset() {
        // When this zone is not the music zone, backGroundMusicZone is reset to -1 on the returned
        // object itself.
        SplitScreenAsset splitScreenAsset = super.getSplitScreenAsset();
        if (splitScreenAsset != null && !mSupportBackgroundMusic) {
            splitScreenAsset.backGroundMusicZone = -1;
        }
        return splitScreenAsset;
    }

    @Override
    protected DisplayData getDisplayData() {
        // A missing base result is replaced by a fresh one so the flags below always land. The
        // zone counts as primary when either flag is set, and an asset id containing a double
        // underscore sets noTrackingPop.
        DisplayData data = super.getDisplayData();
        if (data == null) {
            data = createDisplayData();
        }
        data.usePrimaryZoneTiming = usePrimaryZoneTiming;
        data.isPrimaryZone = primaryZone || isPrimaryZone;
        data.noTrackingPop = currentAssetId != null && currentAssetId.contains("__");
        data.scheduleDuration = scheduleDuration;
        return data;
    }
}
