package com.melrizo.player.vo;

import android.text.TextUtils;

import com.melrizo.player.util.DeviceInfoUtils;

import java.io.Serializable;

/**
 * One player of an interactive kiosk session (KioskSession.args): MelriZo content (an asset or playlist by id),
 * a web link, an Android intent URI, or the kiosk web app itself.
 */
public class KioskPlayer implements Serializable {
    public static final String TYPE_ASSET = "asset";
    public static final String TYPE_PLAYLIST = "playlist";
    public static final String TYPE_URL = "url";
    public static final String TYPE_INTENT = "intent";
    public static final String TYPE_APP = "app";

    public String id;
    public String type;
    public String url;
    public float duration;
    public boolean preload;
    public String iconPos;
    public Assets asset;
    public Playlists playlist;
    /** The session this player was opened in (set by bindData). */
    public String sid;

    public void bindData(String sid) {
        this.sid = sid;
    }

    /** Binds to the session and takes the run-time values the kiosk page sent with the request. */
    public void bindData(String sid, KioskPlayer request) {
        bindData(sid);
        if (request != null && request != this) {
            if (!TextUtils.isEmpty(request.url)) {
                url = request.url;
            }
            if (request.duration > 0) {
                duration = request.duration;
            }
        }
    }

    public String getFragmentTag() {
        return "kiosk_player_" + sid + "_" + type + "_" + id;
    }

    public boolean isMelrizoContent() {
        return TYPE_ASSET.equals(type) || TYPE_PLAYLIST.equals(type);
    }

    public boolean isWebLink() {
        return TYPE_URL.equals(type);
    }

    public boolean isIntent() {
        return TYPE_INTENT.equals(type);
    }

    public boolean isMelrizoApp() {
        return TYPE_APP.equals(type);
    }

    /** Shown in a kiosk player fragment (not handed to another app). */
    public boolean isContent() {
        return isMelrizoContent() || isWebLink() || isMelrizoApp();
    }

    public boolean isShowNavigation() {
        return !TextUtils.isEmpty(iconPos) && !"none".equals(iconPos);
    }

    public DisplayData getDisplayData(DeviceData deviceData) {
        DisplayData data = new DisplayData();
        data.deviceData = deviceData;
        data.kioskPlayer = this;
        data.isSupportAudio = true;
        data.isSupportBackgroundMusic = false;
        data.isSupportBackground = true;
        data.size = DeviceInfoUtils.getScreenSize();
        data.percentSize = new Size(100f, 100f);
        data.currentType = type;
        if (TYPE_ASSET.equals(type)) {
            data.currentAssetId = id;
            data.asset = asset;
        } else if (TYPE_PLAYLIST.equals(type)) {
            data.currentPlaylistId = id;
            data.playlist = playlist;
        }
        return data;
    }
}
