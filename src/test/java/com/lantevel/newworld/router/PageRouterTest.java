/*
 * Checks that PageRouter opens screens from links in its own scheme. A tab link's pos selects that
 * tab, and a known page name opens its screen, but only once some screen has resumed. An unknown
 * page, another scheme or an empty string opens nothing. gotoPage with a PageInfo opens that
 * entry's page class. The router is a singleton, so the second test resets its static field first.
 */
package com.lantevel.newworld.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;

import org.junit.Test;

import java.lang.reflect.Field;

public class PageRouterTest extends AppTestCase {

    @Test
    public void appLinkOpensTheMessagesTab() throws Exception {
        HomeActivity top = start(HomeActivity.class, intent(HomeActivity.class));
        // Drops whatever the home screen started itself, so the next started activity is the
        // router's.
        next();
        PageRouter.getInstance().gotoPage("mrding://tab?pos=3");
        NZTabActivity tabs = startNext(top, NZTabActivity.class);
        // pos=3 selects the tab at index 3.
        assertEquals(3, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void routerOpensKnownPagesOnlyForItsScheme() throws Exception {
        // The singleton may keep state from an earlier test; clearing sRouter makes getInstance
        // build a fresh router that has seen no resumed screen.
        Field router = PageRouter.class.getDeclaredField("sRouter");
        router.setAccessible(true);
        router.set(null, null);
        PageRouter.getInstance().gotoPage("mrding://setting"); // no screen has resumed yet: nothing opens
        start(HomeActivity.class, intent(HomeActivity.class));
        next();
        PageRouter.getInstance().gotoPage("mrding://setting");
        assertOpened(SettingActivity.class);
        PageRouter.getInstance().gotoPage("mrding://nothing?pos=1");
        PageRouter.getInstance().gotoPage("http://setting/");
        PageRouter.getInstance().gotoPage("");
        // None of the three links above started anything.
        assertNull(next());
        PageRouter.getInstance().gotoPage(PageInfo.PAGE_MSG, 7);
        assertOpened(PageInfo.PAGE_MSG.mPageClass);
    }
}
