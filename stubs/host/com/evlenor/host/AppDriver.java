package com.evlenor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cocos.sdk.SDKMgr;
import com.evlenor.common.CQSDK;
import com.evlenor.common.service.SDKManager;
import com.evlenor.platform.GowanService;
import com.evlenor.platform.SdkCenterManger;
import com.evlenor.platform.ui.floatview.FlyingBallView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.PrintStream;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device and the player's hands, under Robolectric: starts the app from its
 * launcher activity, follows every activity it starts (and drops finished ones, handing results
 * back), finds the window on top (activity, dialog or popup), taps, types, presses Back, and
 * runs the main looper while background HTTP threads finish, and starts the app again as a new
 * process. Used by Launcher and by tests.
 */
public class AppDriver {
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Entry caller;
        int requestCode;
        boolean resumed;
        boolean stopped;
    }

    public final Application app = RuntimeEnvironment.getApplication();
    /** Where started/finished activities, toasts and failed taps are reported. */
    public PrintStream out = System.out;
    /** Looper time per real time in waitMs; above 1, long waits (heartbeats) pass faster. */
    public int speed = 1;
    private final List<Entry> stack = new ArrayList<Entry>();
    private final List<Class<?>> started = new ArrayList<Class<?>>();
    private int toastsSeen = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();

    /**
     * Starts the manifest's launcher activity, as tapping the app icon does. The device gets an
     * ANDROID_ID (16 hex digits, as a phone has) the first time. Robolectric hands bindService a
     * null binder, so first each manifest service is created and its onBind binder registered
     * for binding (the system would do this at the first bindService).
     */
    public Activity launch() throws Exception {
        if (Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                    String.format("%016x", new SecureRandom().nextLong()));
        }
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (int i = 0; services != null && i < services.length; i++) {
            Class<? extends Service> cls = Class.forName(services[i].name, true, AppDriver.class.getClassLoader()).asSubclass(Service.class);
            Intent bind = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        start(intent, null, -1);
        idle();
        return top();
    }

    /**
     * A first run up to the game: launches the app, accepts the privacy agreement, reads the age
     * and anti-addiction notices, and lets the game's SDK init talk to the server.
     */
    public Activity reachGame() throws Exception {
        launch();
        waitMs(2500);
        tap("gowan_dialog_action");
        waitMs(300);
        tap("gowan_dialog_read");
        waitMs(300);
        tap("gowan_dialog_read");
        waitMs(2000);
        return top();
    }

    /**
     * The same device starts the app again, as a later run. The first run's game can't be closed
     * here: its onDestroy ends the process (SDKManager.onDestroy calls System.exit). So, as a new
     * process would, this drops the SDK's singletons from the game's entry down to the platform
     * and the platform's login state, then launches; what the app saved (SharedPreferences,
     * files) stays, as on the phone.
     */
    public Activity restart() throws Exception {
        // Unlike a real new process, only these singletons and the two GowanService fields are
        // reset. Every other static field keeps its value, and the first run's activities stay on
        // the stack under the new launch.
        ReflectionHelpers.setStaticField(SDKMgr.class, "_ins", null);
        ReflectionHelpers.setStaticField(CQSDK.class, "instance", null);
        ReflectionHelpers.setStaticField(SDKManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SdkCenterManger.class, "instance", null);
        GowanService.mSession = null;
        GowanService.isLogin = false;
        return launch();
    }

    /** How many times an activity of this class was started. */
    public int started(Class<?> cls) {
        int n = 0;
        for (Class<?> c : started) {
            if (c == cls) n++;
        }
        return n;
    }

    /** The activity on top, or null. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** Runs what is due on the main looper, then follows started and finished activities. */
    public void idle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (follow());
        printToasts();
    }

    /** Lets ms pass on the main looper, and real time too, so background threads can answer. */
    public void waitMs(long ms) {
        for (long done = 0; done < ms; done += 50) {
            long step = Math.min(50, ms - done);
            try {
                Thread.sleep(step / speed);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            idle();
        }
        idle();
    }

    // ---- activities ----

    private boolean follow() {
        boolean changed = false;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            int requestCode = -1;
            if (top() != null) {
                ShadowActivity.IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
                requestCode = r == null ? -1 : r.requestCode;
            }
            // Every started intent is pushed as a new activity on top, and launch modes and flags
            // such as FLAG_ACTIVITY_CLEAR_TOP are never read. Android instead may reuse, bring
            // forward or clear activities for them.
            start(next, stack.isEmpty() ? null : stack.get(stack.size() - 1), requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            if (e.activity.isFinishing()) {
                finish(e, i == stack.size() - 1);
                changed = true;
            }
        }
        return changed;
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        Class<? extends Activity> cls = activityClass(intent);
        // An intent that resolves to no activity class is printed and dropped. On Android,
        // startActivity throws ActivityNotFoundException to the caller.
        if (cls == null) {
            out.println("intent: " + intent.toUri(0));
            return;
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Entry e = new Entry();
        e.intent = intent;
        e.caller = caller;
        e.requestCode = requestCode;
        e.controller = Robolectric.buildActivity(cls, intent);
        e.activity = e.controller.get();
        stack.add(e);
        out.println("start: " + cls.getSimpleName());
        started.add(cls);
        e.controller.setup();
        e.resumed = true;
        if (below != null && !below.activity.isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private void finish(Entry e, boolean wasTop) {
        stack.remove(e);
        out.println("finish: " + e.activity.getClass().getSimpleName());
        if (e.resumed) {
            e.controller.pause();
        }
        Entry under = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
        if (under != null && under.stopped) {
            under.controller.restart();
            under.stopped = false;
        }
        if (e.caller != null && e.requestCode >= 0 && !e.caller.activity.isFinishing()) {
            ShadowActivity result = shadowOf(e.activity);
            shadowOf(e.caller.activity).receiveResult(e.intent, result.getResultCode(), result.getResultIntent());
        }
        if (under != null && !under.resumed) {
            under.controller.resume();
            under.resumed = true;
        }
        if (!e.stopped) {
            e.controller.stop();
        }
        e.controller.destroy();
    }

    private Class<? extends Activity> activityClass(Intent intent) {
        String name;
        ComponentName component = intent.getComponent();
        if (component != null) {
            name = component.getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) {
                return null;
            }
            name = info.activityInfo.name;
        }
        try {
            return Class.forName(name, true, AppDriver.class.getClassLoader()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    // ---- windows ----

    /**
     * Windows the player sees, top first: those of the top activity (its own window, dialogs,
     * popups) and windows of no activity, down to the first one that takes every touch.
     */
    public List<View> windows() {
        List<View> all = new ArrayList<View>((List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"));
        List<View> seen = new ArrayList<View>();
        Activity top = top();
        for (int i = all.size() - 1; i >= 0; i--) {
            View w = all.get(i);
            if (w.getVisibility() != View.VISIBLE || !w.isAttachedToWindow()) continue;
            Activity owner = owner(w);
            if (owner != null && owner != top) continue;
            seen.add(w);
            if ((flags(w) & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0) break;
        }
        return seen;
    }

    private Activity owner(View window) {
        for (Entry e : stack) {
            if (e.activity.getWindow() != null && e.activity.getWindow().peekDecorView() == window) return e.activity;
        }
        for (android.content.Context c = window.getContext(); c instanceof android.content.ContextWrapper;
             c = ((android.content.ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return (Activity) c;
        }
        return null;
    }

    private static int flags(View window) {
        ViewGroup.LayoutParams lp = window.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) lp).flags : 0;
    }

    /** Shown views whose id name is name, top window first; failing that, those whose text is name. */
    public List<View> find(String name) {
        List<View> hits = new ArrayList<View>();
        for (View w : windows()) collect(w, name, false, hits);
        if (hits.isEmpty()) {
            for (View w : windows()) collect(w, name, true, hits);
        }
        return hits;
    }

    private static void collect(View v, String name, boolean byText, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (byText ? v instanceof TextView && name.equals(String.valueOf(((TextView) v).getText())) : name.equals(idName(v))) {
            hits.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), name, byText, hits);
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || v.getId() == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private View one(String name, int index) {
        List<View> hits = find(name);
        if (index >= hits.size()) {
            out.println("no view: " + name + (index > 0 ? " " + index : ""));
            return null;
        }
        return hits.get(index);
    }

    // ---- the player's hands ----

    /** Taps the index-th shown view called name; the tap goes to it or its nearest clickable parent. */
    public boolean tap(String name, int index) {
        View v = one(name, index);
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                if (!c.isEnabled()) {
                    out.println("disabled: " + name);
                    return false;
                }
                // performClick runs the click listener with no MotionEvent, unlike a finger, so
                // OnTouchListener and onTouchEvent code never sees this tap; the AdapterView path
                // below is the same.
                c.performClick();
                idle();
                return true;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                idle();
                return true;
            }
        }
        if (v != null) out.println("not clickable: " + name);
        return false;
    }

    public boolean tap(String name) {
        return tap(name, 0);
    }

    /** The float ball's window when the player sees it, else null. */
    public View ball() {
        for (View w : windows()) {
            if (w instanceof FlyingBallView) return w;
        }
        return null;
    }

    /**
     * One tap of the player's finger on the float ball, as touch events: the first tap brings
     * out the small ball, the second opens its menu.
     */
    public boolean tapBall() {
        View ball = image(ball());
        if (ball == null) {
            out.println("no view: ball");
            return false;
        }
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        return true;
    }

    private static View image(View v) {
        if (v instanceof ImageView) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = image(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Puts text into the shown EditText called name. */
    public boolean type(String name, String text) {
        View v = one(name, 0);
        if (!(v instanceof EditText)) {
            if (v != null) out.println("not an EditText: " + name);
            return false;
        }
        v.requestFocus();
        ((EditText) v).setText(text);
        idle();
        return true;
    }

    /** Presses Back: the key goes to the top window that takes keys (dialog, popup or activity). */
    public void back() {
        for (View w : windows()) {
            if ((flags(w) & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0) continue;
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            break;
        }
        idle();
    }

    /** The windows() and their shown views with an id or a text: id name, class, text; the float ball as "ball". */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        Activity top = top();
        for (View w : windows()) {
            String kind = top != null && top.getWindow().peekDecorView() == w ? "activity"
                    : w.getClass().getSimpleName().equals("PopupDecorView") ? "popup"
                    : w.getClass().getSimpleName().equals("DecorView") ? "dialog" : "window";
            sb.append("window: ").append(kind).append(" of ").append(top == null ? "-" : top.getClass().getSimpleName()).append('\n');
            if (w instanceof FlyingBallView) sb.append("  ball FlyingBallView\n");
            dump(w, sb);
        }
        return sb.toString();
    }

    private static void dump(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v);
        String text = v instanceof TextView ? String.valueOf(((TextView) v).getText()).replace("\n", "\\n") : "";
        if (id != null || !text.isEmpty() || v instanceof WebView) {
            sb.append("  ").append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (!text.isEmpty()) sb.append(" \"").append(text).append('"');
            if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
                sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            }
            if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            if (v instanceof WebView) sb.append(" url=").append(((WebView) v).getUrl());
            if (!v.isEnabled()) sb.append(" disabled");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    private void printToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < shown.size(); i++) {
            out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(i)), "text"));
        }
        toastsSeen = shown.size();
    }
}
