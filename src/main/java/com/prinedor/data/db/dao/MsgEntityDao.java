/*
 * Maps MsgEntity to the MSG_ENTITY table for greenDAO. createTable defines the columns, bindValues
 * writes an entity into an insert or update statement, and readEntity reads a row back from a
 * column offset. The key methods use objid, a string primary key, instead of a row id. Column
 * order is shared by Properties, the CREATE statement, the bind indexes and the read offsets, so
 * all four must change together.
 */
package com.prinedor.data.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinedor.data.entity.MsgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The message table: one row per server message, keyed by objid, with its text, time and read flag.
 */
public class MsgEntityDao extends AbstractDao<MsgEntity, String> {

    public static final String TABLENAME = "MSG_ENTITY";

    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark objid as the primary key property.
         */
        public final static Property Objid = new Property(0, String.class, "objid", true, "OBJID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
        public final static Property IsRead = new Property(4, boolean.class, "isRead", false, "IS_READ");
    }

    public MsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, createTable can run on a database that may already hold the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG_ENTITY\" (" + //
                "\"OBJID\" TEXT PRIMARY KEY NOT NULL ," + // 0: objid
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"IS_READ\" INTEGER NOT NULL );"); // 4: isRead
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MsgEntity entity) {
        // Statements are reused; clearing first makes a null string field bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();
        String objid = entity.getObjid();
        if (objid != null) {
            stmt.bindString(1, objid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        // Bind indexes start at 1: index n holds the property with ordinal n-1.
        stmt.bindLong(4, entity.getTime());
        // The boolean is stored as 1 or 0 in the INTEGER column.
        stmt.bindLong(5, entity.getIsRead() ? 1L : 0L);
    }

    /**
     * Same bindings for the platform SQLiteStatement path; keep it identical to the
     * DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MsgEntity entity) {
        stmt.clearBindings();
        String objid = entity.getObjid();
        if (objid != null) {
            stmt.bindString(1, objid);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
        stmt.bindLong(4, entity.getTime());
        stmt.bindLong(5, entity.getIsRead() ? 1L : 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public MsgEntity readEntity(Cursor cursor, int offset) {
        MsgEntity entity = new MsgEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MsgEntity entity, int offset) {
        // offset is the column where this entity starts in the cursor, so the five fields are read
        // from offset through offset + 4.
        entity.setObjid(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        // Any nonzero stored value reads as true.
        entity.setIsRead(cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(MsgEntity entity, long rowId) {
        // The key is the objid the entity already carries; the SQLite row id is not used.
        return entity.getObjid();
    }

    @Override
    public String getKey(MsgEntity entity) {
        return entity != null ? entity.getObjid() : null;
    }

    @Override
    public boolean hasKey(MsgEntity entity) {
        // An entity without an objid counts as having no key.
        return entity.getObjid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
