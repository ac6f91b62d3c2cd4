package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Fragments.InnerWallpaperFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UsersFragments.UsersRingtoneFragment;
import com.prirolix.pro4kmediaart.UsersFragments.UsersWallpaperFragment;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.ViewActivities.UserWallpaperViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScrollingActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /** The view of the shown tab of the given type, once the pager has made it. */
    static View tab(androidx.appcompat.app.AppCompatActivity activity, Class<?> type) {
        View[] view = new View[1];
        TestServer.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (type.isInstance(f) && f.getView() != null) view[0] = f.getView();
            return view[0] != null;
        });
        return view[0];
    }

    /** Opens the profile that Home's avatar leads the logged-in user 1 to, once both tabs show two uploads. */
    static ScrollingActivity demoUserProfile() {
        new SavePref(RuntimeEnvironment.getApplication());
        SavePref.setVerifiedBool(true);
        SavePref.setUserId("1");
        SavePref.setUserName("Demo User");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.userimageiv).performClick();
        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = tab(profile, UsersWallpaperFragment.class).findViewById(R.id.allwallpapers);
        RecyclerView rows = tab(profile, UsersRingtoneFragment.class).findViewById(R.id.main_recycler);
        TestServer.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null && rows.findViewHolderForAdapterPosition(1) != null);
        return profile;
    }

    @Test
    public void ownProfileShowsTheTwoWallpapersAndTwoRingtonesAndEachOpensItsViewer() {
        ScrollingActivity profile = demoUserProfile();
        assertEquals("Demo User", profile.getTitle());
        RecyclerView grid = profile.findViewById(R.id.allwallpapers);
        RecyclerView rows = profile.findViewById(R.id.main_recycler);

        String[] downloads = {"84", "13"};
        String[] names = {"Morning Bell", "Bird Song"};
        for (int i = 0; i < 2; i++) {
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
    public void anUploaderWithNoUploadsFromHomesRowSeesTheNoUploadsPanelOnBothTabs() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView uploaders = HomeActivityTest.tab(home, InnerWallpaperFragment.class).getView().findViewById(R.id.usersrv);
        TestServer.waitFor(() -> uploaders.getAdapter() != null);
        uploaders.scrollToPosition(3);
        TestServer.waitFor(() -> uploaders.findViewHolderForAdapterPosition(3) != null);
        uploaders.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.usersimage).performClick();

        ScrollingActivity profile = Robolectric.buildActivity(ScrollingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Nora Quiet", profile.getTitle());
        View wallpapers = tab(profile, UsersWallpaperFragment.class).findViewById(R.id.nouploadll);
        View ringtones = tab(profile, UsersRingtoneFragment.class).findViewById(R.id.nouploadll);
        TestServer.waitFor(() -> wallpapers.getVisibility() == View.VISIBLE && ringtones.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aProfileToneThatCannotBePlayedOrBeListedIsNeitherStuckNorSet() {
        // All-files access and the right to change system sounds; a tone the player cannot load.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        TestMediaStore.serve();
        ShadowMediaPlayer.addException(DataSource.toDataSource(Constant.ringtone_url + "r02.mp3"), new IOException("offline"));
        ScrollingActivity profile = demoUserProfile();
        View row = ((RecyclerView) profile.findViewById(R.id.main_recycler)).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.image_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_play).getVisibility());

        TestMediaStore.refuseRows = true;
        row.findViewById(R.id.set_alarm_btn).performClick();
        TestServer.waitFor(() -> profile.getString(R.string._unable_to_set_as_alarm).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(profile, RingtoneManager.TYPE_ALARM));
    }
}
