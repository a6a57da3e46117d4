package org.gallarix.yzt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.stx.xhb.xbanner.XBanner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.gallarix.yzt.activity.WebActivity;
import org.gallarix.yzt.api.NetAPI;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * TILES and SCREENS are parallel arrays, so once logged in, TILES[i] must open SCREENS[i].
     * serviceScreensLoadTheirPages also relies on SCREENS[0] being ImpZhy and on SCREENS[i + 1]
     * matching pages[i].
     */
    private static final int[] TILES = {R.id.lb01_ad, R.id.zw_ico_w, R.id.lb02_ad, R.id.fangchang_w, R.id.zhaop_my, R.id.lvyou_my};
    private static final Class<?>[] SCREENS = {ImpZhy.class, ImlVrzv.class, Imlyyue.class, Imlfangchan.class, Imlzhaoping.class, Imllvyou.class};

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Idle.startServer returns at once if the server already runs, so calling it before every
        // test is harmless.
        Idle.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void bannerShowsItsThreeImagesThroughGlide() throws Exception {
        XBanner banner = main.findViewById(R.id.xbanner);
        assertEquals(3, banner.getAdapter().getCount());
        // Moving to item 1 makes the banner lay out its pages. The wait passes only when all three
        // child ImageViews have a drawable, because the images load off the main thread.
        banner.setCurrentItem(1, false);
        Idle.until(() -> banner.getChildCount() == 3 && hasImage(banner, 0) && hasImage(banner, 1) && hasImage(banner, 2));
    }

    @Test
    public void hotListIsFilledFromTheServerAndOpensEachItem() throws Exception {
        RecyclerView hot = main.findViewById(R.id.rv_hot);
        // Waits for both the adapter count and the laid-out children, since the click below needs
        // an actual child view.
        Idle.until(() -> hot.getAdapter().getItemCount() == 2 && hot.getChildCount() == 2);
        assertEquals(NetAPI.BASE_URL + "/images/hot2.png", ShadowLog.getLogsForTag("图片地址1").get(0).msg);

        // Here child 1 opens index=4 of the news page.
        hot.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://services.example:8083/new/index.html#/?index=4", intent.getStringExtra("path"));
    }

    @Test
    public void leavingTheHomeTabBeforeTheHotListIsAskedForDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Background-thread crashes would not fail the test by themselves. The default handler is
        // therefore swapped for one that collects them, then restored in finally so later tests
        // keep the usual handler.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Destroys the activity right after setup. The 2.5 s sleep gives any pending work of
            // the destroyed activity time to run and crash if it is going to.
            Robolectric.buildActivity(MainActivity.class).setup().destroy();
            Thread.sleep(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(0, crashes.size());
    }

    @Test
    public void newsEntriesOpenTheirPages() {
        int[] entries = {R.id.ll_00, R.id.ll_01, R.id.ll_02};
        // Entry i opens index=i. For example, ll_02 opens ".../new/index.html#/?index=2".
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("http://services.example:8083/new/index.html#/?index=" + i, intent.getStringExtra("path"));
        }
    }

    @Test
    public void tilesNeedALogin() {
        // With no "Username" stored in "UserInfo", every tile sends the user to LoginActivity
        // first.
        for (int tile : TILES) {
            main.findViewById(tile).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Storing any username counts as logged in for the tiles, so the second loop expects each
        // tile's own screen.
        main.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("Username", "13800000000").apply();
        for (int i = 0; i < TILES.length; i++) {
            main.findViewById(TILES[i]).performClick();
            assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void tilePicturesAreRounded() {
        Bitmap round = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.lb01_ad)).getDrawable()).getBitmap();
        assertEquals(420, round.getWidth());
        assertEquals(200, round.getHeight());
        // Shifting by 24 with >>> extracts the unsigned alpha. The corner (0,0) lies outside the
        // rounded rect and is transparent, while the centre (210,100) is opaque.
        assertEquals(0, round.getPixel(0, 0) >>> 24);
        assertEquals(0xff, round.getPixel(210, 100) >>> 24);
    }

    @Test
    public void serviceScreensLoadTheirPages() {
        // ImpZhy loads a fixed host. Each of the other five screens loads BASE_URL +
        // "/page/<name>/index.html#/".
        assertEquals("http://203.0.113.10:8083/party/index.html#/", loadedUrl(ImpZhy.class, new Intent()));
        String[] pages = {"vrzv", "yuyue", "fangchan", "zhaoping", "lvyou"};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(NetAPI.BASE_URL + "/page/" + pages[i] + "/index.html#/", loadedUrl(SCREENS[i + 1], new Intent()));
        }
        // WebActivity loads whatever URL comes in its "path" extra.
        assertEquals("http://example.org/a", loadedUrl(WebActivity.class, new Intent().putExtra("path", "http://example.org/a")));
    }

    /**
     * Builds the given screen with the intent, idles so its page load runs, and returns the last
     * URL loaded by the first WebView in its window.
     */
    private static String loadedUrl(Class<?> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(screen.asSubclass(AppCompatActivity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(findWebView(activity.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /**
     * Searches depth-first in child order. Returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasImage(XBanner banner, int child) {
        // Assumes the banner child is an ImageView; any other view type throws ClassCastException.
        return ((ImageView) banner.getChildAt(child)).getDrawable() != null;
    }
}
