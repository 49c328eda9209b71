/*
 * Offers asynchronous storage of EditRecord rows through PhotoItemEntityDao: insert, batch delete,
 * batch update and a per-folder list. Each method runs its DAO work in a Runnable given to
 * TaskExecutor and posts the outcome to a main-looper Handler, so callbacks run on the main
 * thread. The batch methods make one DAO call per item and report true once the loop ends.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.fennemex.struggle.photo.scanner.AppApplication;
import com.fennemex.struggle.photo.scanner.db.dao.PhotoItemEntityDao;
import com.fennemex.struggle.photo.scanner.db.entity.EditRecord;

import java.util.List;

public class PhotoItemRepository implements AsyncRepository<EditRecord>{
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile PhotoItemRepository instance;
    private PhotoItemEntityDao dao;
    private Handler handler;

    private PhotoItemRepository() {
        DatabaseHolder holder = DatabaseHolder.getInstance(AppApplication.getContext());
        dao = holder.getDaoSession().getPhotoItemDao();
        handler = new Handler(Looper.getMainLooper());
    }

    public static PhotoItemRepository getInstance() {
        if (instance == null) {
            synchronized (PhotoItemRepository.class) {
                if (instance == null) {
                    instance = new PhotoItemRepository();
                }
            }
        }

        return instance;
    }

    /**
     * The callback gets true when insert returns a nonzero row id; if insert throws, no callback
     * is posted.
     */
    public void insert(final EditRecord entity, final ResultCallback<Boolean> callback) {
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
     * Deletes by each record's id, one call per record, and only the ids are used. An empty list
     * deletes nothing and still reports true. If a delete throws, records already removed stay
     * removed and no callback is posted.
     */
    public void deleteByKeys(final List<EditRecord> keys, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (EditRecord key : keys) {
                    dao.deleteByKey(key.getId());
                }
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
     * Updates the items one at a time, each matched by its id. If one update throws, the loop
     * stops, earlier updates stay applied, and no callback is posted.
     */
    public void updateAll(@NonNull final List<EditRecord> allItems, @NonNull final ResultCallback<Boolean> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (EditRecord item : allItems) {
                    dao.update(item);
                }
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
     * Lists the records whose folderId equals folderId, newest first by createTime; the list may
     * be empty.
     */
    public void queryByFolderId(final Long folderId, @NonNull final ResultCallback<List<EditRecord>> callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<EditRecord> list = dao.queryBuilder()
                        .where(PhotoItemEntityDao.Properties.folderId.eq(folderId))
                        .orderDesc(PhotoItemEntityDao.Properties.createTime)
                        .list();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(list);
                    }
                });
            }
        });
    }
}
