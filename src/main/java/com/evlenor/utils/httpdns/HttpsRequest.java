/*
 * Builds request URLs and bodies for a remote API, sends them on background threads and hands
 * results back through callbacks. Outgoing parameters are serialized to JSON and encrypted into a
 * "p" value. The key comes from a timestamp that travels alongside as "ts", so the receiver can
 * rebuild the key. Responses carry their own "d" and "ts" and are decrypted the same way, under
 * either the common scheme (getEvenStr with encrypt/decrypt) or the SDK scheme (getSDKEvenStr).
 * The run*Thread helpers check connectivity, post on ThreadManager workers and deliver raw text on
 * the main thread, where the post* methods parse it into ResultInfo.
 */
package com.evlenor.utils.httpdns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.device.NetWorkUtil;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.threadpool.ThreadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances come only from the protected constructor, and the stored Context is used solely for
 * connectivity checks before requests.
 */
public class HttpsRequest {

    /**
     * Read only by NetWorkUtil.isNetworkConnected before a request is started.
     */
    private Context mContext;

    protected HttpsRequest(Context context) {
        this.mContext = context;
    }

    /**
     * Decrypts a payload shaped {"d": cipher, "ts": stamp}, matching how generateParameterMap and
     * postData build the request key from their own ts. The key is the MD5 of ts, appended to
     * itself and passed through getEvenStr. Returns "" for empty input or when "d" or "ts" is
     * missing, which raises JSONException; exceptions of other types from the encoder or decrypt
     * are not caught here.
     */
    public static String decodeCommonResult(String data) {
        if (TextUtils.isEmpty(data)) return "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String d = jsonObject.getString("d");
            String ts = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
            StringBuilder sb = new StringBuilder();
            sb.append(ts);
            sb.append(ts);
            ts = EncoderUtil.getEvenStr(sb.toString());
            return EncryptionUtil.decrypt(d, ts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same layout as decodeCommonResult but built on getSDKEvenStr and decryptSDK; postSDKData and
     * postGameListData pair it with their SDK-scheme requests.
     */
    public static String decodeSDKResult(String data) {
        if (TextUtils.isEmpty(data)) return "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String d = jsonObject.getString("d");
            String ts = EncoderUtil.encodeByMD5(jsonObject.getString("ts"));
            StringBuilder sb = new StringBuilder();
            sb.append(ts);
            sb.append(ts);
            ts = EncoderUtil.getSDKEvenStr(sb.toString());
            return EncryptionUtil.decryptSDK(d, ts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Produces the encrypted {"p", "ts"} map for getConcatenatedParameterLink. ts is the MD5 of
     * the millisecond time joined with a random number from ranNumber. The encryption key is then
     * derived from the MD5 of that ts, the same chain decodeCommonResult applies to a response ts.
     */
    private HashMap<String, String> generateParameterMap(JSONObject serverJson, JSONObject otherHeadParamer) {

        String ts = System.currentTimeMillis() + "";
        String num = EncoderUtil.ranNumber();
        ts = EncoderUtil.encodeByMD5(ts + num);
        String md5ts = EncoderUtil.encodeByMD5(ts);
        String newTs = EncoderUtil.getEvenStr(md5ts + md5ts);
        String p = EncryptionUtil.encrypt(serverJson.toString(), newTs);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("p", p);
        hashMap.put("ts", ts);

        // Extra parameters are copied after p and ts, so a key named "p" or "ts" in
        // otherHeadParamer replaces the encrypted values. If getString throws midway, keys already
        // copied stay and the rest are dropped.
        if (otherHeadParamer != null) {
            try {
                Iterator iterator = otherHeadParamer.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    String value = otherHeadParamer.getString(key);
                    hashMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hashMap;
    }

    // 返回第一个非空的值
    private static Object getFirstOrNull(HashMap<String, String> map) {
        // Returns the first non-null value in HashMap iteration order, which is unspecified and
        // not insertion order; null for an empty map or one holding only null values.
        Object value = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            value = entry.getValue();
            if (value != null) {
                break;
            }
        }
        return value;
    }

    /**
     * Builds a GET URL: the map is put into a JSON object and encrypted with the SDK key scheme,
     * keyed on the current time in seconds. The result is appended as "&p=<cipher>&ts=<seconds>".
     * The suffix always begins with "&", so url must already carry a query, e.g. "base?a=1"
     * becomes "base?a=1&p=<cipher>&ts=<seconds>". Neither value is URL-encoded, and a null map
     * encrypts "{}".
     */
    public static String getH5Url(String url, HashMap<String, String> hashMap) {
        JSONObject obj = new JSONObject();
        if (hashMap != null) {// 如果参数hashMap没有值，这里无法进行遍历
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    obj.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        FLoggerUtil.d("qxyx_common", "参数加密前:" + obj.toString());

        JSONObject reqJsonData = new JSONObject();
        // Seconds here, with no random part, unlike the millisecond-plus-random stamp of postData;
        // the key is the MD5 of this value doubled and passed through getSDKEvenStr.
        String ts = System.currentTimeMillis() / 1000 + "";
        String md5ts = EncoderUtil.encodeByMD5(ts);
        String newTs = EncoderUtil.getSDKEvenStr(md5ts + md5ts);
        String sendKey = EncryptionUtil.encrypt(obj.toString(), newTs);
        FLoggerUtil.d("url post =" + url);
        FLoggerUtil.d("json=" + obj.toString());

        StringBuffer sb = new StringBuffer("");
        sb.append("&p=" + sendKey);
        sb.append("&ts=" + ts);
        FLoggerUtil.d("qxyx_common", "完整访问url:" + url + sb.toString());
        return url + sb.toString();
    }

    // 返回第一个非空的键
    private static String getKeyOrNull(HashMap<String, String> map) {
        // Returns the first non-null key in HashMap iteration order, or null for an empty map or
        // one whose only key is null.
        String key = null;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            key = entry.getKey();
            if (key != null) {
                break;
            }
        }
        return key;
    }

    /**
     * Appends the map as a URL-encoded query. "?" is added only when url has none, and in that
     * case the first pair gets no leading "&". Example: "base" with {p="a b", ts="9"} gives
     * "base?p=a+b&ts=9" (pair order follows HashMap iteration), while "base?x=1" gives
     * "base?x=1&p=a+b&ts=9". Null or empty values become "key=", and a null or empty map returns
     * url unchanged.
     */
    protected static String getUrl(String url, HashMap<String, String> hashMap) {
        if (hashMap != null && !hashMap.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            boolean state = true;
            if (url.contains("?")) {
                state = false;
            } else {
                sb.append("?");
            }
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }

                // state is true only before the first pair, and only when this method supplied the
                // "?", which suppresses the leading "&".
                if (state) {
                    state = false;
                } else {
                    sb.append("&");
                }
                try {
                    sb.append(URLEncoder.encode(key, "UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            url += sb.toString();
        }
        return url;
    }

    /**
     * Runs a GET on a ThreadManager worker and calls back only when resultCode is not -1; the
     * callback runs on whatever thread HttpUtil invokes it from. On -1 the caller is never
     * notified. false is passed through to sendGetRequest, where getApiTxtData passes true.
     */
    public void getApiData(final String url, final String jsonData, final Callback1<String> callBack) {
        try {
            FLoggerUtil.d("访问url:" + url + "请求参数：" + jsonData);

            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 使用 HttpUtil 发送 GET 请求
                    HttpUtil.sendGetRequest(url, jsonData, false, new HttpUtil.StringCallback() {
                        @Override
                        public void invoke(int resultCode, String response) {
                            FLoggerUtil.d("本次GET请求结果：" + resultCode + " response: " + response);
                            if (resultCode != -1) {
                                if (callBack != null) {
                                    callBack.onCallBack(response);
                                }
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            LoggerUtil.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Same GET as getApiData but passes true to sendGetRequest. On resultCode -1 it schedules the
     * whole call again after 5000 ms through a Handler, with no cap on attempts, so a URL that
     * keeps failing is retried every five seconds.
     */
    public void getApiTxtData(final String url, final String jsonData, final Callback1<String> callBack) {
        try {
            FLoggerUtil.d("访问url:" + url + "请求参数：" + jsonData);

            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 使用 HttpUtil 发送 GET 请求
                    HttpUtil.sendGetRequest(url, jsonData, true, new HttpUtil.StringCallback() {
                        @Override
                        public void invoke(int resultCode, String response) {
                            FLoggerUtil.d("本次GET请求结果：" + resultCode + " response: " + response);
                            if (resultCode != -1) {
                                if (callBack != null) {
                                    callBack.onCallBack(response);
                                }
                            } else {
                                // 请求失败，5秒后重试
                                @SuppressLint("HandlerLeak") Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        getApiTxtData(url, jsonData, callBack);
                                    }
                                };
                                handler.sendEmptyMessageDelayed(0, 5000);
                            }
                        }
                    });
                }
            });

        } catch (Exception e) {
            LoggerUtil.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
        }
    }

    /**
     * Single worker thread shared by the log uploaders and retryWithDelay, so log posts and their
     * retry waits run strictly one after another.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Returns url with the encrypted p, ts and any extra parameters appended as a query string,
     * without sending anything.
     */
    public String getConcatenatedParameterLink(final String url, JSONObject serverJson, JSONObject otherHeadParamer) {
        HashMap<String, String> stringHashMap = generateParameterMap(serverJson, otherHeadParamer);
        return getUrl(url, stringHashMap);
    }

    /**
     * Returns "" at once, on the calling thread, when there is no network. Otherwise the GET runs
     * on a ThreadManager worker and the result comes back through a Handler created here with no
     * Looper argument. That Handler binds to the calling thread's Looper, so this must be called
     * from a thread that has one, and onFinish runs there. A null message object reaches the
     * callback as "".
     */
    public void getRequestForStr(final String url, final HttpCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }
        FLoggerUtil.d("完整访问url:" + url);
        @SuppressLint("HandlerLeak") final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish((String) msg.obj);
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                Message message = new Message();
                // 发起get请求并获取返回字符串
                message.obj = HttpUtil.httpGetStr(url).toString();
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Sends hashMap unencrypted. Its first key and value are appended straight after url with no
     * separator, so url must already end with "?" or "&"; the remaining pairs follow as
     * "&key=value" without URL encoding. Example: "base?" with {a=1, b=2}, a first in iteration,
     * gives "base?a=1&b=2". The first key is removed from the caller's own map, and that reduced
     * map is also handed to runThread as the POST body.
     */
    public void postNoMixData(final String url, final HashMap<String, String> hashMap,
                              final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        try {
            StringBuffer sb = new StringBuffer("");
            final String finalUrl;
            if (hashMap != null) {
                // 第一个参数直接拼接在url后，其余参数以&拼接
                finalUrl = url + getKeyOrNull(hashMap) + "=" + getFirstOrNull(hashMap);
                // Called again on the unchanged map, so it yields the same key that was just
                // appended.
                hashMap.remove(getKeyOrNull(hashMap));
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    sb.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            } else {
                finalUrl = url;
            }
            final String sendUrl = finalUrl + sb.toString();
            FLoggerUtil.d("完整访问url:" + finalUrl + sb.toString());
            runThread(sendUrl, hashMap, new HttpCallBack() {
                @Override
                public void onFinish(String result) {
                    FLoggerUtil.d(sendUrl + " \n返回内容:" + result);
                    // Responses to the notify route matched here skip parsing, and the callback
                    // receives null rather than a ResultInfo; callBack must be non-null for such
                    // URLs.
                    if (sendUrl.contains("ct=notify&ac=index&income_way=gowan")) {
                        callBack.onFinish(null);
                        return;
                    }
                    // With no network runThread delivers "", which is non-null. It then reaches
                    // new JSONObject("") below, which throws, and the call ends as code -1 with
                    // the parse-error message.
                    if (result != null) {
                        try {
                            // optString and optInt default a missing msg or code to "" and 0,
                            // unlike postSDKData and postData, where getString and getInt throw
                            // and give code -1.
                            JSONObject jsonObject = new JSONObject(result);
                            resultInfo.msg = jsonObject.optString("msg");
                            resultInfo.code = jsonObject.optInt("code");
                            JSONObject newOrgJson = new JSONObject();
                            newOrgJson.put("code", resultInfo.code);
                            newOrgJson.put("msg", resultInfo.msg);
                            if (jsonObject.has("data")) {
                                FLoggerUtil.d(jsonObject.optString("data"));
                                // "data" is decrypted only when it is non-empty and not the
                                // literal "[]"; otherwise resultInfo.data is not set here. Its
                                // inner object must contain "ts", since getString throws and turns
                                // the result into code -1 even though msg and code were already
                                // read.
                                if (!TextUtils.isEmpty(jsonObject.optString("data"))
                                        && !jsonObject.optString("data").equals("[]")) {
                                    JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                                    resultInfo.time = dataJson.getString("ts");
                                    resultInfo.data = decodeCommonResult(jsonObject.getString("data"));
                                    FLoggerUtil.i(sendUrl + " 返回内容解密后:" + resultInfo.data);
                                    // Also throws when the decrypted text is not a JSON object,
                                    // including "" from a failed decode. msg and code are then
                                    // overwritten with the parse-error values, while data keeps
                                    // the decrypted text.
                                    newOrgJson.put("data", new JSONObject(resultInfo.data));
                                }
                            }
                        } catch (JSONException e) {
                            LoggerUtil.d("qxyx_common", "解析数据出错");
                            e.printStackTrace();
                            resultInfo.msg = "解析数据出错";
                            resultInfo.code = -1;
                        }

                        FLoggerUtil.d("resultInfo=" + resultInfo.toString());
                    } else {
                        LoggerUtil.d("qxyx_common", "请求接口出错");
                        resultInfo.code = -1;
                    }
                    if (callBack != null) {
                        callBack.onFinish(resultInfo);
                    }
                }
            });
        } catch (Exception e) {
            LoggerUtil.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
        }
    }

    /**
     * Encrypts the map with the SDK scheme: the key comes from the MD5 of the current time in
     * seconds, doubled and passed through getSDKEvenStr, and the cipher comes from encryptSDK. p
     * and ts go both into the query via getUrl and into the POST body via runThread. The response
     * is parsed as in postData but decrypted with decodeSDKResult.
     */
    public void postSDKData(final String url, HashMap<String, String> hashMap,
                            final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject obj = new JSONObject();
            if (hashMap != null) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        // A null value removes the key in org.json, so such entries are left out
                        // of the encrypted payload.
                        obj.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            FLoggerUtil.d("参数加密前:" + obj.toString());

            String ts = System.currentTimeMillis() / 1000 + "";
            String md5ts = EncoderUtil.encodeByMD5(ts);
            String newTs = EncoderUtil.getSDKEvenStr(md5ts + md5ts);
            FLoggerUtil.d("url post =" + url);
            FLoggerUtil.d("json=" + obj.toString());

            HashMap<String, String> hashMaps = new HashMap<>();
            String p = EncryptionUtil.encryptSDK(obj.toString(), newTs);
            hashMaps.put("p", p);
            hashMaps.put("ts", ts);

            String sendUrl = getUrl(url, hashMaps);
            FLoggerUtil.d("完整访问url:" + url + obj.toString());

            runThread(sendUrl, hashMaps, new HttpCallBack() {

                @Override
                public void onFinish(String result) {
                    FLoggerUtil.d(sendUrl + " 返回内容:" + result);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString and getInt throw when msg or code is missing, so such a
                            // response ends as code -1 with the parse-error message.
                            resultInfo.msg = jsonObject.getString("msg");
                            resultInfo.code = jsonObject.getInt("code");
                            JSONObject newOrgJson = new JSONObject();
                            newOrgJson.put("code", resultInfo.code);
                            newOrgJson.put("msg", resultInfo.msg);
                            if (jsonObject.has("data")) {
                                FLoggerUtil.d(jsonObject.optString("data"));
                                if (!TextUtils.isEmpty(jsonObject.optString("data"))
                                        && !jsonObject.optString("data").equals("[]")) {
                                    JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                                    resultInfo.time = dataJson.getString("ts");
                                    resultInfo.data = decodeSDKResult(jsonObject.getString("data"));
                                    FLoggerUtil.i(sendUrl + " 返回内容解密后:" + resultInfo.data);
                                    newOrgJson.put("data", new JSONObject(resultInfo.data));
                                }
                            }
                        } catch (JSONException e) {
                            LoggerUtil.d("解析数据出错");
                            e.printStackTrace();
                            resultInfo.msg = "解析数据出错";
                            resultInfo.code = -1;
                        }
                        FLoggerUtil.d("resultInfo=" + resultInfo.toString());
                    } else {
                        LoggerUtil.d("请求接口出错");
                        resultInfo.code = -1;
                    }
                    if (callBack != null) {
                        callBack.onFinish(resultInfo);
                    }
                }
            });
        } catch (Exception e) {
            LoggerUtil.d("请求服务器接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
        }
    }

    /**
     * Posts a log body with up to 10 attempts. curTimes starts at 1, and after failed attempt n
     * the next one is scheduled 2^n seconds later. The waits therefore run 2, 4, … 512 seconds,
     * 1022 s in all, before the tenth failure ends it. No callback is given, so both outcomes are
     * silent to the caller.
     */
    public void postAdLogData(final String url, final String jsonData) {
        postAdLogData(url, jsonData, null, 1, 10);
    }

    /**
     * Runs sendPostRequest from the single executor; only resultCode -1 counts as failure and
     * leads to a retry.
     */
    private void postAdLogData(final String url, final String jsonData, final Callback1<String> callBack, final int curTimes, final int maxTimes) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                FLoggerUtil.d("访问url:" + url + "请求参数：" + jsonData);

                HttpUtil.sendPostRequest(url, jsonData, new HttpUtil.StringCallback() {
                    @Override
                    public void invoke(int resultCode, String response) {
                        FLoggerUtil.d("广告变现数据收集请求结果：" + resultCode + " response: " + response);
                        url.contains("attribution/report");
                        if (resultCode != -1) {
                            if (callBack != null) {
                                callBack.onCallBack(response);
                            }
                        } else {
                            // 失败后按指数退避重试
                            if (curTimes < maxTimes) {
                                // Example: curTimes 3 gives delay 8, so attempt 4 waits 8000 ms.
                                // curTimes is at most 9 here, so 1000 * 512 stays well inside int
                                // range.
                                int delay = (int) Math.pow(2, curTimes);
                                retryWithDelay(url, jsonData, callBack, curTimes + 1, maxTimes, 1000 * delay);
                            }
                        }
                    }
                });
            }
        });
    }

    public void postTrackLog(final String url, final String jsonData) {
    }

    /**
     * Same flow as postAdLogData with a different log label; its retries go through
     * retryWithDelay, which resends via postAdLogData.
     */
    private void postTrackLogData(final String url, final String jsonData, final Callback1<String> callBack, final int curTimes, final int maxTimes) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                FLoggerUtil.d("访问url:" + url + "请求参数：" + jsonData);

                HttpUtil.sendPostRequest(url, jsonData, new HttpUtil.StringCallback() {
                    @Override
                    public void invoke(int resultCode, String response) {
                        FLoggerUtil.d("行为打点收集请求结果：" + resultCode + " response: " + response);
                        url.contains("attribution/report");
                        if (resultCode != -1) {
                            if (callBack != null) {
                                callBack.onCallBack(response);
                            }
                        } else {
                            // 失败后按指数退避重试
                            if (curTimes < maxTimes) {
                                int delay = (int) Math.pow(2, curTimes);
                                retryWithDelay(url, jsonData, callBack, curTimes + 1, maxTimes, 1000 * delay);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sleeps on the single executor thread, so log posts queued behind it wait out the full delay.
     * It then queues the next attempt of postAdLogData on the same executor. An interrupt during
     * the sleep drops that retry.
     */
    private void retryWithDelay(final String url, final String jsonData, final Callback1<String> callBack, final int curTimes, final int maxTimes, final int delay) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    postAdLogData(url, jsonData, callBack, curTimes, maxTimes);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***************postData***********************************/

    public void postData(final String url, final HashMap<String, String> hashMap,
                         final ResultInfoCallBack callBack) {
        // Converts the map to a JSONObject and delegates to the JSONObject overload. Any exception
        // raised while doing so, or thrown synchronously by that overload, reaches callBack as
        // code -1 with a network-error message, so callBack must be non-null.
        final ResultInfo resultInfo = new ResultInfo();

        try {
            JSONObject obj = new JSONObject();
            if (hashMap != null) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    obj.put(entry.getKey(), entry.getValue());
                }
            }
            postData(url, obj, callBack);
        } catch (Exception e) {
            LoggerUtil.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
            callBack.onFinish(resultInfo);
        }
    }

    /**
     * Encrypts serverJson with the common scheme: ts is the MD5 of the millisecond time plus a
     * random number, and the key comes from the MD5 of that ts, doubled and passed through
     * getEvenStr. p and ts are sent both in the query and as the POST body through runThread. The
     * response's "data" is decrypted with decodeCommonResult, and serverJson must be non-null.
     */
    public void postData(final String url, JSONObject serverJson,
                         final ResultInfoCallBack callBack) {
        final ResultInfo resultInfo = new ResultInfo();
        String ts = System.currentTimeMillis() + "";
        String num = EncoderUtil.ranNumber();
        ts = EncoderUtil.encodeByMD5(ts + num);
        String md5ts = EncoderUtil.encodeByMD5(ts);
        String newTs = EncoderUtil.getEvenStr(md5ts + md5ts);
        String p = EncryptionUtil.encrypt(serverJson.toString(), newTs);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("p", p);
        hashMap.put("ts", ts);
        String sendUrl = getUrl(url, hashMap);

        // onFinish runs on the main thread because runThread's Handler is bound to the main
        // Looper.
        runThread(sendUrl, hashMap, new HttpCallBack() {
            @Override
            public void onFinish(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        resultInfo.msg = jsonObject.getString("msg");
                        resultInfo.code = jsonObject.getInt("code");
                        JSONObject newOrgJson = new JSONObject();
                        newOrgJson.put("code", resultInfo.code);
                        newOrgJson.put("msg", resultInfo.msg);
                        if (jsonObject.has("data")) {
                            if (!TextUtils.isEmpty(jsonObject.optString("data"))
                                    && !jsonObject.optString("data").equals("[]")) {
                                JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                                resultInfo.time = dataJson.getString("ts");
                                resultInfo.data = decodeCommonResult(jsonObject.getString("data"));
                                newOrgJson.put("data", new JSONObject(resultInfo.data));
                            }
                        }
                    } catch (JSONException e) {
                        LoggerUtil.d("qxyx_common", "解析数据出错");
                        e.printStackTrace();
                        resultInfo.msg = "解析数据出错";
                        resultInfo.code = -1;
                    }
                    FLoggerUtil.d("请求地址：" + sendUrl + "\n请求参数：" + serverJson.toString() + " \n返回解析内容:" + resultInfo.toString());
                } else {
                    LoggerUtil.d("请求接口出错");
                    resultInfo.code = -1;
                }
                if (callBack != null) {
                    callBack.onFinish(resultInfo);
                }
            }
        });
    }

    /***************postGameListData*****************************/

    public void postGameListData(final String url, JSONObject serverJson,
                                 final ResultInfoCallBack callBack) {
        // Uses the same timestamp as postData, but the key goes through getSDKEvenStr while the
        // cipher still comes from encrypt. The response is decrypted with decodeSDKResult. The
        // request goes out through runRequestThread, whose Object result is turned back into text
        // with toString.
        final ResultInfo resultInfo = new ResultInfo();
        String ts = System.currentTimeMillis() + "";
        String num = EncoderUtil.ranNumber();
        ts = EncoderUtil.encodeByMD5(ts + num);
        String md5ts = EncoderUtil.encodeByMD5(ts);
        String newTs = EncoderUtil.getSDKEvenStr(md5ts + md5ts);
        String p = EncryptionUtil.encrypt(serverJson.toString(), newTs);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("p", p);
        hashMap.put("ts", ts);
        String sendUrl = getUrl(url, hashMap);

        runRequestThread(sendUrl, hashMap, new GameListHttpCallBack() {
            @Override
            public void onFinish(Object result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        resultInfo.msg = jsonObject.getString("msg");
                        resultInfo.code = jsonObject.getInt("code");
                        JSONObject newOrgJson = new JSONObject();
                        newOrgJson.put("code", resultInfo.code);
                        newOrgJson.put("msg", resultInfo.msg);
                        if (jsonObject.has("data")) {
                            if (!TextUtils.isEmpty(jsonObject.optString("data"))
                                    && !jsonObject.optString("data").equals("[]")) {
                                JSONObject dataJson = new JSONObject(jsonObject.optString("data"));
                                resultInfo.time = dataJson.getString("ts");
                                resultInfo.data = decodeSDKResult(jsonObject.getString("data"));
                                newOrgJson.put("data", new JSONObject(resultInfo.data));
                            }
                        }
                    } catch (JSONException e) {
                        LoggerUtil.d("qxyx_common", "解析数据出错");
                        e.printStackTrace();
                        resultInfo.msg = "解析数据出错";
                        resultInfo.code = -1;
                    }
                    FLoggerUtil.d("qxyx_common", "请求地址：" + sendUrl + "\n请求参数：" + serverJson.toString() + " \n返回解析内容:" + resultInfo.toString());
                } else {
                    LoggerUtil.d("qxyx_common", "请求接口出错");
                    resultInfo.code = -1;
                }
                if (callBack != null) {
                    callBack.onFinish(resultInfo);
                }
            }
        });
    }

    public void postGameListData(final String url, final HashMap<String, String> hashMap, JSONObject serverJson,
                                 final ResultInfoCallBack callBack) {
        // Copies serverJson by reparsing its text, so the caller's object is not changed. The map
        // is then laid over the copy, with map values replacing JSON values under the same key,
        // before delegating. A null serverJson throws and is reported to callBack as code -1.
        final ResultInfo resultInfo = new ResultInfo();
        try {
            JSONObject obj = new JSONObject(serverJson.toString());
            if (hashMap != null) {
                for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    try {
                        obj.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            postGameListData(url, obj, callBack);
        } catch (Exception e) {
            LoggerUtil.d("qxyx_common", "请求接口出现异常");
            e.printStackTrace();
            resultInfo.msg = "网络连接出现异常，请稍后再试";
            resultInfo.code = -1;
            callBack.onFinish(resultInfo);
        }

    }

    /**
     * With no network the callback gets "" synchronously on the calling thread. Otherwise
     * httpPostForJson runs on a ThreadManager worker, and its result reaches onFinish on the main
     * thread through toString, with null becoming "". info is cast to Map<String, String> on the
     * worker, so it must be such a map.
     */
    public void runThread(final String url, final Object info,
                          final HttpCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                Message message = new Message();
                // 发起post请求并获取返回对象
                message.obj = HttpUtil.httpPostForJson(url, (Map<String, String>) info);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same flow as runThread, but the worker calls httpPostForStr instead of httpPostForJson.
     */
    public void runPostStrThread(final String url, final Object info,
                                 final HttpCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                Message message = new Message();
                // 发起post请求并获取返回对象
                message.obj = HttpUtil.httpPostForStr(url, (Map<String, String>) info);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Same flow as runThread, including httpPostForJson, but reports through GameListHttpCallBack;
     * the offline "" and the delivered result both arrive as String values in the Object
     * parameter.
     */
    public void runRequestThread(final String url, final Object info,
                                 final GameListHttpCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected(mContext)) {
            if (callBack != null) {
                callBack.onFinish("");
            }
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (callBack != null) {
                    if (msg.obj == null) {
                        msg.obj = "";
                    }
                    callBack.onFinish(msg.obj.toString());
                }
            }
        };
        ThreadManager.getInstance().execute(new Runnable() {
            public void run() {
                Message message = new Message();
                // 发起post请求并获取返回对象
                message.obj = HttpUtil.httpPostForJson(url, (Map<String, String>) info);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Receives raw response text; the run*Thread methods pass "" both when offline and for a null
     * result, so these look the same as an empty body.
     */
    public interface HttpCallBack {
        void onFinish(String result);
    }

    /**
     * Result is typed Object, but runRequestThread only ever passes String values.
     */
    public interface GameListHttpCallBack {
        void onFinish(Object result);
    }

    /**
     * Receives the parsed ResultInfo, where code -1 marks a missing response or a parse failure.
     */
    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }
}
