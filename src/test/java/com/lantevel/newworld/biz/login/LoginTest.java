package com.lantevel.newworld.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantevel.newworld.AppTestCase;
import com.lantevel.newworld.biz.my.MyActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    @Test
    public void myTabAsksForLoginAndLandsOnMyPage() throws Exception {
        MyActivity my = start(MyActivity.class, intent(MyActivity.class));
        assertTrue(my.isFinishing());
        login("alice", "alice123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Alice", LoginDataModel.getInstance().getUserInfo().userNick);
        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NZTabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(4, tab.getIntExtra("pos", 0));
    }
}
