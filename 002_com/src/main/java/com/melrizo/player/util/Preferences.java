package com.melrizo.player.util;

import com.melrizo.player.App;

/**
 * API key holder: the keys come from App's native getters (libmelrizo), read once.
 * accessKey and accessKeyId are the same REST/socket key (REST signs with one name, the socket with the other).
 */
public class Preferences {

    public final String accessKey;
    public final String accessKeyId;
    public final String secretKey;
    public final String apiNameSuffix;
    public final String clientName;
    public final String smallUrlAccessKey;
    public final String smallUrlSecretKey;
    public final String appVersion;
    public final String restKeyId;
    public final String restSecret;
    public final String mdmKeyId;
    public final String mdmSecret;

    public Preferences() {
        App app = App.getInstance();
        accessKeyId = app.accessKeyIdApiV5();
        accessKey = accessKeyId;
        secretKey = app.secretAccessKeyApiV5();
        apiNameSuffix = app.appUrlKeyApiV5();
        clientName = apiNameSuffix;
        smallUrlAccessKey = app.accessKeyIdWeb();
        smallUrlSecretKey = app.secretAccessKeyWeb();
        appVersion = apiNameSuffix;
        restKeyId = accessKeyId;
        restSecret = secretKey;
        mdmKeyId = app.accessKeyIdMdm();
        mdmSecret = app.secretAccessKeyMdm();
    }
}
