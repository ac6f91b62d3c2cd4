/*
 * Checks the drawer's About entry end to end: Home is built, its About row is tapped,
 * SettingsActivity is built from the intent Home started, and its title and version labels are
 * read. setUp starts TestServer before every test so that Home can load its data.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @Test
    public void theDrawersAboutEntryShowsTheAppsNameAndVersion() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.aboutusll).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The content frame's first child is the inflated layout root, and that root's first child
        // is the view read as the title.
        ViewGroup screen = (ViewGroup) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("MediaWalls", ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.versiontv)).getText().toString());
    }
}
