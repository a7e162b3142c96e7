/*
 * Checks the shared utilities under Robolectric, one rule per test. The rules covered are the
 * MD5-based key and the cipher used by requests and replies, resource lookup by name,
 * SharedPreferences defaults and the saved fallback context, and manifest meta-data defaults. The
 * rest are version comparison, opening an absent app, dialogs across activities, and one real
 * request to a loopback HTTP server. The key helper derives a key from ts the way requests do, so
 * the cipher tests can build and read payloads themselves.
 */
package com.evlenor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evlenor.channel.R;
import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.evlenor.utils.expand.MathUtil;
import com.evlenor.utils.httpdns.HttpsRequest;
import com.evlenor.utils.storage.SpUtils;
import com.evlenor.utils.ui.DialogUtil;
import com.evlenor.utils.ui.ResUtils;
import com.evlenor.utils.verify.StringUtils;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The rules of the utility classes that every request and screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * Derives the key from a ts: MD5 the ts, double the 32-character hash to 64 characters, and
     * keep the characters getEvenStr picks; the test below expects 32 of them.
     */
    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return EncoderUtil.getEvenStr(md5 + md5);
    }

    @Test
    public void requestAndReplyCipherRoundTripUnderTheKeyRule() throws Exception {
        // Pins encodeByMD5 to lowercase hex MD5, using the well-known digest of the empty string.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncoderUtil.encodeByMD5(""));
        // ts and key as HttpsRequest.postData makes them
        String ts = EncoderUtil.encodeByMD5(System.currentTimeMillis() + EncoderUtil.ranNumber());
        String key = key(ts);
        assertEquals(32, key.length());
        String md5 = EncoderUtil.encodeByMD5(ts);
        // EncoderUtil.getEvenStr and StringUtils.getEvenStr must agree, or a key made with one
        // could not open payloads made with the other.
        assertEquals(key, StringUtils.getEvenStr(md5 + md5));

        // The name mixes non-ASCII text with +, /, =, & and ?, and the regex below shows the
        // cipher text still uses only letters, digits, _ and -.
        String json = new JSONObject().put("user_name", "玩家+1/=&?").put("amount", "600").toString();
        String p = EncryptionUtil.encrypt(json, key);
        assertTrue(p, p.matches("[0-9A-Za-z_-]+"));
        assertEquals(json, EncryptionUtil.decrypt(p, key));

        // a reply {d, ts2} is read back with the key of its own ts
        String ts2 = EncoderUtil.encodeByMD5("reply" + System.nanoTime());
        String data = new JSONObject().put("d", EncryptionUtil.encrypt(json, key(ts2))).put("ts", ts2).toString();
        // decodeCommonResult must take the key from the reply's own ts2, not from the request's
        // ts.
        assertEquals(json, HttpsRequest.decodeCommonResult(data));
    }

    @Test
    public void decryptGivesEmptyForAWrongKeyOrGarbage() {
        // {"user_id":"10001"} under the key of ts "ts-a"
        String p = "07eed92bb1d3d2b6bf0b64b31ecd3c47ba69f82a1e5283a2b4204f26fa9654fb"
                + "583019a18d7e0dee249c6d8f66e8c96d";
        // The same cipher text gives its plaintext only under the right key; a wrong key, non-hex
        // text or the short "abcd" each give "" rather than throwing.
        assertEquals("{\"user_id\":\"10001\"}", EncryptionUtil.decrypt(p, key("ts-a")));
        assertEquals("", EncryptionUtil.decrypt(p, key("ts-b")));
        assertEquals("", EncryptionUtil.decrypt("not a cipher", key("ts-a")));
        assertEquals("", EncryptionUtil.decrypt("abcd", key("ts-a")));
    }

    @Test
    public void resUtilsFindsALayoutAndAnIdByName() {
        Context context = RuntimeEnvironment.getApplication();
        int layout = ResUtils.getResId(context, "layout", "gowan_dialog_register");
        // getResId must match the compiled R constant, and an unknown name gives 0.
        assertEquals(R.layout.gowan_dialog_register, layout);
        View root = LayoutInflater.from(context).inflate(layout, null);
        View username = ResUtils.getDifferentView(root, context, "gowan_login_account_username", "id");
        assertTrue(username instanceof TextView);
        assertEquals(0, ResUtils.getResId(context, "layout", "gowan_no_such_layout"));
    }

    @Test
    public void spUtilsDefaultsAndTheSavedContext() {
        Context context = RuntimeEnvironment.getApplication();
        // Unset keys give "", 0 and false, and storing null reads back as "" too.
        assertEquals("", SpUtils.getStringValue(context, "activate"));
        assertEquals(0, SpUtils.getIntValue(context, "log_1"));
        assertFalse(SpUtils.getBooleanValue(context, "agree_privacy"));
        SpUtils.setStringValue(context, "cacheApkPath", null);
        assertEquals("", SpUtils.getStringValue(context, "cacheApkPath"));

        // a null context (SDKManager.mApplication before start) falls back to the saved one
        SpUtils.setContext(context);
        SpUtils.setStringValue(null, "qxyx_guid", "g-1");
        assertEquals("g-1", SpUtils.getStringValue(context, "qxyx_guid"));
    }

    @Test
    public void metaReadersGiveDefaultsWhenTheManifestHasNoMetaData() {
        Context app = RuntimeEnvironment.getApplication();
        // Installs a package with no meta-data, plus a context that reports that package's name,
        // so the readers look it up instead of the test app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nometa";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Context context = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.nometa";
            }
        };
        assertFalse(ManifestUtil.getMetaBoolean(context, "QX_DEBUG"));
        assertEquals(0, ManifestUtil.getMetaInt(context, "QX_GAME_ID"));
        // A missing string comes back as the text "null", not as null or "".
        assertEquals("null", ManifestUtil.getMetaMsg(context, "QX_FROM_ID"));
    }

    @Test
    public void compareVersionsLetsTheExtraSegmentsOfTheLongerVersionDecide() {
        // The extra .1 makes 1.0.1 newer than 1, while the extra .0 does not make 1.2.0 newer than
        // 1.2.
        assertTrue(MathUtil.compareVersions("1.0.1", "1"));
        assertFalse(MathUtil.compareVersions("1.2.0", "1.2"));
    }

    @Test
    public void openApkOfAnAppNotInstalledStartsNothing() {
        ApkUtil.getInstance(RuntimeEnvironment.getApplication()).openApk("com.example.notinstalled");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aDialogLeftOpenByADestroyedActivityDoesNotBlockTheNext() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        DialogUtil.showDialogView(first.get(), "first", "确定", "取消", result -> { });
        AlertDialog left = ShadowAlertDialog.getLatestAlertDialog();
        // Destroying the first activity leaves its dialog behind; the second call must still show
        // a new dialog rather than reuse the old one or be held back by it.
        first.destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtil.showDialogView(second, "second", "确定", "取消", result -> { });
        assertNotSame(left, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void postGameListDataSendsTheMapParametersWithTheJson() throws Exception {
        final BlockingQueue<String> queries = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port; the handler records the raw query of the one
        // request, sends 200 and closes without writing a body.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(200, 0);
            exchange.close();
        });
        http.start();
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("page", "2");
            new HttpsRequest(RuntimeEnvironment.getApplication()) { }.postGameListData(
                    "http://127.0.0.1:" + http.getAddress().getPort() + "/games", map,
                    new JSONObject().put("game_id", "7"), null);
            HashMap<String, String> sent = new HashMap<>();
            // Waits up to 10 s for the query, then splits it on & and = and URL-decodes each
            // value.
            for (String pair : queries.poll(10, TimeUnit.SECONDS).split("&")) {
                sent.put(pair.split("=")[0], URLDecoder.decode(pair.split("=")[1], "UTF-8"));
            }
            String md5 = EncoderUtil.encodeByMD5(sent.get("ts"));
            // This key goes through getSDKEvenStr, not the getEvenStr used above. Both the map's
            // page and the JSON's game_id must come out of the decrypted p.
            JSONObject params = new JSONObject(EncryptionUtil.decrypt(sent.get("p"), EncoderUtil.getSDKEvenStr(md5 + md5)));
            assertEquals("2", params.getString("page"));
            assertEquals("7", params.getString("game_id"));
        } finally {
            http.stop(0);
        }
    }
}
