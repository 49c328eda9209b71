/*
 * Runs PhotoItemEntity storage operations against the baidu_result DAO without blocking the
 * caller. Each public method hands its DAO call to TaskExecutor, then posts the outcome to a
 * main-looper Handler, so the callback runs on the main thread. A single lazily created instance
 * uses the DAO from DatabaseHolder's shared session.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.db.dao.BaiduBodyResultEntityDao;
import com.fennemex.struggle.photo.scanner.db.entity.PhotoItemEntity;

public class BaiduResultRepository implements AsyncRepository<PhotoItemEntity>{

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile BaiduResultRepository instance;
    private BaiduBodyResultEntityDao dao;
    private Handler handler;

    private BaiduResultRepository() {
        // Uses the application context; whichever repository is created first also opens the
        // shared database.
        DatabaseHolder holder = DatabaseHolder.getInstance(AppApplication.getContext());
        dao = holder.getDaoSession().getBaiduBodyResultDao();
        handler = new Handler(Looper.getMainLooper());
    }

    public static BaiduResultRepository getInstance() {
        if (instance == null) {
            synchronized (BaiduResultRepository.class) {
                if (instance == null) {
                    instance = new BaiduResultRepository();
                }
            }
        }

        return instance;
    }

    /**
     * The callback gets true when insert returns a nonzero row id; if insert throws, no callback
     * is posted.
     */
    public void insert(@NonNull final PhotoItemEntity entity, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long result = dao.insert(entity);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result != 0);
                    }
                });
            }
        });
    }

    /**
     * The callback gets true whenever deleteByKey returns, whether or not a row had that id.
     */
    public void deleteById(@NonNull final Long id, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dao.deleteByKey(id);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });
    }

    public void queryBySrcFilepath(final String path, final ResultCallback<PhotoItemEntity> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // SRC_FILEPATH holds the entity's source file path. unique()
                // yields null when no row matches and throws when several do.
                final PhotoItemEntity entity = dao.queryBuilder().where(BaiduBodyResultEntityDao.Properties.SrcFilepath.eq(path))
                        .unique();
                // The entity, possibly null, reaches the callback on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(entity);
                    }
                });
            }
        });
    }
}
