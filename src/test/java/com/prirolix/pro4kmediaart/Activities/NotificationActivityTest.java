/*
 * Checks the notifications screen against the test server's notification rows. It lists them,
 * hides the loading shimmer and opens a row's link in a browser, and it covers the empty and error
 * states and reload. Screens are reached from Home's drawer entry by popping the intent it starts,
 * or built directly when the entry does not matter. One test rewrites the server's data file and
 * writes it back afterwards, so later tests see the same rows.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * Taps the notifications entry on a fresh Home and builds the screen from the intent that tap
     * started.
     */
    private static NotificationActivity openFromDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.notificationll).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
    }

    @Test
    public void listsTheServersNotificationsAndOpensALink() {
        NotificationActivity screen = openFromDrawer();
        RecyclerView list = screen.findViewById(R.id.notificationrv);
        // The list fills from a reply off the test thread, so the test waits for two items.
        // Advancing the main looper a second then lets delayed work hide the shimmer.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerNoti).getVisibility());

        screen.findViewById(R.id.btnReload).performClick();
        // Waiting for two child views as well as two items makes sure both rows are bound before
        // their cards are tapped. The second row's tap starts nothing, while the first starts a
        // VIEW intent carrying its link.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/news", browser.getDataString());
    }

    @Test
    public void anEmptyListStopsTheShimmer() throws Exception {
        File file = new File(TestServer.dataDir, "notifications.tsv");
        // The file's bytes are saved before it is cut to its header line alone. The finally block
        // writes them back even when an assertion fails, so the other tests still get their rows.
        byte[] saved = Files.readAllBytes(file.toPath());
        Files.write(file.toPath(), "id\tdate\tmsg\timage\turl\n".getBytes());
        try {
            NotificationActivity screen = openFromDrawer();
            // With no rows, the shimmer still stops and the list itself stays visible.
            TestServer.waitFor(() -> screen.findViewById(R.id.shimmerNoti).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.notificationrv).getVisibility());
        } finally {
            Files.write(file.toPath(), saved);
        }
    }

    @Test
    public void aReplyWithoutTheFieldsShowsTheErrorLayoutAndReloadLoads() throws Exception {
        String root = Constant.base_url;
        TestServer.serveFrom(root + "get_img_cat?"); // answers with category rows, which have no notification fields
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // The screen is built without the drawer's intent. Once the shimmer stops on the unusable
        // reply, the error layout must be showing.
        TestServer.waitFor(() -> screen.findViewById(R.id.shimmerNoti).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutError).getVisibility());

        // Serving from the normal root again and tapping reload fetches the real rows and hides
        // the error layout.
        TestServer.serveFrom(root);
        screen.findViewById(R.id.btnReload).performClick();
        RecyclerView list = screen.findViewById(R.id.notificationrv);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutError).getVisibility());
    }
}
