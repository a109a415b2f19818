package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSONObject;

/** A server answer: {"state":{"code":…},"data":{…}}. */
public class HttpResultData {
    public JSONObject state;
    public JSONObject data;
}
