// Stand-in for xUtils 2 HttpUtils: real HTTP over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private String mCharset = "UTF-8";

    public void configResponseTextCharset(String charset) {
        mCharset = charset;
    }

    /**
     * Returns nothing, where xUtils returns an HttpHandler that can cancel the request.
     */
    public void send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        request(method, url, params == null ? new RequestParams() : params, null, callBack);
    }

    /**
     * autoResume and autoRename are ignored: the file is always fetched whole, while xUtils can
     * resume a partial file with a Range request and rename it from the response.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        request(HttpMethod.GET, url, new RequestParams(), new File(target), callBack);
    }

    private <T> void request(final HttpMethod method, final String url, final RequestParams params, final File target,
            final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    final T result = execute(method, url, params, target, callBack, main);
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<T>(result));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private <T> T execute(HttpMethod method, String url, RequestParams params, File target,
            RequestCallBack<T> callBack, Handler main) throws IOException {
        byte[] body = params.getBody();
        if (method == HttpMethod.GET && body.length > 0) {
            url += (url.indexOf('?') < 0 ? "?" : "&") + new String(body, "UTF-8");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method.name());
            for (String[] h : params.getHeaders()) {
                conn.setRequestProperty(h[0], h[1]);
            }
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", params.getContentType());
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                for (int off = 0; off < body.length; off += 8192) {
                    int n = Math.min(8192, body.length - off);
                    out.write(body, off, n);
                    progress(main, callBack, body.length, off + n, true);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new IOException(code + " " + conn.getResponseMessage());
            }
            if (target != null && target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            OutputStream sink = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                long total = conn.getContentLength();
                long current = 0;
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    sink.write(buf, 0, n);
                    current += n;
                    // Progress is posted for every 8 KB chunk, not throttled by the callback's
                    // rate as in xUtils.
                    progress(main, callBack, total, current, false);
                }
            } finally {
                in.close();
                sink.close();
            }
            return (T) (target != null ? target : new String(((ByteArrayOutputStream) sink).toByteArray(), mCharset));
        } finally {
            conn.disconnect();
        }
    }

    private static void progress(Handler main, final RequestCallBack<?> callBack, final long total, final long current,
            final boolean isUploading) {
        main.post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, isUploading);
            }
        });
    }
}
