/*
 * Builds a two-page tabbed screen of still wallpapers and live wallpapers, with a TabLayout
 * mirroring a ViewPager. onCreateView inflates the layout and fills the pager through
 * setupViewPager. It then links the tabs to the pager, labels them from tabTitles and gives each
 * tab a custom TextView in a font loaded from assets. On each page change it may show an
 * interstitial ad and toggles HomeActivity's static filter icon, visible only on the first page.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainWallpaperFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Read from HomeActivity's static activity when the fragment is constructed, so that activity
     * must already be set; the order matches the pages added in setupViewPager.
     */
    private String[] tabTitles =
            {
                    HomeActivity.activity.getResources().getString(R.string._menu_wallpapers),
                    HomeActivity.activity.getResources().getString(R.string._menu_live_wallpapers)};

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallpaper_main, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        this.viewPager = view.findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager creates one tab per page, or getTabAt
        // below returns null.
        setupViewPager(this.viewPager);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The adapter supplies no page titles, so labels are assigned here by index; tabTitles
        // must not outnumber the pages.
        for (int i = 0; i < this.tabTitles.length; i++) {
            this.tabLayout.getTabAt(i).setText(this.tabTitles[i]);
        }
        // setOnPageChangeListener replaces any listener set earlier by the same method; the
        // TabLayout's own listener is added separately and keeps the tabs in sync.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // requireActivity throws if the fragment is already detached when the page
                // changes.
                Utils.showInterstitialIfNeed(MainWallpaperFragment.this.requireActivity());
                // The filter icon belongs to the activity, so it is shown for the still-wallpaper
                // page at position 0 and hidden for the live-wallpaper page at position 1.
                if (position == 0) {
                    HomeActivity.filtericoniv.setVisibility(View.VISIBLE);
                }
                if (position == 1) {
                    HomeActivity.filtericoniv.setVisibility(View.GONE);
                }
                if (position == 2) {
                    HomeActivity.filtericoniv.setVisibility(View.GONE);
                }
            }
        });
        // Tab events need no extra handling here; page changes are handled by the pager listener
        // above.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // Runs once per existing tab, after the titles are set; the font is loaded again from the
        // asset for each tab.
        for (int j = 0; j < this.tabLayout.getTabCount(); j++) {
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "allerregular.ttf");
            TextView tabView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab, null);
            tabView.setTypeface(typeface);
            this.tabLayout.getTabAt(j).setCustomView(tabView);
        }
        return view;
    }

    private void setupViewPager(ViewPager pager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // With only two pages, a limit of 3 keeps both page fragments alive across swipes.
        pager.setOffscreenPageLimit(3);
        viewPagerAdapter.addFragment(new InnerWallpaperFragment(), getActivity().getResources().getString(R.string._menu_wallpapers));
        viewPagerAdapter.addFragment(new GifFragment(), getActivity().getResources().getString(R.string._menu_live_wallpapers));
        pager.setAdapter(viewPagerAdapter);
    }

    /**
     * Serves the pages in insertion order and returns the same instances each time; the title
     * passed to addFragment is not kept.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public void addFragment(Fragment fragment, String title) {
            this.mFragmentList.add(fragment);
        }

        public Fragment getItem(int position) {
            return this.mFragmentList.get(position);
        }

        public int getCount() {
            return this.mFragmentList.size();
        }
    }
}
