/*
 * Checks under Robolectric that the three wallpaper viewers each open from the grid that owns them
 * and can set and save the picture they show. Each test builds a host activity with the intent
 * extras it needs and finds the wallpaper RecyclerView inside the matching fragment, through grid
 * or HomeActivityTest.tab. It then hands that list to open, which clicks a tile and builds the
 * viewer from the intent the click recorded. setAndDownload drives one set-as option and then the
 * download button on that viewer. setUp starts TestServer before each test, so it is running
 * before any host is built, and every wait polls through TestServer.waitFor.
 */
package com.prirolix.pro4kmediaart.ViewActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivityTest;
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.SearchActivity;
import com.prirolix.pro4kmediaart.Fragments.InnerWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedWallpaperFragment;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UsersFragments.UsersWallpaperFragment;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The Trending, Search and User viewers: each copy of the set and download paths, from the grid that opens it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperViewerClonesTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // POST_NOTIFICATIONS is granted up front so the download's notification, which
        // setAndDownload reads back as id 3, has the permission it needs on Android 13 and later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Polls until a fragment of host that is an instance of tab has a view, then returns that
     * view's R.id.allwallpapers list. The one-slot array lets the lambda store the result, because
     * a lambda can only capture effectively final locals. When several fragments match, the lookup
     * in the last one overwrites the others. If that view lacks the id, the slot is null and the
     * wait goes on.
     */
    private static RecyclerView grid(AppCompatActivity host, Class<?> tab) {
        RecyclerView[] grid = new RecyclerView[1];
        TestServer.waitFor(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (tab.isInstance(f) && f.getView() != null) grid[0] = f.getView().findViewById(R.id.allwallpapers);
            return grid[0] != null;
        });
        return grid[0];
    }

    /** Taps a grid tile and opens the viewer it starts. */
    private static <T extends Activity> T open(Activity host, RecyclerView grid, int index, Class<T> viewer) {
        // findViewHolderForAdapterPosition gives null until the tile at index is laid out, so the
        // wait must come before the click; index counts adapter positions from 0, so 1 is the
        // second tile.
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.wallpaperimage).performClick();
        // Robolectric records the intent the click started instead of launching it.
        // getNextStartedActivity pops that intent, and the check fails if the tile started any
        // class other than viewer. With no intent at all, next is null and the test stops with a
        // NullPointerException.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(viewer.getName(), next.getComponent().getClassName());
        // The viewer is built from that same intent, so it gets every extra the grid put in;
        // setup() takes it through create, start and resume before it is returned.
        return Robolectric.buildActivity(viewer, next).setup().get();
    }

    /** Sets the shown wallpaper through a set-as option, then downloads it with the button. */
    private static void setAndDownload(Activity viewer, int option, int screen) {
        WallpaperViewActivityTest.assertBarAtBottom(viewer);
        // The set-as button is clicked first and only then the option, in the order a user taps
        // them; option is a layout id such as R.id.layoutlock.
        viewer.findViewById(R.id.setaswallpaper).performClick();
        viewer.findViewById(option).performClick();
        WallpaperManager wm = WallpaperManager.getInstance(viewer);
        // Waits until the shadow WallpaperManager holds a bitmap for the given screen flag,
        // FLAG_LOCK or FLAG_SYSTEM, which shows that the option reached the wallpaper call.
        TestServer.waitFor(() -> shadowOf(wm).getBitmap(screen) != null);

        viewer.findViewById(R.id.downloadwallpaper).performClick();
        NotificationManager nm = viewer.getSystemService(NotificationManager.class);
        // The download is expected to post notification id 3, and the wait ends only once the
        // shadow NotificationManager has it.
        TestServer.waitFor(() -> shadowOf(nm).getNotification(3) != null);
        Notification n = shadowOf(nm).getNotification(3);
        // The notification's channel must already be registered with the manager, since on Android
        // 8 and later a notification needs an existing channel.
        assertTrue(nm.getNotificationChannel(n.getChannelId()) != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "Download/MediaWalls/" + Constant.PICname);
        // The text is the file name, a line break, then the full path. With a PICname of "a.jpg"
        // it would read "a.jpg", a newline, then the external storage folder followed by
        // /Download/MediaWalls/a.jpg.
        assertEquals(Constant.PICname + "\n" + saved, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(WallpaperViewActivityTest.isJpeg(saved));
    }

    @Test
    public void homeGridOpensTheTrendingViewerWhichSetsTheLockScreenAndDownloads() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.allwallpapers);
        TrendingWallpaperViewActivity viewer = open(home, grid, 1, TrendingWallpaperViewActivity.class);
        // The trending viewer shows the name and the uploader on two lines, and the second tile's
        // text must match exactly.
        assertEquals("Nature\nBy - Anna River", ((TextView) viewer.findViewById(R.id.imagenametv)).getText().toString());
        setAndDownload(viewer, R.id.layoutlock, WallpaperManager.FLAG_LOCK);
    }

    @Test
    public void searchResultOpensTheSearchViewerWhichSetsBothScreensAndDownloads() {
        // The query travels in the "searchstring" extra; the first result, index 0, is the tile
        // opened below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchstring", "ocean");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        SearchWallpaperViewActivity viewer = open(search, grid(search, SearchedWallpaperFragment.class), 0, SearchWallpaperViewActivity.class);
        // The both-screens option is checked only through the lock-screen bitmap; the home-screen
        // bitmap is not asserted here.
        setAndDownload(viewer, R.id.layoutboth, WallpaperManager.FLAG_LOCK);
    }

    @Test
    public void uploadersGridOpensTheUserViewerWhichSetsTheHomeScreenAndDownloads() {
        // The profile screen gets the uploader's name and id as the extras "artistname" and
        // "userid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScrollingActivity.class)
                .putExtra("artistname", "Demo User").putExtra("userid", "1");
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, intent).setup().get();
        UserWallpaperViewActivity viewer = open(profile, grid(profile, UsersWallpaperFragment.class), 1, UserWallpaperViewActivity.class);
        // Unlike the trending title, this one has only the name, with no uploader line.
        assertEquals("City", ((TextView) viewer.findViewById(R.id.imagenametv)).getText().toString());
        // FLAG_SYSTEM is the home-screen wallpaper, so this is the one test that covers that flag.
        setAndDownload(viewer, R.id.layoutwallpaper, WallpaperManager.FLAG_SYSTEM);
    }

    @Test
    public void eachCloneSurvivesABrokenImageLink() {
        // Each viewer is opened from a fresh host exactly as in the tests above, at the same tile
        // index, and is handed to the shared broken-link check in WallpaperViewActivityTest.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView trending = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.allwallpapers);
        WallpaperViewActivityTest.assertSurvivesBrokenLink(open(home, trending, 1, TrendingWallpaperViewActivity.class));

        Intent query = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("searchstring", "ocean");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, query).setup().get();
        WallpaperViewActivityTest.assertSurvivesBrokenLink(open(search, grid(search, SearchedWallpaperFragment.class), 0, SearchWallpaperViewActivity.class));

        Intent uploader = new Intent(RuntimeEnvironment.getApplication(), ScrollingActivity.class)
                .putExtra("artistname", "Demo User").putExtra("userid", "1");
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, uploader).setup().get();
        WallpaperViewActivityTest.assertSurvivesBrokenLink(open(profile, grid(profile, UsersWallpaperFragment.class), 1, UserWallpaperViewActivity.class));
    }

    @Test
    public void trendingDownloadSaysSoWhenTheDownloadFolderCannotBeWritten() throws IOException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView grid = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.allwallpapers);
        // The viewer is opened before the file is placed, so only the download step meets the
        // blocked folder.
        TrendingWallpaperViewActivity viewer = open(home, grid, 1, TrendingWallpaperViewActivity.class);
        // A file stands where the app's download folder would go, so the folder cannot be written.
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/MediaWalls");
        // Download is created first so that createNewFile can make MediaWalls as a plain file; the
        // assertion fails if anything already stands at that path.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        viewer.findViewById(R.id.downloadwallpaper).performClick();
        // The load-more layout turning GONE marks the end of the attempt, and only then is the
        // latest toast read.
        TestServer.waitFor(() -> viewer.findViewById(R.id.relativeLayoutLoadMore).getVisibility() == View.GONE);
        assertEquals(viewer.getString(R.string.error_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
