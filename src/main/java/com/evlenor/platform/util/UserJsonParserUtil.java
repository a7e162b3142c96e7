/*
 * Turns the user file's JSON object, whose "list" array holds user records, into a UserInfoList.
 * It can put a given user first and then drop file entries with the same name.
 * parserJsonForUserInfoList is the same parse without a leading user.
 */
package com.evlenor.platform.util;

import android.text.TextUtils;

import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.entry.UserInfoList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserJsonParserUtil {
  public static UserInfoList readJsonForUserInfoListAndPre(UserInfoInCache preLocalUser, String jsonStr) {
    UserInfoList list = null;
    // Null or empty input returns null.
    if (jsonStr != null && jsonStr.length() > 0) {
      try {
        JSONObject root = new JSONObject(jsonStr);
        JSONArray userInfoArray = root.getJSONArray("list");
        list = new UserInfoList();
        ArrayList<UserInfoInCache> userInfos = new ArrayList<>();
        if (preLocalUser != null && !TextUtils.isEmpty(preLocalUser.getUserName())) {
          userInfos.add(preLocalUser);
        }
        for (int i = 0; i < userInfoArray.length(); i++) {
          JSONObject localUser = userInfoArray.getJSONObject(i);
          // userName and userPassword are read with getString, so a record missing either throws
          // and ends the loop. The remaining fields use opt defaults.
          String userName = localUser.getString("userName");
          String password = localUser.getString("userPassword");
          UserInfoInCache userInfo = new UserInfoInCache(userName, password);
          userInfo.setPhone(localUser.optString("phone"));
          userInfo.setStoken(localUser.optString("stoken"));
          userInfo.setUserId(localUser.optString("userId"));
          userInfo.setLoginTimeStr(localUser.optString("loginTimeStr"));
          userInfo.setLoginType(localUser.optInt("loginType"));
          // loginTimes is set only when present, so otherwise the UserInfoInCache default stays.
          if (localUser.has("loginTimes")) {
            userInfo.setLoginTimes(localUser.getLong("loginTimes"));
          }
          //跳过已作为首位加入的用户
            if (preLocalUser != null && preLocalUser.getUserName().equals(userInfo.getUserName())) {
              continue;
            }
          userInfos.add(userInfo);
        }
        list.setUserInfos(userInfos);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  public static UserInfoList parserJsonForUserInfoList(String jsonStr) {
    // Passing null skips both the leading-user insertion and the duplicate filter.
    return readJsonForUserInfoListAndPre(null, jsonStr);
  }
}
