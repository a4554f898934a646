package com.prinedor.manager;

import com.prinedor.data.db.dao.DaoMaster;
import com.prinedor.data.db.dao.DaoSession;
import com.prinedor.util.UIUtils;

/**
 * The app's one greenDAO database.
 */
public class DBManager {
    private static final String DB_NAME = "prinedor.db";
    private static DBManager instance;
    private final DaoMaster.OpenHelper helper;

    private DBManager() {
        helper = new DaoMaster.OpenHelper(UIUtils.getContext(), DB_NAME);
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager();
        }
        return instance;
    }

    /**
     * readable picks the readable database for queries, otherwise the writable one. Each call
     * gives a new session, so a query never returns an entity cached before a later write.
     */
    public DaoSession getDaoSession(boolean readable) {
        return new DaoMaster(readable ? helper.getReadableDb() : helper.getWritableDb()).newSession();
    }
}
