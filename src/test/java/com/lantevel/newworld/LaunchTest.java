/*
 * Drives the app's start as a user would. The first launch must show the four-page guide, whose
 * lit dot follows the pager. A drag on its last page must open the five-tab screen. A second
 * launch must show the splash, which opens the tabs after a second unless it was left with back.
 * Started intents queue up in Robolectric, so launch empties the queue first.
 */
package com.lantevel.newworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.lantevel.newworld.biz.launch.LaunchActivity;
import com.lantevel.newworld.biz.tab.NZTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the manifest's launcher, the first-run guide or the splash, then the five tabs. */
public class LaunchTest extends AppTestCase {

    private Activity launch() throws Exception {
        while (next() != null) {
            // drops what earlier screens started
        }
        // The launch intent is resolved from the package, as a home screen would do it, so the
        // test follows whichever activity the manifest declares as launcher.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lantevel.newworld");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity activity = start(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main);
        System.out.println("screen " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()));
        return activity;
    }

    private static int selectedDot(LinearLayout dots) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            // A dot counts as lit when its background was created from the selected-dot drawable.
            // A return of -1 means no dot is lit.
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.lauch_sel_bg) {
                return i;
            }
        }
        return -1;
    }

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The drag is one move from fromY to toY within 50 ms. From 300 to 100, that is a 200 px
        // upward swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void firstRunShowsGuideThenSplashAndBothReachTheTabs() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof LaunchActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_indicator);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        assertEquals(0, selectedDot(dots));
        System.out.println("guide: " + pager.getAdapter().getCount() + " pages, dot " + (selectedDot(dots) + 1) + " lit");
        // Even a jump without animation lights dot 2, so the dots follow the pager's selected
        // page.
        pager.setCurrentItem(2, false);
        assertEquals(2, selectedDot(dots));

        View container = guide.findViewById(R.id.launch_container);
        drag(container, 300, 100);
        assertEquals("a drag before the last page goes on guiding", null, shadowOf(guide).getNextStartedActivity());
        pager.setCurrentItem(3, false);
        advance(100);
        drag(container, 300, 100);
        // startNext fails unless the last start the guide requested is the tab screen.
        NZTabActivity tabs = startNext(guide, NZTabActivity.class);
        assertTrue(guide.isFinishing());

        // Robolectric's TabHost keeps the specs; each tab's activity is created from its intent.
        TabHost host = tabs.getTabHost();
        List<String> names = new ArrayList<>();
        for (String name : new String[] {"推荐", "发现", "社区", "消息", "我的"}) {
            // Each spec is looked up by its tag. Its indicator view gives the shown name, and its
            // intent gives the activity, which is started on its own.
            ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(host).getSpecByTag(name));
            names.addAll(texts(spec.getIndicatorAsView()));
            Activity tab = start(Class.forName(spec.getContentAsIntent().getComponent().getClassName())
                    .asSubclass(Activity.class), spec.getContentAsIntent());
            System.out.println("screen " + name + " " + tab.getClass().getSimpleName() + ": "
                    + texts(tab.getWindow().getDecorView()));
        }
        assertEquals(Arrays.asList("推荐", "发现", "社区", "消息", "我的"), names);

        // This second launch follows the first run, so it must show the splash: no guide pager,
        // and nothing started until its second has passed.
        Activity splash = launch();
        assertEquals(null, splash.findViewById(R.id.guide_viewpager));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        advance(1000);
        startNext(splash, NZTabActivity.class);
        assertTrue(splash.isFinishing());

        // a splash left with back within its second opens nothing
        ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
        left.get().onBackPressed();
        // The splash is torn down before its second elapses. The advance that follows then shows
        // that its pending start never fires.
        left.pause().stop().destroy();
        advance(1000);
        assertEquals(null, shadowOf(left.get()).getNextStartedActivity());
    }
}
