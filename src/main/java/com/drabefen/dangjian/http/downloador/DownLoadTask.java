/*
 * Downloads one URL to the entity's file path on a background thread with OkHttp, reporting
 * progress and the result through the callback on the UI thread. doInBackground streams the body
 * into the file. onPostExecute then either replaces the database record for that URL or deletes
 * the written file, and only after that calls onReoult. cancelCall aborts the in-flight call,
 * which stops the copy loop and makes the result false.
 */
package com.drabefen.dangjian.http.downloador;

import android.content.Context;
import android.os.AsyncTask;

import com.drabefen.dangjian.http.db.DjDownloadInfo;
import com.drabefen.dangjian.http.db.DjFileDBManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadTask extends AsyncTask<Void, Long, Boolean> {


    private Context context;
    /**
     * Volatile because doInBackground sets it on the worker thread and cancelCall reads it from
     * another thread.
     */
    private volatile Call call;

    private DjDownloadInfo info;


    private final IDownLoadCallBack callback;

    public DownLoadTask(Context context,
                        DjDownloadInfo info, IDownLoadCallBack callback) {
        this.context = context;
        this.info = info;
        this.callback = callback;
    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        File file = new File(info.getDownLoadFilePath());
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        // Each task builds its own client with 30-second connect and read timeouts. A stall beyond
        // that raises IOException, and the download fails.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30,TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.url(info.getUrl());
        Request request = reqBuilder.build();
        call = client.newCall(request);
        Response response = null;
        InputStream in = null;
        FileOutputStream out = null;
        boolean isSuccess = false;
        try {
            response = call.execute();
            // Any status other than 200 returns false, and the finally block still closes the
            // response.
            if (response.code() != 200) {
              return false;
            }
            in = response.body().byteStream();
            byte[] buffer = new byte[2048];
            int len = 0;
            // OkHttp reports -1 when the length is unknown, so the total passed to onProgress can
            // be -1.
            long total = response.body().contentLength();
            long sum = 0;
            publishProgress(sum, total);
            out = new FileOutputStream(info.getDownLoadFilePath());
            // Cancellation is checked once per 2048-byte chunk. A cancel during a read can also
            // surface as IOException, which gives false.
            while ((len = in.read(buffer)) != -1 && !call.isCanceled()) {
                sum += len;
                out.write(buffer, 0, len);
                publishProgress(sum, total);
            }
            // Reached after a full copy or after a cancel. The finally block turns the cancelled
            // case back to false.
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (response != null) {
                response.body().close();
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (call != null && !call.isCanceled()) {
                call.cancel();
            } else if (call != null && call.isCanceled()) {
                // a cancelled download never counts as finished
                isSuccess = false;
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        callback.onProgress(values[0], values[1]);

    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        if(isSuccess){
            // Deleting by URL before inserting leaves a single record per URL, pointing at the
            // newest file.
            DjFileDBManager.getInstance(context).delete(info);
            DjFileDBManager.getInstance(context).insert(info);
        }else{
            //下载失败要删除文件
            File file = new File(info.getDownLoadFilePath());
            // Removes whatever was partly written, including after a cancel.
            if(file.exists()) {
                file.delete();
            }
        }

        callback.onReoult(isSuccess,info.getDownLoadFilePath());
    }

    public void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }
}
