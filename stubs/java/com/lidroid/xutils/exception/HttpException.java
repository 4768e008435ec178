/* Stand-in for xUtils 2.x (see com.lidroid.xutils.HttpUtils): a failed request (HTTP status or I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(String msg) {
        super(msg);
    }
}
