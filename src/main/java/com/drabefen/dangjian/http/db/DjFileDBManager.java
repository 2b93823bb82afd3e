/*
 * Keeps one process-wide store, opened once over the database file djdlFile.db, that records where
 * a downloaded URL was saved. Lookups and deletes match rows by URL. The session created in the
 * constructor is reused for every call.
 */
package com.drabefen.dangjian.http.db;

import android.content.Context;

import java.util.List;

public class DjFileDBManager {

    private Context context;

    private static volatile DjFileDBManager mDjFileDBManager = null;

    private DaoSession daoSession;

    public static synchronized DjFileDBManager getInstance(Context context) {
        if (mDjFileDBManager == null) {
            synchronized (DjFileDBManager.class) {
                if (mDjFileDBManager == null) {
                    mDjFileDBManager = new DjFileDBManager(context);
                }
            }
        }
        return mDjFileDBManager;
    }

    protected DjFileDBManager(Context context) {
        this.context = context;
        // DevOpenHelper is greenDAO's helper, opened here without a cursor factory. The writable
        // database is obtained once and backs the session.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "djdlFile.db", null);
        DaoMaster dm = new DaoMaster(helper.getWritableDb());
        daoSession = dm.newSession();
    }

    public void insert(DjDownloadInfo downloadInfo) {
        daoSession.insert(downloadInfo);
    }

    public void delete(DjDownloadInfo downloadInfo) {
        // Removes every row with the same URL, so a following insert for that URL leaves a single
        // record. When nothing matches, the loop does nothing.
        List<DjDownloadInfo> infos = daoSession.queryBuilder(DjDownloadInfo.class).where(DjDownloadInfoDao.Properties.Url.eq(downloadInfo.getUrl())).build().list();
        for (DjDownloadInfo djDownloadInfo : infos) {
            daoSession.delete(djDownloadInfo);
        }
    }


    public String query(String url) {
        List<DjDownloadInfo> infos = daoSession.queryBuilder(DjDownloadInfo.class).where(DjDownloadInfoDao.Properties.Url.eq(url)).build().list();
        // If several rows share the URL, the first returned is used. No match gives null.
        if (infos != null && infos.size() > 0) {
            DjDownloadInfo downloadInfo = infos.get(0);
            return downloadInfo.getDownLoadFilePath();
        }
        return null;
    }

}
