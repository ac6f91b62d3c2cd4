package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedRingtoneFragment;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedWallpaperFragment;

/**
 * Shows the results for the "searchstring" extra in two tabs, wallpapers and ringtones; both
 * fragments read the query from the static searchstring.
 */
public class SearchActivity extends AppCompatActivity {

    public static String searchstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchstring = getIntent().getStringExtra("searchstring");

        final String[] tabTitles = {getString(R.string._menu_wallpapers), getString(R.string._ringtones)};
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new SearchedWallpaperFragment() : new SearchedRingtoneFragment();
            }

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
