/*
 * Builds one greenDAO session for chat records. The chat DAO config is copied from the shared map,
 * given an identity scope of the chosen type, wrapped in the chat DAO and registered under the
 * chat entity class.
 */
package com.lorratec.greendao;

import greendao.XmppPersonalChatData;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig xmppPersonalChatDataDaoConfig;

    private final XmppPersonalChatDataDao xmppPersonalChatDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions made from the same
        // map. A map without the chat DAO entry makes get return null, and this line then throws.
        xmppPersonalChatDataDaoConfig = daoConfigMap.get(XmppPersonalChatDataDao.class).clone();
        xmppPersonalChatDataDaoConfig.initIdentityScope(type);

        xmppPersonalChatDataDao = new XmppPersonalChatDataDao(xmppPersonalChatDataDaoConfig, this);

        registerDao(XmppPersonalChatData.class, xmppPersonalChatDataDao);
    }
    
    public void clear() {
        xmppPersonalChatDataDaoConfig.clearIdentityScope();
    }

    public XmppPersonalChatDataDao getXmppPersonalChatDataDao() {
        return xmppPersonalChatDataDao;
    }

}
