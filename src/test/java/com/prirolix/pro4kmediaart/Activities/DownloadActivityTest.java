package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Fragments.DownloadImageFragment;
import com.prirolix.pro4kmediaart.Fragments.DownloadRingtoneFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private File dir;
    /** The device's media store: row n holds the path at index n - 1. */
    private final List<String> mediaRows = new ArrayList<>();
    /** Set when the media store deletes only after the user's consent, as Android 11 may. */
    private boolean askFirst;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // All-files access (read through the app's uid) and the right to change system sounds.
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        dir = new File(Environment.getExternalStorageDirectory(), "Download/" + app.getString(R.string.app_name));
        dir.mkdirs();
        String[] names = {"one.jpg", "two.png", "bell.mp3", "chime.mp3", "notes.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), new byte[]{'I', 'D', '3', 1});
            file.setLastModified(1000000L * (i + 1));
        }
        // The media store indexes every file it is asked about; deleting a row deletes its file.
        ContentProvider media = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                if (!mediaRows.contains(args[0])) mediaRows.add(args[0]);
                MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID});
                rows.addRow(new Object[]{mediaRows.indexOf(args[0]) + 1});
                return rows;
            }
            public Uri insert(Uri uri, ContentValues values) {
                mediaRows.add(values.getAsString(MediaStore.MediaColumns.DATA));
                return ContentUris.withAppendedId(uri, mediaRows.size());
            }
            public int delete(Uri uri, String selection, String[] args) {
                if (askFirst) throw new SecurityException("the user must allow it");
                return new File(mediaRows.get((int) ContentUris.parseId(uri) - 1)).delete() ? 1 : 0;
            }
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle result = new Bundle();
                result.putParcelable("result", PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
                return result;
            }
            public String getType(Uri uri) { return null; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    private static RecyclerView list(DownloadActivity screen, Class<?> page) {
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.downloadsrv);
        }
        throw new AssertionError(page + " not shown");
    }

    private static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        assertEquals(2, images.getAdapter().getItemCount());
        assertEquals(2, tones.getAdapter().getItemCount());

        confirm(images.getChildAt(0), R.id.wallpaperDelete);
        assertEquals(1, images.getAdapter().getItemCount());
        assertFalse(new File(dir, "one.jpg").exists());
        images.getChildAt(0).findViewById(R.id.wallpaperimage).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", view.getType());

        confirm(tones.getChildAt(0), R.id.delete_btn);
        assertEquals(1, tones.getAdapter().getItemCount());
        assertFalse(new File(dir, "bell.mp3").exists());

        tones.getChildAt(0).findViewById(R.id.set_alarm_btn).performClick();
        assertEquals(screen.getString(R.string._alarm_set_as_succefully), ShadowToast.getTextOfLatestToast());
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_ALARM);
        assertEquals(new File(dir, "chime.mp3").getAbsolutePath(), mediaRows.get((int) ContentUris.parseId(alarm) - 1));
    }

    @Test
    public void aDeleteTheUserMustAllowGoesThroughTheConsentScreen() {
        askFirst = true;
        DownloadActivity screen = openFromDrawer();
        confirm(list(screen, DownloadRingtoneFragment.class).getChildAt(0), R.id.delete_btn);
        assertEquals(2, list(screen, DownloadRingtoneFragment.class).getAdapter().getItemCount());
        ShadowActivity.IntentSenderRequest consent = shadowOf(screen).getLastIntentSenderRequest();
        assertNotNull(consent);

        // The user allows it and the system deletes the file.
        new File(dir, "bell.mp3").delete();
        screen.getActivityResultRegistry().dispatchResult(consent.requestCode, Activity.RESULT_OK, null);
        assertEquals(1, list(screen, DownloadRingtoneFragment.class).getAdapter().getItemCount());
    }
}
