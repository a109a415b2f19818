/*
 * Runs each HTTP request on a pooled background thread and posts the body, URL and status back
 * through a main-looper Handler. get and post send plain requests, while Bget and Bpost also add
 * the head_arg header when XmwTimeData holds one. One shared instance is reached through
 * getInstance(). Failures without an HTTP answer are reported as the two codes above 1000 instead
 * of a status.
 */
package com.calribex.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's HTTP client: requests run on a background thread and their answers reach the handler
 * on the main thread. The B- calls also send the device header (XmwTimeData.head_arg).
 */
public class AsyncHttpConnection {
    /**
     * These codes sit above any HTTP status, so a handler can tell "no answer" apart from a server
     * error such as 500.
     */
    public static final int NO_CONNECTION = 1001;
    public static final int TIME_OUT = 1002;
    /**
     * The same 15 s limit applies to connecting and to each read; going past either one gives
     * TIME_OUT.
     */
    private static final int TIMEOUT_MS = 15000;
    private static AsyncHttpConnection instance;

    /**
     * A cached pool makes a new thread whenever no idle thread is free, so requests made at the
     * same time run at the same time.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The lazy creation is synchronized, so threads that call at the same time still share one
     * executor and handler.
     */
    public static synchronized AsyncHttpConnection getInstance() {
        if (instance == null) {
            instance = new AsyncHttpConnection();
        }
        return instance;
    }

    public void get(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("GET", url, params, false, handler);
    }

    public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("POST", url, params, false, handler);
    }

    public void Bget(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("GET", url, params, true, handler);
    }

    public void Bpost(String url, ParamsWrapper params, StringResponseHandler handler) {
        request("POST", url, params, true, handler);
    }

    private void request(final String method, final String address, ParamsWrapper params, final boolean withHead, final StringResponseHandler handler) {
        // The query is encoded on the caller's thread before the task is queued, so later changes
        // to params do not affect the request.
        final String query = params == null ? "" : params.encode();
        executor.execute(new Runnable() {
            public void run() {
                URL url = null;
                String content = "";
                int code;
                try {
                    // For GET with parameters the query goes on the URL: "h/a" becomes "h/a?k=v",
                    // and "h/a?x=1" becomes "h/a?x=1&k=v". POST keeps the address as it is.
                    url = new URL("GET".equals(method) && !query.isEmpty() ? address + (address.contains("?") ? "&" : "?") + query : address);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod(method);
                    // The header is sent only for B- calls, and only when head_arg is non-null.
                    if (withHead && XmwTimeData.getInstance().head_arg != null) {
                        connection.setRequestProperty("head_arg", XmwTimeData.getInstance().head_arg);
                    }
                    // POST always writes the form body, even when it is empty.
                    if ("POST".equals(method)) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(query.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // For a status of 400 or above the body is read from the error stream, which
                    // may be null, so content stays "".
                    InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                    content = in == null ? "" : read(in);
                    connection.disconnect();
                } catch (SocketTimeoutException e) {
                    code = TIME_OUT;
                } catch (IOException e) {
                    // A malformed address also ends up here, and then url is still null when it
                    // reaches the handler.
                    code = NO_CONNECTION;
                }
                // Every path reaches deliver, so the handler is called exactly once for each
                // request.
                deliver(handler, content, url, code);
            }
        });
    }

    private void deliver(final StringResponseHandler handler, final String content, final URL url, final int code) {
        mainHandler.post(new Runnable() {
            public void run() {
                handler.onResponse(content, url, code);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop stops at the first read that returns 0 or less (-1 at end of stream), and the
        // bytes are decoded as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
