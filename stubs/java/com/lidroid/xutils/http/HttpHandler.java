/* Stand-in for xUtils 2.x (see com.lidroid.xutils.HttpUtils): one request on its own thread. */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpHandler<T> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private Thread thread;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public void start(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                      final String target) {
        // Never calls callBack.onStart, which xUtils calls before the request runs.
        thread = new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                try {
                    final T result = (T) request(method, url, params, target);
                    post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final Exception e) {
                    final HttpException he = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    post(new Runnable() {
                        public void run() {
                            callBack.onFailure(he, he.getMessage());
                        }
                    });
                }
            }
        }, "xutils-http");
        thread.start();
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    private void post(final Runnable r) {
        if (!cancelled) {
            main.post(new Runnable() {
                public void run() {
                    if (!cancelled) {
                        r.run();
                    }
                }
            });
        }
    }

    private void progress(final long total, final long current, final boolean uploading) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, uploading);
            }
        });
    }

    private Object request(HttpRequest.HttpMethod method, String url, RequestParams params, String target)
            throws IOException, HttpException {
        StringBuilder u = new StringBuilder(url);
        if (params != null) {
            for (String[] kv : params.query) {
                u.append(u.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(kv[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(kv[1], "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(u.toString()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        // Body fields always go as multipart here; xUtils sends them URL-encoded when no file is
        // attached.
        if (params != null && (!params.body.isEmpty() || !params.files.isEmpty())) {
            writeMultipart(conn, params);
        }
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
        long total = conn.getContentLengthLong();
        try (InputStream in = conn.getInputStream()) {
            if (target == null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            File file = new File(target);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (OutputStream out = new FileOutputStream(file)) {
                copyFrom(in, out, total, 0, false);
            }
            return file;
        }
    }

    private void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----xutils" + System.nanoTime();
        StringBuilder text = new StringBuilder();
        for (String[] kv : params.body) {
            text.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(kv[0])
                    .append("\"\r\n\r\n").append(kv[1]).append("\r\n");
        }
        byte[] head = text.toString().getBytes(StandardCharsets.UTF_8);
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = head.length + tail.length;
        byte[][] fileHeads = new byte[params.files.size()][];
        int i = 0;
        for (Map.Entry<String, File> f : params.files.entrySet()) {
            fileHeads[i] = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            total += fileHeads[i++].length + f.getValue().length() + 2;
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(total);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(head);
            long done = head.length;
            i = 0;
            for (File f : params.files.values()) {
                out.write(fileHeads[i]);
                done += fileHeads[i++].length;
                try (InputStream in = new FileInputStream(f)) {
                    done = copyFrom(in, out, total, done, true);
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(tail);
            progress(total, total, true);
        }
    }

    private long copyFrom(InputStream in, OutputStream out, long total, long done, boolean uploading)
            throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buf, 0, n);
            done += n;
            progress(total, done, uploading);
        }
        return done;
    }
}
