/*
 * Catalogue part with an id, a title and a list of RingEntity items, passed between components as
 * a Parcelable. The ring list travels through RingEntity's own CREATOR, so each nested ring is
 * written and rebuilt in full.
 */
package com.prinedor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A part of the catalogue (a rank, subject or class) with, for ranks, its first rings.
 */
public class PartEntity implements Parcelable {
    private String pid;
    private String title;
    private List<RingEntity> ringEntities;

    protected PartEntity(Parcel in) {
        pid = in.readString();
        title = in.readString();
        // createTypedArrayList pairs with writeTypedList in writeToParcel, and it returns null
        // when a null list was written.
        ringEntities = in.createTypedArrayList(RingEntity.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pid);
        dest.writeString(title);
        dest.writeTypedList(ringEntities);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PartEntity> CREATOR = new Creator<PartEntity>() {
        @Override
        public PartEntity createFromParcel(Parcel in) {
            return new PartEntity(in);
        }

        @Override
        public PartEntity[] newArray(int size) {
            return new PartEntity[size];
        }
    };

    public String getPid() {
        return pid;
    }

    public String getTitle() {
        return title;
    }

    public List<RingEntity> getRingEntities() {
        return ringEntities;
    }

    /**
     * Only ringEntities has a setter; pid and title stay as they were read.
     */
    public void setRingEntities(List<RingEntity> ringEntities) {
        this.ringEntities = ringEntities;
    }
}
