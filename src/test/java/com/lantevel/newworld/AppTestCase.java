package com.lantevel.newworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.Volley;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.biz.login.LoginDataModel;
import com.lantevel.newworld.biz.tab.NZTabActivity;
import com.lantevel.newworld.req.OkHttpStack;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub server (stubs/server.py), reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** The server starts from its seed before the app of each test starts. */
    @BeforeClass
    public static void resetServer() throws Exception {
        call("POST", "http://localhost/__reset", "");
    }

    /**
     * The app's start asks user/info (LoginDataModel.periodDetect): waits for that answer (nobody is
     * logged in) so that it can't meet a login check of the test.
     */
    @Before
    public void waitForStartupLoginCheck() {
        waitFor(() -> LoginDataModel.getInstance().getUserInfo() != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Singletons outlive a test under Robolectric: the session and the event subscribers go with it. */
    @After
    public void forgetSession() throws Exception {
        resetServer();
        OkHttpStack.sCookieManager.getCookieStore().removeAll();
        Field model = LoginDataModel.class.getDeclaredField("sDataModel");
        model.setAccessible(true);
        model.set(null, null);
        for (String subscriptions : new String[] {"subscriptionsByEventType", "typesBySubscriber"}) {
            Field field = EventBus.class.getDeclaredField(subscriptions);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(EventBus.getDefault())).clear();
        }
    }

    /** Sends a request to the stub server and returns its body (used to set up or check server state). */
    public static String call(String method, String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString("UTF-8");
        }
    }

    /** Idles the main looper while the network answers, until the condition holds (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Moves the main looper's clock on, running what was posted for that time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** As pull(list, pullView), while the app's network is down (see pullOffline(View)). */
    public static void pullOffline(RecyclerView list, View pullView) {
        list.scrollToPosition(0);
        advance(100);
        pullOffline(pullView);
    }

    /** As pull(pullView), while the app's network is down (see offline). */
    public static void pullOffline(View pullView) {
        offline(() -> pull(pullView));
    }

    /** Runs the action while the app's network is down, and waits until the app has been told a request failed. */
    public static void offline(Runnable action) {
        RequestQueue online = NZApplication.sRequestQueue;
        RequestQueue offline = Volley.newRequestQueue(RuntimeEnvironment.getApplication(), new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                throw new IOException("offline");
            }
        });
        List<Object> failed = new ArrayList<>();
        offline.addRequestFinishedListener(failed::add);
        NZApplication.sRequestQueue = offline;
        action.run();
        waitFor(() -> !failed.isEmpty());
        offline.stop();
        NZApplication.sRequestQueue = online;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Starts the activity that the current one asked for last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> type) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return start(type, next);
    }

    /** Takes the activity the app asked to start next (null if none is left). */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asserts that the next started activity is of the type, and returns its intent. */
    public static Intent assertOpened(Class<?> type) {
        Intent intent = next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** As assertOpened(type), also asserting that the intent's string extra key is id. */
    public static Intent assertOpened(Class<?> type, String key, String id) {
        Intent intent = assertOpened(type);
        assertEquals(id, intent.getStringExtra(key));
        return intent;
    }

    /** Asserts that the next started activity is the tab screen (NZTabActivity) asked to show tab pos. */
    public static void assertOpenedTab(int pos) {
        Intent tab = assertOpened(NZTabActivity.class);
        assertEquals(pos, tab.getIntExtra("pos", -1));
    }

    /** The view of the list's row at the position, after jumping to it (a jump is no scroll: it loads nothing). */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        advance(20);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text of the list's last row (its footer) after jumping to it, "" while the row is not laid out. */
    public static String footer(RecyclerView list) {
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        advance(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(last);
        return holder == null ? "" : texts(holder.itemView).get(0);
    }

    /** Scrolls the list back a little, then down to its end, so that its scroll listener asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -500);
        list.scrollBy(0, 100000);
    }

    /** Scrolls the list to its top, then pulls its pull-to-refresh view (see pull(View)). */
    public static void pull(RecyclerView list, View pullView) {
        list.scrollToPosition(0);
        advance(100);
        pull(pullView);
    }

    /** Drags the pull-to-refresh view down past its refresh distance and lets go, as a pull to refresh. */
    public static void pull(View pullView) {
        pullRunningWhileHeld(pullView, () -> { });
    }

    /** As pull(View), running whileHeld after the drag, before the finger lets go. */
    public static void pullRunningWhileHeld(View pullView, Runnable whileHeld) {
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 600; y += 100) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        whileHeld.run();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Every text shown under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Logs in through the LoginActivity that a login check opened (or a new one), as a user types and
     * taps 登录, and waits until the app has the user's info.
     */
    public static LoginActivity login(String user, String password) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        LoginActivity screen = start(LoginActivity.class, next != null
                && next.getComponent().getClassName().equals(LoginActivity.class.getName())
                ? next() : intent(LoginActivity.class));
        ((EditText) screen.findViewById(R.id.login_username)).setText(user);
        ((EditText) screen.findViewById(R.id.login_passwd)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        waitFor(() -> screen.isFinishing() && LoginDataModel.getInstance().isLogin
                && LoginDataModel.getInstance().getUserInfo() != null);
        // user/info's decoder stores the info on Volley's thread after posting loginResult: run that post
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    public static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }
}
