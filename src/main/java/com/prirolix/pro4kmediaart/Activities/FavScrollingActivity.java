/*
 * Opens the three favourites tabs through ScrollingActivity.showTabs, and the "position" extra
 * picks the starting tab, defaulting to 0.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prirolix.pro4kmediaart.FavFragments.FavLiveWallpaperFragment;
import com.prirolix.pro4kmediaart.FavFragments.FavRingtonesFragment;
import com.prirolix.pro4kmediaart.FavFragments.FavWallpaperFragment;
import com.prirolix.pro4kmediaart.R;

/**
 * The saved favourites: wallpapers, live wallpapers and ringtones as tabs. "position" (0, 1 or 2)
 * picks the tab, so a viewer that removes a favourite reopens the screen on its kind.
 */
public class FavScrollingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrolling);
        setTitle(R.string.drawer_favourites);
        // The position indexes the fragment array, so 0 is wallpapers, 1 is live wallpapers and 2
        // is ringtones. ViewPager clamps any value outside that range.
        ScrollingActivity.showTabs(this, new Fragment[]{new FavWallpaperFragment(), new FavLiveWallpaperFragment(), new FavRingtonesFragment()},
                new String[]{getString(R.string._menu_wallpapers), getString(R.string._menu_live_wallpapers), getString(R.string._ringtones)},
                getIntent().getIntExtra("position", 0));
    }
}
