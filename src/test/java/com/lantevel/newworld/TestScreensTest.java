/*
 * Starts two simple screens and checks what each one shows: the article text given to
 * TestActivity's WebView, and the two tabs of TestHostActivity with their labels and the
 * activities they open.
 */
package com.lantevel.newworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TabHost;

import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.login.LoginActivity;
import com.lantevel.newworld.test.TestHostActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;

public class TestScreensTest extends AppTestCase {

    @Test
    public void testScreensShowTheirContent() {
        TestActivity article = start(TestActivity.class, intent(TestActivity.class));
        WebView web = (WebView) article.findViewById(R.id.webview);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, so this checks
        // the HTML passed in, not anything rendered.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("铁锅"));

        TabHost host = start(TestHostActivity.class, intent(TestHostActivity.class)).getTabHost();
        ShadowTabHost.ShadowTabSpec photos = shadowOf(shadowOf(host).getSpecByTag("Photos"));
        ShadowTabHost.ShadowTabSpec songs = shadowOf(shadowOf(host).getSpecByTag("Songs"));
        assertEquals("[Photos]", texts(photos.getIndicatorAsView()).toString());
        assertEquals("[Songs]", texts(songs.getIndicatorAsView()).toString());
        // Each tab's content is an Intent. Only its component class name is compared.
        assertEquals(HomeActivity.class.getName(), photos.getContentAsIntent().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), songs.getContentAsIntent().getComponent().getClassName());
    }
}
