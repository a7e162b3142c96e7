/*
 * Tests the saved-user store through its singleton, which is cleared before each test so
 * getInstance builds it again for this test's application. A helper saves users with a fixed
 * password. The tests then read back three views of the same data: getUsers, the raw file parsed
 * by UserJsonParserUtil, and UserSharedPreUtil's single last user. Save order matters, because
 * both which user is last and the login counts follow from it.
 */
package com.evlenor.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlenor.platform.entry.UserInfoInCache;
import com.evlenor.utils.storage.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The saved users behind the token page (UserFileUtil over the file and UserSharedPreUtil's
 * last_user): who is listed, how logins are counted, and what unbinding a phone and deleting a
 * user leave.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFileUtilTest {
    private Context context;
    private UserFileUtil users;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the file name is taken from this test's app folders
        ReflectionHelpers.setStaticField(UserFileUtil.class, "instance", null);
        users = UserFileUtil.getInstance(context);
    }

    private void save(String name, String stoken, String phone) {
        UserInfoInCache user = new UserInfoInCache(name, "secret123");
        user.setStoken(stoken);
        user.setPhone(phone);
        // The id comes from the last character's code, so player1 gets 10000 + 49 = 10049, and the
        // same name always gets the same id.
        user.setUserId(String.valueOf(10000 + name.charAt(name.length() - 1)));
        users.saveUser(user, context);
    }

    /**
     * Joins the user names with single spaces, e.g. "player1 player2"; an empty list gives "".
     */
    private static String names(ArrayList<UserInfoInCache> list) {
        StringBuilder sb = new StringBuilder();
        for (UserInfoInCache u : list) sb.append(u.getUserName()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void lastUserComesFirstWithItsNewTokenAndEachUserOnce() {
        save("player1", "st-1", "");
        save("player2", "st-2", "");
        save("player3", "st-3", "");
        // Saving player1 again with a new stoken must update its entry, not add a fourth one.
        save("player1", "st-4", "");
        ArrayList<UserInfoInCache> list = users.getUsers();
        assertEquals(3, list.size());
        assertEquals("player1", list.get(0).getUserName());
        assertEquals("st-4", list.get(0).getStoken());
        assertEquals("st-4", UserSharedPreUtil.getUserInfo(context).getStoken());
        String rest = names(new ArrayList<UserInfoInCache>(list.subList(1, 3)));
        // Only first place is fixed here; the order of the other two is left open.
        assertTrue(rest.equals("player3 player2") || rest.equals("player2 player3"));
    }

    @Test
    public void theUserWithMostLoginsStaysFirstInTheFileWithItsNewToken() {
        save("player1", "st-1", "");
        save("player1", "st-2", "");
        save("player2", "st-3", "");
        // Reads the file directly instead of going through getUsers, to see the stored order and
        // counts.
        String file = FileUtil.readInFile((String) ReflectionHelpers.getStaticField(UserFileUtil.class, "fileName"));
        ArrayList<UserInfoInCache> list = UserJsonParserUtil.parserJsonForUserInfoList(file).getUserInfos();
        assertEquals("player1 player2", names(list));
        assertEquals("st-2", list.get(0).getStoken());
        // Two saves of player1 give loginTimes 2, and player2, saved once, comes after it.
        assertEquals(2L, (long) list.get(0).getLoginTimes());
    }

    @Test
    public void unbindingClearsTheLastUsersPhoneEverywhere() {
        save("player1", "st-1", "13900000009");
        // deleteUserPhone takes only the context, so it acts on the last saved user, which is
        // player1 here.
        users.deleteUserPhone(context);
        assertEquals("", UserSharedPreUtil.getUserInfo(context).getPhone());
        // once another user logs in, player1 is read back from the file
        save("player2", "st-2", "");
        ArrayList<UserInfoInCache> list = users.getUsers();
        assertEquals("player2 player1", names(list));
        assertEquals("", list.get(1).getPhone());
    }

    @Test
    public void deletingTheLastUserForgetsItForTheNextLogin() {
        save("player1", "st-1", "");
        save("player2", "st-2", "");
        // After two saves getUsers lists the last saved user first, so index 0 is player2.
        users.deleteUser(users.getUsers().get(0), context);
        assertEquals("", UserSharedPreUtil.getUserInfo(context).getUserName());
        assertEquals("", UserSharedPreUtil.getUserInfo(context).getStoken());
        assertEquals("player1", names(users.getUsers()));
    }
}
