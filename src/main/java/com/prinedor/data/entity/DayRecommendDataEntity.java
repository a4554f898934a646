/*
 * Carries five strings for a daily recommendation (title, ring name, singer, picture path and
 * share value) and moves them between Android components as a Parcelable. The parcel constructor
 * and writeToParcel must keep the same field order, since a Parcel stores values by position, not
 * by name.
 */
package com.prinedor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The daily recommendation: its title, ring, singer, picture and share page.
 */
public class DayRecommendDataEntity implements Parcelable {
    private String onetitle;
    private String oneringname;
    private String oneringer;
    private String onepicpath;
    private String oneshare;

    /**
     * This protected constructor is the only one, so code outside this package and its subclasses
     * gets new instances only through CREATOR.
     */
    protected DayRecommendDataEntity(Parcel in) {
        onetitle = in.readString();
        oneringname = in.readString();
        oneringer = in.readString();
        onepicpath = in.readString();
        oneshare = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(onetitle);
        dest.writeString(oneringname);
        dest.writeString(oneringer);
        dest.writeString(onepicpath);
        dest.writeString(oneshare);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a parcel.
     */
    public static final Creator<DayRecommendDataEntity> CREATOR = new Creator<DayRecommendDataEntity>() {
        @Override
        public DayRecommendDataEntity createFromParcel(Parcel in) {
            return new DayRecommendDataEntity(in);
        }

        @Override
        public DayRecommendDataEntity[] newArray(int size) {
            return new DayRecommendDataEntity[size];
        }
    };

    public String getOnetitle() {
        return onetitle;
    }

    public String getOneringname() {
        return oneringname;
    }

    public String getOneringer() {
        return oneringer;
    }

    public String getOnepicpath() {
        return onepicpath;
    }

    public String getOneshare() {
        return oneshare;
    }
}
