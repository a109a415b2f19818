package com.calribex.inface;

/** The game's callback: code 0 on success, the result or message in data. */
public interface XmwIDispatcherCallback {
    void onFinished(int code, String data);
}
