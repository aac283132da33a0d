/*
 * Maps CMessage objects to rows of the CMESSAGE table and back for greenDAO. The Property ordinals
 * fix each column's position, and that position sets both the bind index (ordinal plus one) in the
 * two bindValues overloads and the cursor offset in the two readEntity methods, so all four must
 * change together. A row holds two strings, four nullable ids that refer to rows in other tables,
 * a creation time and a flag. The session passed to the constructor is kept and handed to each
 * entity that greenDAO attaches.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CMESSAGE".
*/
public class CMessageDao extends AbstractDao<CMessage, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CMESSAGE";

    /**
     * Properties of entity CMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes this the Long key that readKey, getKey, hasKey
         * and updateKeyAfterInsert work on.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Did = new Property(1, String.class, "did", false, "DID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        /**
         * At most one of the four content ids is set; the others stay NULL.
         */
        public final static Property TextId = new Property(3, Long.class, "textId", false, "TEXT_ID");
        public final static Property ImageId = new Property(4, Long.class, "imageId", false, "IMAGE_ID");
        public final static Property VoiceId = new Property(5, Long.class, "voiceId", false, "VOICE_ID");
        public final static Property SystemId = new Property(6, Long.class, "systemId", false, "SYSTEM_ID");
        /**
         * Stored as epoch milliseconds; a conversation's log is ordered by it.
         */
        public final static Property CreatedAt = new Property(7, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property Status = new Property(8, boolean.class, "status", false, "STATUS");
    }

    /**
     * Set only by the two-argument constructor; after the one-argument constructor it stays null,
     * and attachEntity passes that null on.
     */
    private DaoSession daoSession;


    public CMessageDao(DaoConfig config) {
        super(config);
    }
    
    public CMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Property ordinal order; AUTOINCREMENT lets SQLite assign _id when bind
        // 1 is left NULL, and STATUS is NOT NULL, which bindValues meets by always binding it.
        db.execSQL("CREATE TABLE " + constraint + "\"CMESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"DID\" TEXT," + // 1: did
                "\"UID\" TEXT," + // 2: uid
                "\"TEXT_ID\" INTEGER," + // 3: textId
                "\"IMAGE_ID\" INTEGER," + // 4: imageId
                "\"VOICE_ID\" INTEGER," + // 5: voiceId
                "\"SYSTEM_ID\" INTEGER," + // 6: systemId
                "\"CREATED_AT\" INTEGER," + // 7: createdAt
                "\"STATUS\" INTEGER NOT NULL );"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite fails the statement when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CMESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CMessage entity) {
        // Null values are skipped, so clearing keeps a reused statement from carrying old ones.
        stmt.clearBindings();
 
        // Bind indexes are Property ordinal plus one, running from _id at 1 to status at 9.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        Long textId = entity.getTextId();
        if (textId != null) {
            stmt.bindLong(4, textId);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(5, imageId);
        }
 
        Long voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindLong(6, voiceId);
        }
 
        Long systemId = entity.getSystemId();
        if (systemId != null) {
            stmt.bindLong(7, systemId);
        }
 
        // Written as getTime(), so a date 1000 ms after the epoch becomes the integer 1000;
        // readEntity rebuilds it with new Date(long).
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt.getTime());
        }
        // Always bound, as 1 or 0, so the NOT NULL column is never left empty.
        stmt.bindLong(9, entity.getStatus() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CMessage entity) {
        // Same binding as the DatabaseStatement overload, but for the platform statement type;
        // both must write the same indexes.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        Long textId = entity.getTextId();
        if (textId != null) {
            stmt.bindLong(4, textId);
        }
 
        Long imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindLong(5, imageId);
        }
 
        Long voiceId = entity.getVoiceId();
        if (voiceId != null) {
            stmt.bindLong(6, voiceId);
        }
 
        Long systemId = entity.getSystemId();
        if (systemId != null) {
            stmt.bindLong(7, systemId);
        }
 
        java.util.Date createdAt = entity.getCreatedAt();
        if (createdAt != null) {
            stmt.bindLong(8, createdAt.getTime());
        }
        stmt.bindLong(9, entity.getStatus() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(CMessage entity) {
        super.attachEntity(entity);
        // Inserted and loaded messages get the session so their get_text, get_image, get_voice,
        // get_system and get_user calls can load the content.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; it is 0 for a plain query and
        // larger when they follow other columns in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CMessage readEntity(Cursor cursor, int offset) {
        // Builds a new entity from nine consecutive columns; with offset 3, _id comes from column
        // 3 and status from column 11. A SQL NULL in a nullable column becomes Java null.
        CMessage entity = new CMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // did
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // textId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // imageId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // voiceId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // systemId
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // createdAt
            cursor.getShort(offset + 8) != 0 // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CMessage entity, int offset) {
        // Refills an existing entity in place with the same column mapping as the constructor
        // form, which greenDAO uses when refreshing an object.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTextId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setImageId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVoiceId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setSystemId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreatedAt(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        // Any nonzero stored value reads as true, so 1 and 2 both give true and only 0 gives
        // false.
        entity.setStatus(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CMessage entity, long rowId) {
        // Until this runs, CMessage.getId() is "null"; the messages adapter matches by that id.
        entity.set_id(rowId);
        // The returned rowId is the key greenDAO uses to register the new entity in the identity
        // scope.
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CMessage entity) {
        // A null entity yields a null key instead of an exception; hasKey, by contrast, needs a
        // non-null entity.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CMessage entity) {
        // A null _id marks an entity that was never inserted, which is how greenDAO's save chooses
        // between insert and update.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets update and refresh work on existing rows of this table.
        return true;
    }
    
}
