package com.melrizo.player.vo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;

import java.io.Serializable;

/** The background shown behind the content: a color or an S3 image. */
public class DeviceBackground implements Serializable {
    public String backgroundType;
    public String backgroundColor;
    public String backgroundAWSS3ID;
    public String backgroundBucket;

    public static DeviceBackground fromDevice(Device device) {
        DeviceBackground background = new DeviceBackground();
        background.backgroundType = device.backgroundType;
        background.backgroundColor = device.backgroundColor;
        background.backgroundAWSS3ID = device.backgroundAWSS3ID;
        background.backgroundBucket = device.backgroundBucket;
        return background;
    }

    public boolean isImage() {
        return BackgroundType.IMAGE.getName().equals(backgroundType) && !TextUtils.isEmpty(backgroundAWSS3ID);
    }

    public boolean isTransparent() {
        return BackgroundType.TRANSPARENT.getName().equals(backgroundType)
                || (!isImage() && TextUtils.isEmpty(backgroundColor));
    }

    /** The color as a drawable (transparent when it can't be parsed). */
    public ColorDrawable getBackgroundColor() {
        try {
            return new ColorDrawable(Color.parseColor(backgroundColor));
        } catch (RuntimeException e) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
    }
}
