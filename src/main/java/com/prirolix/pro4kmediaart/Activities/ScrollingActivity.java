/*
 * Shows an uploader's wallpaper and ringtone tabs. The shared showTabs helper behind this screen
 * is also used by the favourites, search and downloads screens. The user id passes through the
 * static userid rather than through fragment arguments.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UsersFragments.UsersRingtoneFragment;
import com.prirolix.pro4kmediaart.UsersFragments.UsersWallpaperFragment;

/**
 * An uploader's profile: their wallpapers and ringtones as two tabs. The fragments read the user
 * from the static userid, which is set from the "userid" extra before they load.
 */
public class ScrollingActivity extends AppCompatActivity {
    /**
     * Overwritten each time the screen opens, so the tabs read the id from the most recent open.
     */
    public static String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        // Must be set before showTabs, because the fragments read it when they load.
        userid = getIntent().getStringExtra("userid");
        setTitle(getIntent().getStringExtra("artistname"));
        showTabs(this, new Fragment[]{new UsersWallpaperFragment(), new UsersRingtoneFragment()},
                new String[]{getString(R.string._menu_wallpapers), getString(R.string._ringtones)}, 0);
    }

    // Shows the fragments as tabs, starting on the given one.
    static void showTabs(AppCompatActivity activity, final Fragment[] fragments, final String[] titles, int position) {
        ViewPager viewPager = activity.findViewById(R.id.viewpager);
        // Only the visible tab's fragment reaches the resumed state. Pages are the passed
        // instances, which FragmentPagerAdapter requests through getItem only when no fragment is
        // yet attached for that page.
        viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                return titles[i];
            }
        });
        // The page is selected before the tabs are bound, so setupWithViewPager highlights the
        // starting tab.
        viewPager.setCurrentItem(position);
        ((TabLayout) activity.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
