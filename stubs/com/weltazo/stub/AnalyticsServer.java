/*
 * Fakes an analytics back end whose endpoints share the tokens map. A client first gets a token
 * from /iam/credential/token, then sends it bare (no scheme prefix) as the Authorization header,
 * and each later call looks it up to find the app id it was issued for. Every route goes through
 * handler, which reads the whole UTF-8 body and turns any thrown exception into code 400. It
 * answers HTTP 200 only for code 0 and HTTP 401 for every other code, leaving the JSON code and
 * msg to carry the actual reason. start must run before any request; events, activations and
 * tokensIssued are public so callers can inspect what arrived.
 */
package com.weltazo.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the weltazo analytics server (com.weltazo.tool.ApiRequests) and its activation
 * report endpoint (HttpClient2.activateUrl), on 127.0.0.1 with an ephemeral port.
 * POST /iam/credential/token checks hex HMAC-SHA256("accessKey,appId,signTime", secret) and issues
 * a token bound to the app id; GET /server/config, POST /sync/data and GET /api/v1/report/startup
 * need that token in Authorization; GET /ip2region looks the caller's address up in the regions
 * given with addRegion. /sync/data takes "data" raw (encoding 0) or Base64 (other encodings);
 * the AES form (encoding 2) is refused, its key is not known here.
 */
public class AnalyticsServer {
    private final String accessKey;
    private final String secretKey;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> regions = new ConcurrentHashMap<>();
    /** Events received through /sync/data, each as sent. */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** Query parameters of each activation report. */
    public final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    public final AtomicInteger tokensIssued = new AtomicInteger();
    /** Seconds from issue after which the client should refresh its token. */
    public volatile long refreshAfterSeconds = 3600;
    private HttpServer server;

    public AnalyticsServer(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    /** Starts the server and answers its base URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/iam/credential/token", handler(this::token));
        server.createContext("/server/config", handler(this::config));
        server.createContext("/sync/data", handler(this::sync));
        server.createContext("/ip2region", handler(this::region));
        server.createContext("/api/v1/report/startup", handler(this::activate));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public void addRegion(String ip, String countryCode, String country, String province, String city) {
        regions.put(ip, new String[]{countryCode, country, province, city});
    }

    private interface Endpoint {
        JSONObject answer(HttpExchange exchange, String body) throws Exception;
    }

    private HttpHandler handler(Endpoint endpoint) {
        return exchange -> {
            JSONObject answer;
            try {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = endpoint.answer(exchange, body);
            } catch (Exception e) {
                answer = result(400, "bad request: " + e.getMessage());
            }
            byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(answer.getIntValue("code") == 0 ? 200 : 401, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static JSONObject result(int code, String msg) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        return json;
    }

    private static JSONObject ok(Object data) {
        JSONObject json = result(0, "success");
        json.put("data", data);
        return json;
    }

    private JSONObject token(HttpExchange exchange, String body) throws Exception {
        JSONObject request = JSON.parseObject(body);
        String appId = request.getString("app_id");
        String signed = request.getString("access_key") + "," + appId + "," + request.getLongValue("sign_time");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        if (!accessKey.equals(request.getString("access_key")) || appId == null
                || !hex.toString().equals(request.getString("signature"))) {
            return result(401, "signature mismatch");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, appId);
        tokensIssued.incrementAndGet();
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        data.put("refresh_after", System.currentTimeMillis() / 1000 + refreshAfterSeconds);
        return ok(data);
    }

    /** App id the request's token was issued for, null when the token is missing or unknown. */
    private String tokenApp(HttpExchange exchange) {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        return token == null ? null : tokens.get(token);
    }

    private JSONObject config(HttpExchange exchange, String body) {
        if (tokenApp(exchange) == null) return result(401, "invalid token");
        JSONObject data = new JSONObject();
        data.put("server_time", System.currentTimeMillis());
        data.put("session_id", UUID.randomUUID().toString().replace("-", ""));
        return ok(data);
    }

    private JSONObject sync(HttpExchange exchange, String body) {
        String appId = tokenApp(exchange);
        if (appId == null) return result(401, "invalid token");
        Map<String, String> form = decodeForm(body);
        String data = form.get("data");
        if (data == null) return result(400, "no data");
        String encoding = form.getOrDefault("encoding", "1");
        if (encoding.equals("2")) return result(415, "encoding 2 not supported");
        String json = encoding.equals("0") ? data : new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        JSONObject envelope = JSON.parseObject(json);
        if (!appId.equals(envelope.getString("appId"))) return result(403, "token of another app");
        JSONArray list = envelope.getJSONArray("data");
        for (int i = 0; list != null && i < list.size(); i++) events.add(list.getJSONObject(i));
        JSONObject answer = new JSONObject();
        answer.put("count", list == null ? 0 : list.size());
        return ok(answer);
    }

    private JSONObject region(HttpExchange exchange, String body) {
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        String[] region = regions.get(ip);
        if (region == null) return result(404, "no region for " + ip);
        JSONObject data = new JSONObject();
        data.put("country_code", region[0]);
        data.put("country", region[1]);
        data.put("province", region[2]);
        data.put("city", region[3]);
        data.put("IP", ip);
        return ok(data);
    }

    private JSONObject activate(HttpExchange exchange, String body) {
        if (tokenApp(exchange) == null) return result(401, "invalid token");
        activations.add(decodeForm(exchange.getRequestURI().getRawQuery()));
        return ok(null);
    }

    private static Map<String, String> decodeForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) return map;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
