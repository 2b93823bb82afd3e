package com.drabefen.dangjian.http.net;

/**
 * 服务器统一返回格式: status 为 "200" 时成功, msg 为提示, data 为数据
 */
public class DjResult<T> {
    String status;
    String msg;
    T data;

    public boolean isSuccess() {
        return "200".equals(status);
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
