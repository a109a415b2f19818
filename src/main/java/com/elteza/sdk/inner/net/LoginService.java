/*
 * Sends form-encoded POSTs to ControlCenter.host and turns the JSON answer into its state and data
 * objects. Each call blocks on the network, so callers must run it off the main thread, as
 * ControlCenter.init does.
 */
package com.elteza.sdk.inner.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elteza.sdk.inner.platform.ControlCenter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The inner SDK's calls to its server; each blocks, so callers run it off the main thread. */
public class LoginService {
    public HttpResultData initInfo(String packageName) throws IOException {
        return post("/sdk/init", "package", packageName);
    }

    public HttpResultData verificationIdCard(String name, String idcard, String uid) throws IOException {
        return post("/sdk/idcard", "name", name, "idcard", idcard, "uid", uid);
    }

    /**
     * Takes keys and values in alternating order, for example ("package", "a b"), which becomes
     * "package=a+b". An odd count overruns the array, and a null value makes URLEncoder throw.
     */
    private HttpResultData post(String path, String... pairs) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // host is read on every call, so a change made before a request takes effect for that
        // request.
        HttpURLConnection connection = (HttpURLConnection) new URL(ControlCenter.host + path).openConnection();
        // Connect and read each wait up to 15 seconds before throwing, which reaches the caller as
        // an IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // For status 400 and above the error stream is read, so a JSON error body is still parsed
        // into state and data.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops at end of stream, when read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        JSONObject answer = JSON.parseObject(body.toString("UTF-8"));
        HttpResultData result = new HttpResultData();
        // Either field is null when the answer lacks that key.
        result.state = answer.getJSONObject("state");
        result.data = answer.getJSONObject("data");
        return result;
    }
}
