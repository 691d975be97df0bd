package com.lantevel.newworld.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.biz.home.view.HomeActivity;
import com.lantevel.newworld.biz.my.SettingActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PageRouterTest extends AppTestCase {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void appLinkOpensTheMessagesTab() throws Exception {
        HomeActivity top = start(HomeActivity.class, intent(HomeActivity.class));
        next();
        PageRouter.getInstance().gotoPage("mrding://tab?pos=3");
        NZTabActivity tabs = startNext(top, NZTabActivity.class);
        assertEquals(3, tabs.getTabHost().getCurrentTab());
    }

    @Test
    public void routerOpensKnownPagesOnlyForItsScheme() {
        start(HomeActivity.class, intent(HomeActivity.class));
        next();
        PageRouter.getInstance().gotoPage("mrding://setting");
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        PageRouter.getInstance().gotoPage("mrding://nothing?pos=1");
        PageRouter.getInstance().gotoPage("http://setting/");
        PageRouter.getInstance().gotoPage("");
        assertNull(next());
        PageRouter.getInstance().gotoPage(PageInfo.PAGE_MSG, 7);
        Intent msg = next();
        assertEquals(PageInfo.PAGE_MSG.mPageClass.getName(), msg.getComponent().getClassName());
    }
}
