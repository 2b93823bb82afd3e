package com.drabefen.dangjian.http.okhttp;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a HttpRequest call, delivered on OkHttp's thread.
 */
public interface HttpCallback {
    /** HTTP 200; the body is still open. */
    void success(Call call, Response response);

    /** Any other status, or HttpRequest.HTTP_REQUEST_FAIL_NET when the request failed. */
    void fail(Call call, int code);
}
