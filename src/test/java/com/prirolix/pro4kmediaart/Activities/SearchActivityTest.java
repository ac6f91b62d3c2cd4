package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.ViewActivities.SearchWallpaperViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** Types the query into Home's search bar, taps the search icon and opens what it starts. */
    private static SearchActivity search(String query, String serverRoot) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.searchbutton).performClick();
        ((EditText) home.findViewById(R.id.mSearchBoxView)).setText(query);
        home.findViewById(R.id.mSearchVideo).performClick();
        TestServer.serveFrom(serverRoot);
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static View tab(SearchActivity search, Class<?> type) {
        for (androidx.fragment.app.Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void findsWallpapersAndRingtonesAndOpensThem() throws Exception {
        SearchActivity search = search("ocean", Constant.base_url);
        TestServer.waitFor(() -> SearchImagesPaginationAdapter.movieResults.size() > 1
                && SearchRingtonesPaginationAdapter.ringtonesResultList.size() > 1);
        assertEquals(1, SearchImagesPaginationAdapter.movieResults.get(0).getId());
        assertEquals(1, SearchRingtonesPaginationAdapter.ringtonesResultList.get(0).getRid());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        RecyclerView walls = tab(search, SearchedWallpaperFragment.class).findViewById(R.id.allwallpapers);
        walls.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperimage).performClick();
        assertEquals(SearchWallpaperViewActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        RecyclerView tones = tab(search, SearchedRingtoneFragment.class).findViewById(R.id.main_recycler);
        tones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transimage).performClick();
        assertEquals(AudioPlayActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsBoundAgainUnderTheFooterKeepEachCardAtItsRowsIndex() throws Exception {
        // 18 names hold an "e": a page of 10 and the loading footer.
        SearchActivity search = search("e", Constant.base_url);
        TestServer.waitFor(() -> SearchImagesPaginationAdapter.movieResults.size() == 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView walls = tab(search, SearchedWallpaperFragment.class).findViewById(R.id.allwallpapers);
        walls.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        CardPagerAdapter cards = SearchImagesPaginationAdapter.mCardAdapter1;
        for (int i = 0; i < cards.getCount(); i++) {
            assertEquals(SearchImagesPaginationAdapter.movieResults.get(i).getId(), cards.getItem(i).getId());
        }
    }

    @Test
    public void aSearchWithNoMatchShowsTheNoResultPanels() throws Exception {
        SearchActivity search = search("zzqx", Constant.base_url);
        View walls = tab(search, SearchedWallpaperFragment.class), tones = tab(search, SearchedRingtoneFragment.class);
        // The wallpapers' panel shows a second after its own reply, which may land after the ringtones'.
        TestServer.waitFor(() -> tones.findViewById(R.id.nosearchfoundll).getVisibility() == View.VISIBLE
                && walls.findViewById(R.id.nosearchfoundll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedWallpaperSearchShowsTheErrorPanelInsteadOfRetryingForever() throws Exception {
        View walls = tab(search("ocean", "http://localhost:1/"), SearchedWallpaperFragment.class);
        TestServer.waitFor(() -> walls.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
    }
}
