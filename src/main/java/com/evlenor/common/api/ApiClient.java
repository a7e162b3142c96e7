/*
 * Builds request parameters for each fusion-layer call and sends them to the addresses in
 * Constants through the BaseClient helpers. Most calls start from getBaseParams and then lay the
 * call's own fields on top; for JSON inputs, withBaseParams does this merge. Results come back
 * asynchronously through the caller's ResultInfoCallBack, or through Callback1 for the plain-text
 * and ad calls. A few calls never reach the network: they build a ResultInfo locally and call back
 * at once, as orderCreate does when the order can't be built.
 */
package com.evlenor.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.evlenor.common.api.config.Constants;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.User;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.callback.Callback1;
import com.evlenor.utils.futils.FLoggerUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.threadpool.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融合层接口：拼好参数后发到 Constants 里的地址。除特别说明外都走 postData（加密 p/ts）。
 */
public class ApiClient extends BaseClient {
    /**
     * Created on the first getInstance call and kept from then on, so later calls with a different
     * Context still get the client built from the first one.
     */
    private static ApiClient apiClient;

    public ApiClient(Context context) {
        super(context);
    }

    public static ApiClient getInstance(Context context) {
        if (apiClient == null) {
            apiClient = new ApiClient(context);
        }
        return apiClient;
    }

