/*
 * Tests the two GIF viewers: the trending viewer reached from Home's GIF grid, and GIFViewActivity
 * reached from the favourites' page. Both run against the local server and a fresh TestMediaStore.
 * openFirst taps a grid's first tile and builds whichever viewer the recorded intent names. The
 * shared assertions check setting a live wallpaper (a preview intent for AleaService, plus a
 * stored file equal to the server's gif01.gif) and downloads into Download/<app name>. They also
 * check favourites kept by LiveWallpaperSharedPreference, and the failure path with
 * Constant.gif_url aimed at a missing folder.
 */
package com.prirolix.pro4kmediaart.ViewActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prirolix.pro4kmediaart.Activities.FavScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Adapters.TrendGifPaginationAdapter;
import com.prirolix.pro4kmediaart.FavFragments.FavLiveWallpaperFragment;
import com.prirolix.pro4kmediaart.Fragments.GifFragment;
import com.prirolix.pro4kmediaart.Preferences.LiveWallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.AleaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GifViewersTest {

    /**
     * Used only to read back the favourites the viewer stores.
     */
    private final LiveWallpaperSharedPreference favourites = new LiveWallpaperSharedPreference();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // The viewers ask for media access on opening; a download posts a notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS);
        // Installs a fresh store so the GIF download's gallery row can be written; the list
        // returned here is not needed in setUp.
        TestMediaStore.serve();
    }

    /** Taps a grid's first GIF and opens the viewer that the tap starts. */
    private static Activity openFirst(Activity host, RecyclerView grid) {
        // The grid fills from a network reply, so the first row exists only once that reply has
        // been delivered.
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wallpaperimage).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The class is chosen by the suffix of the started component's name; anything not ending
        // in TrendingGIFViewActivity is built as GIFViewActivity.
        Class<? extends Activity> viewer = started.getComponent().getClassName().endsWith("TrendingGIFViewActivity")
                ? TrendingGIFViewActivity.class : GIFViewActivity.class;
        return Robolectric.buildActivity(viewer, started).setup().get();
    }

    private static Activity openFromHomeGrid() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment main = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // The GIF grid is a child fragment of the container's fragment; get() throws if no
        // GifFragment is there.
        Fragment gifs = main.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GifFragment).findFirst().get();
        return openFirst(home, gifs.getView().findViewById(R.id.allwallpapers));
    }

    /** Opens the favourites' Live page and the viewer of its first GIF. */
    private static Activity openFromFavourites() {
        // Position 1 is the page on which FavLiveWallpaperFragment is looked up.
        FavScrollingActivity favs = Robolectric.buildActivity(FavScrollingActivity.class,
                new Intent().putExtra("position", 1)).setup().get();
        Fragment page = favs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FavLiveWallpaperFragment).findFirst().get();
        return openFirst(favs, page.getView().findViewById(R.id.main_recycler));
    }

    private static byte[] served(String gif) throws Exception {
        // The checked-in server file is the expected content for byte-for-byte comparison with
        // what the app saved.
        return Files.readAllBytes(new File("stubs/server/data/media/gifs/" + gif).toPath());
    }

    /** Sets the shown GIF as live wallpaper: it is stored where AleaService reads it, and the preview opens. */
    private static void assertSetsLiveWallpaper(Activity viewer) throws Exception {
        viewer.findViewById(R.id.setaswallpaper).performClick();
        // peek does not consume the intent; the next line takes it.
        TestServer.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent preview = shadowOf(viewer).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(new ComponentName(viewer, AleaService.class),
                preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // "filepath" in "my_prefs" holds the saved GIF's path; the check below fails if it was
        // never written.
        String stored = viewer.getSharedPreferences("my_prefs", Context.MODE_PRIVATE).getString("filepath", null);
        // The first tile in both grids shows gif01.gif, so the stored file must hold exactly its
        // bytes.
        assertArrayEquals(served("gif01.gif"), Files.readAllBytes(new File(stored).toPath()));
    }

    private static File[] downloads(Activity viewer) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Download/" + viewer.getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder does not exist yet, which counts as no downloads.
        return files == null ? new File[0] : files;
    }

    /**
     * With the GIF link broken, set and share take the loading overlay away again, and a download
     * that ends leaves no file or gallery row and says it failed.
     */
    private static void assertBrokenLinkSavesNothing(Activity viewer, BooleanSupplier downloadEnded) {
        // A new store starts with no rows, so the size check below counts only rows from this
        // download.
        List<ContentValues> rows = TestMediaStore.serve();
        // Points GIF links at a folder the server does not have; the value stays changed for the
        // rest of the test.
        Constant.gif_url = Constant.base_url + "missing/";
        View overlay = viewer.findViewById(R.id.relativeLayoutLoadMore);
        viewer.findViewById(R.id.setaswallpaper).performClick();
        TestServer.waitFor(() -> overlay.getVisibility() == View.GONE);
        // Menu entry 3 is share.
        WallpaperViewActivityTest.menu(viewer, 3);
        TestServer.waitFor(() -> overlay.getVisibility() == View.GONE);
        viewer.findViewById(R.id.gifdownloadiv).performClick();
        // The caller supplies the end condition because the two viewers signal a finished download
        // differently.
        TestServer.waitFor(downloadEnded);
        assertEquals(0, downloads(viewer).length);
        assertEquals(0, rows.size());
        // Only the latest toast is checked, so the download's failure must be the last message
        // shown.
        assertEquals(viewer.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brokenGifLinkTakesTheOverlayAwayAndSavesNothing() {
        TrendingGIFViewActivity trending = (TrendingGIFViewActivity) openFromHomeGrid();
        // Favouriting here puts the GIF on the favourites page that is opened afterwards.
        trending.findViewById(R.id.favoriteiv).performClick();
        // The trending viewer's download runs as an AsyncTask, so its FINISHED status marks the
        // end.
        assertBrokenLinkSavesNothing(trending, () -> trending.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
        Activity viewer = openFromFavourites();
        View overlay = viewer.findViewById(R.id.relativeLayoutLoadMore);
        // This viewer shows the overlay while downloading, so its disappearance marks the end.
        assertBrokenLinkSavesNothing(viewer, () -> overlay.getVisibility() == View.GONE);
    }

    @Test
    public void liveGridGifIsSetAsLiveWallpaperDownloadedAndFavourited() throws Exception {
        Activity viewer = openFromHomeGrid();
        WallpaperViewActivityTest.assertBarAtBottom(viewer);
        assertSetsLiveWallpaper(viewer);

        viewer.findViewById(R.id.gifdownloadiv).performClick();
        TestServer.waitFor(() -> downloads(viewer).length == 1);
        File saved = downloads(viewer)[0];
        assertArrayEquals(served("gif01.gif"), Files.readAllBytes(saved.toPath()));
        // Notification 3 announces the finished download, and its text is the saved path, a
        // newline, and the path again.
        Notification done = shadowOf(viewer.getSystemService(NotificationManager.class)).getNotification(3);
        assertEquals(saved + "\n" + saved, done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The favourite button toggles: the first tap stores GIF id 1, and the second removes it,
        // leaving an empty list.
        viewer.findViewById(R.id.favoriteiv).performClick();
        assertEquals(1, favourites.getFavorites(viewer).get(0).getGid());
        viewer.findViewById(R.id.favoriteiv).performClick();
        assertEquals(0, favourites.getFavorites(viewer).size());
    }

    @Test
    public void anAdPageShowsItsGifWhenTheAdFails() {
        Activity viewer = openFromHomeGrid();
        ((ViewPager) viewer.findViewById(R.id.viewPager1)).setCurrentItem(5);
        // Idling lets the page change and the failed ad's callback run before the card is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Page 5 is an ad page; the stand-in's ad fails, so its GIF's card shows.
        assertEquals(View.VISIBLE, TrendGifPaginationAdapter.gifCardPagerAdaptertrending.getCardViewAt(5).getVisibility());
    }

    @Test
    public void favouriteGifViewerDownloadsTwiceAndSetsLiveWallpaper() throws Exception {
        // Favouriting from the Home viewer makes sure the favourites page has a first tile to
        // open.
        openFromHomeGrid().findViewById(R.id.favoriteiv).performClick();
        Activity viewer = openFromFavourites();
        assertEquals(GIFViewActivity.class, viewer.getClass());

        // The same screen can download again: each tap runs a task of its own.
        viewer.findViewById(R.id.gifdownloadiv).performClick();
        // A second tap must give a second file, so each download writes under its own name.
        TestServer.waitFor(() -> downloads(viewer).length == 1);
        viewer.findViewById(R.id.gifdownloadiv).performClick();
        TestServer.waitFor(() -> downloads(viewer).length == 2);

        assertSetsLiveWallpaper(viewer);
    }
}
