/*
 * Shows two tabs and a banner ad. Each tab is an OutputFragment, and its "FragmentType" argument
 * tells it which kind of output to list. TabLayout takes its tabs from the pager adapter, and each
 * tab then gets a custom view with its title and icon. tabIcons and titles are indexed together by
 * position, so both arrays must keep the same order and at least as many entries as getCount
 * returns.
 */
package com.free.mp3.music.download.songsdownload.Activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.mp3.music.download.songsdownload.Advertize.PreloadAds;
import com.free.mp3.music.download.songsdownload.R;

public class OutputActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private OutputPagerAdapter pagerAdapter;

    /**
     * Tab icons by position. The array's length sets both the page count and the off-screen page
     * limit.
     */
    int[] tabIcons = {
            R.drawable.audiocutter_selector,
            R.drawable.videocutter_selector,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.output_activity);
        toolbar = findViewById(R.id.toolbar);
        setTitle(R.string.Output);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> navigateBack(v));

        new PreloadAds(this).loadBanner(findViewById(R.id.adView));
        viewPager = findViewById(R.id.pager);
        // With a limit equal to the page count, every page stays created while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(tabIcons.length);

        pagerAdapter = new OutputPagerAdapter(getSupportFragmentManager());
        if (viewPager != null)
            viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
            // setupWithViewPager creates the tabs from the adapter, so the custom views are set
            // after that call.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tabAt = tabLayout.getTabAt(i);
                if (tabAt != null)
                    tabAt.setCustomView(pagerAdapter.getTabView(i));
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int pixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("OutputActivity", "onPageSelected: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    private void navigateBack(View view) {onBackPressed();}

    final class OutputPagerAdapter extends FragmentPagerAdapter {
        /**
         * The page count follows tabIcons, while getPageTitle and getTabView index titles, so
         * titles needs at least this many entries.
         */
        public final int pageCount = tabIcons.length;
        final String[] titles = {
                "Mp3 songs", "Videos"
        };

        public OutputPagerAdapter(FragmentManager fm) {super(fm);}

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:{
                    Fragment tab1 = new OutputFragment();
                    Bundle b1 = new Bundle();
                    b1.putString("FragmentType", titles[position]);
                    tab1.setArguments(b1);

                    return tab1;
                }
                case 1:{
                    Fragment tab2 = new OutputFragment();
                    Bundle b1 = new Bundle();
                    b1.putString("FragmentType", titles[position]);
                    tab2.setArguments(b1);

                    return tab2;
                }
                default:
                    break;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        View getTabView(int position) {
            // Inflated without a parent; TabLayout attaches the view when it is set as the tab's
            // custom view.
            View tab = LayoutInflater.from(OutputActivity.this).inflate(R.layout.main_custom_tab, null);
            TextView title = tab.findViewById(R.id.title);
            title.setText(titles[position]);
            ImageView icon = tab.findViewById(R.id.icon);
            icon.setImageResource(tabIcons[position]);
            return tab;
        }
    }
}
