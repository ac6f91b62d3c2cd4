/*
 * Stores the "searchstring" extra in a static, then shows wallpaper and ringtone result tabs,
 * which read the query from that static.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedRingtoneFragment;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedWallpaperFragment;

/**
 * Shows the results for the "searchstring" extra in two tabs, wallpapers and ringtones; both
 * fragments read the query from the static searchstring.
 */
public class SearchActivity extends AppCompatActivity {

    /**
     * Overwritten on each open, so both tabs see the latest query.
     */
    public static String searchstring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Set before showTabs, so the fragments find the query when they load.
        searchstring = getIntent().getStringExtra("searchstring");

        ScrollingActivity.showTabs(this, new Fragment[]{new SearchedWallpaperFragment(), new SearchedRingtoneFragment()},
                new String[]{getString(R.string._menu_wallpapers), getString(R.string._ringtones)}, 0);
    }
}
