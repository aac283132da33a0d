/*
 * Maps CDialogAndUser objects to the CDIALOG_AND_USER table of three TEXT columns, with ID as a
 * string primary key the entity supplies itself. Writes bind entity fields to 1-based statement
 * positions, and reads pull them back from a cursor at offset plus the property ordinal, so the
 * Properties ordinals, the CREATE TABLE column order and both bind and read sequences must stay
 * aligned. Null fields are left unbound and so stored as NULL, except that ID is NOT NULL and an
 * entity without an id cannot be inserted. DBService writes these rows with insertOrReplace, which
 * replaces any row with the same ID.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CDialogAndUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CDIALOG_AND_USER".
*/
public class CDialogAndUserDao extends AbstractDao<CDialogAndUser, String> {

    public static final String TABLENAME = "CDIALOG_AND_USER";

    /**
     * Properties of entity CDialogAndUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the column positions used by readEntity and, plus one, by
         * bindValues; the true flag marks Id as the primary key.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Did = new Property(1, String.class, "did", false, "DID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
    }


    public CDialogAndUserDao(DaoConfig config) {
        super(config);
    }
    
    public CDialogAndUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing on a table that already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CDIALOG_AND_USER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DID\" TEXT," + // 1: did
                "\"UID\" TEXT);"); // 2: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CDIALOG_AND_USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CDialogAndUser entity) {
        // Statements are reused between entities, so without clearing, a null field would keep the
        // value bound for the previous entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Position 1 is column ID; bind positions are 1-based while cursor offsets are
            // 0-based.
            stmt.bindString(1, id);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; any change to the DatabaseStatement overload has to
     * be copied here.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CDialogAndUser entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String did = entity.getDid();
        if (did != null) {
            stmt.bindString(2, did);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CDialogAndUser readEntity(Cursor cursor, int offset) {
        // Builds a new entity, keeping SQL NULL as Java null for every column.
        CDialogAndUser entity = new CDialogAndUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // did
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // uid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CDialogAndUser entity, int offset) {
        // Refills an existing entity in place with the same column order as the constructor form
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CDialogAndUser entity, long rowId) {
        // The key comes from the entity, so the SQLite rowId is ignored and the entity is not
        // changed.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CDialogAndUser entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CDialogAndUser entity) {
        // Unlike getKey, a null entity here throws instead of returning false.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets rows be changed through update as well as insert and delete.
        return true;
    }
    
}
