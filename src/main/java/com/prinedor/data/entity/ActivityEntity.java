/*
 * Holds a page's name, address and logo path and carries them between Android components as a
 * Parcelable, with the parcel constructor reading the three strings in the order writeToParcel
 * writes them.
 */
package com.prinedor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A special or campaign page opened in WebViewActivity.
 */
public class ActivityEntity implements Parcelable {
    private String name;
    private String url;
    private String logopath;

    /**
     * Reads name, url and logopath in write order, because a Parcel stores values by position;
     * reordering either side would swap values between fields.
     */
    protected ActivityEntity(Parcel in) {
        name = in.readString();
        url = in.readString();
        logopath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(logopath);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<ActivityEntity> CREATOR = new Creator<ActivityEntity>() {
        @Override
        public ActivityEntity createFromParcel(Parcel in) {
            return new ActivityEntity(in);
        }

        @Override
        public ActivityEntity[] newArray(int size) {
            return new ActivityEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogopath() {
        return logopath;
    }
}
