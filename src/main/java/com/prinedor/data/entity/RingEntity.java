/*
 * Holds every attribute of one catalogue entry (ids, names, picture and play addresses, integer
 * flags and counters) and moves it between Android components as a Parcelable. The all-argument
 * constructor sets the 42 stored fields in declaration order and leaves coprinfo null. The parcel
 * constructor and writeToParcel both walk those fields and then coprinfo, in the same order and
 * with matching types. A new field must go in at the same position in both parcel methods, and in
 * the all-argument constructor if it is stored.
 */
package com.prinedor.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A ring, video ring or wallpaper. The 42 fields before coprinfo are the columns of RingEntityDao,
 * in its order; coprinfo comes only from the server.
 */
public class RingEntity implements Parcelable {
    private String name;
    private int type;
    private String picpath;
    private String ringid;
    private String springid;
    /**
     * The is* fields here and below are plain ints, not booleans, so any int value, not only 0 and
     * 1, survives the parcel round trip.
     */
    private int iscrbt;
    private int isnew;
    private String songer;
    private int playtime;
    private int ishot;
    /**
     * The only long field; it uses writeLong and readLong, so values beyond the int range are kept
     * whole.
     */
    private long rtime;
    private int isringing;
    private int isbell;
    private int issearch;
    private int isdiy;
    /**
     * ringtype is a separate int from type, and this class keeps no link between the two.
     */
    private int ringtype;
    private int diystate;
    private int islike;
    private int likenum;
    private int preview;
    /**
     * playurl is a different field from playUrl further down: the names differ only in the case of
     * one letter, each has its own getter and setter, and setting one leaves the other untouched.
     */
    private String playurl;
    private String reringid;
    private String repicpath;
    private String ringer;
    private String ringpic;
    private String videoer;
    private String videoerpic;
    /**
     * This zordertype is a String on the ring itself, separate from the zordertype inside
     * coprinfo; neither is copied into the other.
     */
    private String zordertype;
    private int relvideo;
    private String wallpaperid;
    private String playUrl;
    private String sourceid;
    private String introduction;
    private String caller;
    /**
     * sourcetype and source are two independent ints next to the sourceid string, and none of the
     * three is derived from another.
     */
    private int sourcetype;
    private int source;
    /**
     * Kept apart from playtime; neither is computed from the other here.
     */
    private int wavplaytime;
    private int sptype;
    private int iswallpaper;
    private int isvideoring;
    private String nativeUrl;
    /**
     * shareurl is the last constructor argument; in the parcel, coprinfo follows it.
     */
    private String shareurl;
    /**
     * Coprinfo is not an argument of the all-argument constructor and has no setter, so here it is
     * set only by the parcel constructor; objects built with either public constructor hold null.
     */
    private Coprinfo coprinfo;

    /**
     * Leaves every String and coprinfo null and every number 0, for callers that fill fields
     * through setters.
     */
    public RingEntity() {
    }

    /**
     * Takes the 42 stored fields as positional arguments in declaration order. With so many
     * parameters of the same type, swapping two Strings or two ints still compiles, so callers
     * must match this order exactly.
     */
    public RingEntity(String name, int type, String picpath, String ringid, String springid,
            int iscrbt, int isnew, String songer, int playtime, int ishot, long rtime,
            int isringing, int isbell, int issearch, int isdiy, int ringtype, int diystate,
            int islike, int likenum, int preview, String playurl, String reringid,
            String repicpath, String ringer, String ringpic, String videoer, String videoerpic,
            String zordertype, int relvideo, String wallpaperid, String playUrl, String sourceid,
            String introduction, String caller, int sourcetype, int source, int wavplaytime,
            int sptype, int iswallpaper, int isvideoring, String nativeUrl, String shareurl) {
        this.name = name;
        this.type = type;
        this.picpath = picpath;
        this.ringid = ringid;
        this.springid = springid;
        this.iscrbt = iscrbt;
        this.isnew = isnew;
        this.songer = songer;
        this.playtime = playtime;
        this.ishot = ishot;
        this.rtime = rtime;
        this.isringing = isringing;
        this.isbell = isbell;
        this.issearch = issearch;
        this.isdiy = isdiy;
        this.ringtype = ringtype;
        this.diystate = diystate;
        this.islike = islike;
        this.likenum = likenum;
        this.preview = preview;
        this.playurl = playurl;
        this.reringid = reringid;
        this.repicpath = repicpath;
        this.ringer = ringer;
        this.ringpic = ringpic;
        this.videoer = videoer;
        this.videoerpic = videoerpic;
        this.zordertype = zordertype;
        this.relvideo = relvideo;
        this.wallpaperid = wallpaperid;
        this.playUrl = playUrl;
        this.sourceid = sourceid;
        this.introduction = introduction;
        this.caller = caller;
        this.sourcetype = sourcetype;
        this.source = source;
        this.wavplaytime = wavplaytime;
        this.sptype = sptype;
        this.iswallpaper = iswallpaper;
        this.isvideoring = isvideoring;
        this.nativeUrl = nativeUrl;
        this.shareurl = shareurl;
    }

