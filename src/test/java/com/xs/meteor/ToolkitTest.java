/*
 * Exercises the toolkit's UI pieces as the app uses them, along with version comparison.
 * LoopBanner pages through its adapter on a timer. Each instance keeps its own loop, and a
 * detached banner stops and starts again when attached. The two tab title views rebuild their
 * titles on every notifyData and report clicks by index. pages supplies a minimal adapter of plain
 * views, and item reads a banner's current page.
 */
package com.xs.meteor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantevel.newworld.AppTestCase;
import com.xs.meteor.info.Appinfo;
import com.xs.meteor.ui.banner.LoopBanner;
import com.xs.meteor.ui.tab.FixedTabTitleView;
import com.xs.meteor.ui.tab.ScrollTabTitleView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The toolkit's banner, tab titles and version compare, as the app's screens use them. */
public class ToolkitTest extends AppTestCase {

    /**
     * Each page is an empty View, added to and removed from the container. isViewFromObject
     * compares by identity because instantiateItem returns the view itself.
     */
    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    private static int item(LoopBanner banner) {
        return ((ViewPager) banner.findViewById(R.id.meteor_loop_viewpager)).getCurrentItem();
    }

    @Test
    public void eachBannerLoopsOnItsOwnAndAgainWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        LoopBanner first = new LoopBanner(activity);
        LoopBanner second = new LoopBanner(activity);
        screen.addView(first);
        screen.addView(second);
        first.setLoopAdapter(pages(3));
        second.setLoopAdapter(pages(3));
        // 4000 ms moves each attached banner one page, from 0 to 1.
        advance(4000);
        assertEquals(1, item(first));
        assertEquals(1, item(second));

        screen.removeView(second);
        advance(4000);
        // Only the attached banner moved on: the first went to 2, and the removed one stayed at 1.
        assertEquals(2, item(first));
        screen.addView(second);
        advance(4000);
        // The first banner wrapped from 2 back to 0, as there are 3 pages. The re-attached one
        // resumed and moved from 1 to 2.
        assertEquals(0, item(first));
        assertEquals(2, item(second));
    }

    @Test
    public void tabTitlesGivenAgainReplaceTheOldOnesAndAClickNeedsNoPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedTabTitleView fixed = new FixedTabTitleView(activity);
        ScrollTabTitleView scroll = new ScrollTabTitleView(activity);
        for (String[] titles : new String[][] {{"A", "B"}, {"C", "D", "E"}}) {
            fixed.notifyData(titles);
            scroll.notifyData(titles);
        }
        // Only the second set shows: the old titles A and B were removed, not kept ahead of the
        // new ones.
        assertEquals(Arrays.asList("C", "D", "E"), texts(fixed));
        assertEquals(Arrays.asList("C", "D", "E"), texts(scroll));

        List<Integer> clicked = new ArrayList<>();
        // No ViewPager was ever set on this view, yet a click on the second title reaches the
        // listener with index 1.
        fixed.setTitileClickListener(clicked::add);
        ((ViewGroup) fixed.findViewById(R.id.meteor_tab_title_container)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void aVersionWithAnExtraPartIsNewer() {
        // "1.2.1" has an extra part where "1.2" has none; the longer version compares as newer,
        // and swapping the arguments flips the sign.
        assertEquals(1, Appinfo.compareVersion("1.2.1", "1.2"));
        assertEquals(-1, Appinfo.compareVersion("1.2", "1.2.1"));
    }
}
