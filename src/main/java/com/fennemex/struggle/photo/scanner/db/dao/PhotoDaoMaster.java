package com.fennemex.struggle.photo.scanner.db.dao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the schema: registers the three DAOs and creates their tables.
 */
public class PhotoDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        FolderEntiityDao.createTable(db, ifNotExists);
        PhotoItemEntityDao.createTable(db, ifNotExists);
        BaiduBodyResultEntityDao.createTable(db, ifNotExists);
    }

    public PhotoDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(FolderEntiityDao.class);
        registerDaoClass(PhotoItemEntityDao.class);
        registerDaoClass(BaiduBodyResultEntityDao.class);
    }

    public PhotoDaoSession createSession() {
        return newSession();
    }

    @Override
    public PhotoDaoSession newSession() {
        return new PhotoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public PhotoDaoSession newSession(IdentityScopeType type) {
        return new PhotoDaoSession(db, type, daoConfigMap);
    }
}
