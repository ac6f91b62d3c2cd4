/*
 * Drives searches started from Home's search bar and checks both result tabs of the search screen.
 * It covers matches and the viewers they open, card and row indexes staying aligned, the no-result
 * and error panels, paging after a refused page, and leaving a failing search. Results are read
 * from the adapters' static lists, which replies fill off the test thread, so they are awaited.
 * searching returns the ActivityController so a test can drive the screen's lifecycle itself, and
 * search just takes its activity. Tab lookup reuses ScrollingActivityTest's polling helpers.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.CardPagerAdapter;
import com.prirolix.pro4kmediaart.Adapters.SearchImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.SearchRingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedRingtoneFragment;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedWallpaperFragment;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.ViewActivities.SearchWallpaperViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private static SearchActivity search(String query, String serverRoot) throws Exception {
        return searching(query, serverRoot).get();
    }

    /** Types the query into Home's search bar, taps the search icon and opens what it starts. */
    private static ActivityController<SearchActivity> searching(String query, String serverRoot) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The search button opens the box first, so the query is typed after it and the second
        // button then starts the search screen.
        home.findViewById(R.id.searchbutton).performClick();
        ((EditText) home.findViewById(R.id.mSearchBoxView)).setText(query);
        home.findViewById(R.id.mSearchVideo).performClick();
        // The root is switched after Home has started the search but before the screen is built,
        // so only the search requests go to serverRoot.
        TestServer.serveFrom(serverRoot);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    @Test
    public void findsWallpapersAndRingtonesAndOpensThem() throws Exception {
        SearchActivity search = search("ocean", Constant.base_url);
        // Both static lists are filled by separate replies, so both are awaited before either is
        // read.
        TestServer.waitFor(() -> SearchImagesPaginationAdapter.imagesResults.size() > 0
                && SearchRingtonesPaginationAdapter.ringtonesResultList.size() > 0);
        // One match each fits the first page, so neither list adds a loading row.
        assertEquals(1, SearchImagesPaginationAdapter.imagesResults.size());
        assertEquals(1, SearchRingtonesPaginationAdapter.ringtonesResultList.size());
        // The single matches are identified by id: wallpaper 1 and ringtone 1.
        assertEquals(1, SearchImagesPaginationAdapter.imagesResults.get(0).getId());
        assertEquals(1, SearchRingtonesPaginationAdapter.ringtonesResultList.get(0).getRid());
        // A second of main-looper time lets delayed main-thread work run before the tabs' rows are
        // looked up and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView walls = ScrollingActivityTest.tab(search, SearchedWallpaperFragment.class).findViewById(R.id.allwallpapers);
        walls.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperimage).performClick();
        assertEquals(SearchWallpaperViewActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        RecyclerView tones = ScrollingActivityTest.tab(search, SearchedRingtoneFragment.class).findViewById(R.id.main_recycler);
        tones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transimage).performClick();
        assertEquals(AudioPlayActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsBoundAgainUnderTheFooterKeepEachCardAtItsRowsIndex() throws Exception {
        // 18 names hold an "e": a page of 10 and the loading footer.
        SearchActivity search = search("e", Constant.base_url);
        TestServer.waitFor(() -> SearchImagesPaginationAdapter.imagesResults.size() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView walls = ScrollingActivityTest.tab(search, SearchedWallpaperFragment.class).findViewById(R.id.allwallpapers);
        // Rebinding every row while the footer is present must not shift the card adapter. The
        // loop checks each card index against the same index in imagesResults, for as many cards
        // as the card adapter holds.
        walls.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        CardPagerAdapter cards = SearchImagesPaginationAdapter.mCardAdapter;
        for (int i = 0; i < cards.getCount(); i++) {
            assertEquals(SearchImagesPaginationAdapter.imagesResults.get(i).getId(), cards.getItem(i).getId());
        }
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultPanels() throws Exception {
        SearchActivity search = search("zzqx", Constant.base_url);
        View walls = ScrollingActivityTest.tab(search, SearchedWallpaperFragment.class), tones = ScrollingActivityTest.tab(search, SearchedRingtoneFragment.class);
        // The wallpapers' panel shows a second after its own reply, which may land after the ringtones'.
        TestServer.waitFor(() -> tones.findViewById(R.id.nosearchfoundll).getVisibility() == View.VISIBLE
                && walls.findViewById(R.id.nosearchfoundll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedWallpaperSearchShowsTheErrorPanelInsteadOfRetryingForever() throws Exception {
        // Nothing listens on port 1 of localhost, so the request fails on the network. The wait
        // ends once the error panel shows instead of another attempt.
        View walls = ScrollingActivityTest.tab(search("ocean", "http://localhost:1/"), SearchedWallpaperFragment.class);
        TestServer.waitFor(() -> walls.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aSearchTheServerRefusesShowsTheErrorPanelOnBothTabs() throws Exception {
        SearchActivity search = search("ocean", Constant.base_url + "missing/");
        View walls = ScrollingActivityTest.tab(search, SearchedWallpaperFragment.class), tones = ScrollingActivityTest.tab(search, SearchedRingtoneFragment.class);
        TestServer.waitFor(() -> walls.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE
                && tones.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        // Besides both panels, the wallpaper shimmer must stop and the static linearlayout held on
        // HomeActivity must end gone.
        assertEquals(View.GONE, walls.findViewById(R.id.shimmerGifs).getVisibility());
        assertEquals(View.GONE, HomeActivity.linearlayout.getVisibility());
    }

    @Test
    public void aNextPageTheServerRefusesLoadsOnTheNextScroll() throws Exception {
        String root = Constant.base_url;
        SearchActivity search = search("n", root);
        SearchedWallpaperFragment walls = ScrollingActivityTest.fragment(search, SearchedWallpaperFragment.class);
        SearchedRingtoneFragment tones = ScrollingActivityTest.fragment(search, SearchedRingtoneFragment.class);
        RecyclerView grid = walls.getView().findViewById(R.id.allwallpapers), rows = tones.getView().findViewById(R.id.main_recycler);
        // "n" matches 15 wallpapers and 10 ringtones: ten of each and a loading row come first.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 11 && rows.getAdapter().getItemCount() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The server starts refusing; the tabs built their service on the old root, so it is rebuilt.
        TestServer.serveFrom(root + "missing/");
        walls.mediaService = tones.mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        // Scrolling each list to its loading row asks for page two, which the server refuses, and
        // both tabs must stop loading. Scrolling back to the top lets the next scroll down count
        // as a new one.
        grid.scrollToPosition(10);
        rows.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> !walls.isLoading && !tones.isLoading);
        grid.scrollToPosition(0);
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TestServer.serveFrom(root);
        walls.mediaService = tones.mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        grid.scrollToPosition(10);
        rows.scrollToPosition(10);
        // Page two holds the rest of the wallpapers, 15 in all with no footer. The ringtones'
        // second page is empty, so their footer goes and the list ends at exactly 10.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 15 && rows.getAdapter().getItemCount() == 10);
    }

    @Test
    public void aWallpaperSearchLeftWhileItsReloadFailsOfflineClosesQuietly() throws Exception {
        // The controller is kept so the screen can be paused, stopped and destroyed later in the
        // test.
        ActivityController<SearchActivity> search = searching("ocean", "http://localhost:1/");
        View walls = ScrollingActivityTest.tab(search.get(), SearchedWallpaperFragment.class);
        TestServer.waitFor(() -> walls.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        walls.findViewById(R.id.btnReload).performClick();
        Thread.sleep(500); // the refused reload's reply waits on the main looper
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the device report offline when the queued reply is
        // handled after the screen is destroyed. Idling runs that reply, and the test passes only
        // if nothing throws.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
