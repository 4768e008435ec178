/* Stand-in for xUtils 2.x (com.lidroid.xutils), not served by any registry: HTTP sends (multipart uploads) and
 * downloads over HttpURLConnection on a background thread, progress and results handed back on the main thread. */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.File;

public class HttpUtils {

    /** Sends the request; the callback gets the reply body as a String. */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
                                   RequestCallBack<T> callBack) {
        HttpHandler<T> handler = new HttpHandler<T>(callBack);
        handler.start(method, url, params, null);
        return handler;
    }

    /** GETs url into the file target; the callback gets that File. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<File>(callBack);
        handler.start(HttpRequest.HttpMethod.GET, url, null, target);
        return handler;
    }
}
