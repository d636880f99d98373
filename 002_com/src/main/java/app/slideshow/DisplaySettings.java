package app.slideshow;

import com.melrizo.player.vo.DeviceData;
import com.melrizo.player.vo.DisplayData;

/** Playback-control settings of a zone, read from the device's playback-control feature. */
public class DisplaySettings {
    /** Remote/touch control of the slideshow is on. */
    public boolean enabled;
    /** The on-screen navigation bar is shown. */
    public boolean navEnabled;
    /** Playback resumes by itself when the nav bar hides. */
    public boolean interactive;
    /** Play/pause pauses the slide's media as well as the slideshow. */
    public boolean dualPlayback;
    public int hideDelaySeconds;
    public String backgroundColor;
    public float alpha = 1f;
    public String navPosition = "bottom-center";

    public static DisplaySettings from(DisplayData displayData) {
        DisplaySettings settings = new DisplaySettings();
        DeviceData device = displayData.deviceData;
        if (device != null) {
            settings.enabled = device.playbackEnable;
            settings.navEnabled = device.playbackEnable && device.playbackControlNavBar;
            settings.interactive = device.playbackAutoPlay;
            settings.dualPlayback = displayData.isHaveVideo();
            settings.hideDelaySeconds = device.playbackTimeout;
        }
        return settings;
    }
}
