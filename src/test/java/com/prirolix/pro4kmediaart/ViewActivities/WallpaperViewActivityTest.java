/*
 * Tests WallpaperViewActivity opened from a category grid against the local server. It also
 * provides static helpers that other viewer tests reuse: opening a category and the viewer,
 * checking the bottom bar, tapping popup-menu entries, reading the intent offered through a
 * chooser and its shared stream, and running the broken-image-link checks. The tests cover the
 * uploader link, set as wallpaper, downloads with their notification and server count, share,
 * report and favourites. Server-side download counts are read straight from wallpapers.tsv in
 * TestServer.dataDir.
 */
package com.prirolix.pro4kmediaart.ViewActivities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.CatWiseWallpaperActivity;
import com.prirolix.pro4kmediaart.Activities.DownloadActivity;
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Preferences.WallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperViewActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** Opens a category's grid as its tile does and waits for the first page and its footer. */
    static ActivityController<CatWiseWallpaperActivity> category(String name, String id, int rows) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatWiseWallpaperActivity.class)
                .putExtra("catname", name).putExtra("cat_id", id);
        ActivityController<CatWiseWallpaperActivity> c = Robolectric.buildActivity(CatWiseWallpaperActivity.class, intent).setup();
        // ImagesPaginationAdapter.imagesResults is static and shared by every grid, so the
        // expected size identifies which grid's load has arrived: 7 for City, 11 for Nature.
        TestServer.waitFor(() -> ImagesPaginationAdapter.imagesResults.size() == rows);
        return c;
    }

    /** After City's grid, taps a tile of Nature's grid and opens the viewer it starts; the grid then stops. */
    public static WallpaperViewActivity openViewer(int position) {
        category("City", "2", 7);
        ActivityController<CatWiseWallpaperActivity> grid = category("Nature", "1", 11);
        RecyclerView rv = grid.get().findViewById(R.id.main_recycler);
        // The tapped row must already be laid out, or findViewHolderForAdapterPosition returns
        // null and the click throws.
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.wallpaperimage).performClick();
        Intent next = shadowOf(grid.get()).getNextStartedActivity();
        WallpaperViewActivity viewer = Robolectric.buildActivity(WallpaperViewActivity.class, next).setup().get();
        // The grid is stopped only after the viewer is built from its recorded intent.
        grid.pause().stop();
        // Clearing leaves only intents the viewer itself starts, so chosen and
        // getNextStartedActivity do not pick up older ones.
        shadowOf(viewer).clearNextStartedActivities();
        return viewer;
    }

    /** With the ad hidden, the viewer's bottom bar sits at the bottom of the screen. */
    public static void assertBarAtBottom(Activity viewer) {
        View bar = viewer.findViewById(R.id.bottomll);
        // The bar touches the bottom edge exactly when its bottom equals its parent's height.
        assertEquals(((View) bar.getParent()).getHeight(), bar.getBottom());
    }

    /** Taps the menu entry at index (set as, download, favourite, share, report). */
    public static void menu(Activity a, int index) {
        a.findViewById(R.id.menuiv).performClick();
        pick(index);
    }

    /** Taps the entry at index in the popup menu just shown. */
    public static void pick(int index) {
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's content view holds the menu's ListView somewhere below it, so find searches
        // the tree depth first.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // A null view is enough here; position and id are both the index.
        list.performItemClick(null, index, index);
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Leaves and non-ListView views that are not ViewGroups end the loop at once and give
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    /** The intent offered by the next chooser the activity starts. */
    public static Intent chosen(Activity a) {
        // Choosers are started after asynchronous work, so this waits for one to be recorded
        // before taking it.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The stream of the share offered through the chooser: a Uri of the app's provider that the receiver may read. */
    public static Uri sharedStream(Activity a) {
        Intent send = chosen(a);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        // Masking isolates the read-grant flag, so other flags on the intent do not affect the
        // check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return stream;
    }

    /**
     * With the image link broken, the set-as option, the download button and the menu's set as,
     * download and share each take the loading overlay away again and open nothing; with the link
     * back, the menu's set as offers the image.
     */
    public static void assertSurvivesBrokenLink(Activity viewer) {
        shadowOf(viewer).clearNextStartedActivities();
        // The real image URL is saved so it can be restored for the final check.
        String images = Constant.image_url;
        Constant.image_url = Constant.base_url + "missing/";
        View overlay = viewer.findViewById(R.id.relativeLayoutLoadMore);
        // Opens the set-as options whose buttons the loop below taps.
        viewer.findViewById(R.id.setaswallpaper).performClick();
        for (int button : new int[]{R.id.layoutboth, R.id.downloadwallpaper}) {
            viewer.findViewById(button).performClick();
            TestServer.waitFor(() -> overlay.getVisibility() == View.GONE);
        }
        // Menu entries 0, 1 and 3 are set as, download and share.
        for (int entry : new int[]{0, 1, 3}) {
            menu(viewer, entry);
            TestServer.waitFor(() -> overlay.getVisibility() == View.GONE);
        }
        Constant.image_url = images;
        menu(viewer, 0);
        // With the link restored, set as succeeds and reaches the chooser, which shows the earlier
        // failures came from the link alone.
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(viewer).getAction());
    }

    static boolean isJpeg(File f) {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(f)) {
            // A JPEG file starts with the bytes FF D8; a file shorter than two bytes or unreadable
            // counts as not JPEG.
            return in.read(head) == 2 && head[0] == (byte) 0xFF && head[1] == (byte) 0xD8;
        } catch (IOException e) {
            return false;
        }
    }

    static int downloads(int id) throws IOException {
        for (String line : Files.readAllLines(new File(TestServer.dataDir, "wallpapers.tsv").toPath())) {
            // Matching on the id plus a tab keeps id 1 from matching a line for id 10. Field 6 of
            // the matching line is the download count.
            if (line.startsWith(id + "\t")) return Integer.parseInt(line.split("\t")[6]);
        }
        // No line with that id means the server data lacks the wallpaper, which fails the test.
        throw new AssertionError("no wallpaper " + id);
    }

    @Test
    public void gridTileOpensItsWallpaperAndTheNameOpensTheUploader() {
        WallpaperViewActivity viewer = openViewer(2);
        // Nature's third wallpaper is id 3, uploaded by Ben Stone (user 3).
        assertEquals("Nature\nBy - Ben Stone", ((TextView) viewer.findViewById(R.id.imagenametv)).getText().toString());
        assertBarAtBottom(viewer);
        viewer.findViewById(R.id.imagenametv).performClick();
        Intent profile = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("userid"));
    }

    @Test
    public void setAsPutsTheImageOnTheHomeScreenOrOffersItToOtherApps() throws IOException {
        WallpaperViewActivity viewer = openViewer(0);
        viewer.findViewById(R.id.setaswallpaper).performClick();
        viewer.findViewById(R.id.layoutwallpaper).performClick();
        WallpaperManager wm = WallpaperManager.getInstance(viewer);
        TestServer.waitFor(() -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertEquals(72, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());

        // The menu's "Set as" offers the JPEG that it put in the device's gallery.
        menu(viewer, 0);
        Intent attach = chosen(viewer);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The Uri's authority shows the image was put in the media store rather than shared from
        // the app's own files.
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        // First byte 0xFF is the start of a JPEG.
        assertEquals(0xFF, viewer.getContentResolver().openInputStream(attach.getData()).read());
    }

    @Test
    public void downloadsSaveJpegsInTheAppFolderAndTheButtonCountsAndNotifies() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        WallpaperViewActivity viewer = openViewer(1);
        // The count is read before the tap so the wait below can check that the server added
        // exactly one.
        int before = downloads(2);
        viewer.findViewById(R.id.downloadwallpaper).performClick();
        NotificationManager nm = viewer.getSystemService(NotificationManager.class);
        TestServer.waitFor(() -> shadowOf(nm).getNotification(3) != null);
        Notification n = shadowOf(nm).getNotification(3);
        // The notification must use channel "CID_3", and that channel must exist, since
        // notifications on a missing channel are not shown on Android 8 and later.
        assertEquals("CID_3", n.getChannelId());
        assertTrue(nm.getNotificationChannel("CID_3") != null);
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/MediaWalls");
        // The notification text is the file name, a newline, and the file's full path in
        // Download/MediaWalls.
        assertEquals(Constant.PICname + "\n" + new File(dir, Constant.PICname), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DownloadActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(isJpeg(new File(dir, Constant.PICname)));
        TestServer.waitFor(() -> {
            try {
                return downloads(2) == before + 1;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });

        // The menu's download writes an Image-<n>.jpg beside it.
        menu(viewer, 1);
        // Exactly one file with the "Image-" prefix must appear beside the button's download.
        TestServer.waitFor(() -> dir.list((d, name) -> name.startsWith("Image-")).length == 1);
        assertTrue(isJpeg(dir.listFiles((d, name) -> name.startsWith("Image-"))[0]));
    }

    @Test
    public void shareSendsTheImageThroughTheFileProvider() {
        WallpaperViewActivity viewer = openViewer(0);
        menu(viewer, 3);
        Intent send = chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.hgxj.android.provider", stream.getAuthority());
        // The shared Uri's last segment names a non-empty file in the app's external Pictures
        // folder.
        assertTrue(new File(viewer.getExternalFilesDir(Environment.DIRECTORY_PICTURES), stream.getLastPathSegment()).length() > 0);
    }

    @Test
    public void reportMailsTheImageLinkToTheContactAddress() {
        WallpaperViewActivity viewer = openViewer(3);
        menu(viewer, 4);
        Intent mail = chosen(viewer);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Constant.contactMail, mail.getData().getSchemeSpecificPart());
        // The fourth tile's image is wp04.jpg, and the mail body carries its full link.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.image_url + "wp04.jpg"));
    }

    @Test
    public void brokenImageLinkTakesTheOverlayAwayAndOpensNothing() {
        assertSurvivesBrokenLink(openViewer(0));
    }

    @Test
    public void menuAddsToFavouritesOnce() {
        WallpaperViewActivity viewer = openViewer(4);
        menu(viewer, 2);
        menu(viewer, 2);
        assertEquals("Already Added in Collection", ShadowToast.getTextOfLatestToast());
        // The second tap is refused, so the stored favourites hold id 5 only once.
        assertArrayEquals(new int[]{5}, new WallpaperSharedPreference().getFavorites(viewer).stream().mapToInt(r -> r.getId()).toArray());
    }
}
