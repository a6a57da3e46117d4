/*
 * Robolectric tests of the guide pager and of switching MainActivity between its home and forum
 * tabs. Each test builds an activity with setup() and clicks its views. It idles the main looper
 * so posted fragment and pager work runs, then checks the intent recorded by the shadow or the
 * fragment held in fl_main.
 */
package org.gallarix.yzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.gallarix.yzt.fragment.ForumFragment;
import org.gallarix.yzt.fragment.GreetOneFragment;
import org.gallarix.yzt.ui.home.HomeFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void guideStartButtonOpensMainActivity() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // The pager must hold three pages, and the first fragment added must be GreetOneFragment.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(guide.getSupportFragmentManager().getFragments().get(0) instanceof GreetOneFragment);
        // Jumps straight to the last page (index 2 of 3) without smooth scrolling before the start
        // button is clicked.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        guide.findViewById(R.id.iv_start_but).performClick();

        // The shadow records started intents instead of launching them, so the test reads the
        // intent back here.
        Intent started = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The default is false, so a missing "isShow" extra fails this check as well as a false
        // one.
        assertTrue(started.getBooleanExtra("isShow", false));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainActivitySwitchesBetweenHomeAndForum() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        // The tab bar is found by position, as child 1 of the LinearLayout that holds fl_main, so
        // reordering that layout breaks both the cast and the index.
        LinearLayout tabs = (LinearLayout) ((LinearLayout) main.findViewById(R.id.fl_main).getParent()).getChildAt(1);

        // Tab child 1 shows the forum and child 0 shows home. Idling lets the fragment transaction
        // commit before the check.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof ForumFragment);

        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void forumTabShowsForumPageAndItsIcons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout tabs = (LinearLayout) ((LinearLayout) main.findViewById(R.id.fl_main).getParent()).getChildAt(1);
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("论坛", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        WebView webView = main.findViewById(R.id.wv_hot);
        // Checks the last URL handed to the WebView, as recorded by its shadow.
        assertEquals("http://portal.example:8083/page/forum/index.html#/", shadowOf(webView).getLastLoadedUrl());

        main.findViewById(R.id.iv_title_right).performClick();
        assertEquals("功能开发中...", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.iv_title).performClick();
        // The title icon on the forum page starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns whichever fragment currently sits in the fl_main container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
    }
}
