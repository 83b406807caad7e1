/*
 * Wraps one OkHttpClient behind a lazily created singleton and sends JSON, form-encoded and GET
 * requests asynchronously. The header variants fetch the app's GamerCenter and attach its access
 * token as the Authorization header. Without a token they call onFailure at once and send nothing.
 * Every request ends in sendRequest, which enqueues the call and passes either the body text or
 * the I/O error to the NetListener on OkHttp's callback thread.
 */
package com.weltazo.tool;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.weltazo.inf.NetListener;
import com.weltazo.model.account.TokenModel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求
 */
public class HttpClient2 {
    /**
     * One client is shared by all requests so OkHttp can reuse its connection pool and dispatcher.
     * It connects with a 15 s timeout, reads and writes with 20 s timeouts, and retries failed
     * connections.
     */
    private final OkHttpClient client;
    private HttpClient2() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }
    /**
     * Stays null until the first getInstance call creates the single instance.
     */
    private static HttpClient2 instance;
    /**
     * Address of the activation report.
     */
    public static String activateUrl = "https://api.example/api/v1/report/startup";

    /**
     * 发送POST请求
     * 使用案例：
     *  Map<String, Object> params = new HashMap<>();
     *  params.put("key","value")
     * @param apiUrl   API地址
     * @param params   参数
     * @param listener 回调接口
     */
    public void postJson(String apiUrl, Map<String, Object> params,NetListener listener) {
        // params.toString() throws on a null map, so callers must always pass a map, even an empty
        // one.
        Logd.e("doPostJSON", "url: " + apiUrl + "params:" + params.toString());
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Values go into the JSON object unchanged, so a long such as sign_time stays a JSON
        // number rather than a string.
        String json = toJson(params);
        Request request = new Request.Builder()
                .url(apiUrl)
                .post(RequestBody.create(mediaType, json))
                .build();
        sendRequest(request, listener);
    }

    // 获取HttpClient2实例的方法（单例模式）
    public static HttpClient2 getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpClient2.class) {
                if (instance == null) {
                    instance = new HttpClient2();
                }
            }
        }
        return instance;
    }

    public void get2(String apiUrl, NetListener listener) {
        // No method is set, so OkHttp sends a GET.
        Request request = new Request.Builder()
                .url(apiUrl)
                .build();
        sendRequest(request, listener);
    }

    /**
     * 将键值对类型转换为String
     */
    private String buildFormBody(Map<String, Object> params) {
        // Writes each kept pair as key=value and joins the pairs with "&". File values and null
        // values are left out. For example {a=1, b=null, c="x y"} gives "a=1&c=x+y", in the map's
        // iteration order.
        StringBuilder sb = new StringBuilder();
        int index = 0;

        for (Object key : params.keySet()) {
            if (params.get(key) instanceof File) {
                continue;
            }
            // Null values are skipped; the other pairs are still appended.
            if (params.get(key) == null) {
                continue;
            }
            // index counts only pairs already written, so no leading "&" appears when the first
            // entries were skipped.
            if (index > 0) {
                sb.append("&");
            }
            try {
                // Only the value is URL-encoded in UTF-8; the key is written exactly as given.
                sb.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key).toString(), "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            index++;
        }
        return sb.toString();
    }

    /**
     * 请求头中添加access_token并发送
     */
    public void postWithHeader(String Appid, String apiUrl, Map<String, Object> params,NetListener listener) {
        Logd.e("doPostHeader", "url: " + apiUrl + "params:" + params.toString());
        GamerCenter gamerCenter = Gamer.getGamerCenter(Appid);
        TokenModel tokenModel = gamerCenter.tokenModel;
        // Sends only with a non-empty token. Otherwise onFailure runs synchronously on the
        // caller's thread with an empty first argument.
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
            // Unlike postJson, this body is form-encoded by buildFormBody.
            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            String formData = buildFormBody(params);
            // The token is used as the whole header value, with no scheme prefix added.
            Request request = new Request.Builder()
                    .addHeader("Authorization", gamerCenter.tokenModel.getAccess_token())
                    .url(apiUrl)
                    .post(RequestBody.create(mediaType, formData))
                    .build();
            sendRequest(request, listener);
        } else {
            Logd.e("doPostHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
        }
    }
    /**
     * 请求头中添加access_token并发送
     */
    public void getWithHeader(String Appid, String apiUrl, NetListener listener) {
        Logd.e("doGetHeader", "url: " + apiUrl);
        GamerCenter gamerCenter = Gamer.getGamerCenter(Appid);
        TokenModel tokenModel = gamerCenter.tokenModel;
        // Uses the same token check as postWithHeader, and falls back to the same synchronous
        // failure when no token is present.
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
            Request request = new Request.Builder()
                    .addHeader("Authorization", gamerCenter.tokenModel.getAccess_token())
                    .url(apiUrl)
                    .get()
                    .build();
            sendRequest(request, listener);
        } else {
            Logd.e("doGetHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
        }
    }

    /**
     * 统一的请求发送方法
     */
    private void sendRequest(Request request, NetListener listener) {
        // enqueue returns immediately. Both callbacks run on OkHttp's dispatcher thread, so
        // listener code that touches UI must switch threads itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Exceptions thrown by the listener are caught and printed, so they never
                // propagate into OkHttp's thread.
                try {
                    listener.onFailure("", e);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Any status code, including 4xx and 5xx, reaches onSuccess with the body
                    // text, so the listener must check the response itself. When the body is null,
                    // neither callback fires.
                    if (response.body()!=null){
                        String body;
                        try {
                            // string() reads the whole body and closes it, so the listener
                            // receives text and cannot read the stream again.
                            body = response.body().string();
                        } catch (IOException e) {
                            listener.onFailure("", e);
                            return;
                        }
                        listener.onSuccess(response,body);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 将参数转换为JSON字符串
     */
    private String toJson(Map<String, Object> params) {
        // Builds a fastjson object from the map entries in iteration order and serializes it.
        JSONObject jso = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                jso.put(entry.getKey(), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jso.toString();
    }

    /**
     * 激活请求
     */
    public  void getActivate(String AppId, Map<String, Object> urlParams, NetListener listener) {
        Logd.e("doGetActivate", "url: " + urlParams);
        GamerCenter gamerCenter = Gamer.getGamerCenter(AppId);
        TokenModel tokenModel = gamerCenter.tokenModel;
        if (tokenModel != null && !TextUtils.isEmpty(tokenModel.getAccess_token())) {
            // The address is activateUrl; only the query comes from urlParams.
            HttpUrl baseUrl = HttpUrl.get(activateUrl);
            // HttpUrl.get throws IllegalArgumentException if activateUrl is not a valid http or
            // https URL. Only the query comes from urlParams. For example {a=1} gives activateUrl
            // followed by "?a=1".
            String adsReportUrl = buildUrl(urlParams, baseUrl);
            Request request = new Request.Builder()
                    .addHeader("Authorization", gamerCenter.tokenModel.getAccess_token())
                    .url(adsReportUrl)
                    .get()
                    .build();
            sendRequest(request, listener);
        } else {
            Logd.e("doGetHeader", "access_token为空，不能共发送数据，请检查初始化是否成功");
            listener.onFailure("", new Exception(new Throwable("身份认证未成功，不发送数据")));
        }
    }

    /**
     * 将参数拼接到baes请求后
     */
    private String buildUrl(Map<String, Object> urlParams, HttpUrl baseUrl) {
        HttpUrl.Builder urlBuilder = baseUrl.newBuilder();
        for (Map.Entry<String, Object> entry : urlParams.entrySet()) {
            // String.valueOf turns a null value into the text "null". addQueryParameter encodes
            // each name and value separately.
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return urlBuilder.build().toString();
    }
}
