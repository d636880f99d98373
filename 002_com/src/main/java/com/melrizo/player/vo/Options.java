package com.melrizo.player.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/** Playlist options: scaling, durations, transition, background audio and per-item metadata. */
public class Options implements Serializable {
    public String scaleImage;
    public String scaleVideo;
    public String scaleDocument;
    public int slideDuration;
    public int normalDuration;
    public String defaultTransition;
    public boolean shuffle;
    public boolean resumeOnNextPlay;
    public String orientation;
    public String backgroundAudioType;
    public String backgroundAudio;
    public String backgroundAudioAWSS3ID;
    public String bucket;
    public ApplyToData applyToData;
    public List<PlaylistMetaData> metaData;

    private static String orFit(String scale) {
        return TextUtils.isEmpty(scale) ? ScaleImageType.Fit.getName() : scale;
    }

    public String getScaleImage() {
        return orFit(scaleImage);
    }

    public String getScaleVideo() {
        return orFit(scaleVideo);
    }

    public String getScaleDocument() {
        return orFit(scaleDocument);
    }

    /** Background audio is an uploaded MP3 file. */
    public boolean isBgMp3() {
        return BackgroundAudioType.MP3.getName().equals(backgroundAudioType) && !TextUtils.isEmpty(backgroundAudioAWSS3ID);
    }

    public String getBgMp3Id() {
        return isBgMp3() ? backgroundAudioAWSS3ID : null;
    }

    public PlaylistMetaData findMetaData(String uid) {
        if (metaData != null && uid != null) {
            for (PlaylistMetaData meta : metaData) {
                if (uid.equals(meta.uid)) {
                    return meta;
                }
            }
        }
        return null;
    }
}
