/*
 * Builds one DAO per table from copies of the master's configs, so each session keeps identity
 * caches of its own.
 */
package com.example.cugxy.vegetationresearch2.logic.entity;

import com.example.cugxy.vegetationresearch2.logic.entity.record.LocalRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig localRecordDaoConfig;
    private final DaoConfig cacheEntityDaoConfig;

    private final LocalRecordDao localRecordDao;
    private final CacheEntityDao cacheEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from altering the master's shared config; get would
        // return null for a class the master did not register.
        localRecordDaoConfig = daoConfigMap.get(LocalRecordDao.class).clone();
        localRecordDaoConfig.initIdentityScope(type);

        cacheEntityDaoConfig = daoConfigMap.get(CacheEntityDao.class).clone();
        cacheEntityDaoConfig.initIdentityScope(type);

        localRecordDao = new LocalRecordDao(localRecordDaoConfig, this);
        cacheEntityDao = new CacheEntityDao(cacheEntityDaoConfig, this);

        registerDao(LocalRecord.class, localRecordDao);
        registerDao(CacheEntity.class, cacheEntityDao);
    }

    /**
     * Empties both identity caches, so later loads read from the database again.
     */
    public void clear() {
        localRecordDaoConfig.clearIdentityScope();
        cacheEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Only LocalRecordDao has a getter; CacheEntity goes through the entity-class methods of
     * AbstractDaoSession, where it is registered.
     */
    public LocalRecordDao getLocalRecordDao() {
        return localRecordDao;
    }

}
