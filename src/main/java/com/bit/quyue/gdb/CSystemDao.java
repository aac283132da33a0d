/*
 * Maps CSystem objects, made of a generated key, a nullable text and an int type, to the CSYSTEM
 * table for greenDAO. The Property ordinals, the column list in createTable, the bind indexes and
 * the cursor offsets all follow the same order, so a new column must be added to each of them.
 * Unlike the message DAO, it keeps no session of its own and does not override attachEntity.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CSystem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CSYSTEM".
*/
public class CSystemDao extends AbstractDao<CSystem, Long> {

    public static final String TABLENAME = "CSYSTEM";

    /**
     * Properties of entity CSystem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * int.class makes type a primitive, so the entity always has a value for it, and the
         * column is NOT NULL to match.
         */
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
    }


    public CSystemDao(DaoConfig config) {
        super(config);
    }
    
    public CSystemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Property ordinals; TYPE is NOT NULL because getType returns
        // a primitive that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"CSYSTEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"CONTENT\" TEXT," + // 1: content
                "\"TYPE\" INTEGER NOT NULL );"); // 2: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CSYSTEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CSystem entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Always bound, since an int cannot be null; a type of 3 is stored as the integer 3.
        stmt.bindLong(3, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CSystem entity) {
        // Mirrors the DatabaseStatement overload; both must bind the same indexes.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, starting at offset in a cursor
        // that may hold joined rows.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CSystem readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 give _id, content and type; a NULL content becomes
        // null.
        CSystem entity = new CSystem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getInt(offset + 2) // type
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CSystem entity, int offset) {
        // Overwrites all three fields of an existing entity from the cursor, the in-place form
        // greenDAO uses for refresh.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CSystem entity, long rowId) {
        // Copies SQLite's generated rowId into the entity, so get_id returns the new key once
        // insert finishes.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CSystem entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CSystem entity) {
        // A null key marks an entity not yet stored, which makes greenDAO's save insert rather
        // than update.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update on stored system rows.
        return true;
    }
    
}
