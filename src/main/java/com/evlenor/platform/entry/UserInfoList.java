/*
 * Wraps a list of cached logins and writes them as one text by joining each entry's toJson output.
 */
package com.evlenor.platform.entry;

import java.util.ArrayList;

public class UserInfoList {
    private  ArrayList<UserInfoInCache> userInfoInCaches;
    public UserInfoList() {
        userInfoInCaches = new ArrayList<>();
    }

    /**
     * Returns null, not an empty list, when there are no entries. Otherwise, with entries A and B,
     * it gives {list:[A,B]}, with a comma after every entry but the last.
     */
    public String toJson() {
        StringBuffer json = new StringBuffer();
        if (userInfoInCaches.size() > 0) {
            json.append("{list:[");
            for (int i = 0; i < userInfoInCaches.size(); i++) {
                if (i != userInfoInCaches.size() - 1) {
                    json.append(userInfoInCaches.get(i).toJson()).append(",");
                } else {
                    json.append(userInfoInCaches.get(i).toJson());
                }
            }
            return json.append("]}").toString();
        }
        return null;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show up in toJson.
     */
    public UserInfoList(ArrayList<UserInfoInCache> userInfoInCaches) {
        this.userInfoInCaches = userInfoInCaches;
    }

    public ArrayList<UserInfoInCache> getUserInfos() {
        return this.userInfoInCaches;
    }

    public void setUserInfos(ArrayList<UserInfoInCache> userInfoInCaches) {
        this.userInfoInCaches = userInfoInCaches;
    }
}
