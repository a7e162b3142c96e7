package com.evlenor.host;

import android.content.Context;

import com.evlenor.utils.encode.EncoderUtil;
import com.evlenor.utils.encode.EncryptionUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Stand-in for the SDK's own account and payment server, on 127.0.0.1. Requests carry p/ts,
 * answers are {code,msg,data:{d,ts}}, both through the app's own EncoderUtil/EncryptionUtil.
 * Users, tokens, SMS codes and orders live in memory. As a billing stand-in it reports every
 * order unpaid unless a test calls markPaid.
 */
public class SdkServer {
    public static final int PORT = 18480;
    private static final String SIGN_KEY = "evlenor-host";
    private static final String ACCOUNT = "^(?![0-9]+$)[_0-9A-Za-z]{5,20}$";
    private static final String PASSWORD = "^[a-zA-Z0-9]{6,20}$";

    // Init settings a test, or the launcher's server command, may change before the game starts.
    public int openHeartbeat = 0;
    public int loginRealNameCfg = 0;
    public int regUiCfg = 0;
    public int regAutoPwdCfg = 0;
    public int phoneLoginCfg = 1;
    /** When set, init_notice is sent; with noticeBan the SDK shows it as a ban and stops. */
    public String noticeTitle = null;
    public String noticeContent = "";
    public boolean noticeBan = false;
    /** When set, login_notice is sent and shown after login. */
    public String loginNoticeTitle = null;
    public String loginNoticeContent = "";
    /** Minutes to the next heartbeat; 0 stops it. */
    public int heartbeatInterval = 5;
    /** Link of init_notice: url_type "1" opens a web page, "0" the GM page. */
    public String noticeUrl = "";
    public String noticeUrlType = "1";
    /** Yuan a player may pay at a time (0: no limit); above it charge_check refuses. */
    public int chargeLimit = 0;
    /** Print one line per request to standard output. */
    public boolean log = false;

    /** One request as received: key is the path, or "/?ct=X&ac=Y" for the root path. */
    public static class Call {
        public final String key;
        public final JSONObject params;

        Call(String key, JSONObject params) {
            this.key = key;
            this.params = params;
        }

        public String toString() {
            return key + " " + params;
        }
    }

    private static class User {
        long id;
        String account;
        String password = "";
        String phone = "";
        String stoken = "";
        String realName = "";
        String idNumber = "";
        int age = -1;
        String gameId = "";
        int playedMinutes;
    }

    private static class Code {
        String code;
        String signature;
        long expires;
    }

    private final HttpServer http;
    private final String base;
    private final List<Call> calls = new ArrayList<Call>();
    private final List<User> users = new ArrayList<User>();
    private final Map<String, Code> codes = new HashMap<String, Code>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    private final Set<String> paid = new HashSet<String>();
    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private int nextOrder = 1;
    private String lastCode;

    private SdkServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public static SdkServer start(int port) throws IOException {
        SdkServer server = new SdkServer(port);
        server.http.start();
        return server;
    }

