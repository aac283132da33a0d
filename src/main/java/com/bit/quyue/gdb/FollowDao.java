/*
 * Maps Follow entities to rows of the FOLLOW table for greenDAO. createTable, the Properties
 * ordinals, both bindValues forms and both readEntity forms all use one column order, with _id at
 * 0 and signtext at 7, so a column added or moved must change in all of them together. greenDAO
 * reads the key with readKey and getKey to decide between insert and update. After an insert it
 * writes the new row id back through updateKeyAfterInsert.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.bean.Follow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FOLLOW".
*/
public class FollowDao extends AbstractDao<Follow, Long> {

    /**
     * Name of the table, used in the same form in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "FOLLOW";

    /**
     * Properties of entity Follow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal passed to each Property is its column index in the table and its offset in
         * readEntity; the last argument is the SQL column name.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        /**
         * Uid is the follower and Cuid the followed user; DBService queries both.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Cuid = new Property(2, String.class, "cuid", false, "CUID");
        public final static Property Icon = new Property(3, String.class, "icon", false, "ICON");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        /**
         * Sex and age are primitive int, so they can never be null; this matches the NOT NULL
         * columns in createTable.
         */
        public final static Property Sex = new Property(5, int.class, "sex", false, "SEX");
        public final static Property Age = new Property(6, int.class, "age", false, "AGE");
        public final static Property Signtext = new Property(7, String.class, "signtext", false, "SIGNTEXT");
    }


    public FollowDao(DaoConfig config) {
        super(config);
    }
    
    public FollowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The generated _id lets the same follower own many rows.
        db.execSQL("CREATE TABLE " + constraint + "\"FOLLOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"UID\" TEXT," + // 1: uid
                "\"CUID\" TEXT," + // 2: cuid
                "\"ICON\" TEXT," + // 3: icon
                "\"NICKNAME\" TEXT," + // 4: nickname
                "\"SEX\" INTEGER NOT NULL ," + // 5: sex
                "\"AGE\" INTEGER NOT NULL ," + // 6: age
                "\"SIGNTEXT\" TEXT);"); // 7: signtext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLLOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Follow entity) {
        // Clearing first means a null field stays unbound and is stored as SQL NULL, rather than
        // keeping a value left over from the entity bound before.
        stmt.clearBindings();
 
        // Bind indexes are one-based, so each column binds at its ordinal plus one; for example,
        // uid at ordinal 1 binds at index 2.
        Long _id = entity.get_id();
        if (_id != null) {
            // When _id is null it is left unbound, and the AUTOINCREMENT key lets SQLite pick the
            // next id on insert.
            stmt.bindLong(1, _id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String cuid = entity.getCuid();
        if (cuid != null) {
            stmt.bindString(3, cuid);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        // No null check is needed here because sex and age are primitives, so both are always
        // bound.
        stmt.bindLong(6, entity.getSex());
        stmt.bindLong(7, entity.getAge());
 
        String signtext = entity.getSigntext();
        if (signtext != null) {
            stmt.bindString(8, signtext);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Follow entity) {
        // Same binding as the DatabaseStatement form above, for Android's own SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String cuid = entity.getCuid();
        if (cuid != null) {
            stmt.bindString(3, cuid);
        }
 
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(4, icon);
        }
 
        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }
        stmt.bindLong(6, entity.getSex());
        stmt.bindLong(7, entity.getAge());
 
        String signtext = entity.getSigntext();
        if (signtext != null) {
            stmt.bindString(8, signtext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, and it is null when the row has no id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Follow readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first, because getLong or getString alone
        // cannot return null; sex and age use getInt directly, since their columns are NOT NULL.
        Follow entity = new Follow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // icon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.getInt(offset + 5), // sex
            cursor.getInt(offset + 6), // age
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // signtext
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Follow entity, int offset) {
        // Refills an existing entity from the row, column by column, in the same order as the
        // constructor call above.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSex(cursor.getInt(offset + 5));
        entity.setAge(cursor.getInt(offset + 6));
        entity.setSigntext(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Follow entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, SQLite's row id is the _id value, so the
        // entity gets the id it was stored under.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Follow entity) {
        if(entity != null) {
            // Returns null both for a null entity and for one that has not been inserted yet.
            return entity.get_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Follow entity) {
        // False means the row has not been inserted, so greenDAO assigns an id when it inserts.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Every column has a setter on Follow, so an entity can be refilled in place by the second
        // readEntity.
        return true;
    }
    
}
