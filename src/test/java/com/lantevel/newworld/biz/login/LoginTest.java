/*
 * Covers login flows: the My tab sending a logged-out user to LoginActivity, failing credentials,
 * closing or backing out of login, the WXEntryActivity path, the periodic login check, the
 * settings pages and logout. Login state is read from the LoginDataModel singleton and from
 * OkHttpStack's cookie store. Navigation is checked through next, startNext, assertOpened and
 * assertOpenedTab. Some tests change the server's session directly through call, and the app's
 * state must then catch up through periodDetect.
 */
package com.lantevel.newworld.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.R;
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.webview.WebViewActivity;
import com.lantevel.newworld.req.OkHttpStack;
import com.lantevel.newworld.router.PageRouter;
import com.lantevel.newworld.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginTest extends AppTestCase {

    @Test
    public void myTabAsksForLoginAndLandsOnMyPage() throws Exception {
        // With nobody logged in, MyActivity finishes at once. A login started from it ends on tab
        // 4.
        MyActivity my = start(MyActivity.class, intent(MyActivity.class));
        assertTrue(my.isFinishing());
        login("alice", "alice123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", LoginDataModel.getInstance().getUserInfo().userNick);
        assertOpenedTab(4);
    }

    @Test
    public void wrongOrEmptyPasswordShowsErrorAndStays() {
        LoginActivity screen = start(LoginActivity.class, intent(LoginActivity.class));
        // Three failing tries: a wrong password, both fields empty, and a password with text added
        // after an &. Each must show the same toast.
        String[][] tries = {{"alice", "bob123"}, {"", ""}, {"alice", "alice123&x"}};
        for (int i = 0; i < tries.length; i++) {
            ((EditText) screen.findViewById(R.id.login_username)).setText(tries[i][0]);
            ((EditText) screen.findViewById(R.id.login_passwd)).setText(tries[i][1]);
            screen.findViewById(R.id.login_btn).performClick();
            // Toast counts add up across tries, so try i waits for exactly i + 1 toasts. Each try
            // must therefore show one.
            int shown = i + 1;
            waitFor(() -> ShadowToast.shownToastCount() == shown);
            assertEquals("账户或密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(LoginDataModel.getInstance().isLogin);
        }
    }

    @Test
    public void closeOpensFirstTabOnlyWhenLoginIsTheOnlyScreen() throws Exception {
        // Sets PageRouter's static sRouter to null by reflection before the first LoginActivity is
        // built. Closing that lone login screen then opens tab 0.
        Field router = PageRouter.class.getDeclaredField("sRouter");
        router.setAccessible(true);
        router.set(null, null);
        while (next() != null) {
            // drops what the start asked for
        }
        ActivityController<LoginActivity> only = Robolectric.buildActivity(LoginActivity.class,
                intent(LoginActivity.class)).setup();
        only.get().findViewById(R.id.login_close).performClick();
        assertTrue(only.get().isFinishing());
        assertOpenedTab(0);
        only.destroy();

        start(LoginActivity.class, intent(LoginActivity.class));
        // A second LoginActivity is started over the first. Backing out of it finishes it and
        // starts no other screen.
        LoginActivity over = start(LoginActivity.class, intent(LoginActivity.class));
        over.onBackPressed();
        assertTrue(over.isFinishing());
        assertNull(next());
    }

    @Test
    public void weixinLogsInThroughTheStandInAndCancelLogsNobodyIn() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                intent(LoginActivity.class)).setup();
        // Cancelled in WeChat: the SDK hands back an error code.
        WXEntryActivity wx = start(WXEntryActivity.class, intent(WXEntryActivity.class));
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = -2;
        wx.onResp(cancel);
        assertTrue(wx.isFinishing());
        // After the cancel, pausing and resuming the login screen shows no dialog, and the server
        // still answers that nobody is logged in.
        login.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        advance(1000);
        assertFalse(LoginDataModel.getInstance().isLogin);
        assertEquals("{\"rel\": \"1\", \"msg\": \"not logged in\"}",
                call("GET", "http://app.example/index.php/user/info?", ""));

        MyActivity my = start(MyActivity.class, intent(MyActivity.class));
        // The LoginActivity is built from the intent MyActivity started, so the WXEntryActivity
        // its button starts is what startNext picks up.
        login = Robolectric.buildActivity(LoginActivity.class, next()).setup();
        login.get().findViewById(R.id.login_weixin).performClick();
        wx = startNext(my, WXEntryActivity.class);
        assertTrue(wx.isFinishing());
        login.pause().resume();
        // The toast comes with user/info's answer, after its own loginResult: none is left for the next test.
        waitFor(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(LoginDataModel.getInstance().isLogin);
        assertTrue(LoginDataModel.getInstance().getUserInfo().userNick.startsWith("微信用户"));
        assertOpenedTab(4);
    }

    @Test
    public void periodDetectKeepsTheServersLoginState() throws Exception {
        // The server's session is changed behind the app's back: first by a direct login, then by
        // a reset. Each periodDetect call must bring isLogin in line with it.
        call("GET", "http://app.example/index.php/user/login?username=bob&password=bob123", "");
        LoginDataModel.getInstance().periodDetect();
        waitFor(() -> LoginDataModel.getInstance().isLogin);
        assertEquals("Bob", LoginDataModel.getInstance().getUserInfo().userNick);

        call("POST", "http://localhost/__reset", "");
        LoginDataModel.getInstance().periodDetect();
        waitFor(() -> !LoginDataModel.getInstance().isLogin);
    }

    private static View settingItem(Activity settings, String name) {
        ViewGroup items = (ViewGroup) settings.findViewById(R.id.my_setting_layout);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matches the first setting row whose first text starts with name. If none matches,
            // the test fails with that name.
            if (texts(items.getChildAt(i)).get(0).startsWith(name)) {
                return items.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void settingsLogsInFromItsHeaderAndOpensItsPages() throws Exception {
        SettingActivity settings = start(SettingActivity.class, intent(SettingActivity.class));
        assertTrue(texts(settings.getWindow().getDecorView()).contains("点击登录"));
        settings.findViewById(R.id.my_user_nick).performClick();
        login("carol", "carol123");
        // The login flow started from the header leads to a new SettingActivity, which now shows
        // carol's nick 小卡 and a visible logout row.
        settings = start(SettingActivity.class, next());
        assertTrue(texts(settings.getWindow().getDecorView()).contains("小卡"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.my_logout_layout).getVisibility());

        // Each entry holds the row label, the path under the portal URL the WebView must load, and
        // a text the page fetched from the server must contain.
        String[][] pages = {{"免责声明", "h5/announce", "公告"}, {"关于我们", "h5/aboutus", "关于我们"}};
        for (String[] page : pages) {
            settingItem(settings, page[0]).performClick();
            WebViewActivity web = start(WebViewActivity.class, next());
            assertTrue(texts(web.getWindow().getDecorView()).contains(page[0]));
            String url = shadowOf((WebView) web.findViewById(R.id.webview_content)).getLastLoadedUrl();
            assertEquals("http://app.portal.example/index.php/" + page[1], url);
            assertTrue(call("GET", url, "").contains(page[2]));
        }
        // The version check must start no activity.
        settingItem(settings, "新版本检查").performClick();
        assertNull(next());
    }

    @Test
    public void logoutClearsTheSessionAndMyTabAsksAgain() throws Exception {
        login("alice", "alice123");
        SettingActivity settings = start(SettingActivity.class, intent(SettingActivity.class));
        settings.findViewById(R.id.my_logout_layout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出登录", shadowOf(confirm).getTitle());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // advance(0) runs the work posted by the confirm click. Afterwards the cookie store is
        // empty, isLogin is false and tab 0 is opened.
        advance(0);
        assertTrue(OkHttpStack.sCookieManager.getCookieStore().getCookies().isEmpty());
        assertFalse(LoginDataModel.getInstance().isLogin);
        assertOpenedTab(0);
        assertTrue(settings.isFinishing());

        // Once logged out, MyActivity finishes again and starts LoginActivity.
        assertTrue(start(MyActivity.class, intent(MyActivity.class)).isFinishing());
        assertOpened(LoginActivity.class);
    }
}
