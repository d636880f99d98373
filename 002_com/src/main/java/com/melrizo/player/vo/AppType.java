/*
 * Lists app content kinds, each tied to a text name. getName returns that name and setName
 * replaces it, while DASHBOARD_APP_TYPES picks out the dashboard kinds.
 */
package com.melrizo.player.vo;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum AppType {
    WEBSITE("website"),
    GOOGLE_SLIDES("google-slides"),
    TWITTER("twitter"),
    INSTAGRAM("instagram"),
    WEATHER("weather"),
    NEWS("news"),
    RSS("rss"),
    QR("qr"),
    REVIEW("review"),
    /**
     * Shares the name yelp with YELP below, so matching a text name against getName finds both
     * constants.
     */
    YELP_REVIEWS("yelp"),
    FACEBOOK("facebook"),
    CNN("cnn"),
    ESPN("espn"),
    TECHCRUNCH("techcrunch"),
    NOTICE_BOARD("noticeBoard"),
    SIMPLE_CALENDAR("simplecalendar"),
    COUNT_DOWN("countDown"),
    COUNT_UP("countUp"),
    DATA_SOURCE("datasource"),
    TABLE_TEMPLATE("tableTemplate"),
    SCROLLING_WEB("scrollingWeb"),
    WEB_SCRIPTING("scriptingAbility"),
    ZOOM_MEETING("zoomMeeting"),
    MS_MEETING("MSMeeting"),
    POWERBI("microsoft-bi"),
    TABLEAU("tableau"),
    GOOGLE_DATA_STUDIO("google-data-studio"),
    FACEBOOK_LIVE("facebookStreaming"),
    FACEBOOK_VIDEO("facebookVideo"),
    GOOGLE_TRAFFIC("googleTrafic"),
    TWITCH("twitch"),
    GOOGLE_DOCS("googleDocs"),
    TAGGBOX("taggbox"),
    GOOGLE_SHEETS("googleSheets"),
    FACEBOOK_RECOMMENDATION("facebookRecommendation"),
    YELP("yelp"),
    SCREEN_CAPTURE("screenCaptureApp"),
    VIDEO_STREAMING("videoStreaming"),
    RTSP_STREAM("RTSPStream"),
    SCREEN_SHARE("screenShare"),
    CANVAS("canvas"),
    LOCAL_DRIVE("localDrive");


    /**
     * Not final, so setName changes it for every user of the constant, since each enum constant is
     * one shared instance.
     */
    private String mName;

    AppType(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    /**
     * Read-only EnumSet holding only POWERBI; trying to add to it throws
     * UnsupportedOperationException.
     */
    public static final Set<AppType> DASHBOARD_APP_TYPES = Collections.unmodifiableSet(EnumSet.of(
            AppType.POWERBI));

}
