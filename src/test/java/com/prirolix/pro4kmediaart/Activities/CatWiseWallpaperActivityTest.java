/*
 * Robolectric tests of the category and colour wallpaper grids, run against the local TestServer
 * started before each test. The grids are reached from Home's wallpaper tab or by a direct intent
 * carrying catname and cat_id. The tests then wait on ImagesPaginationAdapter's static results
 * list, which every grid shares, so each check is about the grid opened last. Paging is driven by
 * scrolling the NestedScrollView to its bottom. Failures come from serving from a directory with
 * no data, or from emptying the wallpapers table for one request.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Fragments.InnerWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CatWiseWallpaperActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * An unset adapter counts as empty, so a wait can poll before the first load.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Taps a tile of one of the rows of Home's wallpaper tab and returns the screen it starts. */
    private static CatWiseWallpaperActivity tap(HomeActivity home, View inner, int row, int index) {
        RecyclerView rv = inner.findViewById(row);
        // Waits both for the item to exist and for its row to be laid out, since
        // findViewHolderForAdapterPosition gives null for a row that is not yet bound.
        TestServer.waitFor(() -> count(rv) > index && rv.findViewHolderForAdapterPosition(index) != null);
        View tile = rv.findViewHolderForAdapterPosition(index).itemView;
        // Colour circles take the tap on their coloured view; other rows take it on their image.
        tile.findViewById(row == R.id.colorsrv ? R.id.coloriv : R.id.wallpaperimage).performClick();
        // Under Robolectric the tap only records an intent, so the next screen is built from it
        // here.
        Intent next = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(CatWiseWallpaperActivity.class, next).setup().get();
    }

    @Test
    public void categoryTileAndColourCircleOpenTheirGridsWhichPageOnAtTheBottom() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View inner = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView();

        // Nature has 11 wallpapers: a page of 10 and the loading footer, then the 11th at the bottom.
        CatWiseWallpaperActivity nature = tap(home, inner, R.id.categoriesrv, 0);
        assertEquals("Nature", nature.getTitle().toString());
        TestServer.waitFor(() -> ImagesPaginationAdapter.imagesResults.size() == 11);
        NestedScrollView scroll = nature.findViewById(R.id.mNestedScrollView);
        // Scrolling by the content's full measured height reaches the bottom on any screen size,
        // which asks for the next page.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        // The size is 11 both before and after page 2 arrives, so the 11th entry's id tells the
        // two apart.
        TestServer.waitFor(() -> ImagesPaginationAdapter.imagesResults.size() == 11
                && ImagesPaginationAdapter.imagesResults.get(10).getId() == 11);
        // Each grid row has its card in the viewer's pager, at the same index, however often rows bind.
        RecyclerView grid = nature.findViewById(R.id.main_recycler);
        // Forcing every row to bind again, then idling the main looper, runs all binds before the
        // pager's cards are counted.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, ImagesPaginationAdapter.mCardAdapter.getCount());
        assertEquals(11, ImagesPaginationAdapter.mCardAdapter.getItem(10).getId());

        // Black (colour 4) has wallpapers 6, 12, 14, 17 and 23: one page, so no loading footer.
        CatWiseWallpaperActivity black = tap(home, inner, R.id.colorsrv, 3);
        assertEquals("Black", black.getTitle().toString());
        // isLastPage shows that no second page is pending.
        TestServer.waitFor(() -> ImagesPaginationAdapter.imagesResults.size() == 5 && black.isLastPage);
        assertEquals(6, ImagesPaginationAdapter.imagesResults.get(0).getId());
        assertEquals(23, ImagesPaginationAdapter.imagesResults.get(4).getId());
    }

    @Test
    public void theViewersAdPageShowsItsWallpaperWhenTheAdFails() {
        WallpaperViewActivityTest.openViewer(2);
        // Idling runs the queued ad and pager work before the card is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 5 is an ad page; the stand-in's ad fails, so its wallpaper's card shows.
        assertEquals(View.VISIBLE, ImagesPaginationAdapter.mCardAdapter.getCardViewAt(5).getVisibility());
    }

    @Test
    public void aCategoryWithoutWallpapersShowsNoResults() {
        // The server has no wallpapers for cat_id 9.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatWiseWallpaperActivity.class)
                .putExtra("catname", "Empty").putExtra("cat_id", "9");
        CatWiseWallpaperActivity empty = Robolectric.buildActivity(CatWiseWallpaperActivity.class, intent).setup().get();
        TestServer.waitFor(() -> empty.findViewById(R.id.noresultsfoundll).getVisibility() == View.VISIBLE);
    }

    private static CatWiseWallpaperActivity open(String name, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatWiseWallpaperActivity.class)
                .putExtra("catname", name).putExtra("cat_id", id);
        return Robolectric.buildActivity(CatWiseWallpaperActivity.class, intent).setup().get();
    }

    @Test
    public void aFailedFirstPageShowsTheErrorLayout() throws Exception {
        // Serving from a directory that does not exist makes the first page request fail.
        TestServer.serveFrom(Constant.base_url + "missing/");
        CatWiseWallpaperActivity nature = open("Nature", "1");
        TestServer.waitFor(() -> nature.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        // The error layout takes the place of the content.
        assertEquals(View.GONE, nature.findViewById(R.id.linearlayout).getVisibility());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndOnceWhileItLoads() throws Exception {
        CatWiseWallpaperActivity nature = open("Nature", "1");
        TestServer.waitFor(() -> ImagesPaginationAdapter.imagesResults.size() == 11);
        NestedScrollView scroll = nature.findViewById(R.id.mNestedScrollView);
        int bottom = scroll.getChildAt(0).getMeasuredHeight();
        // Emptying the wallpapers table makes the page 2 request fail; the finally puts the data
        // back even if the wait times out, so later requests and tests see it.
        File file = new File(TestServer.dataDir, "wallpapers.tsv");
        byte[] saved = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), new byte[0]);
        try {
            scroll.scrollTo(0, bottom);
            // isLoading turns false once the failed request is over, so paging may be tried again.
            TestServer.waitFor(() -> !nature.isLoading);
        } finally {
            Files.write(file.toPath(), saved);
        }
        // Two scrolls to the bottom while page 2 is on its way ask for it once, and it is the last.
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, bottom);
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, bottom);
        TestServer.waitFor(() -> nature.isLastPage);
        // Exactly 11 entries with id 11 last show that page 2 was added once and no footer is left
        // behind.
        assertEquals(11, ImagesPaginationAdapter.imagesResults.size());
        assertEquals(11, ImagesPaginationAdapter.imagesResults.get(10).getId());
    }
}
