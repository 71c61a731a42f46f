/*
 * Holds the HistoryRecord DAO for one session. The constructor clones the shared config from
 * DaoMaster so that this session gets its own identity cache. It then builds the DAO on that
 * config and registers it for the generic AbstractDaoSession methods.
 */
package aldemex.com.oldage.model.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig historyRecordDaoConfig;

    private final HistoryRecordDao historyRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning matters here: calling initIdentityScope on the shared map entry would make every
        // session share one cache.
        historyRecordDaoConfig = daoConfigMap.get(HistoryRecordDao.class).clone();
        historyRecordDaoConfig.initIdentityScope(type);

        historyRecordDao = new HistoryRecordDao(historyRecordDaoConfig, this);

        registerDao(HistoryRecord.class, historyRecordDao);
    }

    public void clear() {
        // Empties only the cached entities; database rows are untouched.
        historyRecordDaoConfig.clearIdentityScope();
    }

    public HistoryRecordDao getHistoryRecordDao() {
        return historyRecordDao;
    }

}
