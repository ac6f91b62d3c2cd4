package com.prirolix.pro4kmediaart.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prirolix.pro4kmediaart.Activities.AudioPlayActivity;
import com.prirolix.pro4kmediaart.Activities.CatWiseRingtoneActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SearchActivity;
import com.prirolix.pro4kmediaart.Adapters.RingtonesCardAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesSlidePaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.SearchRingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.SearchedFragments.SearchedRingtoneFragment;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;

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

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MainRingtoneFragmentTest {

    /** The rows the app adds to the media store. */
    private List<ContentValues> mediaRows;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // All-files access (checked on the first storage volume) and the right to change system sounds.
        ShadowEnvironment.addExternalDir("storage");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        mediaRows = TestMediaStore.serve();
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    private static View row(RecyclerView list, int position) {
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String playing(Supplier<MediaPlayer> player) {
        TestServer.waitFor(() -> player.get() != null && shadowOf(player.get()).getState() == ShadowMediaPlayer.State.STARTED);
        return shadowOf(player.get()).getDataSource().toString();
    }

    /** The drawer's Ringtones page, on its Ringtones tab. */
    private static Fragment openRingtonesPage(HomeActivity home) {
        home.findViewById(R.id.ringtones).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the default sound of the type, and checks it is the downloaded file of the ringtone. */
    private void assertDefaultSound(int type, String ringtone) throws Exception {
        TestServer.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type) != null);
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
        ContentValues row = mediaRows.get((int) ContentUris.parseId(uri) - 1);
        String file = ringtone.substring(ringtone.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/ringtones/" + file).toPath()),
                Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath()));
    }

    @Test
    public void ringtonesTabListsPlaysPreviewsAndSetsTheDefaultSounds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment page = openRingtonesPage(home);
        Fragment tab = child(page, InnerRingtoneFragment.class);
        RecyclerView featured = tab.getView().findViewById(R.id.featured_picker);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        row(popular, 0);
        assertEquals(2, featured.getAdapter().getItemCount());
        assertEquals(11, popular.getAdapter().getItemCount()); // 10 of 13, and the loading row

        row(popular, 0).findViewById(R.id.image_play).performClick();
        assertEquals(DataSource.toDataSource(Constant.ringtone_url + "r07.mp3").toString(),
                playing(() -> RingtonesPaginationAdapter.mediaPlayer));
        row(featured, 0).findViewById(R.id.image_play).performClick();
        assertEquals(DataSource.toDataSource(Constant.ringtone_url + "r01.mp3").toString(),
                playing(() -> RingtonesSlidePaginationAdapter.mediaPlayer));
        // A tab change stops the featured preview.
        TabLayout tabs = page.getView().findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertNull(RingtonesSlidePaginationAdapter.mediaPlayer);
        tabs.getTabAt(0).select();

        int[] buttons = {R.id.set_as_btn, R.id.set_alarm_btn, R.id.set_sms_btn};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION};
        for (int i = 0; i < 3; i++) {
            row(popular, i).findViewById(buttons[i]).performClick();
            assertDefaultSound(types[i], RingtonesPaginationAdapter.ringtonesResultList.get(i).getRingtone());
        }

        // A featured card opens the player on both featured ringtones, though the list below pages.
        row(featured, 0).findViewById(R.id.transimage).performClick();
        Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(2, AudioPlayActivity.ringtonesResultCardList.size());
    }

    @Test
    public void categoryTileListsItsRingtonesAndClosingGivesTheTabItsRows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment categories = child(openRingtonesPage(home), InnerRingtoneCategoriesFragment.class);
        List<RingtonesResult> tabRows = RingtonesPaginationAdapter.ringtonesResultList;
        row(categories.getView().findViewById(R.id.recyclerview2), 0).findViewById(R.id.wallpaperimage).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("Classic", opened.getStringExtra("catname"));

        CatWiseRingtoneActivity category = Robolectric.buildActivity(CatWiseRingtoneActivity.class, opened).setup().get();
        TestServer.waitFor(() -> RingtonesPaginationAdapter.ringtonesResultList.size() == 4);
        assertEquals("Classic", category.getTitle());
        assertEquals("Morning Bell", RingtonesPaginationAdapter.ringtonesResultList.get(0).getRname());
        category.finish();
        assertSame(tabRows, RingtonesPaginationAdapter.ringtonesResultList);
    }

    @Test
    public void playerOpenedFromASearchRowPlaysSetsTheAlarmAndCountsOnThatRow() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        openRingtonesPage(home);
        TestServer.waitFor(() -> RingtonesPaginationAdapter.ringtonesResultList.size() == 11);
        RingtonesResult tabFirst = RingtonesPaginationAdapter.ringtonesResultList.get(0);
        int tabFirstCount = tabFirst.getDownload();

        FragmentActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchstring", "ocean")).setup().get();
        Fragment results = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchedRingtoneFragment).findFirst().get();
        row(results.getView().findViewById(R.id.main_recycler), 0).findViewById(R.id.transimage).performClick();
        RingtonesResult ocean = SearchRingtonesPaginationAdapter.ringtonesResultList.get(0);
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();

        WallpaperViewActivityTest.assertBarAtBottom(player);
        RecyclerView cards = player.findViewById(R.id.product_picker);
        TestServer.waitFor(() -> cards.getChildCount() > 0);
        cards.getChildAt(0).findViewById(R.id.image_play).performClick();
        assertEquals(DataSource.toDataSource(Constant.ringtone_url + "r01.mp3").toString(),
                playing(() -> RingtonesCardAdapter.mediaPlayer));

        player.findViewById(R.id.layoutalarm).performClick();
        assertDefaultSound(RingtoneManager.TYPE_ALARM, "r01.mp3");
        assertEquals(42, ocean.getDownload());
        assertEquals(tabFirstCount, tabFirst.getDownload());

        // Share offers the downloaded file as a content Uri that the receiving app may read.
        player.findViewById(R.id.audioshare).performClick();
        Intent send = WallpaperViewActivityTest.chosen(player);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(player.getPackageName() + ".provider", stream.getAuthority());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/ringtones/r01.mp3").toPath()),
                player.getContentResolver().openInputStream(stream).readAllBytes());
    }

    private static InnerPopularRingtoneFragment popular(Fragment page) {
        return (InnerPopularRingtoneFragment) child(child(page, InnerRingtoneFragment.class), InnerPopularRingtoneFragment.class);
    }

    @Test
    public void aPopularListThatFitsOnePageGetsNoLoadingRow() throws Exception {
        Path table = new File(TestServer.dataDir, "ringtones.tsv").toPath();
        byte[] saved = Files.readAllBytes(table);
        Files.write(table, Files.readAllLines(table).subList(0, 6)); // five ringtones
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = popular(openRingtonesPage(home)).getView().findViewById(R.id.main_recycler);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 5);
            assertEquals(5, list.getAdapter().getItemCount());
        } finally {
            Files.write(table, saved);
        }
    }

    @Test
    public void popularListShowsTheErrorLayoutOnAServerErrorAndAsksAgainForAFailedPage() throws Exception {
        // While its ringtone table is missing, the server answers 500.
        Path table = new File(TestServer.dataDir, "ringtones.tsv").toPath(), away = table.resolveSibling("ringtones.off");
        Files.move(table, away);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View popular = popular(openRingtonesPage(home)).getView();
            RecyclerView list = popular.findViewById(R.id.main_recycler);
            TestServer.waitFor(() -> popular.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);

            Files.move(away, table);
            popular.findViewById(R.id.btnReload).performClick();
            TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 11);
            Files.move(table, away);
            list.scrollToPosition(10);
            TestServer.waitFor(() -> home.getString(R.string._check_internet).equals(ShadowToast.getTextOfLatestToast()));

            // Scrolling back up and down to the end asks for page 2 again, which now comes.
            Files.move(away, table);
            list.scrollToPosition(0);
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(10);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        } finally {
            if (Files.exists(away)) Files.move(away, table);
        }
    }

    @Test
    public void leavingTheRingtonesPageBeforeFailedRequestsAnswerDoesNotCrash() throws Exception {
        // While a table is missing, the server answers 500 for what needs it.
        Path categoryTable = new File(TestServer.dataDir, "ringtone_categories.tsv").toPath(), categoriesAway = categoryTable.resolveSibling("categories.off");
        Path ringtoneTable = new File(TestServer.dataDir, "ringtones.tsv").toPath(), ringtonesAway = ringtoneTable.resolveSibling("ringtones.off");
        Files.move(categoryTable, categoriesAway);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            Fragment page = openRingtonesPage(home);
            View categories = child(page, InnerRingtoneCategoriesFragment.class).getView();
            InnerPopularRingtoneFragment popular = popular(page);
            RecyclerView list = popular.getView().findViewById(R.id.main_recycler);
            TestServer.waitFor(() -> categories.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE
                    && list.getVisibility() == View.VISIBLE);

            Files.move(ringtoneTable, ringtonesAway);
            AtomicInteger categoryReplies = new AtomicInteger();
            AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
                if (request.getUrl().contains("ringtone_cat")) categoryReplies.incrementAndGet();
            });
            // Both lists ask again, and the page is left before any answer comes in.
            categories.findViewById(R.id.btnReload).performClick();
            list.scrollBy(0, 10000);
            home.findViewById(R.id.livewallpaperll).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            TestServer.waitFor(() -> categoryReplies.get() == 2 && !popular.isLoading);
        } finally {
            Files.move(categoriesAway, categoryTable);
            if (Files.exists(ringtonesAway)) Files.move(ringtonesAway, ringtoneTable);
        }
    }
}
