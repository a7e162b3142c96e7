/*
 * Drives the real-name page under Robolectric with a listener that records the tags of the views
 * it is handed, and a session whose loginJson is set before each test. One test sets loginPage
 * only after the page is built, clicks the cancel view and expects exactly one tag. The other
 * replaces the static apiClientAccount with an instance whose realName answers at once, fills both
 * fields, and checks that addRealName passes the session's loginJson to the game callback and
 * finishes the activity.
 */
package com.evlenor.platform.ui.stackview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evlenor.platform.GowanService;
import com.evlenor.platform.api.ApiClientAccount;
import com.evlenor.platform.api.LoginCallBack;
import com.evlenor.platform.entry.Session;
import com.evlenor.utils.httpdns.ResultInfo;
import com.evlenor.utils.ui.ResUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The login real-name page: where "not now" leads, and what a successful reply does. */
@RunWith(RobolectricTestRunner.class)
public class RealNameViewTest {
    private Activity activity;
    /**
     * Holds tags in the order onClick received them; the assert compares its toString, so a
     * missing click, a second click or a different tag all fail it.
     */
    private final List<Object> tags = new ArrayList<Object>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tags.add(v.getTag());
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Puts a new Session in the static mSession for each test, so login state from one test
        // never reaches the next.
        GowanService.mSession = new Session();
        GowanService.mSession.loginJson = "{\"user_id\":10001}";
    }

    /** LoginActivity sets loginPage after building the page: cancel goes back to that page. */
    @Test
    public void cancelGoesBackToThePageSetAfterBuilding() {
        RealNameView view = new RealNameView(activity, listener);
        view.loginPage = 2;
        view.contentView.findViewById(ResUtils.getResId(activity, "id", "gowan_real_name_add_cancel")).performClick();
        assertEquals("[11]", tags.toString());
    }

    /** A verified reply without an age still ends the login. */
    @Test
    public void verifiedWithoutAgeLogsIn() {
        final List<String> game = new ArrayList<String>();
        GowanService.loginCallBack = new LoginCallBack() {
            @Override
            public void callback(String json) {
                game.add(json);
            }
        };
        // From here on, every reader of the static apiClientAccount gets this instance. Its
        // realName calls onFinish before returning, so the reply arrives on the test thread with
        // no network and no waiting.
        ReflectionHelpers.setStaticField(ApiClientAccount.class, "apiClientAccount", new ApiClientAccount(activity) {
            @Override
            public void realName(String realName, String idNumber, int pos, ResultInfoCallBack callBack) {
                ResultInfo r = new ResultInfo();
                r.msg = "实名认证成功";
                // real_certify is set but no age field is present, which is the case this test
                // covers.
                r.data = "{\"real_certify\":1}";
                callBack.onFinish(r);
            }
        });
        RealNameView view = new RealNameView(activity, listener);
        ((EditText) view.contentView.findViewById(ResUtils.getResId(activity, "id", "gowan_real_name_add_name"))).setText("张三");
        ((EditText) view.contentView.findViewById(ResUtils.getResId(activity, "id", "gowan_real_name_add_id_number"))).setText("110101199001011234");
        view.addRealName(activity);
        assertEquals("[{\"user_id\":10001}]", game.toString());
        assertTrue(activity.isFinishing());
    }
}
