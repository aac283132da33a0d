/*
 * A chat message row stored through greenDAO and shown through chatkit's IMessage and image
 * content interfaces. The row keeps the sender id and one foreign key per kind of content (text,
 * image, voice, system); the matching objects are loaded lazily through the DaoSession given to
 * __setDaoSession and cached together with the key they were loaded for. Each get_ accessor
 * reloads when that cached key no longer matches the current id, and each set_ accessor writes
 * object, id and cached key together so the next read needs no query. Any lazy load, delete,
 * refresh or update on a message without a session throws DaoException.
 */
package com.bit.quyue.ct.model;

import com.bit.quyue.gdb.CMessageDao;
import com.bit.quyue.gdb.DaoSession;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.commons.models.MessageContentType;

import java.io.Serializable;
import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class CMessage implements IMessage, MessageContentType.Image, MessageContentType, Serializable {

    private static final long serialVersionUID = 2238749979L;

    private Long _id;
    private String did;
    private String uid; // creator
    private Long textId;
    private Long imageId;
    private Long voiceId;
    private Long systemId;
    private Date createdAt;
    private boolean status; // success: true, failed: false

    /**
     * Session and DAO are transient, and so are the resolved keys: a deserialized message has none
     * of them. Its next lazy read therefore tries to reload and throws DaoException until
     * __setDaoSession is called again, even though the cached related objects were serialized with
     * it.
     */
    private transient DaoSession daoSession;
    private transient CMessageDao myDao;

    /**
     * Each *_resolvedKey records which id the cached object next to it was loaded for; null means
     * nothing has been resolved yet.
     */
    private transient String _user__resolvedKey;
    private CUser _user;

    private transient Long _text__resolvedKey;
    private CText _text;

    private transient Long _image__resolvedKey;
    private CImage _image;

    private transient Long _voice__resolvedKey;
    private CVoice _voice;

    private transient Long _system__resolvedKey;
    private CSystem _system;

    /**
     * Builds a new, unsaved message: _id and every content id stay null, so content is linked
     * later through the set_ accessors or the id setters.
     */
    public CMessage(String did, String uid, Date createdAt, boolean status) {
        this.did = did;
        this.uid = uid;
        this.createdAt = createdAt;
        this.status = status;
    }

    /**
     * Takes every persisted field, including the key and all four content ids.
     */
    public CMessage(Long _id, String did, String uid, Long textId, Long imageId, Long voiceId,
                    Long systemId, Date createdAt, boolean status) {
        this._id = _id;
        this.did = did;
        this.uid = uid;
        this.textId = textId;
        this.imageId = imageId;
        this.voiceId = voiceId;
        this.systemId = systemId;
        this.createdAt = createdAt;
        this.status = status;
    }

    public CMessage() {
    }

    /**
     * An unsaved message has a null _id, which String.valueOf turns into the text "null".
     */
    @Override
    public String getId() {
        return String.valueOf(_id);
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public CUser getUser() {
        return get_user();
    }

    /**
     * Returns an empty string instead of null when the lookup yields no CText; resolving it still
     * needs a session.
     */
    @Override
    public String getText() {
        CText text = get_text();
        return text == null ? "" : text.getContent();
    }

    /**
     * Null when no CImage is found, otherwise the URL stored on the image.
     */
    @Override
    public String getImageUrl() {
        CImage image = get_image();
        return image == null ? null : image.getUrl();
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getTextId() {
        return textId;
    }

    public void setTextId(Long textId) {
        this.textId = textId;
    }

    public Long getImageId() {
        return imageId;
    }

    public void setImageId(Long imageId) {
        this.imageId = imageId;
    }

    public Long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(Long voiceId) {
        this.voiceId = voiceId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public Long getSystemId() {
        return systemId;
    }

    public void setSystemId(Long systemId) {
        this.systemId = systemId;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is non-null only after __setDaoSession received a session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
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
     * To-one relationship, resolved on first access.
     */
    public CUser get_user() {
        // Same resolve-and-cache steps as get_text, keyed by the String uid and loaded through the
        // CUser DAO.
        String __key = this.uid;
        if (_user__resolvedKey == null || _user__resolvedKey != __key) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CUser _userNew = daoSession.getCUserDao().load(__key);
            synchronized (this) {
                _user = _userNew;
                _user__resolvedKey = __key;
            }
        }
        return _user;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void set_user(CUser _user) {
        synchronized (this) {
            this._user = _user;
            uid = _user == null ? null : _user.getId();
            _user__resolvedKey = uid;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CText get_text() {
        Long __key = this.textId;
        // Worked case: textId 7 with nothing cached loads CText 7 and caches key 7; later calls
        // return it with no query until textId changes, say to 9, when the next call loads again.
        // The load runs outside the lock, and only the two assignments are locked so object and
        // key change together.
        if (_text__resolvedKey == null || !_text__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CText _textNew = daoSession.getCTextDao().load(__key);
            synchronized (this) {
                _text = _textNew;
                _text__resolvedKey = __key;
            }
        }
        return _text;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void set_text(CText _text) {
        // Keeps textId and the resolved key equal to the object's own id, so get_text returns this
        // object without a query; passing null clears both the link and textId.
        synchronized (this) {
            this._text = _text;
            textId = _text == null ? null : _text.get_id();
            _text__resolvedKey = textId;
        }
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, detaching the message again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getCMessageDao() : null;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CImage get_image() {
        // Same steps as get_text, for imageId and the CImage DAO.
        Long __key = this.imageId;
        if (_image__resolvedKey == null || !_image__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CImage _imageNew = daoSession.getCImageDao().load(__key);
            synchronized (this) {
                _image = _imageNew;
                _image__resolvedKey = __key;
            }
        }
        return _image;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void set_image(CImage _image) {
        synchronized (this) {
            this._image = _image;
            imageId = _image == null ? null : _image.get_id();
            _image__resolvedKey = imageId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CVoice get_voice() {
        Long __key = this.voiceId;
        if (_voice__resolvedKey == null || !_voice__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CVoice _voiceNew = daoSession.getCVoiceDao().load(__key);
            synchronized (this) {
                _voice = _voiceNew;
                _voice__resolvedKey = __key;
            }
        }
        return _voice;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void set_voice(CVoice _voice) {
        synchronized (this) {
            this._voice = _voice;
            voiceId = _voice == null ? null : _voice.get_id();
            _voice__resolvedKey = voiceId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public CSystem get_system() {
        // Same steps for systemId; the system message view holder reads its content from here.
        Long __key = this.systemId;
        if (_system__resolvedKey == null || !_system__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CSystem _systemNew = daoSession.getCSystemDao().load(__key);
            synchronized (this) {
                _system = _systemNew;
                _system__resolvedKey = __key;
            }
        }
        return _system;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void set_system(CSystem _system) {
        synchronized (this) {
            this._system = _system;
            systemId = _system == null ? null : _system.get_id();
            _system__resolvedKey = systemId;
        }
    }

    /**
     * Prints only ids and plain fields, so it never triggers a lazy load or needs a session.
     */
    @Override
    public String toString() {
        return "CMessage{" +
                "_id=" + _id +
                ", did='" + did + '\'' +
                ", uid='" + uid + '\'' +
                ", textId=" + textId +
                ", imageId=" + imageId +
                ", voiceId=" + voiceId +
                ", systemId=" + systemId +
                ", createdAt=" + createdAt +
                ", status=" + status +
                '}';
    }
}
