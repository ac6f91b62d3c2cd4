/*
 * Drives the upload form from start to finish against the local test server. setUp marks user 2 as
 * signed in through SavePref and opens UploadActivity from the intent that Home's drawer records.
 * It then waits until the fragment has loaded four colours and four categories. The helpers pick
 * an image through a simulated chooser result, tick colour rows in the colour dialog, and tap
 * submit and return the latest toast. Each test then sets fields and checks the toast, the
 * server's data file or whether the activity finishes. SelectColorAdapter.lstChk is static, so
 * setUp clears it before each test.
 */
package com.prirolix.pro4kmediaart.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.UploadActivity;
import com.prirolix.pro4kmediaart.Adapters.SelectColorAdapter;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class UploadImageFragmentTest {

    /**
     * Kept as the controller, not only the activity, so a test can drive the lifecycle itself with
     * pause, stop and destroy.
     */
    private ActivityController<UploadActivity> uploadScreen;
    private UploadActivity upload;
    private UploadImageFragment form;

    /**
     * Logs Anna in as a login would, opens Upload from Home's drawer and waits for the lists. The
     * upload goes to Abstract and Anna, counts no other test reads.
     */
    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // lstChk survives between tests in the same sandbox, so ticks left over from an earlier
        // test would be submitted with this test's form.
        SelectColorAdapter.lstChk.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        new SavePref(home);
        // A verified flag plus user id "2" is what the screen needs to treat the user as signed
        // in, and later reads of get_user_wallpaper?user_id=2 rely on uploads belonging to user 2.
        SavePref.setVerifiedBool(true);
        SavePref.setUserId("2");
        // Under Robolectric the click only records the intent it starts; the next line builds
        // UploadActivity from that recorded intent so its extras arrive.
        home.findViewById(R.id.uploadll).performClick();
        uploadScreen = Robolectric.buildActivity(UploadActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        upload = uploadScreen.get();
        form = (UploadImageFragment) upload.getSupportFragmentManager().findFragmentById(R.id.container);
        // Both lists must be complete first, or setSelection(3) and the colour rows the tests tap
        // would not exist yet.
        TestServer.waitFor(() -> form.colorCatModelArrayList.size() == 4 && form.categorySpinner.getCount() == 4);
    }

    /** Browse, then the picker hands back a file Uri as the system picker would. */
    private void pickImage() throws Exception {
        upload.findViewById(R.id.browsebtn).performClick();
        // The recorded request is needed because receiveResult routes the reply to
        // onActivityResult by matching this same intent.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        // The path is relative to the working directory, so the tests must run from the module
        // folder for the file to exist.
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("src/main/res/drawable/loading.png"))));
    }

    private String submit() {
        // Runs posted main-looper work and advances the clock a second, so anything earlier steps
        // posted has run before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        upload.findViewById(R.id.submitbtn).performClick();
        // If this tap shows no toast, this still returns an older one, so callers compare it with
        // the message they expect next.
        return ShadowToast.getTextOfLatestToast();
    }

    private void tickColours(int... rows) {
        upload.findViewById(R.id.selectcolorbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.colorrv);
        for (int row : rows) {
            // findViewHolderForAdapterPosition gives null for rows not laid out, so only rows
            // visible after the idle above can be ticked.
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.brand_select).performClick();
        }
        dialog.findViewById(R.id.okbtn).performClick();
    }

    @Test
    public void uploadWithCategoryColoursAndImageReachesTheServer() throws Exception {
        pickImage();
        ((Spinner) upload.findViewById(R.id.spinner2list)).setSelection(3);
        ((EditText) upload.findViewById(R.id.tvimagename)).setText("Lake");
        ((EditText) upload.findViewById(R.id.imagedescriptiontv)).setText("Still water");
        // Rows 1 and 2 end up stored as colour ids "2,3" below: row n maps to id n + 1, matching
        // the single-row test where row 1 gives "2".
        tickColours(1, 2);
        submit();
        // The upload reply arrives on a network thread and is posted to the main looper, so
        // waitFor pumps the looper until its toast shows.
        TestServer.waitFor(() -> "Wallpaper uploaded".equals(ShadowToast.getTextOfLatestToast()));

        // The "\\A" delimiter makes Scanner return the whole response as one token.
        String mine = new Scanner(new URL(Constant.base_url + "get_user_wallpaper?user_id=2&page=2").openStream()).useDelimiter("\\A").next();
        assertTrue(mine, mine.contains("\"category_name\":\"Abstract\""));
        // Both ticked colours (Blue and Green) are stored with it.
        List<String> rows = Files.readAllLines(new File(TestServer.dataDir, "wallpapers.tsv").toPath());
        // The newest upload is the last line of wallpapers.tsv, and its tab-separated field 4
        // holds the ticked colour ids joined by commas.
        assertEquals("2,3", rows.get(rows.size() - 1).split("\t")[4]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The screen closes itself a moment after the success toast, which the one-second idle
        // lets run.
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aTickedColourStaysTickedWhenItsRowIsBoundAgain() {
        upload.findViewById(R.id.selectcolorbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.colorrv);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brand_select).performClick();
        // Rebinding every row checks that the checkbox state is restored from lstChk, not kept
        // only in the recycled view.
        list.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brand_select)).isChecked());
        // Ticking row 1 records colour id "2" and nothing else.
        assertEquals(List.of("2"), SelectColorAdapter.lstChk);
    }

    @Test
    public void eachCheckRefusesItsEmptyField() throws Exception {
        pickImage();
        // Checks run in a fixed order: name, colour, description, then category. Each assertion
        // fills one more field, so only the next missing one can be reported.
        assertEquals("Please enter the image name", submit());
        ((EditText) upload.findViewById(R.id.tvimagename)).setText("Lake");
        assertEquals("Please select a colour", submit());
        tickColours(2);
        assertEquals("Please enter a description", submit());
        ((EditText) upload.findViewById(R.id.imagedescriptiontv)).setText("Still water");
        // The spinner stays at its default position here, which the form refuses as no category
        // chosen.
        assertEquals("Select a Category", submit());
    }

    /** An image, Abstract, a name, a description and one colour. */
    private void fillIn() throws Exception {
        pickImage();
        ((Spinner) upload.findViewById(R.id.spinner2list)).setSelection(3);
        ((EditText) upload.findViewById(R.id.tvimagename)).setText("Lake");
        ((EditText) upload.findViewById(R.id.imagedescriptiontv)).setText("Still water");
        tickColours(1);
    }

    @Test
    public void aFailedUploadOrAReplyOfAnotherShapeClosesTheProgressAndSaysSo() throws Exception {
        fillIn();
        // Nothing listening; then an address that answers with the category list.
        for (String root : new String[]{"http://localhost:1/", Constant.base_url + "get_img_cat?"}) {
            // serveFrom also drops the cached Retrofit client; without that the next call would
            // still go to the working server.
            TestServer.serveFrom(root);
            submit();
            // Waits until the progress dialog is gone, which proves the failure path dismisses it.
            TestServer.waitFor(() -> !form.dialog.isShowing());
            assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        }
        // A failed upload leaves the form open so the user can retry.
        assertFalse(upload.isFinishing());
    }

    @Test
    public void leavingRightAfterTheUploadIsAnsweredDoesNotCrash() throws Exception {
        fillIn();
        submit();
        TestServer.waitFor(() -> "Wallpaper uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Back and destroy run after the reply's toast but before the delayed work it posts, which
        // the one-second idle then runs on a destroyed activity. The test passes if nothing
        // throws.
        upload.getOnBackPressedDispatcher().onBackPressed();
        uploadScreen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
