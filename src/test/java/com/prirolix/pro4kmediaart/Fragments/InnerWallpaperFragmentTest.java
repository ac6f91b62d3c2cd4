/*
 * Tests the Home wallpaper tab against the test server. The adapter's static imagesResults list is
 * polled to see what has loaded. The filter icon offers sort choices, which are picked through
 * WallpaperViewActivityTest.pick. The grid is also scrolled to check that the tenth tile is bound
 * and matches the card adapter. Because the list is static and shared, each test starts the server
 * and builds a fresh Home.
 */
package com.prirolix.pro4kmediaart.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivityTest;
import com.prirolix.pro4kmediaart.Adapters.TrendingImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InnerWallpaperFragmentTest {

    @Test
    public void filterIconSwitchesTheGridToPopularAndRecent() throws Exception {
        TestServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The count is awaited before the tap and again after it, because the tab fills the same
        // static list that Home's first load filled.
        TestServer.waitFor(() -> TrendingImagesPaginationAdapter.imagesResults.size() == 11);
        home.findViewById(R.id.wallpaperll).performClick();
        TestServer.waitFor(() -> TrendingImagesPaginationAdapter.imagesResults.size() == 11);
        assertEquals(View.VISIBLE, HomeActivity.filtericoniv.getVisibility());

        // Popular starts with the most downloaded wallpaper (19), Recent with the newest (23).
        for (int[] choice : new int[][]{{1, 19}, {2, 23}}) {
            HomeActivity.filtericoniv.performClick();
            WallpaperViewActivityTest.pick(choice[0]);
            // The isEmpty check guards the get(0) call while the list holds nothing.
            TestServer.waitFor(() -> !TrendingImagesPaginationAdapter.imagesResults.isEmpty()
                    && TrendingImagesPaginationAdapter.imagesResults.get(0).getId() == choice[1]);
        }
    }

    @Test
    public void theFirstPagesLastWallpaperIsATileWithItsCard() throws Exception {
        TestServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.allwallpapers);
        TestServer.waitFor(() -> TrendingImagesPaginationAdapter.imagesResults.size() >= 10);
        // Scrolling far past the end brings the tail of the first page into view, so position 9
        // gets a bound view holder.
        grid.scrollBy(0, 10000);
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(9) != null);
        assertNotNull(grid.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.wallpaperimage));
        // Position 9 is the last of the first page's ten wallpapers, and the grid's list and the
        // card adapter must hold the same wallpaper there.
        assertEquals(TrendingImagesPaginationAdapter.imagesResults.get(9).getId(), TrendingImagesPaginationAdapter.mCardAdapter.getItem(9).getId());
    }
}
