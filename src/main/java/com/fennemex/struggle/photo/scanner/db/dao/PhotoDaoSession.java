package com.fennemex.struggle.photo.scanner.db.dao;

import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;
import com.fennemex.struggle.photo.scanner.db.entity.PhotoItemEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per table, each with its own copy of the master's config.
 */
public class PhotoDaoSession extends AbstractDaoSession {

    private final FolderEntiityDao folderDao;
    private final PhotoItemEntityDao photoItemDao;
    private final BaiduBodyResultEntityDao baiduBodyResultDao;

    public PhotoDaoSession(Database db, IdentityScopeType type,
                           Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        folderDao = new FolderEntiityDao(config(daoConfigMap, FolderEntiityDao.class, type), this);
        photoItemDao = new PhotoItemEntityDao(config(daoConfigMap, PhotoItemEntityDao.class, type), this);
        baiduBodyResultDao = new BaiduBodyResultEntityDao(config(daoConfigMap, BaiduBodyResultEntityDao.class, type), this);
        registerDao(FolderEntity.class, folderDao);
        registerDao(EditRecord.class, photoItemDao);
        registerDao(PhotoItemEntity.class, baiduBodyResultDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        DaoConfig config = map.get(daoClass).clone();
        config.initIdentityScope(type);
        return config;
    }

    public FolderEntiityDao getFolderDao() {
        return folderDao;
    }

    public PhotoItemEntityDao getPhotoItemDao() {
        return photoItemDao;
    }

    public BaiduBodyResultEntityDao getBaiduBodyResultDao() {
        return baiduBodyResultDao;
    }
}
