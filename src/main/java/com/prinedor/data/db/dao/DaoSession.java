/*
 * Holds one ring DAO and one message DAO for a session. Each DAO runs on its own copy of the
 * master's config, so the chosen identity scope belongs to this session alone. registerDao lets
 * session-level calls find the right DAO by entity class.
 */
package com.prinedor.data.db.dao;

import com.prinedor.data.entity.MsgEntity;
import com.prinedor.data.entity.RingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final RingEntityDao ringEntityDao;
    private final MsgEntityDao msgEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set on the next line out of the shared config, so
        // sessions do not share caches.
        DaoConfig ringEntityDaoConfig = daoConfigMap.get(RingEntityDao.class).clone();
        ringEntityDaoConfig.initIdentityScope(type);
        DaoConfig msgEntityDaoConfig = daoConfigMap.get(MsgEntityDao.class).clone();
        msgEntityDaoConfig.initIdentityScope(type);

        ringEntityDao = new RingEntityDao(ringEntityDaoConfig, this);
        msgEntityDao = new MsgEntityDao(msgEntityDaoConfig, this);

        registerDao(RingEntity.class, ringEntityDao);
        registerDao(MsgEntity.class, msgEntityDao);
    }

    public RingEntityDao getRingEntityDao() {
        return ringEntityDao;
    }

    public MsgEntityDao getMsgEntityDao() {
        return msgEntityDao;
    }
}
