/*
 * Maps CDialog objects to the CDIALOG table: a TEXT primary key supplied by the entity, nullable
 * name and photo, the unread count and unlock flag as NOT NULL integers, and a nullable TIME in
 * epoch milliseconds. Writes bind fields to 1-based positions and reads pull them back at offset
 * plus the property ordinal, so Properties, the CREATE TABLE order and both bind and read
 * sequences must stay aligned. The session passed to the two-argument constructor is handed to
 * every entity this DAO attaches. That session is what lets DBService call update() directly on a
 * loaded CDialog.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CDIALOG".
*/
public class CDialogDao extends AbstractDao<com.bit.quyue.ct.model.CDialog, String> {

    public static final String TABLENAME = "CDIALOG";

    /**
     * Properties of entity CDialog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make Id the primary key; each ordinal is the cursor position
         * used by readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property DialogName = new Property(1, String.class, "dialogName", false, "DIALOG_NAME");
        public final static Property DialogPhoto = new Property(2, String.class, "dialogPhoto", false, "DIALOG_PHOTO");
        public final static Property UnreadCount = new Property(3, int.class, "unreadCount", false, "UNREAD_COUNT");
        /**
         * Stored as INTEGER, since SQLite has no boolean type: 1 for true, 0 for false.
         */
        public final static Property Unlock = new Property(4, boolean.class, "unlock", false, "UNLOCK");
        /**
         * Time is stored as epoch milliseconds; DBService.getDialogs sorts dialogs by it, newest
         * first.
         */
        public final static Property Time = new Property(5, java.util.Date.class, "time", false, "TIME");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then hands null to
     * the entities.
     */
    private DaoSession daoSession;


    public CDialogDao(DaoConfig config) {
        super(config);
    }
    
    public CDialogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME allows NULL; SQLite orders NULL below every value, so in the descending order used
        // by getDialogs such a dialog comes last.
        db.execSQL("CREATE TABLE " + constraint + "\"CDIALOG\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DIALOG_NAME\" TEXT," + // 1: dialogName
                "\"DIALOG_PHOTO\" TEXT," + // 2: dialogPhoto
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 3: unreadCount
                "\"UNLOCK\" INTEGER NOT NULL ," + // 4: unlock
                "\"TIME\" INTEGER);"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CDIALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.bit.quyue.ct.model.CDialog entity) {
        // Statements are reused between entities, so clearing stops a null name, photo or time
        // from keeping the previous entity's value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String dialogName = entity.getDialogName();
        if (dialogName != null) {
            stmt.bindString(2, dialogName);
        }
 
        String dialogPhoto = entity.getDialogPhoto();
        if (dialogPhoto != null) {
            stmt.bindString(3, dialogPhoto);
        }
        // Both primitives are always bound, which satisfies their NOT NULL columns; a null string
        // field is left unbound and stored as NULL.
        stmt.bindLong(4, entity.getUnreadCount());
        // true binds 1 and false binds 0.
        stmt.bindLong(5, entity.getUnlock() ? 1L: 0L);
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            // A Date one second after the epoch binds 1000; a null time leaves TIME as NULL.
            stmt.bindLong(6, time.getTime());
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; any change to the DatabaseStatement overload has to
     * be copied here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.bit.quyue.ct.model.CDialog entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String dialogName = entity.getDialogName();
        if (dialogName != null) {
            stmt.bindString(2, dialogName);
        }
 
        String dialogPhoto = entity.getDialogPhoto();
        if (dialogPhoto != null) {
            stmt.bindString(3, dialogPhoto);
        }
        stmt.bindLong(4, entity.getUnreadCount());
        stmt.bindLong(5, entity.getUnlock() ? 1L: 0L);
 
        java.util.Date time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time.getTime());
        }
    }

    @Override
    protected final void attachEntity(com.bit.quyue.ct.model.CDialog entity) {
        super.attachEntity(entity);
        // Giving the entity its session is what makes entity-side calls such as dialog.update() in
        // DBService work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public com.bit.quyue.ct.model.CDialog readEntity(Cursor cursor, int offset) {
        // Builds a new entity; unreadCount and unlock are read without a NULL check because their
        // columns are NOT NULL.
        com.bit.quyue.ct.model.CDialog entity = new com.bit.quyue.ct.model.CDialog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dialogName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dialogPhoto
            cursor.getInt(offset + 3), // unreadCount
            cursor.getShort(offset + 4) != 0, // unlock
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, com.bit.quyue.ct.model.CDialog entity, int offset) {
        // Refills an existing entity in place with the same conversions as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDialogName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDialogPhoto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnreadCount(cursor.getInt(offset + 3));
        entity.setUnlock(cursor.getShort(offset + 4) != 0);
        entity.setTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(com.bit.quyue.ct.model.CDialog entity, long rowId) {
        // The key comes from the entity, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(com.bit.quyue.ct.model.CDialog entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(com.bit.quyue.ct.model.CDialog entity) {
        // Unlike getKey, a null entity here throws instead of returning false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets rows be changed through update, as DBService does after changing unlock or the
        // unread count.
        return true;
    }
    
}
