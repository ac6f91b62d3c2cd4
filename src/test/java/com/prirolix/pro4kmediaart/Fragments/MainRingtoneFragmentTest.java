/*
 * Exercises ringtones from the drawer's Ringtones page: the popular list, the featured picker,
 * category tiles, search results and the AudioPlayActivity card player. Each test builds Home
 * against the test server with a fake media store whose inserted rows are kept in mediaRows. It
 * then taps buttons and polls static adapter fields, such as the shared media players and result
 * lists, with TestServer.waitFor. Set-as actions are verified by resolving the default sound back
 * to its media row and comparing that file's bytes with the server's copy. Some tests move the
 * server's TSV tables away to force 500 answers and restore them in finally.
 */
package com.prirolix.pro4kmediaart.Fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.yarolegovich.discretescrollview.DiscreteScrollView;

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
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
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
        // Every data source reports a duration of 30000 ms, so previews last 30 seconds; the
        // playout test idles for 31 s to pass their end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        mediaRows = TestMediaStore.serve();
    }

    /**
     * Returns the first child fragment of the given type and fails the test with the type's name
     * when the parent shows none.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    /**
     * The list loads asynchronously and binds lazily, so this waits until the position has a
     * holder and then looks it up again to return its item view.
     */
    private static View row(RecyclerView list, int position) {
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Waits until the supplier yields a player in the STARTED state, then returns its data source
     * as a string for comparison with DataSource.toDataSource(url).toString(). The supplier is
     * re-read on each poll because the static field may still be null or change in between.
     */
    private static String playing(Supplier<MediaPlayer> player) {
        TestServer.waitFor(() -> player.get() != null && shadowOf(player.get()).getState() == ShadowMediaPlayer.State.STARTED);
        return shadowOf(player.get()).getDataSource().toString();
    }

    /** The drawer's Ringtones page, on its Ringtones tab. */
    private static Fragment openRingtonesPage(HomeActivity home) {
        home.findViewById(R.id.ringtones).performClick();
        // idle runs the fragment transaction that the click posted, so findFragmentById sees the
        // new page.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the default sound of the type, and checks it is the downloaded file of the ringtone. */
    private void assertDefaultSound(int type, String ringtone) throws Exception {
        TestServer.waitFor(() -> RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type) != null);
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
        // For example, a Uri ending in /3 maps to mediaRows.get(2), the third row the app
        // inserted.
        ContentValues row = mediaRows.get((int) ContentUris.parseId(uri) - 1);
        // lastIndexOf('/') + 1 yields the file name whether the value is a URL or a bare name;
        // with no slash it is 0, so "r01.mp3" and ".../r01.mp3" both give "r01.mp3".
        String file = ringtone.substring(ringtone.lastIndexOf('/') + 1);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/ringtones/" + file).toPath()),
                Files.readAllBytes(new File(row.getAsString(MediaStore.MediaColumns.DATA)).toPath()));
    }

    /** The drawable the row's play button shows. */
    private static int icon(View row) {
        // getCreatedFromResId reports the resource the drawable was made from, which callers
        // compare with R.drawable.playicon or R.drawable.pauseicon.
        return shadowOf(((ImageView) row.findViewById(R.id.image_play)).getDrawable()).getCreatedFromResId();
    }

    /** Waits for the toast with the given text. */
    private static void waitForToast(int text) {
        // Only the latest toast is compared, so a toast shown after the expected one would hide
        // it.
        TestServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Search's ringtone results for the query. */
    private static RecyclerView searchedRingtones(String query) {
        // Builds SearchActivity with the query in the "searchstring" extra and returns its
        // SearchedRingtoneFragment's list. The Optional's get fails the test when that fragment is
        // absent.
        FragmentActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchstring", query)).setup().get();
        return search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchedRingtoneFragment).findFirst().get().getView().findViewById(R.id.main_recycler);
    }

    @Test
    public void ringtonesTabListsPlaysPreviewsAndSetsTheDefaultSounds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment page = openRingtonesPage(home);
        Fragment tab = child(page, InnerRingtoneFragment.class);
        RecyclerView featured = tab.getView().findViewById(R.id.featured_picker);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        // Waiting for the first popular row ensures the popular page has loaded before the counts
        // are read.
        row(popular, 0);
        assertEquals(2, featured.getAdapter().getItemCount());
        assertEquals(11, popular.getAdapter().getItemCount()); // 10 of 13, and the loading row

        // Each adapter keeps its own static player: popular row 0 plays r07 and featured row 0
        // plays r01.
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
        // Row i is tapped with button i and is expected to set type i: set_as sets the ringtone,
        // set_alarm the alarm, and set_sms the notification sound.
        for (int i = 0; i < 3; i++) {
            row(popular, i).findViewById(buttons[i]).performClick();
            assertDefaultSound(types[i], RingtonesPaginationAdapter.ringtonesResultList.get(i).getRingtone());
        }

        // A featured card opens the player on both featured ringtones, though the list below pages.
        row(featured, 0).findViewById(R.id.transimage).performClick();
        // The intent is taken from Home because the featured card starts the player from there.
        Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Two is the featured count, which shows the player received the featured list rather than
        // the popular page.
        assertEquals(2, AudioPlayActivity.ringtonesResultCardList.size());
    }

    @Test
    public void categoryTileListsItsRingtonesAndClosingGivesTheTabItsRows() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment categories = child(openRingtonesPage(home), InnerRingtoneCategoriesFragment.class);
        // The tab's list instance is kept so that assertSame can check the static field points
        // back to it after the category screen, which fills the same field, has closed.
        List<RingtonesResult> tabRows = RingtonesPaginationAdapter.ringtonesResultList;
        row(categories.getView().findViewById(R.id.recyclerview2), 0).findViewById(R.id.wallpaperimage).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("Classic", opened.getStringExtra("catname"));

        CatWiseRingtoneActivity category = Robolectric.buildActivity(CatWiseRingtoneActivity.class, opened).setup().get();
        // Four is the number of ringtones in Classic.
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
        // Eleven is the ten rows of the first page plus the loading row.
        TestServer.waitFor(() -> RingtonesPaginationAdapter.ringtonesResultList.size() == 11);
        RingtonesResult tabFirst = RingtonesPaginationAdapter.ringtonesResultList.get(0);
        // The tab's first row and its count are saved to show that a set from the search player
        // counts only on the search row.
        int tabFirstCount = tabFirst.getDownload();

        FragmentActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchstring", "ocean")).setup().get();
        Fragment results = search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SearchedRingtoneFragment).findFirst().get();
        row(results.getView().findViewById(R.id.main_recycler), 0).findViewById(R.id.transimage).performClick();
        // The first search result for "ocean" is the tone that plays r01.mp3.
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
        // The search row's count reads 42 while the tab's first row, a separate object, keeps its
        // earlier count.
        assertEquals(42, ocean.getDownload());
        assertEquals(tabFirstCount, tabFirst.getDownload());

        // Share offers the downloaded file as a content Uri that the receiving app may read.
        player.findViewById(R.id.audioshare).performClick();
        // sharedStream takes the Uri from the share intent; opening it through the player's
        // resolver proves the content can be read.
        Uri stream = WallpaperViewActivityTest.sharedStream(player);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/media/ringtones/r01.mp3").toPath()),
                player.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void playerTitleOpensTheShownRingtonesArtistAndARefusedMediaRowSetsNoAlarm() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = child(openRingtonesPage(home), InnerRingtoneFragment.class);
        row(child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler), 0)
                .findViewById(R.id.transimage).performClick();
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DiscreteScrollView cards = player.findViewById(R.id.product_picker);
        TextView title = player.findViewById(R.id.imagenametv);
        TestServer.waitFor(() -> cards.getChildCount() > 0);

        // Scrolled from Violin Line to Morning Bell, the title leads to Morning Bell's uploader.
        cards.scrollToPosition(cards.getCurrentItem() + 1);
        TestServer.waitFor(() -> title.getText().toString().startsWith("Morning Bell"));
        title.performClick();
        Intent artist = shadowOf(player).getNextStartedActivity();
        assertEquals("Demo User", artist.getStringExtra("artistname"));
        assertEquals("1", artist.getStringExtra("userid"));

        // A media store that refuses the downloaded sound's row: no alarm, and the user is told.
        TestMediaStore.refuseRows = true;
        player.findViewById(R.id.layoutalarm).performClick();
        TestServer.waitFor(() -> "Unable to set as alarm".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void playerReopenedAfterTheAppRestartedWithItsListEmptyJustCloses() {
        // Android reopens the player with its intent, naming row 3, while the shared list starts empty.
        AudioPlayActivity.ringtonesResultCardList.clear();
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, new Intent().putExtra("position", 3)).setup().get();
        // 200 ms of looper time lets any posted finish call run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player.isFinishing());
    }

    @Test
    public void thePlayingRowKeepsItsControlsWhileTheListScrolls() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = child(openRingtonesPage(home), InnerRingtoneFragment.class);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        row(popular, 0).findViewById(R.id.image_play).performClick();
        playing(() -> RingtonesPaginationAdapter.mediaPlayer);
        // The list moves up until the next row shows, while the first row still shows too.
        int last = popular.getChildAdapterPosition(popular.getChildAt(popular.getChildCount() - 1));
        while (popular.getChildAdapterPosition(popular.getChildAt(popular.getChildCount() - 1)) == last) {
            popular.scrollBy(0, 10);
        }

        // The first tap pauses the preview and the second resumes it, so the icon goes from play
        // to pause.
        row(popular, 0).findViewById(R.id.image_play).performClick();
        assertFalse(RingtonesPaginationAdapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playicon, icon(row(popular, 0)));
        row(popular, 0).findViewById(R.id.image_play).performClick();
        assertEquals(R.drawable.pauseicon, icon(row(popular, 0)));

        // Once the preview has played out, its seek bar is off and a key press on it seeks nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        SeekBar bar = row(popular, 0).findViewById(R.id.seek_bar);
        assertFalse(bar.isEnabled());
        // No assertion follows: the test only requires this key event not to throw.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    }

    @Test
    public void aPlayerCardDraggedAwayAndBackKeepsItsPreviewControlsToItself() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = child(openRingtonesPage(home), InnerRingtoneFragment.class);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        row(popular, 0).findViewById(R.id.transimage).performClick();
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        DiscreteScrollView cards = player.findViewById(R.id.product_picker);
        // getCurrentItem is NO_POSITION until the picker has items, so both conditions must hold
        // before the holder is read.
        TestServer.waitFor(() -> cards.getCurrentItem() != RecyclerView.NO_POSITION
                && cards.findViewHolderForAdapterPosition(cards.getCurrentItem()) != null);
        int current = cards.getCurrentItem();
        View card = cards.findViewHolderForAdapterPosition(current).itemView;
        card.findViewById(R.id.image_play).performClick();
        playing(() -> RingtonesCardAdapter.mediaPlayer);

        // The user drags the cards eight along and back without letting go: only the playing
        // card shows the pause icon.
        for (int step : new int[]{1, 1, 1, 1, 1, 1, 1, 1, -1, -1, -1, -1, -1, -1, -1, -1}) {
            cards.scrollBy(step * card.getWidth(), 0);
            for (int i = 0; i < cards.getChildCount(); i++) {
                View shown = cards.getChildAt(i);
                assertEquals(cards.getChildAdapterPosition(shown) == current ? R.drawable.pauseicon : R.drawable.playicon, icon(shown));
            }
        }
        // The holder is looked up again because the card's view may have been recycled during the
        // drags.
        cards.findViewHolderForAdapterPosition(current).itemView.findViewById(R.id.image_play).performClick();
        assertFalse(RingtonesCardAdapter.mediaPlayer.isPlaying());
        assertEquals(R.drawable.playicon, icon(cards.findViewHolderForAdapterPosition(current).itemView));
    }

    @Test
    public void aPreviewThatCannotBeLoadedGivesItsPlayButtonBack() throws Exception {
        // The two featured tones; r07 also heads the popular list and r01 is the search's "ocean".
        for (String tone : new String[]{"r01.mp3", "r07.mp3"}) {
            // Setting either tone as a data source throws IOException, so every preview of it
            // fails to load.
            ShadowMediaPlayer.addException(DataSource.toDataSource(Constant.ringtone_url + tone), new IOException("offline"));
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = child(openRingtonesPage(home), InnerRingtoneFragment.class);
        RecyclerView featured = tab.getView().findViewById(R.id.featured_picker);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        assertPlayButtonBack(row(popular, 0), R.id.progress_bar);
        // Featured rows and player cards name their spinner progressBar, while list rows use
        // progress_bar.
        assertPlayButtonBack(row(featured, 0), R.id.progressBar);
        assertPlayButtonBack(row(searchedRingtones("ocean"), 0), R.id.progress_bar);

        row(featured, 0).findViewById(R.id.transimage).performClick();
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView cards = player.findViewById(R.id.product_picker);
        TestServer.waitFor(() -> cards.getChildCount() > 0);
        assertPlayButtonBack(cards.getChildAt(0), R.id.progressBar);
    }

    /** Taps the row's play button and lets the player try to load the tone. */
    private static void assertPlayButtonBack(View row, int spinner) {
        // After one second of looper time the failure has been handled, so the spinner must be
        // gone and the play button visible again.
        row.findViewById(R.id.image_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, row.findViewById(spinner).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.image_play).getVisibility());
    }

    @Test
    public void aToneTheMediaStoreTurnsDownIsNotSetAndTheUserIsTold() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment tab = child(openRingtonesPage(home), InnerRingtoneFragment.class);
        RecyclerView featured = tab.getView().findViewById(R.id.featured_picker);
        RecyclerView popular = child(tab, InnerPopularRingtoneFragment.class).getView().findViewById(R.id.main_recycler);
        row(popular, 0);
        // refuseRows is set only after row 0 exists, so the lists load normally and only the later
        // inserts are refused.
        TestMediaStore.refuseRows = true;
        row(popular, 0).findViewById(R.id.set_as_btn).performClick();
        waitForToast(R.string._unable_set_ringtone);
        row(featured, 0).findViewById(R.id.set_alarm_btn).performClick();
        waitForToast(R.string._unable_set_alarm);
        row(searchedRingtones("ocean"), 0).findViewById(R.id.set_sms_btn).performClick();
        waitForToast(R.string._unable_set_notification);
        // None of the three default sounds may be set.
        for (int type : new int[]{RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION}) {
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(home, type));
        }
    }

    @Test
    public void featuredSetButtonsEachSetTheirOwnChoiceAndAFailedDownloadSetsNothing() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView featured = child(openRingtonesPage(home), InnerRingtoneFragment.class).getView().findViewById(R.id.featured_picker);
        View first = row(featured, 0);
        String ringtones = Constant.ringtone_url;
        // Nothing listens on port 1 of localhost, so the download fails; the real URL is restored
        // before the next taps.
        Constant.ringtone_url = "http://localhost:1/"; // the network is down
        first.findViewById(R.id.set_sms_btn).performClick();
        waitForToast(R.string._unable_set_notification);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_NOTIFICATION));

        // Back online, two buttons tapped before the first download ends.
        Constant.ringtone_url = ringtones;
        first.findViewById(R.id.set_as_btn).performClick();
        first.findViewById(R.id.set_alarm_btn).performClick();
        // The alarm is set last, once both downloads have written the file.
        assertDefaultSound(RingtoneManager.TYPE_ALARM, "r01.mp3");
        assertDefaultSound(RingtoneManager.TYPE_RINGTONE, "r01.mp3");
    }

    private static InnerPopularRingtoneFragment popular(Fragment page) {
        return (InnerPopularRingtoneFragment) child(child(page, InnerRingtoneFragment.class), InnerPopularRingtoneFragment.class);
    }

    @Test
    public void aPopularListThatFitsOnePageGetsNoLoadingRow() throws Exception {
        Path table = new File(TestServer.dataDir, "ringtones.tsv").toPath();
        byte[] saved = Files.readAllBytes(table);
        // The first line is kept along with five data lines; the original bytes are written back
        // in finally so later tests see the full table.
        Files.write(table, Files.readAllLines(table).subList(0, 6)); // five ringtones
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            RecyclerView list = popular(openRingtonesPage(home)).getView().findViewById(R.id.main_recycler);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() >= 5);
            // Waiting for at least five and then requiring exactly five shows that no loading row
            // was added to a page that was not full.
            assertEquals(5, list.getAdapter().getItemCount());
        } finally {
            Files.write(table, saved);
        }
    }

    @Test
    public void popularListShowsTheErrorLayoutOnAServerErrorAndAsksAgainForAFailedPage() throws Exception {
        // While its ringtone table is missing, the server answers 500.
        Path table = new File(TestServer.dataDir, "ringtones.tsv").toPath(), away = table.resolveSibling("ringtones.off");
        // Moving the table rather than deleting it lets finally put it back.
        Files.move(table, away);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            View popular = popular(openRingtonesPage(home)).getView();
            RecyclerView list = popular.findViewById(R.id.main_recycler);
            TestServer.waitFor(() -> popular.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);

            Files.move(away, table);
            popular.findViewById(R.id.btnReload).performClick();
            // Eleven is the first page plus the loading row.
            TestServer.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 11);
            // With the table gone again, the page 2 request fails and the check-internet toast
            // appears.
            Files.move(table, away);
            list.scrollToPosition(10);
            TestServer.waitFor(() -> home.getString(R.string._check_internet).equals(ShadowToast.getTextOfLatestToast()));

            // Scrolling back up and down to the end asks for page 2 again, which now comes.
            Files.move(away, table);
            list.scrollToPosition(0);
            // idle lets the scroll to the top settle, so the later scroll to position 10 reaches
            // the end again and asks for page 2.
            shadowOf(Looper.getMainLooper()).idle();
            list.scrollToPosition(10);
            // Thirteen is every ringtone once page 2 has arrived, with no loading row left.
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 13);
        } finally {
            // The table is moved back only if it is still away, since the test may have failed at
            // any step.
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
            // Counts finished requests whose URL contains "ringtone_cat"; a count of two means the
            // first failed load and the reload have both ended.
            AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> {
                if (request.getUrl().contains("ringtone_cat")) categoryReplies.incrementAndGet();
            });
            // Both lists ask again, and the page is left before any answer comes in.
            categories.findViewById(R.id.btnReload).performClick();
            // Scrolling to the end asks for the next popular page, which fails because the
            // ringtone table is gone.
            list.scrollBy(0, 10000);
            // Switching to the live wallpaper entry, with its pending transaction run at once,
            // leaves the page while both requests are still in flight.
            home.findViewById(R.id.livewallpaperll).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            // The test passes once both category requests have finished and the popular fragment's
            // isLoading flag has cleared after the page was left, with no crash.
            TestServer.waitFor(() -> categoryReplies.get() == 2 && !popular.isLoading);
        } finally {
            Files.move(categoriesAway, categoryTable);
            if (Files.exists(ringtonesAway)) Files.move(ringtonesAway, ringtoneTable);
        }
    }
}
