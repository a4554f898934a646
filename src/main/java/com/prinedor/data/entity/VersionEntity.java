package com.prinedor.data.entity;

/**
 * The newest version of the app the server offers, with its download.
 */
public class VersionEntity {
    private int versionCode;
    private String versionName;
    private String downloadUrl;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
