/*
 * Offers asynchronous create, delete, update and list operations on folders. Each method runs its
 * FolderEntiityDao call inside a Runnable given to TaskExecutor and posts the result through a
 * main-looper Handler, so callbacks run on the main thread. The lazily created single instance
 * takes its DAO from the session in DatabaseHolder.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.db.dao.FolderEntiityDao;
import com.fennemex.struggle.photo.scanner.db.entity.FolderEntity;

import java.util.List;

public class FolderRepository implements AsyncRepository<FolderEntity> {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile FolderRepository instance;
    private FolderEntiityDao dao;
    private Handler handler;

    private FolderRepository() {
        DatabaseHolder holder = DatabaseHolder.getInstance(AppApplication.getContext());
        dao = holder.getDaoSession().getFolderDao();
        handler = new Handler(Looper.getMainLooper());
    }

    public static FolderRepository getInstance() {
        if (instance == null) {
            synchronized (FolderRepository.class) {
                if (instance == null) {
                    instance = new FolderRepository();
                }
            }
        }
        return instance;
    }


    /**
     * On insert, greenDAO writes the new row id into folder, so the same object can later go to
     * update or deleteById. The callback gets true for a nonzero id.
     */
    public void insert(@NonNull final FolderEntity folder, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final long result = dao.insert(folder);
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
     * The callback gets true whenever deleteByKey returns, even if no row had that id.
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

    /**
     * update matches the row by the folder's id, so the folder should come from insert or a query.
     * The callback reports true once update returns; if it throws, no callback is posted.
     */
    public void update(@NonNull final FolderEntity folder, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                dao.update(folder);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                    }
                });
            }
        });
    }

    /**
     * Lists the direct children of superId, newest first by CREATE_TIME; in SQLite's descending
     * order, rows with NULL CREATE_TIME come last. An empty list means no folder has that
     * SUPER_ID.
     */
    public void queryBySuperId(final Long superId, @NonNull final ResultCallback<List<FolderEntity>> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<FolderEntity> folders = dao.queryBuilder().where(FolderEntiityDao.Properties.SuperId.eq(superId))
                        .orderDesc(FolderEntiityDao.Properties.CreateTime).list();

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        callback.onResult(folders);
                    }
                });
            }
        });
    }
}