    /**
     * 基础参数打底，调用方的字段覆盖在上面；调用方的对象本身不改。
     */
    private JSONObject withBaseParams(JSONObject json) {
        // The base params are rebuilt on every call, so the caller's keys land in a new object.
        // For example, base {a:1,b:2} merged with caller {b:3} gives {a:1,b:3}.
        JSONObject params = map2Json(getBaseParams(null));
        if (json != null) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Caller keys are put after the base keys, so on a name clash the caller's
                    // value replaces the base value.
                    params.put(key, json.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    /**
     * OAID 证书（纯文本，GET）。请求失败时回调 ""，初始化照常往下走。
     */
    public void apiGetOaidCem(final Callback1<String> callBack) {
        // The package name is appended directly to the base address, so the certificate is fetched
        // per app.
        final String url = Constants.BASIC_URL_OAID_CEM + ManifestUtil.getPackageName(mContext);
        FLoggerUtil.d("访问url:" + url);
        // The request runs on the ThreadManager pool, and callBack is invoked from inside the
        // HttpUtil callback without being posted back to the main thread here.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpUtil.sendGetRequest(url, "", true, new HttpUtil.StringCallback() {
                    @Override
                    public void invoke(int resultCode, String response) {
                        FLoggerUtil.d("oaid证书请求结果：" + resultCode);
                        // A failure code of -1 and a null body are both turned into an empty
                        // string, so callBack never receives null.
                        if (resultCode == -1 || response == null) {
                            response = "";
                        }
                        callBack.onCallBack(response);
                    }
                });
            }
        });
    }

    // 激活上报
    public void sdkActive(HttpsRequest.ResultInfoCallBack callBack) {
        // The active, init and update-check calls send only the base params with no extra fields,
        // so any difference between them lies in the Constants address alone.
        postData(Constants.BASIC_URL_ACTIVE, getBaseParams(null), callBack);
    }

    // 初始化，获取渠道配置
    public void sdkInit(HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_INIT_SDK, getBaseParams(null), callBack);
    }

    // SDK升级检测
    public void sdkInitCheckUpdate(HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_INIT_SDK_CHECK_UPDATE, getBaseParams(null), callBack);
    }

    /**
     * 宕机公告：静态 json 文件，原文放进 data。
     */
    public void downTime(final HttpsRequest.ResultInfoCallBack callBack) {
        getRequestForStr(Constants.BASIC_URL_DOWNTIME, new HttpsRequest.HttpCallBack() {
            @Override
            public void onFinish(String result) {
                ResultInfo resultInfo = new ResultInfo();
                // Only emptiness decides the result: any non-empty text, even an error page, gives
                // code 0. msg is left unset.
                resultInfo.code = TextUtils.isEmpty(result) ? -1 : 0;
                resultInfo.data = result;
                callBack.onFinish(resultInfo);
            }
        });
    }

    /**
     * 下单。未登录时 getOrderParams 为 null，直接按失败回调。
     */
    public void orderCreate(CQOrder cqOrder, JSONObject channelJson, HttpsRequest.ResultInfoCallBack callBack) {
        JSONObject orderJson = null;
        try {
            // A JSONException leaves orderJson null, so it gets the same "expired login" failure
            // as a missing user.
            orderJson = getOrderParams(cqOrder, channelJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This failure is delivered synchronously on the caller's thread before any request is
        // made, so callers must not assume the callback always runs later.
        if (orderJson == null) {
            ResultInfo resultInfo = new ResultInfo();
            resultInfo.code = -1;
            resultInfo.msg = "用户信息过期，请重新登录";
            callBack.onFinish(resultInfo);
            return;
        }
        // The order fields are merged over the base params, so an order key with the same name as
        // a base key wins.
        postData(Constants.BASIC_URL_ORDER, withBaseParams(orderJson), callBack);
    }

    /**
     * 支付通知：postNoMixData 对这个地址固定回调 null，渠道支付由此开始。
     */
    public void orderNotify(HttpsRequest.ResultInfoCallBack callBack) {
        // The query string is fixed here and no data map is sent.
        postNoMixData(Constants.BASIC_URL_TITLE + "?ct=notify&ac=index&income_way=gowan", null, callBack);
    }

    /**
     * 渠道订单回调通知。postNoMixData 会改动传入的 map，所以传副本，调用方重发时参数不变。
     */
    public void orderNotice(String channelId, HashMap<String, String> dataMap, HttpsRequest.ResultInfoCallBack callBack) {
        postNoMixData(Constants.BASIC_URL_TITLE + "?ct=notify&ac=index&channel=" + channelId + "&",
                new HashMap<String, String>(dataMap), callBack);
    }

    // 订单状态查询
    public void orderState(JSONObject jsonObject, HttpsRequest.ResultInfoCallBack callBack) {
        // orderState and checkOrderState build their parameters the same way and differ only in
        // their target address.
        postData(Constants.BASIC_URL_ORDER_STATE, withBaseParams(jsonObject), callBack);
    }

    // 支付结果查询
    public void checkOrderState(JSONObject jsonObject, HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_QUERY_ORDER_STATE, withBaseParams(jsonObject), callBack);
    }

    public void roleCreate(CQRoleData roleData, HashMap<String, String> map, HttpsRequest.ResultInfoCallBack callBack) {
        // The role fields from getRoleParams are passed into getBaseParams, and that method
        // decides how they merge with the base keys.
        postData(Constants.BASIC_URL_ROLD_ADD, getBaseParams(getRoleParams(map, roleData)), callBack);
    }

    public void roleLogin(CQRoleData roleData, HashMap<String, String> map, HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_ROLD_LOGIN, getBaseParams(getRoleParams(map, roleData)), callBack);
    }

    public void roleLevelUpdate(CQRoleData roleData, HashMap<String, String> map) {
        // A null callback is passed, so the level-up result is never seen by any caller.
        postData(Constants.BASIC_URL_ROLD_LEVEL, getBaseParams(getRoleParams(map, roleData)), null);
    }

    /**
     * 实名认证：mode 2 查询，mode 1 提交 real_name / id_number。
     */
    public void realNameApply(HashMap<String, String> map, HttpsRequest.ResultInfoCallBack callBack) {
        // user_id is added to the caller's own map, and only when absent, so a user_id the caller
        // set is always kept.
        if (!map.containsKey("user_id")) {
            map.put("user_id", User.getInstance().userId);
        }
        postData(Constants.BASIC_REALNAME_APPLY, getBaseParams(map), callBack);
    }

    // 融合登录验证
    public void userLoginVerify(HashMap<String, String> map, HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_USER_LOGIN, getBaseParams(map), callBack);
    }

    // 防沉迷心跳
    public void httpAddictionLoginOut(HashMap<String, String> map, HttpsRequest.ResultInfoCallBack callBack) {
        postData(Constants.BASIC_URL_ADDICTION_LOGIN_OUT, getBaseParams(map), callBack);
    }

    /**
     * 客服页地址：用户和角色参数加密后拼在地址后面。
     */
    public String getCustomerServiceMiniProgramUrl(String userId, CQRoleData roleData) {
        // Base and role params are merged first, and user_id is set afterwards so the given userId
        // wins over any user_id already in the map.
        HashMap<String, String> map = getBaseParams(getRoleParams(null, roleData));
        // The resulting string is returned rather than requested; getH5Url encodes the map into
        // it.
        map.put("user_id", userId);
        return getH5Url(Constants.BASIC_URL_TITLE + "?ct=service&ac=mini_program", map);
    }

    /**
     * 广告归因查询：明文 json，原样把返回交给 callBack，请求失败不回调。
     */
    public void apiAdConvertInqueryRequest(String eventType, HashMap<String, Object> map, final Callback1<String> callBack) {
        // The JSON is built on the caller's thread before the task is queued, so later changes to
        // map do not affect the request.
        final String jsonData = getAdConvertJson(eventType, map).toString();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FLoggerUtil.d("访问url:" + Constants.BASIC_URL_ADVERT_CONVERT_INQUERY + "请求参数：" + jsonData);
                HttpUtil.sendPostRequest(Constants.BASIC_URL_ADVERT_CONVERT_INQUERY, jsonData, new HttpUtil.StringCallback() {
                    @Override
                    public void invoke(int resultCode, String response) {
                        // On a -1 result nothing is called, and callBack may be null, so callers
                        // can't rely on being notified of failure.
                        if (resultCode != -1 && callBack != null) {
                            callBack.onCallBack(response);
                        }
                    }
                });
            }
        });
    }

    // 广告转化上报（失败重试）
    public void apiAdConvertReportRequest(String eventType, boolean adPlatformInitialReport, HashMap map) {
        // A raw HashMap is accepted and passed on as Map<String, Object> to getAdConvertJson.
        JSONObject json = getAdConvertJson(eventType, map);
        try {
            // Added after the map entries, so this flag replaces any key of the same name from
            // map.
            json.put("ad_platform_initial_report", adPlatformInitialReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postAdLogData(Constants.BASIC_URL_ADVERT_CONVERT_REPORT, json.toString());
    }

    /**
     * Fields are put in this order: base params, then user_id, then event_type, then the map
     * entries. Later puts win, so a map entry named user_id or event_type replaces those values.
     */
    private JSONObject getAdConvertJson(String eventType, Map<String, Object> map) {
        JSONObject json = map2Json(getBaseParams(null));
        try {
            json.put("user_id", User.getInstance().userId);
            json.put("event_type", eventType);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            LoggerUtil.d("广告参数组装出错");
            e.printStackTrace();
        }
        return json;
    }
}
