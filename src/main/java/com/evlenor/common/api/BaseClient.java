/*
 * Builds the request parameter maps and JSON bodies that the SDK's network calls send: device and
 * app fields, role fields, order fields and an ad-view event record. getBaseParams is the core
 * builder, and getOtherParams simply delegates to it. getAdBaseParams reads the output of
 * getBaseParams and getRoleParams back and renames or reshapes those values into its own event
 * keys. Login and role state come from the User and SDKManager singletons, so each result reflects
 * what those hold at call time. The getRealString helpers turn empty or "无" input into "" or "0"
 * before it is sent.
 */
package com.evlenor.common.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evlenor.common.api.config.Constants;
import com.evlenor.common.api.module.fromid.ReadFromIdApi;
import com.evlenor.common.model.CQOrder;
import com.evlenor.common.model.CQRoleData;
import com.evlenor.common.model.CommonSdkClientConfigInfo;
import com.evlenor.common.model.User;
import com.evlenor.common.service.SDKManager;
import com.evlenor.utils.ConfigJsonCatchUtil;
import com.evlenor.utils.ManifestUtil;
import com.evlenor.utils.device.DeviceUtils;
import com.evlenor.utils.device.EmulatorUtil;
import com.evlenor.utils.futils.LoggerUtil;
import com.evlenor.utils.httpdns.HttpsRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the HTTPS request plumbing and use these builders to fill the bodies they
 * send.
 */
public class BaseClient extends HttpsRequest {

