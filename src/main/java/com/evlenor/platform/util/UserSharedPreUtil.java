/*
 * Persists login data in three private SharedPreferences files: "yeah_user" holds one full User,
 * "last_user" holds one UserInfoInCache, and "yeah_nearestUser" holds a numbered login history.
 * Names, passwords and the stoken are written through AesUtil.getEncString with KEY and read back
 * through getDesString with the same KEY, so both directions must keep using the same key. The
 * history keeps a running "count" and writes entry N under "nameN"/"passwordN". getNearestUser
 * reads it back newest first, drops repeats and records how many distinct entries remain.
 * setUserData separately appends entries to a JSON array kept through SpUtils.
 */
package com.evlenor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.evlenor.platform.entry.NearestUser;
import com.evlenor.platform.entry.User;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.utils.encode.AesUtil;
import com.evlenor.utils.storage.SpUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSharedPreUtil {
    private static final String TAG = "SharedPre";
    /**
     * Shared by every encrypt and decrypt call in this class, so values written before a change to
     * it can no longer be read back.
     */
    private static final String KEY = "AES_KEY_16_BYTES";
    
    /**
     * 去除重复
     */
    public static List deleteDuplicates(List<?> list) {
        // Works in place on the given list and returns that same list. The first occurrence is
        // kept and order is preserved: [a, b, a] becomes [a, b]. Equality comes from the elements'
        // equals/hashCode, and the list must support Iterator.remove.
        Set set = new HashSet();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Object tmp = iter.next();
            // Set.add returns false when an equal element was already seen, which marks this one
            // as a repeat to remove.
            if (!set.add(tmp)) {
                iter.remove();
            }
        }
        return list;
    }
    
    /**
     * 把最近一次登录的用户信息存入本地
     */
    public static void setUser(Context context, User user) {
        // Only non-null fields are written, so a null field leaves the value from an earlier save
        // in place instead of clearing it.
        SharedPreferences userInfo = context.getSharedPreferences("yeah_user",Context.MODE_PRIVATE);
        Editor editor = userInfo.edit();
        String id = user.getId();
        String name = user.getName();
        String password = user.getPassword();
        String initFromid = user.getInitFromid();
        String dateline = user.getDateline();
        String phone = user.getPhone();
        String email = user.getEmail();
        String isview = user.getIsview();
        String type = user.getType();
        String token = user.getToken();
        String secret = user.getSecret();
        String status = user.getStatus();
        String mobile = user.getMobile();
        String isauto = user.getIsauto();
        String phonetype = user.getPhonetype();
        String operators = user.getOperators();
        String net = user.getNet();
        String sysversion = user.getSysversion();
        String ishasSD = user.getIshasSD();
        String screen = user.getScreen();
        String timestamp = user.getTimestamp();
        String sign = user.getSign();
        String activateFlag = user.getActivateFlag();
        if (id != null) editor.putString("id", id);
        if (name != null) {
            AesUtil aesUtil = new AesUtil();
            String eName = aesUtil.getEncString(name , KEY);
            editor.putString("name", eName );}
        if (password != null) {
            AesUtil aesUtil = new AesUtil();
            String ePass = aesUtil.getEncString(password , KEY);
            editor.putString("password", ePass);
        }
        if (initFromid != null) editor.putString("initFromid", initFromid);
        if (dateline != null) editor.putString("dateline", dateline);
        if (phone != null) editor.putString("phone", phone);
        if (email != null) editor.putString("email", email);
        if (isview != null) editor.putString("isview", isview);
        if (type != null) editor.putString("type", type);
        if (token != null) editor.putString("token", token);
        if (secret != null) editor.putString("secret", secret);
        if (status != null) editor.putString("status", status);
        if (mobile != null) editor.putString("mobile", mobile);
        if (isauto != null) editor.putString("isauto", isauto);
        if (phonetype != null) editor.putString("phonetype", phonetype);
        if (operators != null) editor.putString("operators", operators);
        if (net != null)  editor.putString("net", net);
        if (sysversion != null) editor.putString("sysversion", sysversion);
        if (ishasSD != null) editor.putString("ishasSD", ishasSD);
        if (screen != null) editor.putString("screen", screen);
        if (timestamp != null) editor.putString("timestamp", timestamp);
        if (sign != null) editor.putString("sign", sign);
        if (activateFlag != null) editor.putString("activateFlag", activateFlag);
        // commit writes synchronously, so a getUser call right after this sees the new values.
        editor.commit();
    }
    
    /**
     * 获取用户，判断本地是否有用户信息
     */
      public static User getUser(Context context) {
        // Always returns a non-null User. Keys that were never saved come back as "", so callers
        // test for presence by looking at fields such as id rather than at the object itself.
        User user = new User();
        SharedPreferences userInfoLast = context
                .getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
        String id = userInfoLast.getString("id", "");
        user.setId(id);
        String name = userInfoLast.getString("name", "");
        String password = userInfoLast.getString("password", "");
        AesUtil aesUtil = new AesUtil();
        // Unlike getUserInfo, name and password go through decryption even when the stored value
        // is the "" default.
        String dName = aesUtil.getDesString(name , KEY);
        String dPass = aesUtil.getDesString(password , KEY);
        user.setName(dName);
        user.setPassword(dPass);
        user.setInitFromid(userInfoLast.getString("initFromid", ""));
        user.setDateline(userInfoLast.getString("dateline", ""));
        user.setPhone(userInfoLast.getString("phone", ""));
        user.setEmail(userInfoLast.getString("email", ""));
        user.setIsview(userInfoLast.getString("isview", ""));
        user.setType(userInfoLast.getString("type", ""));
        user.setToken(userInfoLast.getString("token", ""));
        user.setSecret(userInfoLast.getString("secret", ""));
        user.setStatus(userInfoLast.getString("status", ""));
        user.setMobile(userInfoLast.getString("mobile", ""));
        user.setIsauto(userInfoLast.getString("isauto", ""));
        user.setPhonetype(userInfoLast.getString("phonetype", ""));
        user.setOperators(userInfoLast.getString("operators", ""));
        user.setNet(userInfoLast.getString("net", ""));
        user.setSysversion(userInfoLast.getString("sysversion", ""));
        user.setIshasSD(userInfoLast.getString("ishasSD", ""));
        user.setScreen(userInfoLast.getString("screen", ""));
        user.setTimestamp(userInfoLast.getString("timestamp", ""));
        user.setSign(userInfoLast.getString("sign", ""));
        user.setActivateFlag(userInfoLast.getString("activateFlag", ""));
        return user;
    }

    /**
     * 清除最近一次登录的用户信息
     */
    public static void deleteUserInfo(Context context) {
        // Clears the whole "last_user" file, which is the store used by setUserInfo and
        // getUserInfo; "yeah_user" and "yeah_nearestUser" are left untouched.
        SharedPreferences userInfoLast = context.getSharedPreferences("last_user",
                Context.MODE_PRIVATE);
        Editor editor = userInfoLast.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 清除用户手机号码
     */
    public static void deleteUserPhone(Context context) {
        SharedPreferences userInfo = context.getSharedPreferences("last_user",
                Context.MODE_PRIVATE);
        Editor editor = userInfo.edit();
        // Only the phone entry is blanked; the name, password, stoken, id and login time stay
        // stored.
        editor.putString("userinfo_phone", "");
        editor.commit();
    }

    /**
     * 保存用户登录的userName和密码
     */
    @SuppressWarnings("unchecked")
    public static void setUserInfo(Context context, UserInfoInCache userInfo) {
        SharedPreferences userInfoLast = context.getSharedPreferences("last_user",
                Context.MODE_PRIVATE);
        Editor editor = userInfoLast.edit();
        String userName = userInfo.getUserName();
        String userPassword = userInfo.getUserPassword();
        String sToken = userInfo.getStoken();
        String userId = userInfo.getUserId();
        String phone = userInfo.getPhone();
        String loginTime = userInfo.getLoginTimeStr();
        // An empty or null name is stored as "" so it overwrites any earlier name, and only a
        // non-empty name is encrypted.
        if (!TextUtils.isEmpty(userName)) {
            String eName = new AesUtil().getEncString(userName, KEY);
            editor.putString("userinfo_name", eName);
        } else {
            editor.putString("userinfo_name", "");
        }
        // The password is checked only for null: "" is still encrypted and stored, while null
        // keeps whatever password was saved before.
        if (!(userPassword == null)) {
            String ePass = new AesUtil().getEncString(userPassword, KEY);
            editor.putString("userinfo_password", ePass);
        }
        if (!TextUtils.isEmpty(sToken)) {
            String eStoken = new AesUtil().getEncString(sToken, KEY);
            editor.putString("userinfo_stoken", eStoken);
        } else {
            editor.putString("userinfo_stoken", "");
        }
        // Id, phone and login time are stored as plain text, and empty or null values become "" so
        // they overwrite older values.
        if (TextUtils.isEmpty(userId)) {
            userId = "";
        }
        editor.putString("userinfo_user_id", userId);
        
        if (TextUtils.isEmpty(phone)) {
            phone = "";
        }
        editor.putString("userinfo_phone", phone);
        
        if (TextUtils.isEmpty(loginTime)) {
            loginTime = "";
        }
        editor.putString("userinfo_login_time", loginTime);
        editor.commit();
    }

    /**
     * 取得存入的userInfo
     */
    @SuppressWarnings("unchecked")
    public static UserInfoInCache getUserInfo(Context context) {
        SharedPreferences userInfoLast = context
                .getSharedPreferences("last_user", Context.MODE_PRIVATE);
        UserInfoInCache userInfo = new UserInfoInCache();
        
        String name = userInfoLast.getString("userinfo_name", "");
        String password = userInfoLast.getString("userinfo_password", "");
        String stoken = userInfoLast.getString("userinfo_stoken", "");
        
        AesUtil aesUtil = new AesUtil();
        // Only non-empty values are decrypted; "" means the value was never saved or was blanked
        // by setUserInfo, and it is passed through unchanged.
        if (!TextUtils.isEmpty(name)) {
            name = aesUtil.getDesString(name , KEY);
        }
        if (!TextUtils.isEmpty(password)) {
            password = aesUtil.getDesString(password , KEY);
        }
        if (!TextUtils.isEmpty(stoken)) {
            stoken = aesUtil.getDesString(stoken , KEY);
        }
        String userId = userInfoLast.getString("userinfo_user_id", "");
        String phone = userInfoLast.getString("userinfo_phone", "");
        String loginTime = userInfoLast.getString("userinfo_login_time", "");
        userInfo.setStoken(stoken);
        userInfo.setUserId(userId);
        userInfo.setLoginTimeStr(loginTime);
        userInfo.setPhone(phone);
        userInfo.setUserName(name);
        userInfo.setUserPassword(password);
        return userInfo;
    }

    /**
     * 保存最近几次登录成功的用户信息
     */
    @SuppressWarnings("unchecked")
    public static void setNearestUser(Context context,User nearUser) {
        SharedPreferences userInfoLast = context
                .getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
        // Count starts at "0" and is incremented before use, so the first entry goes to slot 1.
        // Example: a stored count of "2" gives keys "name3"/"password3" and a new count of "3".
        String count = userInfoLast.getString("count", "0");
        int countInt = Integer.valueOf(count);
        countInt++;
        count = countInt + "";
        Editor editor = userInfoLast.edit();
        String name = nearUser.getName();
        String password = nearUser.getPassword();
        
        // An empty name or password is not written, but the count still moves forward, leaving
        // that slot's key absent.
        if (name != null && !"".equals(name)) {
            String eName = new AesUtil().getEncString(name, KEY);
            editor.putString("name"+count, eName);
        }
        if (password != null && !"".equals(password)) {
            String ePass = new AesUtil().getEncString(password, KEY);
            editor.putString("password"+count, ePass);
        }
        if (count != null && !"".equals(count)) {
            editor.putString("count", count);
        }
        editor.commit();
    }
    
    /**
     * 获取去重后的第i个最近登录用户，并记录去重后的用户数目
     */
    @SuppressWarnings("finally")
    public static User getNearestUser(Context context,int i) {
        User nearUser = new User();
        SharedPreferences userInfoLast = context
                .getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
        // "-1" means nothing has ever been saved. In that case an empty User is returned and
        // noRepeatCount is not written.
        String count = userInfoLast.getString("count", "-1");
        if (!"-1".equals(count)) {
            int countInt = Integer.valueOf(count);
            List all = new ArrayList();  
            for (int j = 0; j < countInt; j++) {
                // k runs from countInt down to 1, so the list is built newest first and
                // deduplication keeps each user's most recent entry.
                int k = countInt - j;
                String name = userInfoLast.getString("name" + k, "");
                String password = userInfoLast.getString("password" + k, "");
                
                // 解密
                AesUtil aesUtil = new AesUtil();
                String dName = aesUtil.getDesString(name , KEY);
                String dPass = aesUtil.getDesString(password , KEY);
                all.add(new NearestUser(dName, dPass));
            }
            // Example: slots 1..3 holding A, B, A give the list [A(3), B(2), A(1)], which becomes
            // [A, B] with a noRepeatCount of 2. Whether two entries count as the same depends on
            // NearestUser's equals/hashCode.
            List allNoRepeat = deleteDuplicates(all);
            // i indexes the deduplicated list, with 0 the newest entry. An i at or beyond the
            // distinct count throws IndexOutOfBoundsException.
            NearestUser noRepeatUser = (NearestUser) allNoRepeat.get(i);
            nearUser.setName(noRepeatUser.getName());
            nearUser.setPassword(noRepeatUser.getPassword());
            
            Editor editor = userInfoLast.edit();
            // Stored as a side effect so that getNearestUserCount can read it back.
            editor.putString("noRepeatCount", allNoRepeat.size()+"");
            editor.commit();
        }
        return nearUser;
    }
    
    /**
     * 获取去重后的不同用户数目
     */
    @SuppressWarnings("finally")
    public static String getNearestUserCount(Context context) {
        // Called only for its side effect of refreshing "noRepeatCount"; the returned User is
        // discarded.
        getNearestUser(context, 0);
        SharedPreferences userInfoLast = context
                .getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
        // Returns "-1" when no history has ever been saved, because the call above then skips
        // writing the count.
        return userInfoLast.getString("noRepeatCount", "-1");
    }
    
    /**
     * 修改最近登录用户信息
     */
    public static void modifyNearestUser(Context context, User nearUser) {
        SharedPreferences userInfoLast = context
                .getSharedPreferences("yeah_nearestUser", Context.MODE_PRIVATE);
        // Nothing is changed when no history exists yet.
        String count = userInfoLast.getString("count", "0");
        if("0".equals(count)){
            return;
        }
        String name = nearUser.getName();
        String password = nearUser.getPassword();
        Editor editor = userInfoLast.edit();
        
        AesUtil aesUtil = new AesUtil();
        String eName = aesUtil.getEncString(name , KEY);
        String ePass = aesUtil.getEncString(password , KEY);
        // Overwrites the newest slot (the current count) in place and adds no new entry. Unlike
        // setNearestUser, name and password are encrypted without a null or empty check.
        editor.putString("name"+count, eName);
        editor.putString("password"+count, ePass);
        editor.commit();
    }
    
    /**
     * 把用户信息和登录时间追加到已保存的用户列表中
     */
    @SuppressWarnings("unchecked")
    public static void setUserData(Context context, String user,String time){
        
        JSONArray userData;
        String existAccountInfos = SpUtils.getStringValue(context,SpUtils.SDK_USER_LIST);
        try {
            // If the stored text cannot be parsed, the list starts fresh and the old content is
            // dropped on the next write.
            userData = new JSONArray(existAccountInfos);
        } catch (JSONException e1) {
            userData = new JSONArray();
        }
        JSONObject json = new JSONObject();
        try {
            json.put("user", user);
            json.put("last_login_time", time);
        } catch (JSONException e) {
        	throw new RuntimeException(e);
        }
        // Entries are always appended and never deduplicated, so the same user logging in twice
        // produces two objects in the array.
        userData.put(json);
        SpUtils.setStringValue(context, SpUtils.SDK_USER_LIST, userData.toString());
        
    }
}
