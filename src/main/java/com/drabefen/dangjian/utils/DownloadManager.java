/*
 * Runs file downloads on AsyncTask background threads. downloadAPK streams a URL into a file given
 * by the caller using OkHttp, reporting progress and a success flag to a DownloadAPKCallback.
 * downloadPic saves a picture into a cache folder and passes its path to a DownFinishListener.
 * Only the most recent APK task is kept, so cancelDown cuts that task's HTTP call and cancels the
 * task. Picture downloads are not tracked and cannot be cancelled.
 */
package com.drabefen.dangjian.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.drabefen.manager.util.IoUtils;
import com.drabefen.manager.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {

    /**
     * Each downloadAPK call overwrites this reference, so an earlier task still running can no
     * longer be cancelled.
     */
    private static AsyncDownload asyncDownload;

    /**
     * Invalid arguments return without notifying the callback.
     */
    public static void downloadAPK(String url, File file, DownloadAPKCallback callback) {
        if (TextUtils.isEmpty(url) || callback == null || file == null) {
            return;
        }
        asyncDownload = new AsyncDownload(url, file, callback);
        asyncDownload.execute();
    }

    public static void cancelDown() {
        if (asyncDownload == null) {
            return;
        }
        // Cancelling the call makes the read loop stop; a read already blocked instead fails with
        // IOException and the task returns false.
        asyncDownload.cancelCall();
        // Once the AsyncTask is cancelled, Android skips onPostExecute, so callback.result is not
        // invoked.
        asyncDownload.cancel(true);
    }


    public static void downloadPic(Context context, String picUrl, DownFinishListener listener) {
        if (context == null || TextUtils.isEmpty(picUrl) || listener == null) {
            return;
        }
        // Pictures go into a pic folder under the app's external cache directory, which is created
        // on first use.
        String path = context.getExternalCacheDir().getPath();
        File file = new File(path + File.separator + "pic");
        if (!file.exists())
            file.mkdir();
        loadPic(file.getPath(), picUrl, listener);
    }

    private static void loadPic(final String filePath, final String url, final DownFinishListener downFinishListener) {
        Log.e("下载图片的url", url);


        new AsyncTask<Void, Void, String>() {
            String fileName;
            OutputStream out;
            InputStream is;

            @Override
            protected String doInBackground(Void... params) {
                String[] split = url.split("/");
                // The file name is the last URL segment, so ".../a/photo.jpg" and
                // ".../b/photo.jpg" both map to pic/photo.jpg.
                fileName = split[split.length - 1];
                File file = new File(filePath + File.separator + fileName);
                // An existing file counts as already downloaded and is returned without any
                // network access.
                if (file.exists()) {
                    return file.getPath();
                }
                try {
                    is = new URL(url).openStream();
                    out = new FileOutputStream(file);
                    byte[] bytes = new byte[1024];
                    int len;
                    while ((len = is.read(bytes)) != -1) {
                        out.write(bytes, 0, len);
                    }
                    if (is != null)
                        is.close();
                    if (out != null)
                        out.close();
                } catch (FileNotFoundException e) {
                    // Caught before IOException because it is a subclass; this path returns null
                    // without deleting anything.
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    // a partial picture would later be taken as downloaded
                    file.delete();
                    return null;
                } finally {
                    // Closes the streams again after the explicit closes above, which also covers
                    // the exception paths.
                    IoUtils.closeIo(is);
                    IoUtils.closeIo(out);
                }
                return file.getPath();
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // A null result means failure, and the listener is simply not called.
                if (s != null) {
                    downFinishListener.getDownPath(s);
                }
            }
        }.execute();
    }

    public interface DownFinishListener {
        void getDownPath(String s);
    }


    private static class AsyncDownload extends AsyncTask<Void, Long, Boolean> {
        private final String url;
        private final File file;
        private final DownloadAPKCallback callback;
        /**
         * Assigned on the worker thread in doInBackground; until then cancelCall does nothing.
         */
        private Call call;

        public AsyncDownload(String url, File file, DownloadAPKCallback callback) {
            this.url = url;
            this.file = file;
            this.callback = callback;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            InputStream is = null;
            FileOutputStream fos = null;
            Response response = null;

            // A new client is built for each download, with 30-second connect and read timeouts.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);

            OkHttpClient client = builder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);

            call = client.newCall(requestBuilder.build());
            try {
                response = call.execute();
                // 返回码是200，表示正常
                if (response.code() == 200) {
                    is = response.body().byteStream();
                    // 用于下载的缓冲byte数组
                    byte[] bytes = new byte[2048];
                    // 当前下载了多少字节数
                    long total = 0;
                    // 总共需要下载的字节数
                    long contentLength = response.body().contentLength();

                    // The first report carries zero bytes; contentLength is -1 when the server
                    // does not give a length.
                    publishProgress(0L, contentLength);

                    fos = new FileOutputStream(file);
                    // 开始下载文件，并publishProgress回调下载进度。是使用输入输出流来实现的
                    int len;
                    // Each chunk written is followed by a progress report. With a 5000-byte body
                    // and full 2048-byte reads, the reports after (0, 5000) are (2048, 5000),
                    // (4096, 5000) and (5000, 5000).
                    while ((len = is.read(bytes)) != -1) {
                        // 当外部执行了cancelCall取消下载时，不再继续往下执行。
                        if (call.isCanceled()) {
                            LogUtil.i("CheckUpdateManager", "call canceled.");
                            break;
                        }
                        total += len;
                        fos.write(bytes, 0, len);
                        // 返回已经下载了多少的进度
                        publishProgress(total, contentLength);
                    }
                } else {
                    // Any status other than 200 counts as failure, and the file is not created.
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                // The finally block runs before each return above, so the body, the call and both
                // streams are released on success, failure and cancel alike.
                if (response != null) {
                    response.body().close();
                }
                // Cancelling a call that has finished releases OkHttp's hold on it; a call already
                // cancelled is left alone.
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        // Flushing before closing pushes the last bytes to the file.
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only after a 200 response has been read through the loop; the non-200 and
            // exception paths return false earlier.
            return true;
        }


        /**
         * Runs on the main thread; values[0] is the number of bytes written so far and values[1]
         * is the expected total.
         */
        @Override
        protected void onProgressUpdate(Long... values) {
            // 对下载进度进行回调
            callback.progress(values[0], values[1]);
        }

        /**
         * Runs on the main thread with the doInBackground result and the target file.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // 返回下载成功或失败的回调
            callback.result(aBoolean, file);
        }

        /**
         * 取消此AsyncTask的网络请求
         */
        public void cancelCall() {
            // Safe to call from the main thread while the worker is inside execute or the read
            // loop; OkHttp's cancel can be called from any thread.
            if (call != null) {
                call.cancel();
            }
        }
    }
}
