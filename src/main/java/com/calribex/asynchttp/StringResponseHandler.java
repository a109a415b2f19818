package com.calribex.asynchttp;

import java.net.URL;

/**
 * Receives the answer of an {@link AsyncHttpConnection} call on the main thread. code is the HTTP
 * status, or {@link AsyncHttpConnection#NO_CONNECTION} / {@link AsyncHttpConnection#TIME_OUT}
 * when no answer came.
 */
public abstract class StringResponseHandler {
    protected abstract void onResponse(String content, URL url, int code);
}
