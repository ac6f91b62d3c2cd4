/*
 * Checks that favourites made in one screen show up in FavScrollingActivity, reached from
 * HomeActivity's favourites item. Ringtones are favoured in UserAudioPlayActivity from the demo
 * user's profile, and wallpapers in the wallpaper viewer; the favourites screen must then list
 * them in its tabs. Each step builds the activity the previous one started, with helpers from
 * ScrollingActivityTest and WallpaperViewActivityTest for the profile, the tabs, popup menu picks
 * and the viewer. What one screen stores in a test is read back by the later screens of the same
 * test.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.FavFragments.FavRingtonesFragment;
import com.prirolix.pro4kmediaart.FavFragments.FavWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivity;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavScrollingActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started first because the profile, favourites lists and players all load
        // served data.
        TestServer.start();
        // The remove entry of the player first checks all-files access.
        Application app = RuntimeEnvironment.getApplication();
        // Gives the environment an external "sdcard" directory for the remove entry's storage
        // path.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    /**
     * Picks the ringtone tab's fragment among the favourites tabs, then its main list.
     */
    private static RecyclerView favouriteRingtones(FavScrollingActivity favourites) {
        return ScrollingActivityTest.tab(favourites, FavRingtonesFragment.class).findViewById(R.id.main_recycler);
    }

    @Test
    public void twoRingtonesFavouredInThePlayerAreListedAndOneIsRemoved() {
        ScrollingActivity profile = ScrollingActivityTest.demoUserProfile();
        RecyclerView rows = profile.findViewById(R.id.main_recycler);
        for (int i = 0; i < 2; i++) {
            // The play control of row i opens the user audio player, which is built from the
            // intent the profile started.
            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.transimage).performClick();
            UserAudioPlayActivity player = Robolectric.buildActivity(UserAudioPlayActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
            // 200 ms of main looper clock runs the player's posted start-up work before the
            // favourite button is pressed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            player.findViewById(R.id.favoriteiv).performClick();
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.favoritesll).performClick();
        FavScrollingActivity favourites = Robolectric.buildActivity(FavScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((TabLayout) favourites.findViewById(R.id.tabs)).getTabAt(2).select();
        RecyclerView saved = favouriteRingtones(favourites);
        // Waiting for the second row's holder means both favourites are laid out before the count
        // is checked.
        TestServer.waitFor(() -> saved.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, saved.getAdapter().getItemCount());

        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transimage).performClick();
        // Tapping a favourite opens AudioPlayActivity, not the user player, and that player's menu
        // carries the remove entry.
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(favourites).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        player.findViewById(R.id.menuiv).performClick();
        WallpaperViewActivityTest.pick(4); // popupmenu_audio_remove's remove entry

        // Removing starts the favourites screen again rather than returning to the old one.
        Intent reopened = shadowOf(player).getNextStartedActivity();
        FavScrollingActivity after = Robolectric.buildActivity(FavScrollingActivity.class, reopened).setup().get();
        // The reopened screen must land on page 2, the ringtones tab the removal came from.
        assertEquals(2, ((ViewPager) after.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView left = favouriteRingtones(after);
        TestServer.waitFor(() -> left.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, left.getAdapter().getItemCount());
        // Only "Bird Song" remains, so the removed favourite was the first row.
        assertEquals("Bird Song", ((TextView) left.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ringtone_name)).getText().toString());
    }

    @Test
    public void aFavouriteWallpapersViewerGoesOnShowingTheFavouritesAfterTheScreenCloses() {
        // Green Valley (Demo User), then Mountain Lake (Ben Stone), favoured from Nature's viewer.
        for (int position : new int[]{4, 2}) {
            // The viewer is opened at Nature positions 4 and 2, and menu entry 2 favours the shown
            // picture; the favouring order sets the grid order.
            WallpaperViewActivityTest.menu(WallpaperViewActivityTest.openViewer(position), 2);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.favoritesll).performClick();
        ActivityController<FavScrollingActivity> favourites = Robolectric.buildActivity(FavScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecyclerView grid = ScrollingActivityTest.tab(favourites.get(), FavWallpaperFragment.class).findViewById(R.id.main_recycler);
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // The first tile is Green Valley, the first favoured, and its click starts the viewer over
        // the favourites.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperimage).performClick();
        WallpaperViewActivity viewer = Robolectric.buildActivity(WallpaperViewActivity.class, shadowOf(favourites.get()).getNextStartedActivity()).setup().get();
        // The tile closed the favourites screen, which is then stopped and destroyed.
        favourites.pause().stop().destroy();

        ((ViewPager) viewer.findViewById(R.id.viewPager1)).setCurrentItem(1);
        // The second page must show Ben Stone's picture, so the viewer keeps the favourites list
        // after the favourites screen is destroyed.
        assertEquals("Nature\nBy - Ben Stone", ((TextView) viewer.findViewById(R.id.imagenametv)).getText().toString());
    }
}