    /**
     * Reads fields back in exactly the order writeToParcel writes them, with the same type at each
     * position; a Parcel has no field names, so one mismatch shifts every value after it.
     */
    protected RingEntity(Parcel in) {
        name = in.readString();
        type = in.readInt();
        picpath = in.readString();
        ringid = in.readString();
        springid = in.readString();
        iscrbt = in.readInt();
        isnew = in.readInt();
        songer = in.readString();
        playtime = in.readInt();
        ishot = in.readInt();
        // readLong pairs with writeLong for rtime; an int read here would take only 4 of the 8
        // bytes written and misalign every later field.
        rtime = in.readLong();
        isringing = in.readInt();
        isbell = in.readInt();
        issearch = in.readInt();
        isdiy = in.readInt();
        ringtype = in.readInt();
        diystate = in.readInt();
        islike = in.readInt();
        likenum = in.readInt();
        preview = in.readInt();
        playurl = in.readString();
        reringid = in.readString();
        repicpath = in.readString();
        ringer = in.readString();
        ringpic = in.readString();
        videoer = in.readString();
        videoerpic = in.readString();
        zordertype = in.readString();
        relvideo = in.readInt();
        wallpaperid = in.readString();
        playUrl = in.readString();
        sourceid = in.readString();
        introduction = in.readString();
        caller = in.readString();
        sourcetype = in.readInt();
        source = in.readInt();
        wavplaytime = in.readInt();
        sptype = in.readInt();
        iswallpaper = in.readInt();
        isvideoring = in.readInt();
        nativeUrl = in.readString();
        shareurl = in.readString();
        // Coprinfo is Serializable, not Parcelable, so it goes through Java serialization; a null
        // written by writeSerializable reads back as null.
        coprinfo = (Coprinfo) in.readSerializable();
    }

