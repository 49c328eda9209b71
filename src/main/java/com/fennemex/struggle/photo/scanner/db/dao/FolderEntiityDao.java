/*
 * Maps FolderEntity objects to rows of the doc_folder table, with the same greenDAO layout as the
 * photo result DAO: schema methods, paired binders for inserts and updates, cursor readers and key
 * handling. Each folder stores a name, an id in SUPER_ID for the folder it sits under, and an
 * optional creation time. Column indices in Properties, createTable, the binders and the readers
 * must stay aligned.
 */
package com.fennemex.struggle.photo.scanner.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "doc_folder".
*/
public class FolderEntiityDao extends AbstractDao<FolderEntity, Long> {

    /**
     * Must match the table name written literally into createTable and dropTable.
     */
    public static final String TABLENAME = "doc_folder";

    /**
     * Properties of entity FolderEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FolderName = new Property(1, String.class, "folderName", false, "FOLDER_NAME");
        /**
         * superID is a primitive long, so its column is NOT NULL and every folder has one;
         * FolderRepository.queryBySuperId lists the folders that share a given value.
         */
        public final static Property SuperId = new Property(2, long.class, "superID", false, "SUPER_ID");
        /**
         * Unlike superID, createTime is a boxed Long, so its column allows NULL and it is bound
         * only when set.
         */
        public final static Property CreateTime = new Property(3, Long.class, "createTime", false, "CREATE_TIME");
    }


    public FolderEntiityDao(DaoConfig config, PhotoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is kept instead of making CREATE TABLE fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"doc_folder\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FOLDER_NAME\" TEXT," + // 1: folderName
                "\"SUPER_ID\" INTEGER NOT NULL ," + // 2: superID
                "\"CREATE_TIME\" INTEGER);"); // 3: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"doc_folder\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FolderEntity entity) {
        // Reset first, so a skipped name or createTime binds NULL rather than a value left from
        // earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving a null id unbound lets SQLite assign the next _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Columns are filled from getName, getSuperId and getCreateTime, in that order. readEntity
        // mirrors this with setName, setSuperId and setCreateTime, so change both sides together.
        String folderName = entity.getName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getSuperId());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; keep the two
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FolderEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String folderName = entity.getName();
        if (folderName != null) {
            stmt.bindString(2, folderName);
        }
        stmt.bindLong(3, entity.getSuperId());
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(4, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FolderEntity readEntity(Cursor cursor, int offset) {
        // Example: with offset 0, folderName comes from column 1, and a NULL CREATE_TIME in column
        // 3 becomes a null createTime.
        FolderEntity entity = new FolderEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // folderName
            cursor.getLong(offset + 2), // superID
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // createTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FolderEntity entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSuperId(cursor.getLong(offset + 2));
        entity.setCreateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FolderEntity entity, long rowId) {
        // Stores the new row id on the folder, so later update or deleteById calls can find its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FolderEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FolderEntity entity) {
        // True once the folder has an id, from an insert or from a row that was read.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // FolderRepository.update depends on this returning true.
        return true;
    }
    
}
