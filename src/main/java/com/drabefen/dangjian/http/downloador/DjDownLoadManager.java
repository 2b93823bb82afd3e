/*
 * Starts file downloads on a shared nine-thread pool and tracks running tasks in a list, which
 * also serves as the busy flag. downLoadAndOpenFile first asks DjFileDBManager for a saved path
 * and opens that file if it still exists. Otherwise it refuses while any task is tracked, or
 * starts a download whose callback opens the file on success and then empties the list.
 */
package com.drabefen.dangjian.http.downloador;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.http.db.DjDownloadInfo;
import com.drabefen.dangjian.http.db.DjFileDBManager;
import com.drabefen.dangjian.utils.FileMiMEUtils;
import com.drabefen.dangjian.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DjDownLoadManager {

    public static final String TAG = "DjDownLoadManager";

    private static volatile DjDownLoadManager djDownLoadManager;

    private Context context;
    private IDownLoadCallBack callBack;
    private DjDownloadInfo info;

    private static final int THREAD_POOL_SIZE = 9;

    private List<DownLoadTask> tasks;

    /**
     * Shared by all tasks. The fixed pool has THREAD_POOL_SIZE threads, so at most nine downloads
     * run at once and the rest wait in its queue.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors
            .newFixedThreadPool(THREAD_POOL_SIZE);

    public static synchronized DjDownLoadManager getInstance(Context context) {
        if (djDownLoadManager == null) {
            synchronized (DjDownLoadManager.class) {
                if (djDownLoadManager == null) {
                    djDownLoadManager = new DjDownLoadManager(context);
                }
            }
        }
        return djDownLoadManager;
    }


    protected DjDownLoadManager(Context context) {
        this.context = context;
    }


    public void startDownLoad(DjDownloadInfo downLoadInfo, IDownLoadCallBack callBack) {
        DownLoadTask downLoadTask = new DownLoadTask(context, downLoadInfo, callBack);
        // The task is tracked once queued, so isDownLoading reports true until clearTasks or
        // cancleDownLoad empties the list.
        downLoadTask.executeOnExecutor(THREAD_POOL_EXECUTOR);
        if(tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(downLoadTask);
    }


    public void downLoadAndOpenFile(final Context context, DjDownloadInfo downliadInfo) {
        //先检查本地是否保存
        String filePath = DjFileDBManager.getInstance(context).query(downliadInfo.getUrl());
        // An empty or missing saved path means no prior record, and the else branch then makes
        // sure the target directory exists. A recorded path whose file is gone falls through to a
        // fresh download.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                FileMiMEUtils.openFile(context, file);
                return;
            }
        } else {
            File file = new File(downliadInfo.getDownLoadFilePath());
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
        }
        // Any tracked task blocks a new request with a toast, so only one download runs through
        // this path at a time.
        if (isDownLoading()) {
            ToastUtils.longToast(R.string.dj_file_downloading);
            return;
        }
        startDownLoad(downliadInfo, new IDownLoadCallBack() {
            @Override
            public void onStart() {
                Log.d("infelt", "onStart ");
            }

            @Override
            public void onProgress(long currengt, long total) {
                Log.d("infelt", "onProgress " + currengt);
            }

            @Override
            public void onReoult(boolean isSucess, String filePath) {
                Log.d("infelt", "onReoult " + isSucess + " / " + filePath);
                if (isSucess) {
                    //打开文件
                    File file = new File(filePath);
                    FileMiMEUtils.openFile(context, file);
                }
                // Runs on both success and failure, so a failed download does not keep blocking
                // later requests.
                DjDownLoadManager.this.clearTasks();
            }
        });
    }

    public void cancleDownLoad() {
        if(tasks!=null&&tasks.size()>0) {
            for(DownLoadTask task : tasks) {
                task.cancelCall();
            }
            // Cancelling only aborts each HTTP call. The tasks still finish and report through
            // their callbacks, so the list is cleared here.
            tasks.clear();
        }
    }


    public boolean isDownLoading(){
        return(tasks!=null&&tasks.size()>0);
    }

    public void clearTasks() {
        if(tasks!=null&&tasks.size()>0) {
            tasks.clear();
        }

    }
}
