/*
 * Builds the per-session DAO for download records from a shared config map, gives it its own
 * identity scope, and registers it so generic session calls reach it by entity class.
 */
package com.drabefen.dangjian.http.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Session holding the DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig djDownloadInfoDaoConfig;

    private final DjDownloadInfoDao djDownloadInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so that initializing or clearing this session's identity scope
        // leaves the shared map entry untouched.
        djDownloadInfoDaoConfig = daoConfigMap.get(DjDownloadInfoDao.class).clone();
        djDownloadInfoDaoConfig.initIdentityScope(type);

        djDownloadInfoDao = new DjDownloadInfoDao(djDownloadInfoDaoConfig, this);

        registerDao(DjDownloadInfo.class, djDownloadInfoDao);
    }
    
    public void clear() {
        djDownloadInfoDaoConfig.clearIdentityScope();
    }

    public DjDownloadInfoDao getDjDownloadInfoDao() {
        return djDownloadInfoDao;
    }

}
