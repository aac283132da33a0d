package com.bit.quyue.ct.model;

import com.bit.quyue.gdb.CDialogDao;
import com.bit.quyue.gdb.DaoSession;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.stfalcon.chatkit.commons.models.IDialog;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for one conversation (table CDIALOG); its users come through CDIALOG_AND_USER.
 * addNum, type, ad and lastMessage are kept in memory only. Passed in Intents, so the session,
 * DAO and ad are transient while the users travel with it.
 */
public class CDialog implements IDialog<CMessage>, Serializable {

    /**
     * Changing this value makes previously serialized CDialog instances unreadable.
     */
    private static final long serialVersionUID = 2238749981L;

    private String id;
    private String dialogName;
    private String dialogPhoto;
    private int unreadCount;
    private boolean unlock;
    private Date time;

    private boolean addNum; // count the message being stored as unread
    private int type; // 1: ad row
    private transient UnifiedNativeAd ad;
    private CMessage lastMessage;

    private List<CUser> _users;

    private transient DaoSession daoSession;
    private transient CDialogDao myDao;

    public CDialog(String id, String dialogName, String dialogPhoto, int unreadCount, boolean unlock,
                   Date time) {
        this.id = id;
        this.dialogName = dialogName;
        this.dialogPhoto = dialogPhoto;
        this.unreadCount = unreadCount;
        this.unlock = unlock;
        this.time = time;
    }

    /**
     * A dialog about to receive a message: stamped now, so the list orders it first.
     */
    public CDialog(String id, String dialogName, String dialogPhoto, boolean addNum) {
        this(id, dialogName, dialogPhoto, 0, false, new Date());
        this.addNum = addNum;
    }

    public CDialog() {
    }

    /**
     * One dialog per peer: the same uid always gives the same id.
     */
    public static String buildId(String peerUid) {
        return "d_" + peerUid;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDialogName() {
        return dialogName;
    }

    public void setDialogName(String dialogName) {
        this.dialogName = dialogName;
    }

    @Override
    public String getDialogPhoto() {
        return dialogPhoto;
    }

    public void setDialogPhoto(String dialogPhoto) {
        this.dialogPhoto = dialogPhoto;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean getUnlock() {
        return unlock;
    }

    public void setUnlock(boolean unlock) {
        this.unlock = unlock;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public boolean isAddNum() {
        return addNum;
    }

    public void setAddNum(boolean addNum) {
        this.addNum = addNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAd(UnifiedNativeAd ad) {
        this.ad = ad;
    }

    @Override
    public CMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public void setLastMessage(CMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public List<CUser> getUsers() {
        return get_users();
    }

    /**
     * To-many relationship through CDialogAndUser, resolved on first access and cached; a set or
     * deserialized list is returned as is.
     */
    public List<CUser> get_users() {
        if (_users == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<CUser> _usersNew = daoSession.getCUserDao()._queryCDialog__users(id);
            synchronized (this) {
                if (_users == null) {
                    _users = _usersNew;
                }
            }
        }
        return _users;
    }

    public void set_users(List<CUser> _users) {
        this._users = _users;
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCDialogDao() : null;
    }
}
