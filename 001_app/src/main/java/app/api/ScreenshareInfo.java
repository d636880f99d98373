package app.api;

/** Screenshare page of the device (URL prefix before the room id). */
public class ScreenshareInfo {
    public final String url;

    public ScreenshareInfo(String url) {
        this.url = url;
    }
}
