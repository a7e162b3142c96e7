package com.evlenor.utils.httpdns;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlenor.utils.futils.Global;
import com.evlenor.utils.futils.LoggerUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * 同步 HTTP 请求（HttpURLConnection，http/https），在工作线程调用。
 * 失败时返回 ""，回调的 resultCode 为 -1；成功时 resultCode 为 HTTP 状态码。
 */
public class HttpUtil {

    private static final int TIMEOUT = 10 * 1000;

    public interface StringCallback {
        void invoke(int resultCode, String response);
    }

    /**
     * POST，params 以表单提交（可为 null），返回响应内容
     */
    public static Object httpPostForJson(String url, Map<String, String> params) {
        return requestForStr(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", getFormBody(params));
    }

    public static Object httpPostForStr(String url, Map<String, String> params) {
        return requestForStr(url, "POST", "application/x-www-form-urlencoded; charset=UTF-8", getFormBody(params));
    }

    public static Object httpGetStr(String url) {
        return requestForStr(url, "GET", null, null);
    }

    /**
     * GET，jsonData 中的字段作为 url 参数；onMainThread 为 true 时在主线程回调
     */
    public static void sendGetRequest(String url, String jsonData, boolean onMainThread, final StringCallback callback) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject json = new JSONObject(jsonData);
                StringBuilder sb = new StringBuilder(url);
                String sep = url.contains("?") ? "&" : "?";
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    sb.append(sep).append(URLEncoder.encode(key, "UTF-8")).append("=")
                            .append(URLEncoder.encode(json.optString(key), "UTF-8"));
                    sep = "&";
                }
                url = sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!onMainThread) {
            request(url, "GET", null, null, callback);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        request(url, "GET", null, null, new StringCallback() {
            @Override
            public void invoke(final int resultCode, final String response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.invoke(resultCode, response);
                    }
                });
            }
        });
    }

    /**
     * POST，body 为 JSON 文本
     */
    public static void sendPostRequest(String url, String jsonBody, StringCallback callback) {
        request(url, "POST", "application/json; charset=UTF-8", jsonBody == null ? "" : jsonBody, callback);
    }

    private static String getFormBody(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                try {
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    private static String requestForStr(String url, String method, String contentType, String body) {
        final String[] result = {""};
        request(url, method, contentType, body, new StringCallback() {
            @Override
            public void invoke(int resultCode, String response) {
                result[0] = response;
            }
        });
        return result[0];
    }

    /**
     * 发起请求并回调一次：成功为 (状态码, 内容)，失败为 (-1, "")
     */
    private static void request(String url, String method, String contentType, String body, StringCallback callback) {
        int code = -1;
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes("UTF-8"));
                os.flush();
                os.close();
            }
            int status = conn.getResponseCode();
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            response = bos.toString("UTF-8");
            code = status;
        } catch (Exception e) {
            LoggerUtil.d(Global.HTTP_TAG, "请求失败：" + url + " " + e);
            response = "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (callback != null) {
            callback.invoke(code, response);
        }
    }
}
