/* Stand-in for xUtils 2.x (see com.lidroid.xutils.HttpUtils): only the method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and POST exist here; xUtils also lists PUT, DELETE and others.
     */
    public enum HttpMethod {
        GET, POST
    }
}
