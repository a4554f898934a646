/*
 * Registers the ring and message DAOs with greenDAO and builds sessions over a single database;
 * OpenHelper creates both tables when the database file is new. Each newSession gets its own
 * copies of the registered DAO configs.
 */
package com.prinedor.data.db.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema version 1: the ring table and the message table.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        RingEntityDao.createTable(db, ifNotExists);
        MsgEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(RingEntityDao.class);
        registerDaoClass(MsgEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: loading the same row twice within one session returns the same cached
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false because onCreate only runs on a database that has no tables yet.
            createAllTables(db, false);
        }
    }
}
