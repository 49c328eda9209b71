/*
 * Maps PhotoItemEntity objects to rows of the baidu_result SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. The two bindValues overloads write an
 * entity's fields into statement parameters 1 to 7, and readKey and the two readEntity methods
 * read them back from a cursor, starting at a column offset. After an insert, updateKeyAfterInsert
 * copies the new row id onto the entity, which getKey and hasKey then report. The column order in
 * Properties, createTable, the binders and the readers must stay the same.
 */
package com.fennemex.struggle.photo.scanner.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.fennemex.struggle.photo.scanner.db.entity.PhotoItemEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "baidu_result".
*/
public class BaiduBodyResultEntityDao extends AbstractDao<PhotoItemEntity, Long> {

    /**
     * Must match the table name written literally into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "baidu_result";

    /**
     * Properties of entity PhotoItemEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each property's ordinal equals its column index: the binders use ordinal + 1 as the
         * parameter index and the readers use offset + ordinal. Only Id is marked as primary key,
         * stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Remark = new Property(1, String.class, "remark", false, "REMARK");
        /**
         * createTime, updateTime and the type value are primitives, which is why their columns are
         * NOT NULL and they are bound without a null check.
         */
        public final static Property CreateTime = new Property(2, long.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(3, long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property SrcFilepath = new Property(4, String.class, "srcFilepath", false, "SRC_FILEPATH");
        public final static Property ResultFilePath = new Property(5, String.class, "resultFilePath", false, "RESULT_FILE_PATH");
        /**
         * Queries and stored rows use the property name "tyep" and column TYEP, while the entity
         * accessors are getType and setType.
         */
        public final static Property Type = new Property(6, int.class, "tyep", false, "TYEP");
    }


    public BaiduBodyResultEntityDao(DaoConfig config, PhotoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of making CREATE TABLE
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite pick the id when parameter 1 is left unbound on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"baidu_result\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REMARK\" TEXT," + // 1: remark
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 2: createTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 3: updateTime
                "\"SRC_FILEPATH\" TEXT," + // 4: srcFilepath
                "\"RESULT_FILE_PATH\" TEXT," + // 5: resultFilePath
                "\"TYEP\" INTEGER NOT NULL );"); // 6: tyep
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"baidu_result\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhotoItemEntity entity) {
        // Reset first, so any parameter skipped below for a null field binds NULL instead of a
        // value left from the statement's earlier use.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // Columns are filled from getRemark, getCreateTime, getUpdateTime, getSrcFilepath,
        // getResultFilePath and getType, in that order. readEntity and its setters use the same
        // pairing, so changing one side alone moves values into the wrong fields.
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
 
        String srcFilepath = entity.getSrcFilepath();
        if (srcFilepath != null) {
            stmt.bindString(5, srcFilepath);
        }
 
        String resultFilePath = entity.getResultFilePath();
        if (resultFilePath != null) {
            stmt.bindString(6, resultFilePath);
        }
        stmt.bindLong(7, entity.getType());
    }

    /**
     * Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PhotoItemEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(2, remark);
        }
        stmt.bindLong(3, entity.getCreateTime());
        stmt.bindLong(4, entity.getUpdateTime());
 
        String srcFilepath = entity.getSrcFilepath();
        if (srcFilepath != null) {
            stmt.bindString(5, srcFilepath);
        }
 
        String resultFilePath = entity.getResultFilePath();
        if (resultFilePath != null) {
            stmt.bindString(6, resultFilePath);
        }
        stmt.bindLong(7, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block; offset is where that block starts in
        // the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PhotoItemEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL becomes a Java null, and NOT NULL
        // columns are read directly. Example: with offset 2, remark comes from column 3 and the
        // type from column 8.
        PhotoItemEntity entity = new PhotoItemEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // remark
            cursor.getLong(offset + 2), // createTime
            cursor.getLong(offset + 3), // updateTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // srcFilepath
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // resultFilePath
            cursor.getInt(offset + 6) // tyep
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PhotoItemEntity entity, int offset) {
        // Fills an existing entity in place, reading the columns in the same order as the
        // constructor call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRemark(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.getLong(offset + 3));
        entity.setSrcFilepath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setResultFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(PhotoItemEntity entity, long rowId) {
        // Writes the new row id back, so later update, delete and hasKey calls treat the entity as
        // stored.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PhotoItemEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PhotoItemEntity entity) {
        // True once the entity has an id, either from updateKeyAfterInsert or from a row that was
        // read.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true permits update calls through this DAO.
        return true;
    }
    
}
