/*
 * Shows a three-page swipeable guide: a ViewPager built in code gets an adapter that creates a new
 * fragment for each position, and the pager becomes the activity's whole content.
 */
package org.gallarix.yzt;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.gallarix.yzt.fragment.GreetOneFragment;
import org.gallarix.yzt.fragment.GreetThreeFragment;
import org.gallarix.yzt.fragment.GreetTwoFragment;

//引导页：三页引导，最后一页的按钮进入首页
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager viewPager = new ViewPager(this);
        // The adapter tags the fragments it adds with the pager's id, so without an id they could
        // not be found again when the activity is recreated.
        viewPager.setId(R.id.vp_guide);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new GreetOneFragment();
                    case 1:
                        return new GreetTwoFragment();
                    // Position 2 lands here, and getCount keeps positions in 0 to 2.
                    default:
                        return new GreetThreeFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        setContentView(viewPager);
    }
}
