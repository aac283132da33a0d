/*
 * Maps CImage objects to the CIMAGE table: an autoincrementing INTEGER key in a lower-case _id
 * column, a nullable URL, and NOT NULL width and height. On insert with no _id, SQLite picks the
 * key and updateKeyAfterInsert writes it back into the entity. DBService.addMessage relies on this
 * when it reads cImage.get_id() right after inserting and stores it on the message. Binding and
 * reading follow the ordinal order of Properties, so that class, the CREATE TABLE columns and the
 * bind and read sequences must stay aligned.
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
 * DAO for table "CIMAGE".
*/
public class CImageDao extends AbstractDao<com.bit.quyue.ct.model.CImage, Long> {

    public static final String TABLENAME = "CIMAGE";

    /**
     * Properties of entity CImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Unlike the other columns, this one is named _id in lower case in both the Java property
         * and the table.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Width = new Property(2, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(3, int.class, "height", false, "HEIGHT");
    }


    public CImageDao(DaoConfig config) {
        super(config);
    }
    
    public CImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes each new key larger than any key the table has ever used; after a
        // largest id of 7, the next row gets 8 even if 7 was deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"CIMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"URL\" TEXT," + // 1: url
                "\"WIDTH\" INTEGER NOT NULL ," + // 2: width
                "\"HEIGHT\" INTEGER NOT NULL );"); // 3: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CIMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, com.bit.quyue.ct.model.CImage entity) {
        // Statements are reused, so clearing stops a null _id or url from keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves the key unbound, and SQLite then assigns one; a set _id is written as
        // given.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Width and height are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
    }

    /**
     * Same binding for a raw SQLiteStatement; any change to the DatabaseStatement overload has to
     * be copied here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, com.bit.quyue.ct.model.CImage entity) {
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getWidth());
        stmt.bindLong(4, entity.getHeight());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read as a boxed Long so that a NULL column comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public com.bit.quyue.ct.model.CImage readEntity(Cursor cursor, int offset) {
        // Builds a new entity; width and height are read without a NULL check because their
        // columns are NOT NULL.
        com.bit.quyue.ct.model.CImage entity = new com.bit.quyue.ct.model.CImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getInt(offset + 2), // width
            cursor.getInt(offset + 3) // height
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, com.bit.quyue.ct.model.CImage entity, int offset) {
        // Refills an existing entity in place with the same column order as the constructor form
        // above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWidth(cursor.getInt(offset + 2));
        entity.setHeight(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(com.bit.quyue.ct.model.CImage entity, long rowId) {
        // Copies the new SQLite row id into the entity, so an image inserted as the eighth row
        // reads get_id() == 8 afterwards.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(com.bit.quyue.ct.model.CImage entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(com.bit.quyue.ct.model.CImage entity) {
        // Unlike getKey, a null entity here throws instead of returning false; a fresh image reads
        // false until it is inserted.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets rows be changed through update as well as insert and delete.
        return true;
    }
    
}
