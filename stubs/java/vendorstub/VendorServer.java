package vendorstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor's server: a small HTTP server on 127.0.0.1 that answers every address
 * the SDK calls, from the request and from the operator's data file (stubs/vendor-data.json).
 * It keeps what it receives in memory. Its billing answers unpaid.
 */
public class VendorServer {
    /** Every address asked, in order, once it was answered. */
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> activations = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    /** Authorization codes minted, by code: the account or rsdk they were minted for. */
    public final Map<String, String> codes = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<>());
    private final String dataFile;
    private final HttpServer http;
    private volatile JSONObject data;

    public VendorServer(String dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The operator's settings, as the data file gives them, to read or change while running. */
    public JSONObject data() {
        return data;
    }

    /** Reloads the data file and forgets what was received. */
    public void reset() throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        paths.clear();
        activations.clear();
        roles.clear();
        orders.clear();
        codes.clear();
        tokens.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = params(exchange);
            String path = exchange.getRequestURI().getPath();
            switch (path) {
                case "/devices/active":
                case "/tftj":
                    params.put("address", path);
                    activations.add(params);
                    json(exchange, 200, "{\"status\":\"success\"}");
                    return;
                case "/versions":
                    JSONObject versions = (JSONObject) data.getJSONObject("versions").clone();
                    versions.put("thumbnail", url() + versions.getString("thumbnail"));
                    versions.put("url", url() + versions.getString("url"));
                    json(exchange, 200, versions.toJSONString());
                    return;
                case "/versions/latest":
                    JSONObject latest = data.getJSONObject("latest");
                    JSONObject answer = new JSONObject(new LinkedHashMap<>());
                    for (String key : new String[]{"gameversion", "sdkversion", "force", "description"}) {
                        answer.put(key, latest.get(key));
                    }
                    answer.put("url", url() + "/download/" + latest.getString("apk"));
                    json(exchange, 200, answer.toJSONString());
                    return;
                case "/config":
                    json(exchange, 200, data.getJSONObject("config").toJSONString());
                    return;
                case "/clients/announcement":
                    String notice = data.getJSONObject("announcements").getString(params.get("client_id"));
                    json(exchange, 200, new JSONObject().fluentPut("url", notice == null ? "" : url() + notice).toJSONString());
                    return;
                case "/games/login_role":
                case "/games/upgrade":
                    role(exchange, path, params);
                    return;
                case "/oauth/login":
                    login(exchange, params);
                    return;
                case "/rsdk/authorize":
                    authorize(exchange, params);
                    return;
                case "/orders/pay":
                    pay(exchange, params);
                    return;
                case "/sdk/init":
                    innerInit(exchange);
                    return;
                case "/sdk/idcard":
                    idCard(exchange, params);
                    return;
                case "/vip":
                    page(exchange, "<html><body><h3>VIP</h3><p>" + data.getJSONObject("inner").getString("vip_code") + "</p>"
                            + "<button onclick=\"xmwhome.copyCode('" + data.getJSONObject("inner").getString("vip_code") + "')\">复制</button>"
                            + "<button onclick=\"xmwhome.exit()\">关闭</button></body></html>");
                    return;
                default:
                    if (path.startsWith("/download/")) {
                        download(exchange, path.substring("/download/".length()));
                    } else if (path.startsWith("/notice/") || path.startsWith("/static/")) {
                        page(exchange, "<html><body>" + path + "</body></html>");
                    } else {
                        json(exchange, 404, "{\"error_description\":\"no such address\"}");
                    }
            }
        } catch (RuntimeException e) {
            json(exchange, 500, new JSONObject().fluentPut("error_description", e.toString()).toJSONString());
        } finally {
            paths.add(exchange.getRequestURI().getPath());
        }
    }

    private void role(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (empty(params.get("client_id")) || empty(params.get("accountid"))) {
            json(exchange, 200, "{\"status\":\"error\",\"message\":\"client_id and accountid are required\"}");
            return;
        }
        params.put("address", path);
        roles.add(params);
        json(exchange, 200, "{\"status\":\"success\"}");
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException {
        String password = data.getJSONObject("accounts").getString(String.valueOf(params.get("account")));
        if (password == null || !password.equals(params.get("password"))) {
            json(exchange, 401, "{\"error_description\":\"账号或密码错误\"}");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        String token = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, params.get("account"));
        tokens.put(token, params.get("account"));
        json(exchange, 200, new JSONObject().fluentPut("authorization_code", code).fluentPut("access_token", token).toJSONString());
    }

    private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
        JSONArray apps = data.getJSONArray("rsdk_apps");
        if (empty(params.get("rsdk")) || empty(params.get("data")) || !apps.contains(params.get("appid"))) {
            json(exchange, 200, "{\"error_description\":\"rsdk, a known appid and data are required\"}");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, params.get("rsdk"));
        json(exchange, 200, new JSONObject().fluentPut("authorization_code", code).toJSONString());
    }

    private void pay(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!tokens.containsKey(params.get("access_token"))) {
            json(exchange, 401, "{\"error_description\":\"未登录或登录已失效，不能下单\"}");
            return;
        }
        params.put("account", tokens.get(params.get("access_token")));
        params.put("status", "unpaid");
        orders.add(params);
        json(exchange, 200, "{\"status\":\"unpaid\",\"message\":\"订单未支付\"}");
    }

    private void innerInit(HttpExchange exchange) throws IOException {
        JSONObject inner = data.getJSONObject("inner");
        JSONObject answer = new JSONObject();
        answer.put("update_content", inner.getString("update_content"));
        answer.put("update_url", inner.getBooleanValue("update") ? url() + "/download/" + inner.getString("apk") : "");
        answer.put("drShow", url() + "/vip");
        answer.put("smrz_show_close_button", inner.getBooleanValue("smrz_show_close_button"));
        answer.put("notice", inner.getString("notice"));
        json(exchange, 200, new JSONObject().fluentPut("state", new JSONObject().fluentPut("code", 1)).fluentPut("data", answer).toJSONString());
    }

    private void idCard(HttpExchange exchange, Map<String, String> params) throws IOException {
        String reason = empty(params.get("name")) ? "姓名不能为空" : checkIdCard(String.valueOf(params.get("idcard")));
        JSONObject answerData = new JSONObject().fluentPut("msg", reason == null ? "认证成功" : reason);
        if (reason == null) {
            answerData.put("is_smrz", 1);
        }
        JSONObject state = new JSONObject().fluentPut("code", reason == null ? 1 : 0);
        json(exchange, 200, new JSONObject().fluentPut("state", state).fluentPut("data", answerData).toJSONString());
    }

    /** The reason an 18-digit ID number fails its check digit (GB 11643), or null when it passes. */
    static String checkIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return "身份证号格式错误";
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17)) ? null : "身份证号校验失败";
    }

    private void download(HttpExchange exchange, String name) throws IOException {
        int size = data.getJSONObject("latest").getIntValue("apk_size");
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) {
            body[i] = (byte) ((i * 31 + name.length()) & 0xff);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        send(exchange, 200, body);
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        String head = exchange.getRequestHeaders().getFirst("head_arg");
        if (head != null) {
            params.put("head_arg", head);
        }
        return params;
    }

    private static void json(HttpExchange exchange, int code, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void page(HttpExchange exchange, String html) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
