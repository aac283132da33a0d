/*
 * Maps CUser objects to the CUSER table, keyed by a string id the caller supplies instead of a
 * generated number. Besides the usual bind and read methods, it lists the users of a dialog:
 * _queryCDialog__users joins CUSER to the dialog-user link table on the user id and filters by
 * dialog id. That query is compiled once under a lock on this DAO. Each call then takes a
 * per-thread copy and sets the dialog id as parameter 0, so concurrent callers do not share
 * parameter state.
 */
package com.bit.quyue.gdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bit.quyue.ct.model.CDialogAndUser;
import com.bit.quyue.ct.model.CUser;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "CUSER".
*/
public class CUserDao extends AbstractDao<CUser, String> {

    public static final String TABLENAME = "CUSER";

    /**
     * Properties of entity CUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Primary key column ID; its String type is why this DAO is AbstractDao<CUser, String>.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Age = new Property(3, int.class, "age", false, "AGE");
    }

    /**
     * Built once, then reused per thread with the dialog id as its only parameter.
     */
    private Query<CUser> cDialog__usersQuery;

    public CUserDao(DaoConfig config) {
        super(config);
    }
    
    public CUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The online state is not stored; it is set in memory when the list is shown.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSER\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"AGE\" INTEGER NOT NULL );"); // 3: age
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CUser entity) {
        stmt.clearBindings();
 
        // Bind 1 is the string key, and binds 2 to 4 follow the Property ordinals.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        // Age is a primitive and always bound, which matches its NOT NULL column.
        stmt.bindLong(4, entity.getAge());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CUser entity) {
        // Mirrors the DatabaseStatement overload index for index.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        stmt.bindLong(4, entity.getAge());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string to match the TEXT column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CUser readEntity(Cursor cursor, int offset) {
        // Reads four columns from offset, in the order id, name, avatar, age.
        CUser entity = new CUser( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.getInt(offset + 3) // age
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CUser entity, int offset) {
        // Refills an existing user in place from the cursor, the form greenDAO uses for refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAge(cursor.getInt(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CUser entity, long rowId) {
        // String key: rowId is ignored, so id must be set before insert.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CUser entity) {
        // A null entity yields a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(CUser entity) {
        // A user without an id counts as new, so greenDAO's save tries an insert, which the NOT
        // NULL key then rejects.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update on existing users, matched by their id.
        return true;
    }
    
    /** Internal query to resolve the "_users" to-many relationship of CDialog. */
    public List<CUser> _queryCDialog__users(String did) {
        // The lock lets only one thread build the query, and the null check inside it keeps later
        // calls from building it again.
        synchronized (this) {
            if (cDialog__usersQuery == null) {
                // Joins CUSER.ID to CDIALOG_AND_USER.UID and keeps the rows of this dialog.
                QueryBuilder<CUser> queryBuilder = queryBuilder();
                // The join pairs this entity's primary key, ID, with the Uid property of
                // CDialogAndUser; the where condition becomes query parameter 0.
                queryBuilder.join(CDialogAndUser.class, CDialogAndUserDao.Properties.Uid)
                    .where(CDialogAndUserDao.Properties.Did.eq(did));
                // The did of the first call is built into the query only as an initial value;
                // setParameter below replaces it on every call.
                cDialog__usersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter does not disturb other threads.
        Query<CUser> query = cDialog__usersQuery.forCurrentThread();
        // Parameter 0 is the Did condition; after a first call with "a", a later call with "b"
        // lists only the users linked to "b".
        query.setParameter(0, did);
        // Runs the query; a dialog with no link rows gives an empty list.
        return query.list();
    }

}
