/*
 * Keeps the users who have logged in on this device as JSON in JHUSER.DAT under the app's private
 * "user" directory, next to the current user held by UserSharedPreUtil. Every method reads the
 * whole file, parses it with UserJsonParserUtil, edits the list and writes it back while holding a
 * lock on the fileName string. saveUser also orders the list, putting the most-logged-in user
 * first and keeping at most four others.
 */
package com.evlenor.platform.util;

import android.content.Context;

import com.evlenor.platform.entry.User;
import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.platform.entry.UserInfoList;
import com.evlenor.utils.device.SDCardHelper;
import com.evlenor.utils.storage.FileUtil;

import java.io.File;
import java.util.ArrayList;

public class UserFileUtil extends FileUtil {


  public static final String TAG = "UserFileUtil";

  private static UserFileUtil instance;

  private Context mContext;
  /**
   * Static and set by the constructor; its value is also the lock object for file access.
   */
  private static String fileName = "";

  private UserFileUtil(Context context) {
    this.mContext = context;
    fileName = SDCardHelper.getSDCardPrivateFilesDir(context, "user") + File.separator + "JHUSER.DAT";
  }

  /**
   * The first context passed builds the instance; later contexts are not used.
   */
  public static UserFileUtil getInstance(Context context) {
    try {
      if (instance == null) {
        synchronized (UserFileUtil.class) {
          instance = new UserFileUtil(context);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return instance;
  }

  /**
   * 从文件中删除一个用户
   */
  public synchronized void deleteUser(UserInfoInCache delUser, Context context) {
    if (delUser == null)
      return;
    try {
      // If the deleted user is the current preference user, that preference record is cleared
      // first.
      if (UserSharedPreUtil.getUserInfo(context).getUserName().equals(delUser.getUserName())) {
        UserSharedPreUtil.deleteUserInfo(context);
      }
      synchronized (fileName) {
        String content = readUserFile(context);
        UserInfoList list = UserJsonParserUtil.parserJsonForUserInfoList(content);
        if (list != null && list.getUserInfos().size() != 0) {
          for (int i = 0; i < list.getUserInfos().size(); i++) {
            UserInfoInCache userInfo = list.getUserInfos().get(i);
            if (delUser.getUserName().equals(userInfo.getUserName())) {
              // The file is rewritten right after each removal.
              list.getUserInfos().remove(i);
              FileUtil.writeInFile(fileName, list.toJson());
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 删除手机号信息
   */
  public synchronized void deleteUserPhone(Context context) {
    try {
      UserSharedPreUtil.deleteUserPhone(context);
      synchronized (fileName) {
        String content = readUserFile(context);
        UserInfoList list = UserJsonParserUtil.parserJsonForUserInfoList(content);
        if (list != null && list.getUserInfos().size() != 0) {
          for (int i = 0; i < list.getUserInfos().size(); i++) {
            UserInfoInCache userCache = list.getUserInfos().get(i);
            // Only the entry whose name matches the current preference user loses its phone; the
            // preference copy was cleared above.
            if (UserSharedPreUtil.getUserInfo(context).getUserName().equals(userCache.getUserName())) {
              list.getUserInfos().get(i).setPhone("");
              FileUtil.writeInFile(fileName, list.toJson());
            }
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 从文件中获取User信息，返回登录过的User列表
   */
  public ArrayList<UserInfoInCache> getUsers() {
    ArrayList<UserInfoInCache> result = null;
    try {
      synchronized (fileName) {
        String content = readUserFile(mContext);
        UserInfoList userInfoList = UserJsonParserUtil.readJsonForUserInfoListAndPre(
            UserSharedPreUtil.getUserInfo(mContext), content);
        if (userInfoList != null)
          result = userInfoList.getUserInfos();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  private String readUserFile(Context context) {
    return FileUtil.readInFile(fileName);
  }

  /**
   * 保存user信息到SP与文件，文件中登录次数最多的用户排在首位
   */
  public synchronized void saveUser(UserInfoInCache user, Context context) {
    if (user == null)
      return;
    try {
      // 保存为本地用户
      User localuser = new User();
      localuser.setName(user.getUserName());
      localuser.setPassword(user.getUserPassword());
      // The preference copies are written before the file, so they are updated even if the file
      // step throws.
      UserSharedPreUtil.setUser(context, localuser);
      UserSharedPreUtil.setUserInfo(context, user);
      synchronized (fileName) {
        String content = readUserFile(context);
        ArrayList<UserInfoInCache> userInfos = new ArrayList<UserInfoInCache>();
        UserInfoList userlist = UserJsonParserUtil.parserJsonForUserInfoList(content);
        // The leader is the entry with the highest loginTimes, and the earliest entry wins a tie;
        // if the highest is 0, the saving user leads instead.
        if (userlist != null && userlist.getUserInfos().size() != 0) {
          ArrayList<UserInfoInCache> lists = userlist.getUserInfos();
          long times = lists.get(0).getLoginTimes();
          UserInfoInCache mostLoginUser = lists.get(0);
          //找出登录次数最多的用户
          for (int i=1;i<userlist.getUserInfos().size(); i++) {
            long temp = userlist.getUserInfos().get(i).getLoginTimes();
            if (temp > times) {
              times = temp;
              mostLoginUser = userlist.getUserInfos().get(i);
            }
          }
          if (times == 0) {
            mostLoginUser= user;
          }
          boolean findUser = false;
          // When the saving user is the leader, its count is raised by one and the new object
          // replaces the stored one.
          if (mostLoginUser.getUserName().equals(user.getUserName())) {
            user.setLoginTimes(mostLoginUser.getLoginTimes() +1);
            mostLoginUser = user;
            findUser = true;
          }
          userInfos.add(mostLoginUser);
          // Caps the file at five entries: the leader plus four others, with the saving user
          // counted among them when it is not the leader. For example, A(5), B(2), C(1), D(0),
          // E(0) plus a new user G gives A, G, B, C, D.
          int otherTimes = 1;
          if (!findUser) {
            // 不存在，添加新user到第二位
            userInfos.add(user);
          } else {
            otherTimes = 0;
          }
          for(int i=0;i<userlist.getUserInfos().size(); i++) {
            if (otherTimes > 3) {
              break;
            }
            String username = userlist.getUserInfos().get(i).getUserName();
            if (mostLoginUser.getUserName().equals(username)) {
              continue;
            }
            UserInfoInCache existUser = userlist.getUserInfos().get(i);
            if (user.getUserName().equals(username)) {
              // An existing non-leader entry for the saving user only hands its count plus one to
              // the new object, which already sits second.
              user.setLoginTimes(existUser.getLoginTimes()+1);
              continue;
            }
            userInfos.add(existUser);
            otherTimes ++;
          }
        } else {
          userlist = new UserInfoList();
          // An empty or unparseable file starts a fresh list holding only this user, with one
          // login.
          user.setLoginTimes(1L);
          userInfos.add(user);
        }
        userlist.setUserInfos(userInfos);
        FileUtil.writeInFile(fileName, userlist.toJson());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
