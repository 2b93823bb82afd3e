/*
 * Rewrites outgoing OkHttp requests per call. A request carrying a new_url_key header is sent to
 * the scheme, host and port named in that header, keeping its own path and query; any other
 * request passes through unchanged.
 */
package com.drabefen.dangjian.http.net;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述:URL拦截器
 */
public class DjHttpInterceptor implements Interceptor {

    private String replaceURL;

    /**
     * 切换的URL的参数名
     */
    public static final String NEW_URL_KEY = "new_url_key";

    public DjHttpInterceptor(String replaceURL) {
        this.replaceURL = replaceURL;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request oldRequest = chain.request();

        // 获取头部信息的入口参数
        HttpUrl oldHttpUrl = oldRequest.url();
        Request.Builder requestBuilder = oldRequest.newBuilder()
                .addHeader("Content-Type", "application/json");

        // Only the first new_url_key value is read, and removeHeader drops every value of that
        // name, so the header does not travel to the server.
        List<String> headerValues = oldRequest.headers(NEW_URL_KEY);
        if (headerValues != null && headerValues.size() > 0) {
            // 删除原有人参数,重建一个
            requestBuilder.removeHeader(NEW_URL_KEY);

            String headerValue = headerValues.get(0);
            HttpUrl newBaseUrl = HttpUrl.parse(headerValue);

            // 重建新的HttpUrl，需要重新设置的url部分
            HttpUrl newFullUrl = oldHttpUrl
                    .newBuilder()
                    .scheme(newBaseUrl.scheme()) // http协议如：http或者https
                    .host(newBaseUrl.host())
                    .port(newBaseUrl.port())
                    .build();

            return chain.proceed(requestBuilder.url(newFullUrl).build());
        } else {
            //没有配置切换BaseUrl,那么原路返回
            return chain.proceed(oldRequest);
        }
    }
}