    /** The port of SDK_URL in assets/cqsdkconf.ini, else PORT. */
    public static int port(Context context) {
        try {
            Properties ini = new Properties();
            InputStream in = context.getAssets().open("cqsdkconf.ini");
            ini.load(in);
            in.close();
            int port = URI.create(ini.getProperty("SDK_URL", "").trim()).getPort();
            if (port > 0) {
                return port;
            }
        } catch (Exception e) {
            // no ini or no port in it
        }
        return PORT;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- what a test reads or sets ----

    public synchronized List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    /** Params of the latest request with this key (e.g. "/role/login", "/?ct=init"), or null. */
    public synchronized JSONObject last(String key) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).key.equals(key)) {
                return calls.get(i).params;
            }
        }
        return null;
    }

    /** The code last sent to this phone, or null. */
    public synchronized String smsCode(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** The code last sent to any phone, or null. */
    public synchronized String lastSmsCode() {
        return lastCode;
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    /** A test's own call: the order counts as paid from now on. */
    public synchronized void markPaid(String orderId) {
        paid.add(orderId);
    }

    // ---- transport ----

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = answer(exchange);
            if (answer == null) {
                status = 404;
                answer = "{\"code\":404,\"msg\":\"unknown api\"}";
            }
        } catch (Exception e) {
            status = 500;
            answer = "{\"code\":-1,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                answer.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String answer(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> raw = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), raw);
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8").trim();
        if (body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                raw.put(k, json.optString(k));
            }
        } else {
            parseForm(body, raw);
        }
        String path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
        String key = path;
        if (path.equals("/") && raw.containsKey("ct")) {
            key = "/?ct=" + raw.get("ct") + (raw.containsKey("ac") ? "&ac=" + raw.get("ac") : "");
        }
        JSONObject in;
        if (raw.containsKey("p") && raw.containsKey("ts")) {
            String plain = EncryptionUtil.decrypt(raw.get("p"), key(raw.get("ts")));
            in = plain.startsWith("{") ? new JSONObject(plain) : null;
        } else {
            in = new JSONObject(raw);
        }
        calls.add(new Call(key, in));
        String answer = in == null ? reply(1, "参数错误", null) : route(key, in);
        if (log) {
            System.out.println("server: " + key + " -> " + (answer == null ? "404" : answer.startsWith("<") ? "html" : answer.substring(0, Math.min(answer.length(), 40))));
        }
        return answer;
    }

    private String route(String key, JSONObject in) throws JSONException {
        if (key.equals("/log/active")) return reply(0, "ok", null);
        if (key.equals("/?ct=init")) return reply(0, "ok", initData());
        if (key.equals("/sms/send")) return sendCode(in);
        if (key.equals("/user/login")) return login(in);
        if (key.equals("/user/register")) return register(in);
        if (key.equals("/user/forgot_pwd")) return forgotPassword(in);
        if (key.equals("/user/real_name") || key.equals("/?ct=user&ac=real_name")) return realName(in);
        if (key.equals("/user/bind_phone")) return bindPhone(in);
        if (key.equals("/user/unbind_phone")) return unbindPhone(in);
        if (key.equals("/user/password")) return password(in);
        if (key.equals("/user/user_info")) return userInfo(in);
        if (key.equals("/pay/charge_check")) return chargeCheck(in);
        if (key.equals("/pay/make_order")) return makeOrder(in);
        if (key.equals("/pay/pay_status") || key.equals("/?ct=order&ac=pay_status")) return payStatus(in);
        if (key.startsWith("/role/") || key.startsWith("/?ct=api_extend&")) return role(in);
        if (key.equals("/addiction/heartbeat")) return heartbeat(in);
        if (key.equals("/addiction/report")) return addictionReport(in);
        if (key.equals("/?ct=union&ac=login")) return unionLogin(in);
        if (key.equals("/?ct=notify&ac=index")) return "{\"code\":0,\"msg\":\"ok\"}";
        if (key.equals("/wap/pay")) return payPage(in);
        if (key.equals("/agreement/details")) return page(in.optString("doc_type"), "<p>本页由本地服务器提供。</p>");
        return null;
    }

    private String reply(int code, String msg, JSONObject data) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("code", code);
        out.put("msg", msg);
        if (data == null) {
            out.put("data", "");
        } else {
            String ts = EncoderUtil.encodeByMD5(System.nanoTime() + "" + random.nextInt());
            JSONObject d = new JSONObject();
            d.put("d", EncryptionUtil.encrypt(data.toString(), key(ts)));
            d.put("ts", ts);
            out.put("data", d);
        }
        return out.toString();
    }

    private static String key(String ts) {
        String md5 = EncoderUtil.encodeByMD5(ts);
        return EncoderUtil.getEvenStr(md5 + md5);
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        // '+' stays '+': p and ts may come un-encoded.
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- helpers ----

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String md5(String s) {
        return EncoderUtil.encodeByMD5(s);
    }

    private User user(JSONObject in) {
        for (User u : users) {
            if (String.valueOf(u.id).equals(in.optString("user_id"))) return u;
        }
        return null;
    }

    private User byAccount(String account) {
        for (User u : users) {
            if (u.account.equalsIgnoreCase(account)) return u;
        }
        return null;
    }

    private User byPhone(String phone) {
        for (User u : users) {
            if (!u.phone.isEmpty() && u.phone.equals(phone)) return u;
        }
        return null;
    }

    private User newUser(String account, JSONObject in) {
        User u = new User();
        u.id = nextUserId++;
        u.account = account;
        u.gameId = in.optString("game_id");
        users.add(u);
        return u;
    }

    /** Age from the birth date in digits 7-14 (yyyyMMdd) of an 18-character ID number, else -1. */
    private static int age(String idNumber) {
        if (!idNumber.matches("\\d{17}[\\dXx]")) return -1;
        try {
            LocalDate birth = LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    /**
     * Accepts any non-blank name with an 18-character ID number whose birth date parses and is not
     * in the future. Unlike a real-name service, the check digit is not verified and nothing is
     * matched against identity records.
     */
    private boolean certify(User u, JSONObject in) {
        int age = age(in.optString("id_number"));
        if (age < 0 || in.optString("real_name").trim().isEmpty()) return false;
        u.realName = in.optString("real_name").trim();
        u.idNumber = in.optString("id_number");
        u.age = age;
        return true;
    }

    /** Checks code and signature against the last code sent to the phone; a good code is used up. */
    private boolean checkCode(String phone, JSONObject in) {
        Code c = codes.get(phone);
        if (c == null || now() > c.expires || !c.code.equals(in.optString("code"))
                || !c.signature.equals(in.optString("signature"))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JSONObject loginData(User u, boolean isRegister) throws JSONException {
        long ts = now();
        u.stoken = md5(u.id + ":" + ts + ":" + random.nextLong());
        JSONObject d = new JSONObject();
        d.put("user_id", u.id);
        d.put("user_name", u.account);
        d.put("timestamp", String.valueOf(ts));
        d.put("sign", md5(u.id + "" + ts + SIGN_KEY));
        d.put("stoken", u.stoken);
        d.put("phone", u.phone);
        d.put("real_certify", u.age >= 0 ? 1 : 0);
        if (u.age >= 0) {
            d.put("age", u.age);
            d.put("real_pi", md5(u.idNumber + SIGN_KEY));
            d.put("wallow_cfg", new JSONObject().put("status", u.age < 18 ? "2" : "0"));
        }
        d.put("login_real_name_cfg", loginRealNameCfg);
        d.put("is_register", isRegister ? 1 : 0);
        d.put("reg_game_id", u.gameId);
        return d;
    }

    // ---- endpoints ----

    private JSONObject initData() throws JSONException {
        JSONObject d = new JSONObject();
        d.put("open_heartbeat", openHeartbeat);
        if (noticeTitle != null) {
            JSONObject n = new JSONObject();
            n.put("title", noticeTitle);
            n.put("content", noticeContent);
            n.put("url_type", noticeUrlType);
            n.put("url", noticeUrl);
            n.put("image_land", "");
            n.put("image", "");
            n.put("id", "1");
            n.put("align", "left");
            n.put("isban", noticeBan ? "true" : "false");
            d.put("init_notice", n);
        }
        if (loginNoticeTitle != null) {
            d.put("login_notice", new JSONObject().put("title", loginNoticeTitle).put("content", loginNoticeContent));
        }
        d.put("help_url", base + "/agreement/details?doc_type=help");
        d.put("agreement_url", base + "/agreement/details?doc_type=xieyi");
        d.put("secret_url", base + "/agreement/details?doc_type=yinsi");
        d.put("reg_ui_cfg", regUiCfg);
        d.put("reg_auto_pwd_cfg", regAutoPwdCfg);
        d.put("phone_login_cfg", phoneLoginCfg);
        d.put("float_menus", new org.json.JSONArray()
                .put(new JSONObject().put("name", "账号"))
                .put(new JSONObject().put("name", "客服")));
        return d;
    }

    private String sendCode(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        int pos = in.optInt("pos");
        if (!phone.matches("1\\d{10}")) return reply(1, "手机号格式错误", null);
        User owner = byPhone(phone);
        if ((pos == 2 || pos == 3) && owner != null) return reply(1, "该手机号已被绑定", null);
        if ((pos == 4 || pos == 5) && (owner == null || owner != user(in))) return reply(1, "手机号与账号不匹配", null);
        if (pos == 7 && owner == null) return reply(1, "该手机号未绑定账号", null);
        Code c = new Code();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expires = now() + 300;
        c.signature = md5(phone + c.code + c.expires + SIGN_KEY);
        codes.put(phone, c);
        lastCode = c.code;
        // The code is printed to standard output instead of being sent as a text message, so a
        // session or test reads it back through smsCode, lastSmsCode or the launcher's $sms.
        System.out.println("sms: " + phone + " " + c.code);
        JSONObject d = new JSONObject();
        d.put("signature", c.signature);
        d.put("timeout", String.valueOf(c.expires));
        return reply(0, "发送成功", d);
    }

    private String login(JSONObject in) throws JSONException {
        int mode = in.optInt("mode");
        User u;
        if (mode == 0) {
            u = user(in);
            if (u == null || u.stoken.isEmpty() || !u.stoken.equals(in.optString("stoken"))) {
                return reply(1, "登录已失效，请重新登录", null);
            }
        } else if (mode == 1) {
            u = byAccount(in.optString("account"));
            if (u == null) u = byPhone(in.optString("account"));
            if (u == null) return reply(2001, "账号不存在", null);
            if (u.password.isEmpty() || !u.password.equals(in.optString("password"))) return reply(1, "密码错误", null);
        } else if (mode == 2) {
            String phone = in.optString("account");
            if (!checkCode(phone, in)) return reply(1, "验证码错误或已过期", null);
            u = byPhone(phone);
            if (u == null) {
                // first SMS login of a phone opens an account for it
                u = newUser(phone, in);
                u.phone = phone;
                return reply(0, "登录成功", loginData(u, true));
            }
        } else {
            return reply(1, "不支持的登录方式", null);
        }
        return reply(0, "登录成功", loginData(u, false));
    }

    private String register(JSONObject in) throws JSONException {
        int mode = in.optInt("mode");
        String account = in.optString("account");
        if (byAccount(account) != null || byPhone(account) != null) return reply(1, "该账号已被注册", null);
        if (mode == 1 && !account.matches(ACCOUNT)) return reply(1, "用户名需为5-20位字母与数字组合", null);
        if (mode == 1 && !in.optString("password").matches(PASSWORD)) return reply(1, "密码需为6-20位字母或数字", null);
        if (mode != 1 && mode != 2) return reply(1, "不支持的注册方式", null);
        User check = new User();
        if (in.has("id_number") && !certify(check, in)) return reply(1, "姓名或身份证号码有误", null);
        if (mode == 2 && !checkCode(account, in)) return reply(1, "验证码错误或已过期", null);
        User u = newUser(account, in);
        if (mode == 1) {
            u.password = in.optString("password");
        } else {
            u.phone = account;
        }
        u.realName = check.realName;
        u.idNumber = check.idNumber;
        u.age = check.age;
        return reply(0, "注册成功", loginData(u, true));
    }

    private String forgotPassword(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        User u = byPhone(phone);
        if (u == null) return reply(1, "该手机号未绑定账号", null);
        if (!in.optString("new_pwd").matches(PASSWORD)) return reply(1, "密码需为6-20位字母或数字", null);
        if (!checkCode(phone, in)) return reply(1, "验证码错误或已过期", null);
        u.password = in.optString("new_pwd");
        u.stoken = "";
        return reply(0, "密码已重置", new JSONObject().put("user_name", u.account).put("password", u.password));
    }

    private String realName(JSONObject in) throws JSONException {
        User u = user(in);
        if ("2".equals(in.optString("mode"))) {
            return u != null && u.age >= 0 ? reply(0, "已实名认证", null) : reply(1, "未实名认证", null);
        }
        if (u == null) return reply(1, "用户不存在", null);
        if (!certify(u, in)) return reply(1, "姓名或身份证号码有误", null);
        return reply(0, "实名认证成功", new JSONObject().put("real_certify", 1).put("age", u.age));
    }

    private String bindPhone(JSONObject in) throws JSONException {
        User u = user(in);
        String phone = in.optString("phone");
        if (u == null) return reply(1, "用户不存在", null);
        if (!u.phone.isEmpty()) return reply(1, "该账号已绑定手机", null);
        if (byPhone(phone) != null) return reply(1, "该手机号已被绑定", null);
        if (!checkCode(phone, in)) return reply(1, "验证码错误或已过期", null);
        u.phone = phone;
        return reply(0, "绑定成功", null);
    }

    private String unbindPhone(JSONObject in) throws JSONException {
        String phone = in.optString("phone");
        User u = user(in);
        if (u == null) u = byPhone(phone);
        if (u == null || !u.phone.equals(phone)) return reply(1, "手机号与账号不匹配", null);
        if (!checkCode(phone, in)) return reply(1, "验证码错误或已过期", null);
        u.phone = "";
        return reply(0, "解绑成功", new JSONObject().put("user_name", u.account).put("password", u.password));
    }

    private String password(JSONObject in) throws JSONException {
        User u = user(in);
        if (u == null) return reply(1, "用户不存在", null);
        if (!in.optString("new_pwd").matches(PASSWORD)) return reply(1, "密码需为6-20位字母或数字", null);
        if (in.optInt("mode") == 0) {
            if (!u.password.equals(in.optString("old_pwd"))) return reply(1, "原密码错误", null);
        } else if (u.phone.isEmpty() || !checkCode(u.phone, in)) {
            return reply(1, "验证码错误或已过期", null);
        }
        u.password = in.optString("new_pwd");
        return reply(0, "密码修改成功", null);
    }

    private String userInfo(JSONObject in) throws JSONException {
        User u = user(in);
        if (u == null) return reply(1, "用户不存在", null);
        JSONObject d = new JSONObject();
        d.put("user_id", u.id);
        d.put("user_name", u.account);
        d.put("phone", u.phone);
        d.put("real_certify", u.age >= 0 ? 1 : 0);
        if (u.age >= 0) {
            d.put("age", u.age);
            d.put("real_name", u.realName.substring(0, 1) + "**");
        }
        return reply(0, "ok", d);
    }

    /** Minors' limits: under 8 no pay, 8-15 at most 50 yuan, 16-17 at most 100 yuan a time. */
    private String chargeCheck(JSONObject in) throws JSONException {
        User u = user(in);
        int money = in.optInt("charge_money");
        JSONObject wallow = new JSONObject().put("status", 0);
        if (u != null && u.age >= 0 && u.age < 18) {
            if (u.age < 8) {
                wallow.put("status", 1).put("type", 3).put("msg", "根据国家规定，未满8周岁的用户不能充值");
            } else if (u.age < 16 && money > 50) {
                wallow.put("status", 1).put("type", 4).put("msg", "根据国家规定，未满16周岁的用户单次充值不得超过50元");
            } else if (u.age >= 16 && money > 100) {
                wallow.put("status", 1).put("type", 5).put("msg", "根据国家规定，未满18周岁的用户单次充值不得超过100元");
            }
        }
        if (chargeLimit > 0 && money > chargeLimit && wallow.optInt("status") == 0) {
            wallow.put("status", 1).put("type", 6).put("msg", "单次充值不得超过" + chargeLimit + "元");
        }
        return reply(0, "ok", new JSONObject().put("wallow_cfg", wallow));
    }

    private String makeOrder(JSONObject in) throws JSONException {
        User u = user(in);
        if (u == null) return reply(1, "用户不存在", null);
        int amount;
        try {
            amount = Integer.parseInt(in.optString("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return reply(1, "金额错误", null);
        String orderId = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", nextOrder++);
        JSONObject order = new JSONObject();
        order.put("order_id", orderId);
        order.put("user_id", u.id);
        order.put("amount", String.valueOf(amount));
        order.put("product_name", in.optString("product_name"));
        order.put("cp_order_id", in.optString("cp_order_id"));
        orders.put(orderId, order);
        JSONObject d = new JSONObject();
        d.put("order_id", orderId);
        d.put("order_sign", md5(orderId + amount + SIGN_KEY));
        d.put("cut_pay", "false");
        d.put("ext", in.optString("extra"));
        return reply(0, "下单成功", d);
    }

    private String payStatus(JSONObject in) throws JSONException {
        JSONObject order = orders.get(in.optString("order_id"));
        if (order == null) return reply(1, "订单不存在", null);
        if (!paid.contains(order.getString("order_id"))) return reply(1, "未支付", null);
        JSONObject d = new JSONObject();
        d.put("order_id", order.getString("order_id"));
        d.put("product_name", order.getString("product_name"));
        d.put("amount", order.getString("amount"));
        d.put("status", "1");
        return reply(0, "已支付", d);
    }

    private String role(JSONObject in) throws JSONException {
        return user(in) == null ? reply(1, "用户不存在", null) : reply(0, "ok", null);
    }

    private String heartbeat(JSONObject in) throws JSONException {
        if (user(in) == null) return reply(1, "用户不存在", null);
        return reply(0, "ok", new JSONObject().put("interval", heartbeatInterval));
    }

    private String addictionReport(JSONObject in) throws JSONException {
        User u = user(in);
        if (u == null) return reply(1, "用户不存在", null);
        u.playedMinutes += in.optInt("interval");
        return reply(0, "ok", null);
    }

    private String unionLogin(JSONObject in) throws JSONException {
        User u = user(in);
        if (u == null && in.has("uid")) u = user(new JSONObject().put("user_id", in.optString("uid")));
        if (u == null && in.optString("data").startsWith("{")) u = user(new JSONObject(in.optString("data")));
        if (u == null) return reply(1, "用户不存在", null);
        long ts = now();
        JSONObject d = new JSONObject();
        d.put("user_id", String.valueOf(u.id));
        d.put("cp_ext", "");
        d.put("sign", md5(u.id + "" + ts + SIGN_KEY));
        d.put("timestamp", String.valueOf(ts));
        d.put("reg_game_id", u.gameId);
        d.put("user_uuid", md5("uuid" + u.id));
        d.put("is_register", 0);
        d.put("sdk_channel", "platform");
        d.put("ext", "[]");
        return reply(0, "ok", d);
    }

    private String payPage(JSONObject in) {
        JSONObject order = orders.get(in.optString("order_id"));
        if (order == null) {
            return page("pay", "<p>订单不存在。</p>");
        }
        return page("pay", "<p>订单号：" + order.optString("order_id") + "</p><p>商品：" + order.optString("product_name")
                + "</p><p>金额：" + order.optString("amount") + " 分</p><p>状态："
                + (paid.contains(order.optString("order_id")) ? "已支付" : "未支付（本地服务器不收款）") + "</p>");
    }

    private static String page(String docType, String body) {
        String title = "xieyi".equals(docType) ? "用户协议" : "yinsi".equals(docType) ? "隐私政策"
                : "help".equals(docType) ? "帮助" : "age".equals(docType) ? "适龄提示" : "pay".equals(docType) ? "支付" : "说明";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }
}