    /**
     * Writes the fields in the order the parcel constructor reads them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(picpath);
        dest.writeString(ringid);
        dest.writeString(springid);
        dest.writeInt(iscrbt);
        dest.writeInt(isnew);
        dest.writeString(songer);
        dest.writeInt(playtime);
        dest.writeInt(ishot);
        dest.writeLong(rtime);
        dest.writeInt(isringing);
        dest.writeInt(isbell);
        dest.writeInt(issearch);
        dest.writeInt(isdiy);
        dest.writeInt(ringtype);
        dest.writeInt(diystate);
        dest.writeInt(islike);
        dest.writeInt(likenum);
        dest.writeInt(preview);
        dest.writeString(playurl);
        dest.writeString(reringid);
        dest.writeString(repicpath);
        dest.writeString(ringer);
        dest.writeString(ringpic);
        dest.writeString(videoer);
        dest.writeString(videoerpic);
        dest.writeString(zordertype);
        dest.writeInt(relvideo);
        dest.writeString(wallpaperid);
        dest.writeString(playUrl);
        dest.writeString(sourceid);
        dest.writeString(introduction);
        dest.writeString(caller);
        dest.writeInt(sourcetype);
        dest.writeInt(source);
        dest.writeInt(wavplaytime);
        dest.writeInt(sptype);
        dest.writeInt(iswallpaper);
        dest.writeInt(isvideoring);
        dest.writeString(nativeUrl);
        dest.writeString(shareurl);
        // Coprinfo is written last because the parcel constructor reads it last with
        // readSerializable; moving it would break that read order.
        dest.writeSerializable(coprinfo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild RingEntity objects, and PartEntity
     * passes it to createTypedArrayList for its nested list.
     */
    public static final Creator<RingEntity> CREATOR = new Creator<RingEntity>() {
        @Override
        public RingEntity createFromParcel(Parcel in) {
            // Delegates to the protected parcel constructor, the only path here that sets
            // coprinfo.
            return new RingEntity(in);
        }

        @Override
        public RingEntity[] newArray(int size) {
            // Returns an array of nulls of the given size for the parcel framework to fill.
            return new RingEntity[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPicpath() {
        return picpath;
    }

    public void setPicpath(String picpath) {
        this.picpath = picpath;
    }

    public String getRingid() {
        return ringid;
    }

    /**
     * Accepts any string, including null; nothing here checks its format or uniqueness.
     */
    public void setRingid(String ringid) {
        this.ringid = ringid;
    }

    public String getSpringid() {
        return springid;
    }

    public void setSpringid(String springid) {
        this.springid = springid;
    }

    public int getIscrbt() {
        return iscrbt;
    }

    public void setIscrbt(int iscrbt) {
        this.iscrbt = iscrbt;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public String getSonger() {
        return songer;
    }

    public void setSonger(String songer) {
        this.songer = songer;
    }

    public int getPlaytime() {
        return playtime;
    }

    public void setPlaytime(int playtime) {
        this.playtime = playtime;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    /**
     * Returns the long as stored, with no unit conversion.
     */
    public long getRtime() {
        return rtime;
    }

    public void setRtime(long rtime) {
        this.rtime = rtime;
    }

    public int getIsringing() {
        return isringing;
    }

    public void setIsringing(int isringing) {
        this.isringing = isringing;
    }

    public int getIsbell() {
        return isbell;
    }

    public void setIsbell(int isbell) {
        this.isbell = isbell;
    }

    public int getIssearch() {
        return issearch;
    }

    public void setIssearch(int issearch) {
        this.issearch = issearch;
    }

    public int getIsdiy() {
        return isdiy;
    }

    public void setIsdiy(int isdiy) {
        this.isdiy = isdiy;
    }

    public int getRingtype() {
        return ringtype;
    }

    public void setRingtype(int ringtype) {
        this.ringtype = ringtype;
    }

    public int getDiystate() {
        return diystate;
    }

    public void setDiystate(int diystate) {
        this.diystate = diystate;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getLikenum() {
        return likenum;
    }

    /**
     * Stores any int, including negatives, without bounds checks.
     */
    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    /**
     * Returns the lowercase playurl field; getPlayUrl returns the other one.
     */
    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getReringid() {
        return reringid;
    }

    public void setReringid(String reringid) {
        this.reringid = reringid;
    }

    public String getRepicpath() {
        return repicpath;
    }

    public void setRepicpath(String repicpath) {
        this.repicpath = repicpath;
    }

    public String getRinger() {
        return ringer;
    }

    public void setRinger(String ringer) {
        this.ringer = ringer;
    }

    public String getRingpic() {
        return ringpic;
    }

    public void setRingpic(String ringpic) {
        this.ringpic = ringpic;
    }

    public String getVideoer() {
        return videoer;
    }

    public void setVideoer(String videoer) {
        this.videoer = videoer;
    }

    public String getVideoerpic() {
        return videoerpic;
    }

    public void setVideoerpic(String videoerpic) {
        this.videoerpic = videoerpic;
    }

    /**
     * Returns the ring-level zordertype; the value inside getCoprinfo can differ.
     */
    public String getZordertype() {
        return zordertype;
    }

    public void setZordertype(String zordertype) {
        this.zordertype = zordertype;
    }

    public int getRelvideo() {
        return relvideo;
    }

    public void setRelvideo(int relvideo) {
        this.relvideo = relvideo;
    }

    public String getWallpaperid() {
        return wallpaperid;
    }

    public void setWallpaperid(String wallpaperid) {
        this.wallpaperid = wallpaperid;
    }

    /**
     * Returns playUrl, not playurl; the two getters differ only in the capital U.
     */
    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(int sourcetype) {
        this.sourcetype = sourcetype;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getWavplaytime() {
        return wavplaytime;
    }

    public void setWavplaytime(int wavplaytime) {
        this.wavplaytime = wavplaytime;
    }

    public int getSptype() {
        return sptype;
    }

    public void setSptype(int sptype) {
        this.sptype = sptype;
    }

    public int getIswallpaper() {
        return iswallpaper;
    }

    public void setIswallpaper(int iswallpaper) {
        this.iswallpaper = iswallpaper;
    }

    public int getIsvideoring() {
        return isvideoring;
    }

    public void setIsvideoring(int isvideoring) {
        this.isvideoring = isvideoring;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    /**
     * Can return null, since coprinfo has no setter and both public constructors leave it unset.
     */
    public Coprinfo getCoprinfo() {
        return coprinfo;
    }

    /**
     * Copyright info the server sends with a ring.
     */
    public static class Coprinfo implements Serializable {
        /**
         * It has no setter or constructor, so it holds whatever value deserialization gives it and
         * is null in an instance created with new.
         */
        private String zordertype;

        public String getZordertype() {
            return zordertype;
        }
    }
}
