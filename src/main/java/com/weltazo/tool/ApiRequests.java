/*
 * Builds the bodies and endpoint paths for the SDK's server calls and passes them to the shared
 * HttpClient2 instance; each result reaches the given NetListener later. Login signs its own
 * fields and needs no token. Config, data sync and the activation poll go through HttpClient2
 * methods that only send once the app's GamerCenter holds an access token, so a token has to be in
 * place before they run.
 */
package com.weltazo.tool;

import android.text.TextUtils;

import com.weltazo.constant.AppConstants;
import com.weltazo.inf.NetListener;

import java.util.HashMap;
import java.util.Map;

public class ApiRequests {

    /**
     * 登录请求体
     */
    public static void loginRequest(String gameAppId, String baseUrl, String accessKey, String secretKey, NetListener listener) {
        Logd.e("XZRequestManager=========>", "loginRequest:gameAppId:" + gameAppId + "   serverUrl:" + baseUrl);
        // When a credential is empty only a log line is written; the listener is never called, so
        // the caller gets no callback at all.
        if (TextUtils.isEmpty(accessKey) || TextUtils.isEmpty(gameAppId) || TextUtils.isEmpty(secretKey)) {
            Logd.e("XZRequestManager=========>", "请检查传入的AK，SK，appId是否为空");
        } else {
            Map<String, Object> data = new HashMap<>();
            data.put("access_key", accessKey);
            data.put("app_id", gameAppId);
            long signTime = System.currentTimeMillis();
            // The HMAC-SHA256 covers "accessKey,gameAppId,signTime" and is keyed by the secret
            // key. For example "ak,app,1000" is signed when signTime is 1000. sign_time carries
            // the same millisecond value so the server can recompute the signature.
            data.put("signature", EncryptUtil.hmacSha256(accessKey + "," + gameAppId + "," + signTime, secretKey));
            data.put("sign_time", signTime);
            HttpClient2.getInstance().postJson(baseUrl + "/iam/credential/token", data, listener);
        }
    }

    /**
     * 获取服务下发参数
     */
    public static void getServerConfig(String gameAppId, String baseUrl, NetListener listener) {
        HttpClient2.getInstance().getWithHeader(gameAppId, baseUrl + "/server/config", listener);
    }

    /**
     * 上传基础数据
     */
    public static void syncData(String gameAppId, String baseUrl, String jsonString, NetListener listener) {
        Map<String, Object> data = new HashMap<>();
        // AppConstants.version picks the payload form: 0 sends the JSON text as is, 2 AES-encrypts
        // it, and any other value Base64-encodes it. Placing the default label before case 2 does
        // not change which case matches.
        switch (AppConstants.version) {
            case 0:
                data.put("data", jsonString);
                break;
            default:
                data.put("data", EncryptUtil.encodeBase64String(jsonString));
                break;
            case 2:
                data.put("data", EncryptUtil.aesEncrypt(jsonString));
                break;
        }
        // The same version number goes out as "encoding" so the server knows how "data" was
        // transformed.
        data.put("encoding", AppConstants.version);
        HttpClient2.getInstance().postWithHeader(gameAppId, baseUrl + "/sync/data", data, listener);
    }

    /**
     * 获取用户ip信息
     */
    public static void getIpRegion(String gameAppId, String baseUrl, NetListener listener) {
        // gameAppId is not used; get2 sends no Authorization header, so this call works without a
        // token.
        HttpClient2.getInstance().get2(baseUrl + "/ip2region", listener);
    }

    /**
     * 广告关联轮询
     */
    public static void getRequest(String gameAppId, Map<String, Object> data, NetListener listener) {
        // The map entries become the query parameters of HttpClient2.activateUrl.
        HttpClient2.getInstance().getActivate(gameAppId, data, listener);
    }
}
