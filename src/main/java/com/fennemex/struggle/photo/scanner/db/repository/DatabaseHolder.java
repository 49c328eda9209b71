/*
 * Owns the single database connection and greenDAO session from which all repositories take their
 * DAOs. The constructor opens app_doc_info.db through DatabaseHelper, wraps it in a PhotoDaoMaster
 * and creates a session from that master. getInstance builds the holder lazily, once, under a
 * class lock.
 */
package com.fennemex.struggle.photo.scanner.db.repository;

import android.content.Context;

import com.fennemex.struggle.photo.scanner.db.DatabaseHelper;
import com.fennemex.struggle.photo.scanner.db.dao.PhotoDaoMaster;
import com.fennemex.struggle.photo.scanner.db.dao.PhotoDaoSession;

class DatabaseHolder {
    private static volatile DatabaseHolder instance;
    private DatabaseHelper helper;
    private PhotoDaoMaster daoMaster;
    private PhotoDaoSession daoSession;

    private DatabaseHolder(Context context) {
        helper = new DatabaseHelper(context, "app_doc_info.db", null);
        // initDaoMaster must run first, because initDaoSession calls createSession on daoMaster.
        initDaoMaster();
        initDaoSession();
    }

    public static DatabaseHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHolder.class) {
                if (instance == null) {
                    // The helper is given the application context rather than the caller's, so the
                    // long-lived holder does not keep a shorter-lived context.
                    instance = new DatabaseHolder(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private void initDaoMaster() {
        if (daoMaster == null) {
            synchronized (DatabaseHolder.class) {
                if (daoMaster == null) {
                    // Opening the writable database here means the first getInstance call does the
                    // disk work on whatever thread makes it.
                    daoMaster = new PhotoDaoMaster(helper.getWritableDatabase());
                }
            }
        }
    }

    private void initDaoSession() {
        if (daoSession == null) {
            synchronized (DatabaseHolder.class) {
                daoSession = daoMaster.createSession();
            }
        }
    }

    public PhotoDaoSession getDaoSession() {
        return daoSession;
    }
}