    /**
     * Kept for the manifest, device and config lookups that every builder below performs.
     */
    Context mContext;
    public BaseClient(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * 将中文或其他有着特殊意义的符号转码成%格式
     */
    protected String encode(String realString) {
        // Null or empty input returns "none" rather than an encoded empty string, e.g. encode("")
        // gives "none"; the one-argument URLEncoder.encode uses the platform default charset.
        String string = "none";
        if (TextUtils.isEmpty(realString)) {
            return string;
        } else {
            string = URLEncoder.encode(realString);
        }
        return string;
    }


    /**
     * Fills the caller's map in place, or a new one when null, and returns it; any existing key
     * with the same name is overwritten.
     */
    protected HashMap<String, Object> getAdBaseParams(HashMap<String, Object> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        // Passing null means the base map has no "ac" key, so game_name, model and mac come back
        // unencoded here.
        HashMap<String, String> dicInfoParams = getBaseParams(null);
        // Role fields come from the role data currently held by SDKManager; when that is null,
        // getRoleParams substitutes an empty CQRoleData.
        HashMap<String, String> dicRoleParams = getRoleParams(null, SDKManager.getInstance().mCQRoleData);

        map.put("platform_user_id", User.getInstance().platformUserId);
        map.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
        map.put("user_id", User.getInstance().userId);
        // user_guid carries the same userId value as user_id.
        map.put("user_guid", User.getInstance().userId);
        map.put("sub_package_id", dicInfoParams.get("from_id"));

        // getBaseParams always puts "1" under "os", so this resolves to "android", while legacy_os
        // below keeps the raw "1".
        map.put("os", dicInfoParams.get("os").toString().equals("1") ? "android" : "ios");

        map.put("legacy_os", dicInfoParams.containsKey("os") ? dicInfoParams.get("os").toString() : "");
        map.put("os_version", dicInfoParams.containsKey("os_version") ? dicInfoParams.get("os_version").toString() : "");

        map.put("os_language", DeviceUtils.getLanguage(mContext));
        map.put("utma", dicInfoParams.containsKey("utma")?dicInfoParams.get("utma").toString():"");
        map.put("imei", dicInfoParams.containsKey("imei")?dicInfoParams.get("imei").toString():"");
        // The base map stores the resolution under "screen"; it is sent here as screen_size.
        map.put("screen_size", dicInfoParams.containsKey("screen")?dicInfoParams.get("screen").toString():"");
        map.put("sdk_type", dicInfoParams.containsKey("sdk_type")?dicInfoParams.get("sdk_type").toString():"");
        map.put("sdk_version", dicInfoParams.containsKey("sdk_version")?dicInfoParams.get("sdk_version").toString():"");
        map.put("client_event_at", String.valueOf(System.currentTimeMillis()));
        // getBaseParams never puts idfa or idfv, so both of these always fall back to "".
        map.put("idfa", dicInfoParams.containsKey("idfa")?dicInfoParams.get("idfa").toString():"");
        map.put("idfv", dicInfoParams.containsKey("idfv")?dicInfoParams.get("idfv").toString():"");

        map.put("event_type", "ad_view");
        // getRoleParams always sets these keys, so the containsKey checks pass, and missing role
        // values are already "" at this point.
        map.put("user_role_id", dicRoleParams.containsKey("role_id")?dicRoleParams.get("role_id").toString():"");
        map.put("user_role_name", dicRoleParams.containsKey("role_name")?dicRoleParams.get("role_name").toString():"");
        map.put("user_server_id", dicRoleParams.containsKey("server_id")?dicRoleParams.get("server_id").toString():"");
        map.put("user_server_name", dicRoleParams.containsKey("server_name")?dicRoleParams.get("server_name").toString():"");
        map.put("package_version", ManifestUtil.getVersionName(mContext));

        // Platform identity, serving broker, network type and ip are fixed literals rather than
        // values read from the device.
        map.put("platform", "gowan");
        map.put("sub_platform", "app_store");
        map.put("platform_host", "gowan");
        // platform_device_id repeats the utma value, read without the containsKey guard used
        // above.
        map.put("platform_device_id", dicInfoParams.get("utma"));
        map.put("platform_user_id_type", "userid");
        map.put("ad_serve_broker", "topon");
        map.put("legacy_channel", User.getInstance().sdkChannel);
        map.put("user_agent", System.getProperty("http.agent"));
        map.put("network_type", "4G");
        map.put("cell_operator", DeviceUtils.getOperNEW(mContext));
        map.put("ip", "");

        return map;
    }



    /**
     * 基础参数
     */
    public HashMap<String, String> getBaseParams(HashMap<String, String> map) {
        // Reuses the caller's map when one is given, so keys the caller set beforehand, such as
        // "ac" or "channel", steer what follows.
        if (map == null) {
            map = new HashMap<>();
        }

        CommonSdkClientConfigInfo.getInstance();
        String game_name = ManifestUtil.getAppName(mContext);
        String model = DeviceUtils.getPhoneType();
        String mac = DeviceUtils.getMacAddress(mContext);

        // The presence of an "ac" key switches on URL-encoding of these three fields; an empty
        // value then becomes "none" through encode.
        if (map.containsKey("ac")) {
            game_name = encode(game_name);
            model = encode(model);
            mac = encode(mac);
        }
        map.put("game_name", game_name);
        map.put("model", model);
        map.put("mac", mac);

        // A channel supplied by the caller is kept; otherwise the SDKManager platform name is
        // used.
        if (!map.containsKey("channel")) {
            map.put("channel", getChannelName());
        }

        // A non-empty User.from_id wins, and only then is ReadFromIdApi consulted; the same value
        // is sent as both appid and from_id.
        String fromId;
        if (TextUtils.isEmpty(User.getInstance().from_id)) {
            fromId = ReadFromIdApi.getRealFromId(mContext);
        } else {
            fromId = User.getInstance().from_id;
        }

        map.put("appid", fromId);
        map.put("from_id", fromId);
        map.put("game_id", ConfigJsonCatchUtil.getQxGameId(mContext));
        map.put("bundle_id", ManifestUtil.getPackageName(mContext));
        map.put("game_version", ManifestUtil.getGameVersion(mContext));
        map.put("sdk_version", Constants.SDK_Version);
        // "1" marks Android, and getAdBaseParams reads this value back to choose "android".
        map.put("os", "1");

        map.put("sdk_type", ConfigJsonCatchUtil.getSDKType(mContext));
        map.put("screen", DeviceUtils.getResolution(mContext));
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("imei", DeviceUtils.getImeiFitstCode(mContext));
        map.put("oaid", DeviceUtils.getOaidCode(mContext));
        map.put("utma", DeviceUtils.getUtma(mContext));

        // The emulator check result is sent as the string "1" or "0".
        boolean isSim = EmulatorUtil.emulatorDetectUtilCheck();
        map.put("simulator", isSim ? "1" : "0");
        map.put("android_id", DeviceUtils.getAndroidId(mContext));

        LoggerUtil.d("getBaseParams:" + map);
        return map;
    }

    /**
     * 获取H5支付接口参数
     */
    protected HashMap<String, String> getH5PayParams(HashMap<String, String> map, CQOrder _order) {

        // Null map is replaced; the order must be non-null because its getters are called
        // directly.
        if (map == null) {
            map = new HashMap<>();
        }
        CommonSdkClientConfigInfo sdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();

        // Only uid goes through getRealString; the other order fields are copied as they are.
        map.put("uid", getRealString(_order.getUid()));
        map.put("server_id", _order.getServerId());
        map.put("server_name", _order.getServerName());
        map.put("role_id", _order.getRoleId());
        map.put("user_name", _order.getRoleName());
        // Amount is concatenated into a string, and callback_info carries the order id.
        map.put("fee", "" + _order.getAmount());
        map.put("callback_info", _order.getOrderId());

        map.put("app_package", ManifestUtil.getPackageName(mContext));
        map.put("app_name", ManifestUtil.getAppName(mContext));
        map.put("device", DeviceUtils.getDevice());
        map.put("system_language", DeviceUtils.getLanguage(mContext));
        map.put("operator", DeviceUtils.getOper(mContext));

        map.put("game_name", ManifestUtil.getLabelRes(mContext));
        map.put("model", DeviceUtils.getPhoneType());
        map.put("mac", DeviceUtils.getMacAddress(mContext));

        // Unlike getBaseParams, from_id here always comes from ReadFromIdApi and game_id from
        // CommonSdkClientConfigInfo.
        map.put("from_id", ReadFromIdApi.getRealFromId(mContext));

        map.put("game_id", sdkClientConfigInfo.getGameId());

        map.put("game_version", ManifestUtil.getGameVersion(mContext));
        map.put("sdk_version", Constants.SDK_Version);
        map.put("os", "1");
        map.put("screen", DeviceUtils.getResolution(mContext));
        map.put("os_version", Build.VERSION.RELEASE);
        map.put("imei", DeviceUtils.getImeiFitstCode(mContext));
        // deviceId is filled from the same getDevice call as the device key above.
        map.put("deviceId", DeviceUtils.getDevice());

        map.put("utma", DeviceUtils.getUtma(mContext));

        boolean isSim = EmulatorUtil.emulatorDetectUtilCheck();
        map.put("simulator", isSim ? "1" : "0");
        map.put("android_id", DeviceUtils.getAndroidId(mContext));

        return map;
    }

    /**
     * 以Json格式组装订单信息，未登录时返回null。
     */
    protected JSONObject getOrderParams(CQOrder _order, JSONObject jsonObject) throws JSONException {
        // When no userId is set, null is returned before anything is written, so a caller-supplied
        // object is left unchanged and callers must check for null.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        String user_id = "";
        if (TextUtils.isEmpty(User.getInstance().userId)) {
            return null;
        } else {
            user_id = User.getInstance().userId;
        }
        jsonObject.put("user_id", user_id);
        jsonObject.put("server_id", _order.getServerId());
        jsonObject.put("server_name", _order.getServerName());
        jsonObject.put("role_id", _order.getRoleId());
        jsonObject.put("role_name", _order.getRoleName());
        jsonObject.put("role_level", _order.getRoleLevel());
        // Amount is written as a string, not a number, e.g. an amount of 6 becomes "6".
        jsonObject.put("amount", "" + _order.getAmount());
        jsonObject.put("notify_url", _order.getCallbackURL());
        jsonObject.put("cp_order_id", _order.getCpOrderId());
        jsonObject.put("cp_product_id", _order.getProductId());
        jsonObject.put("product_name", _order.getProductName());
        jsonObject.put("extra", _order.getExtra());
        return jsonObject;
    }

    public HashMap<String, String> getOtherParams(HashMap<String, String> map) {

        // Equivalent to getBaseParams, except that a null map is first replaced with an empty one.
        if (map == null) {
            map = new HashMap<>();
        }
        map = getBaseParams(map);
        return map;
    }

    /**
     * 角色信息
     */
    protected HashMap<String, String> getRoleParams(HashMap<String, String> map, CQRoleData _roledata) {

        if (map == null) {
            map = new HashMap<>();
        }

        // An empty CQRoleData stands in for missing role data, so every getter below still yields
        // a value.
        if (_roledata == null) {
            _roledata = new CQRoleData();
        }

        map.put("user_id", User.getInstance().userId);
        map.put("role_id", getRealString(_roledata.getRoleId()));
        map.put("role_name", getRealString(_roledata.getRoleName()));
        map.put("role_level", getRealString(_roledata.getRoleLevel()));
        map.put("vip_level", getRealString(_roledata.getVipLevel()));
        // Balance uses getRealStringInt, so an empty or "无" value is sent as "0" rather than "".
        map.put("balance", getRealStringInt(_roledata.getUserMoney()));
        map.put("server_id", getRealString(_roledata.getServceId()));
        map.put("server_name", getRealString(_roledata.getServceName()));
        map.put("guild_name", getRealString(_roledata.getPartyname()));
        // Guild id and power are appended to "" to make strings before normalisation.
        map.put("guild_id", getRealString(_roledata.getPartyid() + ""));
        map.put("fighting", getRealString(_roledata.getPower() + ""));

        // Phone and the binding and real-name flags are defaulted only when the caller has not set
        // them, whereas the role keys above always overwrite.
        if (!map.containsKey("phone")) {
            map.put("phone", "");
        }

        if (!map.containsKey("is_bind_phone")) {
            map.put("is_bind_phone", "0");
        }
        if (!map.containsKey("is_realname")) {
            map.put("is_realname", "0");
        }

        return map;
    }

    /**
     * map 转json
     *
     * @param dataMaps 参数map
     * @return JSONObject
     */
    protected JSONObject map2Json(HashMap<String, String> dataMaps) {
        // Null input yields an empty object; a JSONException stops the copy and the partly filled
        // object is returned.
        JSONObject js = new JSONObject();
        if (null != dataMaps) {
            try {
                for (Map.Entry<String, String> entry : dataMaps.entrySet()) {
                    js.put(entry.getKey(), entry.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return js;
    }

    /**
     * 获取渠道名称
     */
    public String getChannelName() {
        // Channel name and version are delegated to the SDKManager singleton.
        return SDKManager.getInstance().getPlatformName();
    }

    /**
     * 获取渠道版本
     */
    public String getChannelVersion() {
        return SDKManager.getInstance().getPlatformVersion();
    }

    /**
     * "无" is treated the same as empty, e.g. getRealString("无") gives "" and getRealString("s1")
     * gives "s1".
     */
    protected String getRealString(String string) {
        if (TextUtils.isEmpty(string) || string.equals("无")) {
            return "";
        }
        return string;
    }

    /**
     * 如果是int型字段，为空赋值0
     */
    protected String getRealStringInt(String string) {
        // For numeric fields: "" or "无" gives "0", while "12" passes through unchanged.
        if (TextUtils.isEmpty(string) || string.equals("无")) {
            return "0";
        }
        return string;
    }
}
