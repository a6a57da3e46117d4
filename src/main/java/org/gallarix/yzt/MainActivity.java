/*
 * Builds the main screen in code: a frame that takes all spare height above a row of equal-width
 * text tabs, one per TABS entry. Tapping a tab replaces the frame's fragment with a new
 * HomeFragment for index 0, or a new ForumFragment for any other index, so the previous tab's
 * fragment and its state are dropped.
 */
package org.gallarix.yzt;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.gallarix.yzt.fragment.ForumFragment;
import org.gallarix.yzt.ui.home.HomeFragment;

//主界面：首页和论坛两个标签
public class MainActivity extends AppCompatActivity {
    private static final String[] TABS = {"首页", "论坛"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_main);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout tabs = new LinearLayout(this);
        for (int i = 0; i < TABS.length; i++) {
            // A final copy lets the click lambda keep this tab's index.
            final int tab = i;
            TextView tv_tab = new TextView(this);
            tv_tab.setText(TABS[i]);
            tv_tab.setGravity(Gravity.CENTER);
            tv_tab.setOnClickListener(v -> showTab(tab));
            tabs.addView(tv_tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);
        setContentView(root);
        // On recreation the fragment manager restores the shown fragment into fl_main, so the
        // first tab is set only on a fresh start.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    private void showTab(int tab) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_main, tab == 0 ? new HomeFragment() : new ForumFragment())
                .commit();
    }
}
