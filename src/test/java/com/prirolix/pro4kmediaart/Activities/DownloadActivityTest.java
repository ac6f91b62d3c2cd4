/*
 * Robolectric tests of the downloads screen opened from Home's drawer, whose image and ringtone
 * tabs list the files in the app's Download folder. Before each test, setUp writes five small
 * files with rising modification times, adds a media store row for each, and grants all-files
 * access and the right to change system settings, so the screen can list, delete, share and set
 * tones. Rows are driven by clicking their buttons and accepting the AlertDialog, and the main
 * looper is idled so queued work finishes before the checks. Flags on TestMediaStore make deletes
 * wait for consent or make rows be refused.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.Adapters.RingtonesDownloadAdapter;
import com.prirolix.pro4kmediaart.Fragments.DownloadImageFragment;
import com.prirolix.pro4kmediaart.Fragments.DownloadRingtoneFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    /**
     * The app's own folder under the shared Download directory, which the screen lists.
     */
    private File dir;
    /** The device's media store: row n at index n - 1. */
    private List<ContentValues> mediaRows;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // All-files access (read through the app's uid) and the right to change system sounds.
        Application app = RuntimeEnvironment.getApplication();
        mediaRows = TestMediaStore.serve();
        ShadowEnvironment.addExternalDir("sdcard");
        // Mapping this uid to the package lets permission and app-ops checks made for the current
        // process resolve to the app.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        dir = new File(Environment.getExternalStorageDirectory(), "Download/" + app.getString(R.string.app_name));
        dir.mkdirs();
        // Two images, two tones and a text file, so each tab should show two rows and the text
        // file should appear in neither.
        String[] names = {"one.jpg", "two.png", "bell.mp3", "chime.mp3", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            // Every file gets the same four bytes, starting with the ID3 marker.
            Files.write(file.toPath(), new byte[]{'I', 'D', '3', 1});
            // Times of 1000, 2000, 3000 s and so on fix the order; the tests expect one.jpg in the
            // first image row and bell.mp3 in the first tone row.
            file.setLastModified(1000000L * (i + 1));
            // The device's media scanner has indexed it.
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            mediaRows.add(row);
        }
    }

    /**
     * Finds the list in whichever fragment is of the given class; a tab whose fragment is not
     * present fails the test.
     */
    private static RecyclerView list(DownloadActivity screen, Class<?> page) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.downloadsrv);
        }
        throw new AssertionError(page + " not shown");
    }

    /**
     * Clicks the row's button, accepts the dialog it opens, then idles so the work after the
     * delete has run.
     */
    private static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through the drawer as a user would and builds the screen from the intent Home started.
     */
    private static DownloadActivity openFromDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.download).performClick();
        return Robolectric.buildActivity(DownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listsTheDownloadsDeletesOneOfEachAndSetsARingtoneAsAlarm() {
        DownloadActivity screen = openFromDrawer();
        RecyclerView images = list(screen, DownloadImageFragment.class);
        RecyclerView tones = list(screen, DownloadRingtoneFragment.class);
        // notes.txt appears in neither tab.
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(2, tones.getAdapter().getItemCount());

        confirm(images.getChildAt(0), R.id.wallpaperDelete);
        assertEquals(1, images.getAdapter().getItemCount());
        assertFalse(new File(dir, "one.jpg").exists());
        images.getChildAt(0).findViewById(R.id.wallpaperimage).performClick();
        // The click starts a chooser, so the view intent is its EXTRA_INTENT; after the delete,
        // the first row is two.png's.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", view.getType());

        confirm(tones.getChildAt(0), R.id.delete_btn);
        assertEquals(1, tones.getAdapter().getItemCount());
        assertFalse(new File(dir, "bell.mp3").exists());

        // After bell.mp3's delete, the first row is chime.mp3's, and the alarm is set from it.
        tones.getChildAt(0).findViewById(R.id.set_alarm_btn).performClick();
        assertEquals(screen.getString(R.string._alarm_set_as_succefully), ShadowToast.getTextOfLatestToast());
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM);
        // The alarm URI's id names a media store row; the file path in that row must be
        // chime.mp3's.
        assertEquals(new File(dir, "chime.mp3").getAbsolutePath(), mediaRows.get((int) ContentUris.parseId(alarm) - 1).getAsString(MediaStore.MediaColumns.DATA));

        tones.getChildAt(0).findViewById(R.id.share_btn).performClick();
        // Checks the share intent in the same way as the wallpaper viewer's test.
        WallpaperViewActivityTest.sharedStream(screen);
    }

    @Test
    public void rowsBoundAgainWhileTheDeleteDialogIsOpenLeaveTheChosenFileToDelete() {
        DownloadActivity screen = openFromDrawer();
        RecyclerView images = list(screen, DownloadImageFragment.class);
        // The dialog opens for row 0, which is one.jpg.
        images.getChildAt(0).findViewById(R.id.wallpaperDelete).performClick();
        // Every row binds again while the dialog is still up; the dialog must still act on the
        // file it was opened for.
        images.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(dir, "one.jpg").exists());
        // two.png survives, so only the chosen file was deleted.
        assertTrue(new File(dir, "two.png").exists());
        images.getChildAt(0).findViewById(R.id.wallpaperimage).performClick();
        // The row left is two.png's.
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", view.getType());
    }

    @Test
    public void aDownloadedWallpaperIsSharedThroughTheAppsProvider() {
        DownloadActivity screen = openFromDrawer();
        list(screen, DownloadImageFragment.class).getChildAt(0).findViewById(R.id.wallpaperShare).performClick();
        WallpaperViewActivityTest.sharedStream(screen);
    }

    @Test
    public void aDeleteTheUserMustAllowGoesThroughTheConsentScreen() {
        // With askFirst set, the delete has to go through a consent request sent with an
        // IntentSender instead of removing the file at once.
        TestMediaStore.askFirst = true;
        DownloadActivity screen = openFromDrawer();
        confirm(list(screen, DownloadRingtoneFragment.class).getChildAt(0), R.id.delete_btn);
        // Nothing leaves the list until consent comes back.
        assertEquals(2, list(screen, DownloadRingtoneFragment.class).getAdapter().getItemCount());
        ShadowActivity.IntentSenderRequest consent = shadowOf(screen).getLastIntentSenderRequest();
        assertNotNull(consent);

        // The user allows it and the system deletes the file.
        new File(dir, "bell.mp3").delete();
        // Delivering RESULT_OK for the consent request's code lets the screen finish the delete
        // and refresh its list.
        screen.getActivityResultRegistry().dispatchResult(consent.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, list(screen, DownloadRingtoneFragment.class).getAdapter().getItemCount());
    }

    /** Waits until the downloads' preview plays, and tells whether it plays the named file. */
    private boolean playing(String name) {
        // Polls until a player exists and has reached STARTED, which it only does after it is
        // prepared.
        TestServer.waitFor(() -> RingtonesDownloadAdapter.mediaPlayer != null
                && shadowOf(RingtonesDownloadAdapter.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
        // The player's source is compared with one built from the file's absolute path.
        return DataSource.toDataSource(new File(dir, name).getAbsolutePath()).equals(shadowOf(RingtonesDownloadAdapter.mediaPlayer).getDataSource());
    }

    @Test
    public void afterDeletingThePlayingToneTheRowInItsPlacePlays() {
        // Every source reports a 30 s duration, which the shadow player needs before it will
        // prepare and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        DownloadActivity screen = openFromDrawer();
        RecyclerView tones = list(screen, DownloadRingtoneFragment.class);
        tones.getChildAt(0).findViewById(R.id.image_play).performClick();
        assertTrue(playing("bell.mp3"));
        // Deleting the playing bell.mp3 moves chime.mp3 into row 0.
        confirm(tones.getChildAt(0), R.id.delete_btn);
        tones.getChildAt(0).findViewById(R.id.image_play).performClick();
        // Playing row 0 now must use chime.mp3 and not the deleted file's source.
        assertTrue(playing("chime.mp3"));
    }

    @Test
    public void aToneThatCannotBePlayedGivesItsPlayButtonBack() {
        // Setting bell.mp3 as the player's source throws this IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(dir, "bell.mp3").getAbsolutePath()), new IOException("unreadable"));
        View row = list(openFromDrawer(), DownloadRingtoneFragment.class).getChildAt(0);
        row.findViewById(R.id.image_play).performClick();
        // Idling a second of looper time lets delayed UI updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner is gone and the play button is back, so the tone can be tried again.
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_play).getVisibility());
    }

    @Test
    public void aToneTheMediaStoreTurnsDownIsNotSetAndTheUserIsTold() {
        DownloadActivity screen = openFromDrawer();
        // Set after the screen has opened, so the list has already filled before rows are refused.
        TestMediaStore.refuseRows = true;
        list(screen, DownloadRingtoneFragment.class).getChildAt(0).findViewById(R.id.set_as_btn).performClick();
        assertEquals(screen.getString(R.string._unable_set_ringtone), ShadowToast.getTextOfLatestToast());
        // No default ringtone was written.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void withoutStorageAccessTheSettingsPageOpensAndTheRingtonesListShowsOnceAccessIsGiven() {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // MODE_IGNORED withholds all-files access for this app.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.download).performClick();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Without that access, opening the screen sends the user to the all-files access settings
        // page.
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());

        // The user allows it there, comes back and opens the ringtones tab.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Idling lets the tab's fragment be created and fill its list.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tones = list(screen, DownloadRingtoneFragment.class);
        // The adapter is present, so the list was set up once access was given.
        assertNotNull(tones.getAdapter());
        assertEquals(2, tones.getAdapter().getItemCount());
    }
}
