/*
 * Maps RingEntity objects to and from rows of the SQLite table RING_ENTITY, as a greenDAO
 * AbstractDao subclass whose hooks the base class calls during inserts, updates, loads and key
 * lookups. Each column has one fixed position that appears in four places: the Properties
 * ordinals, the column order in createTable, the 1-based bind indices in both bindValues
 * overloads, and the 0-based cursor offsets in both readEntity methods. On write, each entity
 * field is bound to a compiled statement. On read, a cursor row becomes either a new entity or new
 * values copied onto an existing one. The String ringid at position 3 is the primary key, so key
 * handling reads that field rather than SQLite's numeric row id.
 */
package com.prinedor.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinedor.data.entity.RingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The second type argument, String, is the key type and matches the TEXT primary key column
 * RINGID.
 */
public class RingEntityDao extends AbstractDao<RingEntity, String> {

    /**
     * createTable and dropTable write the same quoted name into their SQL by hand, so renaming the
     * table means changing this constant and both methods.
     */
    public static final String TABLENAME = "RING_ENTITY";

    /**
     * Properties of entity RingEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is both the cursor offset and one less than the bind index,
         * so NAME is read at offset + 0 and bound at index 1. A new column must take the next
         * ordinal here and a matching position in createTable, both bindValues overloads and both
         * readEntity methods.
         */
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Picpath = new Property(2, String.class, "picpath", false, "PICPATH");
        /**
         * The fourth argument is true only for Ringid, which marks it as the primary key. readKey,
         * getKey, hasKey and updateKeyAfterInsert all work from this field.
         */
        public final static Property Ringid = new Property(3, String.class, "ringid", true, "RINGID");
        public final static Property Springid = new Property(4, String.class, "springid", false, "SPRINGID");
        public final static Property Iscrbt = new Property(5, int.class, "iscrbt", false, "ISCRBT");
        public final static Property Isnew = new Property(6, int.class, "isnew", false, "ISNEW");
        public final static Property Songer = new Property(7, String.class, "songer", false, "SONGER");
        public final static Property Playtime = new Property(8, int.class, "playtime", false, "PLAYTIME");
        public final static Property Ishot = new Property(9, int.class, "ishot", false, "ISHOT");
        public final static Property Rtime = new Property(10, long.class, "rtime", false, "RTIME");
        public final static Property Isringing = new Property(11, int.class, "isringing", false, "ISRINGING");
        public final static Property Isbell = new Property(12, int.class, "isbell", false, "ISBELL");
        public final static Property Issearch = new Property(13, int.class, "issearch", false, "ISSEARCH");
        public final static Property Isdiy = new Property(14, int.class, "isdiy", false, "ISDIY");
        public final static Property Ringtype = new Property(15, int.class, "ringtype", false, "RINGTYPE");
        public final static Property Diystate = new Property(16, int.class, "diystate", false, "DIYSTATE");
        public final static Property Islike = new Property(17, int.class, "islike", false, "ISLIKE");
        public final static Property Likenum = new Property(18, int.class, "likenum", false, "LIKENUM");
        public final static Property Preview = new Property(19, int.class, "preview", false, "PREVIEW");
        public final static Property Playurl = new Property(20, String.class, "playurl", false, "PLAYURL");
        public final static Property Reringid = new Property(21, String.class, "reringid", false, "RERINGID");
        public final static Property Repicpath = new Property(22, String.class, "repicpath", false, "REPICPATH");
        public final static Property Ringer = new Property(23, String.class, "ringer", false, "RINGER");
        public final static Property Ringpic = new Property(24, String.class, "ringpic", false, "RINGPIC");
        public final static Property Videoer = new Property(25, String.class, "videoer", false, "VIDEOER");
        public final static Property Videoerpic = new Property(26, String.class, "videoerpic", false, "VIDEOERPIC");
        public final static Property Zordertype = new Property(27, String.class, "zordertype", false, "ZORDERTYPE");
        public final static Property Relvideo = new Property(28, int.class, "relvideo", false, "RELVIDEO");
        public final static Property Wallpaperid = new Property(29, String.class, "wallpaperid", false, "WALLPAPERID");
        /**
         * PlayUrl (column PLAY_URL, ordinal 30) is a separate column from Playurl (column PLAYURL,
         * ordinal 20). Their field names differ only in letter case, and each has its own getter
         * and setter, so the two must not be merged or swapped in any mapping method.
         */
        public final static Property PlayUrl = new Property(30, String.class, "playUrl", false, "PLAY_URL");
        public final static Property Sourceid = new Property(31, String.class, "sourceid", false, "SOURCEID");
        public final static Property Introduction = new Property(32, String.class, "introduction", false, "INTRODUCTION");
        public final static Property Caller = new Property(33, String.class, "caller", false, "CALLER");
        public final static Property Sourcetype = new Property(34, int.class, "sourcetype", false, "SOURCETYPE");
        public final static Property Source = new Property(35, int.class, "source", false, "SOURCE");
        public final static Property Wavplaytime = new Property(36, int.class, "wavplaytime", false, "WAVPLAYTIME");
        public final static Property Sptype = new Property(37, int.class, "sptype", false, "SPTYPE");
        public final static Property Iswallpaper = new Property(38, int.class, "iswallpaper", false, "ISWALLPAPER");
        public final static Property Isvideoring = new Property(39, int.class, "isvideoring", false, "ISVIDEORING");
        public final static Property NativeUrl = new Property(40, String.class, "nativeUrl", false, "NATIVE_URL");
        /**
         * Shareurl has the highest ordinal, 41, so a row is 42 columns wide and bind indices run
         * from 1 to 42.
         */
        public final static Property Shareurl = new Property(41, String.class, "shareurl", false, "SHAREURL");
    }


    /**
     * Passes the table configuration straight to the base class and adds no state of its own.
     */
    public RingEntityDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument constructor, but also hands the session to the base class
     * unchanged.
     */
    public RingEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL reads CREATE TABLE IF NOT EXISTS "RING_ENTITY" (...),
        // which does nothing when the table already exists. With false, creating a table that
        // already exists makes SQLite report an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by int or long fields are declared NOT NULL, because bindValues always
        // binds them. String columns allow NULL, because a null field is left unbound. RINGID is a
        // TEXT primary key, so the entity's key is independent of SQLite's implicit rowid. The
        // column order here must stay identical to the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"RING_ENTITY\" (" + //
                "\"NAME\" TEXT," + // 0: name
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"PICPATH\" TEXT," + // 2: picpath
                "\"RINGID\" TEXT PRIMARY KEY NOT NULL ," + // 3: ringid
                "\"SPRINGID\" TEXT," + // 4: springid
                "\"ISCRBT\" INTEGER NOT NULL ," + // 5: iscrbt
                "\"ISNEW\" INTEGER NOT NULL ," + // 6: isnew
                "\"SONGER\" TEXT," + // 7: songer
                "\"PLAYTIME\" INTEGER NOT NULL ," + // 8: playtime
                "\"ISHOT\" INTEGER NOT NULL ," + // 9: ishot
                "\"RTIME\" INTEGER NOT NULL ," + // 10: rtime
                "\"ISRINGING\" INTEGER NOT NULL ," + // 11: isringing
                "\"ISBELL\" INTEGER NOT NULL ," + // 12: isbell
                "\"ISSEARCH\" INTEGER NOT NULL ," + // 13: issearch
                "\"ISDIY\" INTEGER NOT NULL ," + // 14: isdiy
                "\"RINGTYPE\" INTEGER NOT NULL ," + // 15: ringtype
                "\"DIYSTATE\" INTEGER NOT NULL ," + // 16: diystate
                "\"ISLIKE\" INTEGER NOT NULL ," + // 17: islike
                "\"LIKENUM\" INTEGER NOT NULL ," + // 18: likenum
                "\"PREVIEW\" INTEGER NOT NULL ," + // 19: preview
                "\"PLAYURL\" TEXT," + // 20: playurl
                "\"RERINGID\" TEXT," + // 21: reringid
                "\"REPICPATH\" TEXT," + // 22: repicpath
                "\"RINGER\" TEXT," + // 23: ringer
                "\"RINGPIC\" TEXT," + // 24: ringpic
                "\"VIDEOER\" TEXT," + // 25: videoer
                "\"VIDEOERPIC\" TEXT," + // 26: videoerpic
                "\"ZORDERTYPE\" TEXT," + // 27: zordertype
                "\"RELVIDEO\" INTEGER NOT NULL ," + // 28: relvideo
                "\"WALLPAPERID\" TEXT," + // 29: wallpaperid
                "\"PLAY_URL\" TEXT," + // 30: playUrl
                "\"SOURCEID\" TEXT," + // 31: sourceid
                "\"INTRODUCTION\" TEXT," + // 32: introduction
                "\"CALLER\" TEXT," + // 33: caller
                "\"SOURCETYPE\" INTEGER NOT NULL ," + // 34: sourcetype
                "\"SOURCE\" INTEGER NOT NULL ," + // 35: source
                "\"WAVPLAYTIME\" INTEGER NOT NULL ," + // 36: wavplaytime
                "\"SPTYPE\" INTEGER NOT NULL ," + // 37: sptype
                "\"ISWALLPAPER\" INTEGER NOT NULL ," + // 38: iswallpaper
                "\"ISVIDEORING\" INTEGER NOT NULL ," + // 39: isvideoring
                "\"NATIVE_URL\" TEXT," + // 40: nativeUrl
                "\"SHAREURL\" TEXT);"); // 41: shareurl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the SQL is DROP TABLE IF EXISTS "RING_ENTITY", which tolerates a
        // missing table. With false, dropping a table that does not exist is an SQLite error. All
        // rows are lost either way.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RING_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RingEntity entity) {
        // Null strings are skipped rather than bound. If a reused statement were not cleared
        // first, the previous entity's value at a skipped index would be written instead of NULL.
        stmt.clearBindings();
 
        // Every String field follows this pattern: bind only when non-null, and otherwise let the
        // parameter stay NULL from the clear above. The index is the ordinal plus one, so name
        // (ordinal 0) binds at 1.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        // Each int field is widened to long by bindLong and is always bound, which satisfies the
        // NOT NULL declaration of its column.
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        // ringid is the primary key. If it is null, nothing is bound here, the parameter stays
        // NULL, and SQLite rejects the row on RINGID's NOT NULL constraint.
        String ringid = entity.getRingid();
        if (ringid != null) {
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        // rtime is the only long field. bindLong stores it without narrowing, and both readEntity
        // methods read it back with getLong.
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
        stmt.bindLong(19, entity.getLikenum());
        stmt.bindLong(20, entity.getPreview());
 
        String playurl = entity.getPlayurl();
        if (playurl != null) {
            stmt.bindString(21, playurl);
        }
 
        String reringid = entity.getReringid();
        if (reringid != null) {
            stmt.bindString(22, reringid);
        }
 
        String repicpath = entity.getRepicpath();
        if (repicpath != null) {
            stmt.bindString(23, repicpath);
        }
 
        String ringer = entity.getRinger();
        if (ringer != null) {
            stmt.bindString(24, ringer);
        }
 
        String ringpic = entity.getRingpic();
        if (ringpic != null) {
            stmt.bindString(25, ringpic);
        }
 
        String videoer = entity.getVideoer();
        if (videoer != null) {
            stmt.bindString(26, videoer);
        }
 
        String videoerpic = entity.getVideoerpic();
        if (videoerpic != null) {
            stmt.bindString(27, videoerpic);
        }
 
        String zordertype = entity.getZordertype();
        if (zordertype != null) {
            stmt.bindString(28, zordertype);
        }
        stmt.bindLong(29, entity.getRelvideo());
 
        String wallpaperid = entity.getWallpaperid();
        if (wallpaperid != null) {
            stmt.bindString(30, wallpaperid);
        }
 
        // getPlayUrl fills index 31 (PLAY_URL). This is distinct from getPlayurl at index 21
        // (PLAYURL) above.
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(31, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(32, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(33, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(34, caller);
        }
        stmt.bindLong(35, entity.getSourcetype());
        stmt.bindLong(36, entity.getSource());
        stmt.bindLong(37, entity.getWavplaytime());
        stmt.bindLong(38, entity.getSptype());
        stmt.bindLong(39, entity.getIswallpaper());
        stmt.bindLong(40, entity.getIsvideoring());
 
        String nativeUrl = entity.getNativeUrl();
        if (nativeUrl != null) {
            stmt.bindString(41, nativeUrl);
        }
 
        // Index 42 is the highest parameter and matches the 42 columns declared in createTable.
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(42, shareurl);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RingEntity entity) {
        // Same mapping as the DatabaseStatement overload, written for Android's SQLiteStatement.
        // Any column change must be made in both overloads, or the two statement types will write
        // different rows for the same entity.
        stmt.clearBindings();
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }
        stmt.bindLong(2, entity.getType());
 
        String picpath = entity.getPicpath();
        if (picpath != null) {
            stmt.bindString(3, picpath);
        }
 
        String ringid = entity.getRingid();
        if (ringid != null) {
            stmt.bindString(4, ringid);
        }
 
        String springid = entity.getSpringid();
        if (springid != null) {
            stmt.bindString(5, springid);
        }
        stmt.bindLong(6, entity.getIscrbt());
        stmt.bindLong(7, entity.getIsnew());
 
        String songer = entity.getSonger();
        if (songer != null) {
            stmt.bindString(8, songer);
        }
        stmt.bindLong(9, entity.getPlaytime());
        stmt.bindLong(10, entity.getIshot());
        stmt.bindLong(11, entity.getRtime());
        stmt.bindLong(12, entity.getIsringing());
        stmt.bindLong(13, entity.getIsbell());
        stmt.bindLong(14, entity.getIssearch());
        stmt.bindLong(15, entity.getIsdiy());
        stmt.bindLong(16, entity.getRingtype());
        stmt.bindLong(17, entity.getDiystate());
        stmt.bindLong(18, entity.getIslike());
        stmt.bindLong(19, entity.getLikenum());
        stmt.bindLong(20, entity.getPreview());
 
        String playurl = entity.getPlayurl();
        if (playurl != null) {
            stmt.bindString(21, playurl);
        }
 
        String reringid = entity.getReringid();
        if (reringid != null) {
            stmt.bindString(22, reringid);
        }
 
        String repicpath = entity.getRepicpath();
        if (repicpath != null) {
            stmt.bindString(23, repicpath);
        }
 
        String ringer = entity.getRinger();
        if (ringer != null) {
            stmt.bindString(24, ringer);
        }
 
        String ringpic = entity.getRingpic();
        if (ringpic != null) {
            stmt.bindString(25, ringpic);
        }
 
        String videoer = entity.getVideoer();
        if (videoer != null) {
            stmt.bindString(26, videoer);
        }
 
        String videoerpic = entity.getVideoerpic();
        if (videoerpic != null) {
            stmt.bindString(27, videoerpic);
        }
 
        String zordertype = entity.getZordertype();
        if (zordertype != null) {
            stmt.bindString(28, zordertype);
        }
        stmt.bindLong(29, entity.getRelvideo());
 
        String wallpaperid = entity.getWallpaperid();
        if (wallpaperid != null) {
            stmt.bindString(30, wallpaperid);
        }
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(31, playUrl);
        }
 
        String sourceid = entity.getSourceid();
        if (sourceid != null) {
            stmt.bindString(32, sourceid);
        }
 
        String introduction = entity.getIntroduction();
        if (introduction != null) {
            stmt.bindString(33, introduction);
        }
 
        String caller = entity.getCaller();
        if (caller != null) {
            stmt.bindString(34, caller);
        }
        stmt.bindLong(35, entity.getSourcetype());
        stmt.bindLong(36, entity.getSource());
        stmt.bindLong(37, entity.getWavplaytime());
        stmt.bindLong(38, entity.getSptype());
        stmt.bindLong(39, entity.getIswallpaper());
        stmt.bindLong(40, entity.getIsvideoring());
 
        String nativeUrl = entity.getNativeUrl();
        if (nativeUrl != null) {
            stmt.bindString(41, nativeUrl);
        }
 
        String shareurl = entity.getShareurl();
        if (shareurl != null) {
            stmt.bindString(42, shareurl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key from offset + 3, which is ringid's ordinal. The offset allows this
        // entity's columns to start later in a cursor; for example, offset 5 reads the key from
        // column 8. A NULL column yields a null key.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    /** @inheritdoc */
    @Override
    public RingEntity readEntity(Cursor cursor, int offset) {
        // Constructor arguments are positional, so their order must follow both the cursor offsets
        // and RingEntity's constructor parameter order. String columns turn SQL NULL into null;
        // for example, a row with NULL in SONGER gives songer null. Numeric columns are read
        // directly with getInt, or getLong for rtime, because they are declared NOT NULL.
        RingEntity entity = new RingEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // name
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // picpath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ringid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // springid
            cursor.getInt(offset + 5), // iscrbt
            cursor.getInt(offset + 6), // isnew
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // songer
            cursor.getInt(offset + 8), // playtime
            cursor.getInt(offset + 9), // ishot
            cursor.getLong(offset + 10), // rtime
            cursor.getInt(offset + 11), // isringing
            cursor.getInt(offset + 12), // isbell
            cursor.getInt(offset + 13), // issearch
            cursor.getInt(offset + 14), // isdiy
            cursor.getInt(offset + 15), // ringtype
            cursor.getInt(offset + 16), // diystate
            cursor.getInt(offset + 17), // islike
            cursor.getInt(offset + 18), // likenum
            cursor.getInt(offset + 19), // preview
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // playurl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // reringid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // repicpath
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // ringer
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // ringpic
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // videoer
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // videoerpic
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // zordertype
            cursor.getInt(offset + 28), // relvideo
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // wallpaperid
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // playUrl
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // sourceid
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // introduction
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // caller
            cursor.getInt(offset + 34), // sourcetype
            cursor.getInt(offset + 35), // source
            cursor.getInt(offset + 36), // wavplaytime
            cursor.getInt(offset + 37), // sptype
            cursor.getInt(offset + 38), // iswallpaper
            cursor.getInt(offset + 39), // isvideoring
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // nativeUrl
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41) // shareurl
        );
        // Each call builds a new object, and no state of this DAO is touched.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RingEntity entity, int offset) {
        // Overwrites every field of an existing entity, including its key, using the same offsets
        // as the constructor path. This lets a caller refresh an object in place instead of
        // allocating a new one.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setPicpath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRingid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSpringid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIscrbt(cursor.getInt(offset + 5));
        entity.setIsnew(cursor.getInt(offset + 6));
        entity.setSonger(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlaytime(cursor.getInt(offset + 8));
        entity.setIshot(cursor.getInt(offset + 9));
        entity.setRtime(cursor.getLong(offset + 10));
        entity.setIsringing(cursor.getInt(offset + 11));
        entity.setIsbell(cursor.getInt(offset + 12));
        entity.setIssearch(cursor.getInt(offset + 13));
        entity.setIsdiy(cursor.getInt(offset + 14));
        entity.setRingtype(cursor.getInt(offset + 15));
        entity.setDiystate(cursor.getInt(offset + 16));
        entity.setIslike(cursor.getInt(offset + 17));
        entity.setLikenum(cursor.getInt(offset + 18));
        entity.setPreview(cursor.getInt(offset + 19));
        entity.setPlayurl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setReringid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setRepicpath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRinger(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setRingpic(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVideoer(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setVideoerpic(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setZordertype(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setRelvideo(cursor.getInt(offset + 28));
        entity.setWallpaperid(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        // Offset 30 feeds setPlayUrl and offset 20 feeds setPlayurl. Swapping them would exchange
        // the two URLs without any error.
        entity.setPlayUrl(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setSourceid(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setIntroduction(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCaller(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSourcetype(cursor.getInt(offset + 34));
        entity.setSource(cursor.getInt(offset + 35));
        entity.setWavplaytime(cursor.getInt(offset + 36));
        entity.setSptype(cursor.getInt(offset + 37));
        entity.setIswallpaper(cursor.getInt(offset + 38));
        entity.setIsvideoring(cursor.getInt(offset + 39));
        entity.setNativeUrl(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setShareurl(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RingEntity entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the TEXT ringid, which the entity
        // already holds before the insert. For example, an entity with ringid "r1" keeps the key
        // "r1" whatever rowId is assigned.
        return entity.getRingid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RingEntity entity) {
        // A null entity yields a null key instead of a method call on null.
        if(entity != null) {
            return entity.getRingid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(RingEntity entity) {
        // An entity counts as having a key whenever ringid is non-null, including an empty string.
        // Unlike getKey, this method requires a non-null entity, since it calls getRingid
        // directly.
        return entity.getRingid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that stored entities may be updated in place, which
        // the three-argument readEntity supports by rewriting every field.
        return true;
    }
    
}
