/*
 * String identifiers for kinds of web content. The class has no logic, and only the exact text of
 * each value matters wherever it is compared.
 */
package com.melrizo.player.vo;

public class WebType {
    public static final String WEBSITE = "website";
    public static final String WALLS_IO = "walls-io";
    public static final String STREAMING_APP = "streamingApp";
    public static final String ZENDESK = "zendesk";
    public static final String JIRA = "jira";
    public static final String VIMEO = "vimeo";
    public static final String YOUTUBE = "youtube";
    public static final String YOUTUBE_DASHBOARD = "youtube-dashboard";
    public static final String GOOGLE_TRENDS = "googleTrends";
    public static final String WEATHER_RADAR = "weatherRadar";
    /**
     * Several constant names differ from their values, so trace usage by the string as well as by
     * the name.
     */
    public static final String GOOGLE_SEARCH = "google-search-console";
    public static final String GOOGLE_ADS = "google-aptiads";
    public static final String MIND_MEISTER= "mindmap";
}
