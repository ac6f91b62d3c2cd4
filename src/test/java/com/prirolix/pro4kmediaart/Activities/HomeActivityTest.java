/*
 * Tests HomeActivity: the skip from login and the remembered start, server-fed wallpaper and GIF
 * grids that page on scroll, drawer items, the search bar and exit dialog, offline and
 * server-error layouts with reload, and the return to the wallpapers page after leaving. Helpers
 * find a tab fragment inside the container fragment, read adapter counts before an adapter exists,
 * and name the activity that was started next. Two tests change the server's gifs.tsv in
 * TestServer.dataDir and restore it in finally blocks, so the other tests always see the full
 * table.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.AppStartTest;
import com.prirolix.pro4kmediaart.Fragments.GifFragment;
import com.prirolix.pro4kmediaart.Fragments.InnerWallpaperFragment;
import com.prirolix.pro4kmediaart.Fragments.MainRingtoneFragment;
import com.prirolix.pro4kmediaart.Fragments.MainWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() throws Exception {
        // Home loads all its lists from the server, so it must run before any activity is built.
        TestServer.start();
    }

    private static int count(RecyclerView rv) {
        // Returns 0 while no adapter is set, so waits can start before a fragment attaches its
        // adapter.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Searches only the children of the fragment in R.id.container, and fails with an
     * AssertionError naming the type when that tab is not there.
     */
    public static Fragment tab(HomeActivity home, Class<?> type) {
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * Consumes the next started intent, so each call reports a different start.
     */
    private static String started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skipOpensHomeAndTheNextStartGoesStraightThere() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.skiplogintv).performClick();
        assertEquals(HomeActivity.class.getName(), started(login));

        // AppStartTest.start returns the screens of a fresh start in order; its last must be
        // HomeActivity, so the skip is remembered.
        List<Class<?>> screens = AppStartTest.start();
        assertEquals(HomeActivity.class, screens.get(screens.size() - 1));
    }

    @Test
    public void wallpaperAndLiveTabsShowTheServersRowsAndPageOnScroll() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View inner = tab(home, InnerWallpaperFragment.class).getView();
        RecyclerView grid = inner.findViewById(R.id.allwallpapers);
        // The served tables give 3 categories, 4 colours, at least 4 users and at least 10
        // wallpapers on the first page.
        TestServer.waitFor(() -> count(inner.findViewById(R.id.categoriesrv)) == 3
                && count(inner.findViewById(R.id.colorsrv)) == 4
                && count(inner.findViewById(R.id.usersrv)) >= 4
                && count(grid) >= 10);

        // Scrolling to position 9, the tenth row, must request the next page, taking the grid to
        // at least 20.
        grid.scrollToPosition(9);
        TestServer.waitFor(() -> count(grid) >= 20);

        RecyclerView gifs = tab(home, GifFragment.class).getView().findViewById(R.id.allwallpapers);
        TestServer.waitFor(() -> count(gifs) >= 10);
        gifs.scrollToPosition(9);
        // The GIF list settles at exactly 12 after the second page, so it does not keep paging
        // past the table's end.
        TestServer.waitFor(() -> count(gifs) == 12);
    }

    @Test
    public void drawerItemsSwitchThePageOrStartTheirScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.draweropenicon).performClick();
        // Idling lets the drawer finish opening before its items are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        home.findViewById(R.id.ringtones).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainRingtoneFragment);
        home.findViewById(R.id.livewallpaperll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GifFragment);

        // The two arrays are parallel: item i must start screens[i]; about us opens
        // SettingsActivity and upload opens LoginActivity.
        int[] items = {R.id.notificationll, R.id.download, R.id.favoritesll, R.id.aboutusll, R.id.uploadll};
        Class<?>[] screens = {NotificationActivity.class, DownloadActivity.class, FavScrollingActivity.class,
                SettingsActivity.class, LoginActivity.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
    }

    @Test
    public void searchBarOpensAndClosesAndBackAsksBeforeLeaving() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.searchbutton).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel2).getVisibility());
        home.findViewById(R.id.mBackButton).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rel1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel2).getVisibility());

        home.onBackPressed();
        // 50 ms of clock lets the exit dialog be shown before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        Dialog exit = ShadowDialog.getLatestDialog();
        // "Not now" in the exit dialog still leaves the app, so home must be finishing.
        exit.findViewById(R.id.tv_dialog_not_now).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void offlineStartShowsTheErrorLayoutAndReloadRetries() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set before home is built, both home and the wallpaper tab show
        // their error layouts.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View inner = tab(home, InnerWallpaperFragment.class).getView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layoutError).getVisibility());
        assertEquals(View.VISIBLE, inner.findViewById(R.id.layoutError).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        inner.findViewById(R.id.btnReload).performClick();
        TestServer.waitFor(() -> count(inner.findViewById(R.id.allwallpapers)) >= 10);
        assertEquals(View.GONE, inner.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void comingBackAfterLeavingTheAppShowsTheWallpapersAgain() {
        // The static flag is set before the activity is built, so it is in force for its whole
        // life.
        HomeActivity.RestFragement = true;
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.ringtones).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pause, stop, restart and resume stand for leaving the app and coming back; the container
        // must then hold the wallpapers page, not ringtones.
        controller.pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainWallpaperFragment);
    }

    @Test
    public void aLiveListThatFitsOnePageGetsNoLoadingRow() throws Exception {
        Path table = new File(TestServer.dataDir, "gifs.tsv").toPath();
        // The table's bytes are kept so the finally block can write it back whatever the test
        // does.
        byte[] saved = Files.readAllBytes(table);
        // Six lines hold five GIFs, so one kept line is not a GIF row.
        Files.write(table, Files.readAllLines(table).subList(0, 6)); // five GIFs
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView gifs = tab(home, GifFragment.class).getView().findViewById(R.id.allwallpapers);
            TestServer.waitFor(() -> count(gifs) >= 5);
            // Exactly 5 after waiting for at least 5: a list that fits one page adds no loading
            // row.
            assertEquals(5, count(gifs));
        } finally {
            Files.write(table, saved);
        }
    }

    @Test
    public void liveTabShowsTheErrorLayoutWhenTheServerFailsAndPagesOnAfterReload() throws Exception {
        // While its GIF table is missing, the server answers 500.
        Path table = new File(TestServer.dataDir, "gifs.tsv").toPath(), away = table.resolveSibling("gifs.off");
        Files.move(table, away);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View live = tab(home, GifFragment.class).getView();
            RecyclerView gifs = live.findViewById(R.id.allwallpapers);
            View error = live.findViewById(R.id.layoutError);
            // The error layout is awaited since the failing load answers asynchronously.
            TestServer.waitFor(() -> error.getVisibility() == View.VISIBLE);

            Files.move(away, table);
            live.findViewById(R.id.btnReload).performClick();
            // Reload must hide the error, show the grid and load 11 rows before the table is taken
            // away again.
            TestServer.waitFor(() -> gifs.getVisibility() == View.VISIBLE && count(gifs) == 11);
            Files.move(table, away);
            gifs.scrollToPosition(10);
            // With the table gone, the page requested by scrolling to position 10 fails and must
            // bring the error layout back.
            TestServer.waitFor(() -> error.getVisibility() == View.VISIBLE);

            Files.move(away, table);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            live.findViewById(R.id.btnReload).performClick();
            TestServer.waitFor(() -> gifs.getVisibility() == View.VISIBLE && count(gifs) == 11);
            gifs.scrollToPosition(10);
            // After the second reload, scrolling must again page on, to 12 rows.
            TestServer.waitFor(() -> count(gifs) == 12);
        } finally {
            // Moves the table back only if it is still away, so a failure at any step leaves
            // gifs.tsv in place for other tests.
            if (Files.exists(away)) Files.move(away, table);
        }
    }
}
