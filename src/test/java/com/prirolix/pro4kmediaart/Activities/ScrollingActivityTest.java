/*
 * Exercises the uploader profile screen: its wallpaper and ringtone tabs, the viewers they open,
 * paging through a long upload list, the empty and error panels, and setting a tone as ringtone or
 * alarm. A profile is reached from an uploader avatar in Home's row or from Home's own avatar for
 * a signed-in user, by popping the intent Home started. The static helpers tab and fragment poll
 * the fragment manager, since the pager makes tab views only after setup, and other test classes
 * reuse them. Ringtone tests add external storage, grant permissions and serve a test media store,
 * so saved files and default sounds can be checked.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Fragments.InnerWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UsersFragments.UsersRingtoneFragment;
import com.prirolix.pro4kmediaart.UsersFragments.UsersWallpaperFragment;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.ViewActivities.UserWallpaperViewActivity;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** The view of the shown tab of the given type, once the pager has made it. */
    static View tab(androidx.appcompat.app.AppCompatActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the fragment that fragment() found, which is never null by the time
        // it returns.
        return fragment(activity, type).getView();
    }

    /** The shown tab of the given type, once the pager has made its view. */
    static <T extends Fragment> T fragment(androidx.appcompat.app.AppCompatActivity activity, Class<T> type) {
        // The one-slot array lets the lambda hand the match out. Fragments without a view yet are
        // skipped, and when several of the type have views, the last one listed wins.
        Fragment[] shown = new Fragment[1];
        TestServer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) shown[0] = f;
            return shown[0] != null;
        });
        return type.cast(shown[0]);
    }

    /** Opens the profile of the uploader at position in Home's row, its tabs served from serverRoot. */
    static ScrollingActivity fromHomesRow(int position, String serverRoot) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The uploader row lives in Home's inner wallpaper tab. Scrolling to the position first
        // makes its view holder exist before it is clicked.
        RecyclerView uploaders = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.usersrv);
        TestServer.waitFor(() -> uploaders.getAdapter() != null);
        uploaders.scrollToPosition(position);
        TestServer.waitFor(() -> uploaders.findViewHolderForAdapterPosition(position) != null);
        uploaders.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.usersimage).performClick();
        // The root is switched after Home has loaded its row but before the profile is built, so
        // only the profile's requests go to serverRoot.
        TestServer.serveFrom(serverRoot);
        return Robolectric.buildActivity(ScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Opens the profile that Home's avatar leads the logged-in user 1 to, once both tabs show two uploads. */
    static ScrollingActivity demoUserProfile() {
        // SavePref is constructed before its static setters, so Home opens as signed-in user 1,
        // whose avatar leads to this profile.
        new SavePref(RuntimeEnvironment.getApplication());
        SavePref.setVerifiedBool(true);
        SavePref.setUserId("1");
        SavePref.setUserName("Demo User");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.userimageiv).performClick();
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = tab(profile, UsersWallpaperFragment.class).findViewById(R.id.allwallpapers);
        RecyclerView rows = tab(profile, UsersRingtoneFragment.class).findViewById(R.id.main_recycler);
        // A bound holder at position 1 in both lists means each tab has shown its two uploads.
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null && rows.findViewHolderForAdapterPosition(1) != null);
        return profile;
    }

    @Test
    public void ownProfileShowsTheTwoWallpapersAndTwoRingtonesAndEachOpensItsViewer() {
        ScrollingActivity profile = demoUserProfile();
        assertEquals("Demo User", profile.getTitle());
        RecyclerView grid = profile.findViewById(R.id.allwallpapers);
        RecyclerView rows = profile.findViewById(R.id.main_recycler);
        // Two uploads each fit one page, so neither list adds a loading row.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(2, rows.getAdapter().getItemCount());

        // Expected values by position: the wallpaper at index i shows downloads[i] in its viewer,
        // and the ringtone at index i shows names[i] in its player.
        String[] downloads = {"84", "13"};
        String[] names = {"Morning Bell", "Bird Song"};
        for (int i = 0; i < 2; i++) {
            // Each tap's intent is popped at once, so the following pop returns the ringtone's
            // intent and not the wallpaper's.
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.wallpaperimage).performClick();
            Intent wallpaper = shadowOf(profile).getNextStartedActivity();
            UserWallpaperViewActivity viewer = Robolectric.buildActivity(UserWallpaperViewActivity.class, wallpaper).setup().get();
            assertEquals(downloads[i], ((TextView) viewer.findViewById(R.id.downloadtv)).getText().toString());

            rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.transimage).performClick();
            Intent ringtone = shadowOf(profile).getNextStartedActivity();
            UserAudioPlayActivity player = Robolectric.buildActivity(UserAudioPlayActivity.class, ringtone).setup().get();
            assertEquals(names[i], ((TextView) player.findViewById(R.id.imagenametv)).getText().toString());
        }
    }

    @Test
    public void anUploaderWithNoUploadsFromHomesRowSeesTheNoUploadsPanelOnBothTabs() throws Exception {
        // Position 3 of Home's row is an uploader with no uploads. The single wait covers both
        // tabs' replies, which may land in either order.
        ScrollingActivity profile = fromHomesRow(3, Constant.base_url);
        assertEquals("Nora Quiet", profile.getTitle());
        View wallpapers = tab(profile, UsersWallpaperFragment.class).findViewById(R.id.nouploadll);
        View ringtones = tab(profile, UsersRingtoneFragment.class).findViewById(R.id.nouploadll);
        TestServer.waitFor(() -> wallpapers.getVisibility() == View.VISIBLE && ringtones.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aProfileTheServerRefusesShowsTheErrorPanelOnBothTabs() throws Exception {
        // Serving the profile from the missing/ root makes both tabs' requests fail, and each tab
        // shows its own error panel.
        ScrollingActivity profile = fromHomesRow(1, Constant.base_url + "missing/");
        View wallpapers = tab(profile, UsersWallpaperFragment.class).findViewById(R.id.layoutError);
        View ringtones = tab(profile, UsersRingtoneFragment.class).findViewById(R.id.layoutError);
        TestServer.waitFor(() -> wallpapers.getVisibility() == View.VISIBLE && ringtones.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWallpaperPageTheServerRefusesLoadsOnTheNextScroll() throws Exception {
        String root = Constant.base_url;
        // Position 2 opens an uploader with more than one page of wallpapers.
        UsersWallpaperFragment wallpapers = fragment(fromHomesRow(2, root), UsersWallpaperFragment.class);
        RecyclerView grid = wallpapers.getView().findViewById(R.id.allwallpapers);
        // Ben Stone has eleven: ten and a loading row come first.
        TestServer.waitFor(() -> grid.getAdapter().getItemCount() == 11);

        // The server starts refusing; the tab built its service on the old root, so it is rebuilt.
        TestServer.serveFrom(root + "missing/");
        wallpapers.mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        // Scrolling to the loading row asks for the next page, and once the refused request
        // returns the tab stops loading. Scrolling back to the top and then down again gives the
        // grid a fresh scroll to react to.
        grid.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.waitFor(() -> !wallpapers.isLoading);
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TestServer.serveFrom(root);
        wallpapers.mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        // With the normal root and a rebuilt service, this scroll loads the page. Position 10 then
        // holds a wallpaper image rather than the loading row.
        grid.scrollToPosition(10);
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(10) != null
                && grid.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.wallpaperimage) != null);
    }

    @Test
    public void ownRingtonePlayerSetsTheShownCardsSoundAndNoAlarmFromADownloadThatFails() throws Exception {
        // All-files access, as Android 11 and later give it, and the right to change system sounds.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        // TestMediaStore.serve returns the rows added to the media store in order, which lets the
        // ringtone's URI be traced back to its saved file below.
        List<ContentValues> mediaRows = TestMediaStore.serve();
        ScrollingActivity profile = demoUserProfile();
        RecyclerView rows = profile.findViewById(R.id.main_recycler);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.transimage).performClick();
        UserAudioPlayActivity player = Robolectric.buildActivity(UserAudioPlayActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        DiscreteScrollView cards = player.findViewById(R.id.product_picker);
        TextView title = player.findViewById(R.id.imagenametv);
        TestServer.waitFor(() -> cards.getChildCount() > 0);
        // The player opens on the tapped card. Moving one card on makes the second tone the shown
        // one, which the title confirms.
        cards.scrollToPosition(cards.getCurrentItem() + 1);
        TestServer.waitFor(() -> title.getText().toString().equals("Bird Song"));

        // The ringtone is Bird Song's sound, saved under its name and added to the media store.
        player.findViewById(R.id.setasringtone).performClick();
        // The set-as button and then the ringtone choice finish asynchronously, so the test waits
        // for a default ringtone to exist.
        player.findViewById(R.id.layoutringtone).performClick();
        TestServer.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null);
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // Media store ids here count from 1 in insertion order, so id N is row N - 1 of the served
        // list. That row's DATA column gives the saved file's path.
        File saved = new File(mediaRows.get((int) ContentUris.parseId(ringtone) - 1).getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Bird Song.mp3", saved.getName());
        // The saved bytes equal the tone file in the server's data, which shows the shown card's
        // sound was saved and not the first card's.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/ringtones/r09.mp3").toPath()), Files.readAllBytes(saved.toPath()));

        // Its sound gone from the server, set as alarm (the menu's download runs in the caller here) sets none.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Running AsyncTask work in the caller makes the download finish inside the menu call. The
        // static card list is edited in place so the second card's sound points at a file the
        // server lacks.
        UserAudioPlayActivity.ringtonesResultCardList.get(1).setRingtone(Constant.ringtone_url + "gone.mp3");
        // The menu helper shared with the wallpaper viewer tests drives the alarm choice. Idling
        // the main looper runs anything it posted before the alarm is checked.
        WallpaperViewActivityTest.menu(player, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void aProfileToneThatCannotBePlayedOrBeListedIsNeitherStuckNorSet() {
        // All-files access and the right to change system sounds; a tone the player cannot load.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        TestMediaStore.serve();
        // Any MediaPlayer given the first tone's link throws this IOException when its data source
        // is set, so that tone never plays.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Constant.ringtone_url + "r02.mp3"), new IOException("offline"));
        ScrollingActivity profile = demoUserProfile();
        View row = ((RecyclerView) profile.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.image_play).performClick();
        // After the failed load, the row must drop its spinner and show the play button again
        // rather than stay loading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_play).getVisibility());

        // With the test media store refusing rows, setting the tone as alarm must end in the
        // unable toast and leave no alarm set.
        TestMediaStore.refuseRows = true;
        row.findViewById(R.id.set_alarm_btn).performClick();
        TestServer.waitFor(() -> profile.getString(R.string._unable_to_set_as_alarm).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(profile, RingtoneManager.TYPE_ALARM));
    }
}
