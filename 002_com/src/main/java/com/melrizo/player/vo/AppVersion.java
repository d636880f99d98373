/*
 * Immutable record of a version string, an MD5 value and an APK path, with toString listing all
 * three in quotes.
 */
package com.melrizo.player.vo;

public class AppVersion {

    public final String version;
    public final String md5;
    public final String apkPath;

    public AppVersion(String version, String md5, String apkPath) {
        this.version = version;
        this.md5 = md5;
        this.apkPath = apkPath;
    }

    @Override
    public String toString() {
        return "AppVersion{" +
                "version='" + version + '\'' +
                ", md5='" + md5 + '\'' +
                ", apkPath='" + apkPath + '\'' +
                '}';
    }
}
