/*
 * Maps CVoice objects, made of a generated key, a nullable url string and an int duration, to the
 * CVOICE table. A null key is left unbound on insert so SQLite generates one, and
 * updateKeyAfterInsert copies it back; the VOICE_ID column of CMESSAGE is one place such a key can
 * be stored. Properties, createTable, both bindValues overloads and both readEntity methods share
 * the same column positions.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CVoice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CVOICE".
*/
public class CVoiceDao extends AbstractDao<CVoice, Long> {

    public static final String TABLENAME = "CVOICE";

    /**
     * Properties of entity CVoice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        /**
         * A primitive int, so it is never null and sits in a NOT NULL column.
         */
        public final static Property Duration = new Property(2, int.class, "duration", false, "DURATION");
    }


    public CVoiceDao(DaoConfig config) {
        super(config);
    }
    
    public CVoiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the ordinals: _id, URL, DURATION.
        db.execSQL("CREATE TABLE " + constraint + "\"CVOICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"URL\" TEXT," + // 1: url
                "\"DURATION\" INTEGER NOT NULL );"); // 2: duration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CVOICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CVoice entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // A null url is skipped and stays NULL in the row.
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Duration is always written; a value of 0 is stored as 0, not as NULL.
        stmt.bindLong(3, entity.getDuration());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CVoice entity) {
        // Same binding as the DatabaseStatement overload.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getDuration());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of the entity's columns at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CVoice readEntity(Cursor cursor, int offset) {
        // With offset 0, _id comes from column 0, url from 1 and duration from 2 via getInt.
        CVoice entity = new CVoice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2) // duration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CVoice entity, int offset) {
        // Refreshes an existing voice entity in place.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CVoice entity, long rowId) {
        // Stores SQLite's rowId in the entity, so get_id returns the new key right after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CVoice entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CVoice entity) {
        // A null _id marks a voice that is not yet inserted.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
