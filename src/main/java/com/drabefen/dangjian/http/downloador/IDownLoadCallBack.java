/*
 * Receives a download's start, byte progress, and final success flag with its file path.
 */
package com.drabefen.dangjian.http.downloador;

public interface IDownLoadCallBack {
    void onStart();
    void onProgress(long currengt, long total);
    void onReoult(boolean isSucess,String filePath);
}
