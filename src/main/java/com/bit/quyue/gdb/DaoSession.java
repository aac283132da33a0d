/*
 * Holds one DAO per entity class, all sharing one database and one identity-scope type. The
 * constructor clones each config from DaoMaster's map, sets up its identity scope, builds the DAO
 * with this session, and registers the DAO under its entity class so the base session's generic
 * methods can find it. clear empties the identity scopes, so later loads build new objects from
 * the database instead of returning cached ones. The config map must contain every DAO class used
 * here, because each lookup is cloned without a null check.
 */
package com.bit.quyue.gdb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.bit.quyue.bean.Follow;
import com.bit.quyue.ct.model.CDialog;
import com.bit.quyue.ct.model.CDialogAndUser;
import com.bit.quyue.ct.model.CImage;
import com.bit.quyue.ct.model.CMessage;
import com.bit.quyue.ct.model.CSystem;
import com.bit.quyue.ct.model.CText;
import com.bit.quyue.ct.model.CUser;
import com.bit.quyue.ct.model.CVoice;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-owned configs; each one holds the identity scope that clear resets.
     */
    private final DaoConfig cDialogDaoConfig;
    private final DaoConfig cDialogAndUserDaoConfig;
    private final DaoConfig cImageDaoConfig;
    private final DaoConfig cMessageDaoConfig;
    private final DaoConfig cSystemDaoConfig;
    private final DaoConfig cTextDaoConfig;
    private final DaoConfig cUserDaoConfig;
    private final DaoConfig cVoiceDaoConfig;
    private final DaoConfig followDaoConfig;

    /**
     * Built once in the constructor, so each getter returns the same instance for the whole
     * session.
     */
    private final CDialogDao cDialogDao;
    private final CDialogAndUserDao cDialogAndUserDao;
    private final CImageDao cImageDao;
    private final CMessageDao cMessageDao;
    private final CSystemDao cSystemDao;
    private final CTextDao cTextDao;
    private final CUserDao cUserDao;
    private final CVoiceDao cVoiceDao;
    private final FollowDao followDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each session gets its own copy of the configs, and with it its own identity scope.
        cDialogDaoConfig = daoConfigMap.get(CDialogDao.class).clone();
        // With type Session the scope keeps one object per key; with None it keeps no cache.
        cDialogDaoConfig.initIdentityScope(type);

        cDialogAndUserDaoConfig = daoConfigMap.get(CDialogAndUserDao.class).clone();
        cDialogAndUserDaoConfig.initIdentityScope(type);

        cImageDaoConfig = daoConfigMap.get(CImageDao.class).clone();
        cImageDaoConfig.initIdentityScope(type);

        cMessageDaoConfig = daoConfigMap.get(CMessageDao.class).clone();
        cMessageDaoConfig.initIdentityScope(type);

        cSystemDaoConfig = daoConfigMap.get(CSystemDao.class).clone();
        cSystemDaoConfig.initIdentityScope(type);

        cTextDaoConfig = daoConfigMap.get(CTextDao.class).clone();
        cTextDaoConfig.initIdentityScope(type);

        cUserDaoConfig = daoConfigMap.get(CUserDao.class).clone();
        cUserDaoConfig.initIdentityScope(type);

        cVoiceDaoConfig = daoConfigMap.get(CVoiceDao.class).clone();
        cVoiceDaoConfig.initIdentityScope(type);

        followDaoConfig = daoConfigMap.get(FollowDao.class).clone();
        followDaoConfig.initIdentityScope(type);

        // Passing this lets DAOs that keep the session, such as CMessageDao, attach it to the
        // entities they insert or load.
        cDialogDao = new CDialogDao(cDialogDaoConfig, this);
        cDialogAndUserDao = new CDialogAndUserDao(cDialogAndUserDaoConfig, this);
        cImageDao = new CImageDao(cImageDaoConfig, this);
        cMessageDao = new CMessageDao(cMessageDaoConfig, this);
        cSystemDao = new CSystemDao(cSystemDaoConfig, this);
        cTextDao = new CTextDao(cTextDaoConfig, this);
        cUserDao = new CUserDao(cUserDaoConfig, this);
        cVoiceDao = new CVoiceDao(cVoiceDaoConfig, this);
        followDao = new FollowDao(followDaoConfig, this);

        // Maps each entity class to its DAO, which the base session uses when a call such as
        // insert(entity) passes only the object.
        registerDao(CDialog.class, cDialogDao);
        registerDao(CDialogAndUser.class, cDialogAndUserDao);
        registerDao(CImage.class, cImageDao);
        registerDao(CMessage.class, cMessageDao);
        registerDao(CSystem.class, cSystemDao);
        registerDao(CText.class, cTextDao);
        registerDao(CUser.class, cUserDao);
        registerDao(CVoice.class, cVoiceDao);
        registerDao(Follow.class, followDao);
    }
    
    /**
     * Only the caches are emptied, so objects already handed out are no longer the ones later
     * loads return.
     */
    public void clear() {
        cDialogDaoConfig.clearIdentityScope();
        cDialogAndUserDaoConfig.clearIdentityScope();
        cImageDaoConfig.clearIdentityScope();
        cMessageDaoConfig.clearIdentityScope();
        cSystemDaoConfig.clearIdentityScope();
        cTextDaoConfig.clearIdentityScope();
        cUserDaoConfig.clearIdentityScope();
        cVoiceDaoConfig.clearIdentityScope();
        followDaoConfig.clearIdentityScope();
    }

    public CDialogDao getCDialogDao() {
        return cDialogDao;
    }

    public CDialogAndUserDao getCDialogAndUserDao() {
        return cDialogAndUserDao;
    }

    public CImageDao getCImageDao() {
        return cImageDao;
    }

    /**
     * Returns the instance created in the constructor, the same one on every call.
     */
    public CMessageDao getCMessageDao() {
        return cMessageDao;
    }

    public CSystemDao getCSystemDao() {
        return cSystemDao;
    }

    public CTextDao getCTextDao() {
        return cTextDao;
    }

    public CUserDao getCUserDao() {
        return cUserDao;
    }

    public CVoiceDao getCVoiceDao() {
        return cVoiceDao;
    }

    public FollowDao getFollowDao() {
        return followDao;
    }

}
