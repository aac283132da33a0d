/*
 * Maps CText objects, made of a generated key and one nullable text, to the CTEXT table. SQLite
 * assigns the key on insert and updateKeyAfterInsert copies it back into the entity, so the key
 * can then be stored as a reference, for example in the TEXT_ID column of CMESSAGE. Bind indexes
 * and cursor offsets follow the Property ordinals: _id first, content second.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CText;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CTEXT".
*/
public class CTextDao extends AbstractDao<CText, Long> {

    public static final String TABLENAME = "CTEXT";

    /**
     * Properties of entity CText.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * The only data column; it may hold NULL.
         */
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
    }


    public CTextDao(DaoConfig config) {
        super(config);
    }
    
    public CTextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CONTENT has no NOT NULL, so a null string is stored as SQL NULL and read back as null.
        db.execSQL("CREATE TABLE " + constraint + "\"CTEXT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CONTENT\" TEXT);"); // 1: content
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CTEXT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CText entity) {
        // A null _id leaves bind 1 NULL after clearing, so SQLite generates the key.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        // A null content is skipped, and after clearBindings that slot stays NULL.
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CText entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the Long key at offset; a NULL cell gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CText readEntity(Cursor cursor, int offset) {
        // Content is read from the column right after the key, at offset plus 1.
        CText entity = new CText( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // content
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CText entity, int offset) {
        // Refreshes an existing entity's key and content in place from the cursor.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CText entity, long rowId) {
        // DBService.addMessage reads the new key with get_id right after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CText entity) {
        // Returns null for a null entity rather than failing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CText entity) {
        // Tells greenDAO's save whether the text row still needs an insert.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update on stored text rows.
        return true;
    }
    
}
