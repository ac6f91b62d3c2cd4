/*
 * Builds a two-page tabbed screen holding an inner ringtone list and a ringtone category page,
 * with a TabLayout mirroring a ViewPager. onCreateView inflates the layout and fills the pager
 * through setupViewPager. It then links the tabs to the pager, sets each tab's label by index and
 * gives every tab a custom TextView in a font loaded from assets. Any tab selection stops the
 * players held by two ringtone adapters, and every page change may show an interstitial ad.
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
import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesSlidePaginationAdapter;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;
import java.util.List;

public class MainRingtoneFragment extends Fragment {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Resolved when the fragment object is constructed, through HomeActivity's static activity,
     * because this fragment has no context of its own yet; the order must match the pages added in
     * setupViewPager.
     */
    private String[] tabTitles =
            {HomeActivity.activity.getResources().getString(R.string._ringtones), HomeActivity.activity.getResources().getString(R.string._categories)};

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_ringtone, container, false);
        tabLayout = view.findViewById(R.id.tabs);
        this.viewPager = view.findViewById(R.id.viewpager);
        // The adapter has to be in place before setupWithViewPager, which creates one tab per
        // adapter page; without it getTabAt below would return null and setText would throw.
        setupViewPager(this.viewPager);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // The adapter does not override getPageTitle, so the tabs created from it carry no text
        // and the labels are assigned here by index; tabTitles must not be longer than the two
        // pages.
        for (int i = 0; i < this.tabTitles.length; i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            tab.setText(this.tabTitles[i]);
        }
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            public void onTabReselected(TabLayout.Tab tab)
            {
            }

            public void onTabSelected(TabLayout.Tab tab)
            {
                // Every tab change releases the ringtone list's and the featured row's shared
                // players, including a switch back to the first tab.
                RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer();
                RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
            }

            public void onTabUnselected(TabLayout.Tab tab)
            {
            }
        });
        // setOnPageChangeListener keeps one listener and replaces any earlier one set this way;
        // the TabLayout's own pager listener is added separately by setupWithViewPager.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state)
            {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            public void onPageSelected(int position)
            {
                // requireActivity throws if the callback fires after the fragment has been
                // detached.
                Utils.showInterstitialIfNeed(MainRingtoneFragment.this.requireActivity());

            }
        });
        // Runs after the tabs exist, so getTabCount equals the page count; the font is loaded
        // again from the asset on each pass.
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
        // A limit of 3 is larger than the two pages, so both page fragments stay alive while the
        // user swipes between them.
        pager.setOffscreenPageLimit(3);
        viewPagerAdapter.addFragment(new InnerRingtoneFragment(), getActivity().getResources().getString(R.string._ringtones));
        viewPagerAdapter.addFragment(new InnerRingtoneCategoriesFragment(), getActivity().getResources().getString(R.string._categories));
        pager.setAdapter(viewPagerAdapter);
    }

    /**
     * Serves the pages in the order they were added; getItem hands back the same instances built
     * in setupViewPager rather than creating new ones.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * The title argument is not stored; tab labels come from tabTitles instead.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }

        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        public int getCount() {
            return mFragmentList.size();
        }
    }
}
