/*
 * Drives the photo editor end to end under Robolectric with native graphics, so the shown bitmaps
 * hold real pixels the assertions can read. Each test opens EditActivity with a FINAL_URI made
 * from Constant.image_url and a picture name, and waits for that photo to appear in the gallery
 * image view. It then clicks the editor's buttons, builds each child activity the editor started
 * from its intent, and hands that activity's result back through shadowOf(edit).receiveResult. The
 * bitmap the editor leaves in StaticData.SAVE_BITMAP_IMAGE is what the later FinalActivity checks
 * compare against.
 */
package com.prirolix.pro4kmediaart.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.CustomViews.StickerTextView;
import com.prirolix.pro4kmediaart.CustomViews.StickerView;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.TestMediaStore;
import com.prirolix.pro4kmediaart.TestServer;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.StaticData;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivityTest;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    @Before
    public void setUp() throws Exception {
        // Every test opens served pictures, so the server is started before any activity is built.
        TestServer.start();
    }

    /**
     * Yields null both while no drawable is set and while the drawable is not a BitmapDrawable, so
     * waiting on shown(...) != null waits for an actual bitmap.
     */
    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /**
     * A view holder exists only once the strip has laid that row out, so the wait comes first;
     * clicking at once could dereference a null holder.
     */
    private static void clickRow(RecyclerView strip, int position) {
        TestServer.waitFor(() -> strip.findViewHolderForAdapterPosition(position) != null);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Takes the newest dialog to be an AppCompat AlertDialog. Idling the main looper afterwards
     * runs what the positive button posted before callers look for started activities or toasts.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs the editor through create, start and resume, but the picture still loads
     * asynchronously, so callers must wait for it to show.
     */
    private static EditActivity openEditor(String picture) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Constant.image_url + picture);
        return Robolectric.buildActivity(EditActivity.class, open).setup().get();
    }

    /** Adds a text through the text screen and returns its sticker. */
    private static StickerView addText(EditActivity edit, String text) {
        edit.findViewById(R.id.btn_textNAVMENU).performClick();
        // Robolectric only records the started intent, so AddtextActivity is built from that
        // intent by hand.
        Intent askText = shadowOf(edit).getNextStartedActivity();
        AddtextActivity addtext = Robolectric.buildActivity(AddtextActivity.class, askText).setup().get();
        ((TextView) addtext.findViewById(R.id.edit_text_sticker)).setText(text);
        addtext.findViewById(R.id.btn_addtext).performClick();
        // Passing back the same intent lets Robolectric find the request code the editor used, so
        // its result handler takes the text.
        shadowOf(edit).receiveResult(askText, Activity.RESULT_OK, shadowOf(addtext).getResultIntent());
        RelativeLayout stickers = edit.findViewById(R.id.relative_stickerview);
        // The newest sticker is taken to be the last child, so two calls return the older sticker
        // and then the newer one.
        return (StickerView) stickers.getChildAt(stickers.getChildCount() - 1);
    }

    @Test
    public void cropEffectFrameAndTextReachFinalWhichSharesSetsAndSavesThePicture() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("FINAL_URI", Constant.image_url + "wp01.jpg");
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, open).setup().get();
        ImageView photo = edit.findViewById(R.id.galleryimage);
        TestServer.waitFor(() -> shown(photo) != null);
        // The served corner pixel must have red unlike blue, so the later grey effect can be
        // recognised by red equal to blue.
        int served = shown(photo).getPixel(5, 5);
        assertNotEquals(Color.red(served), Color.blue(served));

        // Crop hands the shown picture to the cropper through the gallery, and shows its square.
        edit.findViewById(R.id.btncropimage).performClick();
        Intent crop = shadowOf(edit).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper must finish by itself during setup with RESULT_OK, so its result intent is
        // ready to hand back to the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        TestServer.waitFor(() -> shown(photo) != null && shown(photo).getWidth() == shown(photo).getHeight());

        edit.findViewById(R.id.btnimageeffects).performClick();
        // Row 1 of the effects strip is the effect whose output has equal red and blue at the
        // corner, as checked below.
        clickRow(edit.findViewById(R.id.recyclerViewEffects), 1);
        // Glide reloads the photo on its own threads; the effect is posted 500 ms on, so the clock waits.
        TestServer.waitFor(() -> shown(photo) != null, Duration.ZERO);
        // 600 ms clears the 500 ms delay with 100 ms to spare; advancing the looper clock is what
        // makes the posted effect run at all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int grey = shown(photo).getPixel(5, 5);
        assertEquals(Color.red(grey), Color.blue(grey));
        edit.findViewById(R.id.btn_back_effects).performClick();

        edit.findViewById(R.id.btn_frameNAVMENU).performClick();
        // The frame image also loads asynchronously, so the wait is on the frame view having any
        // drawable.
        clickRow(edit.findViewById(R.id.recyclerViewFrame), 1);
        ImageView frame = edit.findViewById(R.id.imageFrame);
        TestServer.waitFor(() -> frame.getDrawable() != null);

        edit.findViewById(R.id.btn_textNAVMENU).performClick();
        Intent askText = shadowOf(edit).getNextStartedActivity();
        AddtextActivity addtext = Robolectric.buildActivity(AddtextActivity.class, askText).setup().get();
        ((TextView) addtext.findViewById(R.id.edit_text_sticker)).setText("Hello");
        addtext.findViewById(R.id.btn_addtext).performClick();
        shadowOf(edit).receiveResult(askText, Activity.RESULT_OK, shadowOf(addtext).getResultIntent());
        RelativeLayout stickers = edit.findViewById(R.id.relative_stickerview);
        // After one added text, the first child of the sticker layout must be the text sticker.
        assertTrue(stickers.getChildAt(0) instanceof StickerTextView);

        edit.findViewById(R.id.doneimage).performClick();
        // Done asks for confirmation first; only after the positive button is FinalActivity
        // started.
        confirm();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        // At (5,5) the saved bitmap must equal the greyed photo's pixel, while at the view's
        // centre it must not equal that grey.
        assertEquals(grey, StaticData.SAVE_BITMAP_IMAGE.getPixel(5, 5));
        assertNotEquals(grey, StaticData.SAVE_BITMAP_IMAGE.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));

        FinalActivity done = Robolectric.buildActivity(FinalActivity.class, next).setup().get();
        // Share and set offer the picture that they put in the gallery.
        done.findViewById(R.id.btn_share).performClick();
        // Share goes out through a chooser, and the helper from the wallpaper viewer tests takes
        // out the chosen intent; its stream must be a MediaStore content Uri.
        Intent send = WallpaperViewActivityTest.chosen(done);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MediaStore.AUTHORITY, ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        done.findViewById(R.id.btn_setWall).performClick();
        // Setting the wallpaper asks for confirmation before the ACTION_ATTACH_DATA intent is
        // offered.
        confirm();
        Intent attach = WallpaperViewActivityTest.chosen(done);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());

        // Save writes a file and names it in the gallery's "_data", which a device allows.
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the save, since the save is expected to go
        // through to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The list that serve returns is read after the save, where its first row's "_data" must
        // name the written file.
        java.util.List<android.content.ContentValues> rows = com.prirolix.pro4kmediaart.TestMediaStore.serve();
        done.findViewById(R.id.btn_save).performClick();
        confirm();
        // The toast is awaited rather than read at once, so the check does not depend on when the
        // save finishes.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // Only "Image_*.png" files in the external cache count; exactly one must exist, be
        // non-empty, and match the gallery row's path.
        File[] saved = done.getExternalCacheDir().listFiles((dir, name) -> name.startsWith("Image_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0].getPath(), rows.get(0).getAsString("_data"));
    }

    @Test
    public void twoQuickEffectsShowOnlyTheLastAndATouchedOlderTextShowsItsOwnEditButton() {
        EditActivity edit = openEditor("wp01.jpg");
        ImageView photo = edit.findViewById(R.id.galleryimage);
        TestServer.waitFor(() -> shown(photo) != null);
        // The served corner pixel is kept so the negative can be checked channel by channel.
        int served = shown(photo).getPixel(5, 5);

        // Grey, then within half a second negative: the photo shows only its negative.
        edit.findViewById(R.id.btnimageeffects).performClick();
        clickRow(edit.findViewById(R.id.recyclerViewEffects), 1);
        // Row 3 is clicked straight after row 1, inside the 500 ms delay, so only the later effect
        // may reach the photo.
        clickRow(edit.findViewById(R.id.recyclerViewEffects), 3);
        TestServer.waitFor(() -> shown(photo) != null, Duration.ZERO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        int negative = shown(photo).getPixel(5, 5);
        // A negative inverts each channel, so a served red of 200 must come back as 55.
        assertEquals(255 - Color.red(served), Color.red(negative));
        assertEquals(255 - Color.blue(served), Color.blue(negative));
        edit.findViewById(R.id.btn_back_effects).performClick();

        StickerView older = addText(edit, "One");
        StickerView newer = addText(edit, "Two");
        // A touch in the middle of the older text shows its own buttons, and the newer one's stay hidden.
        float x = older.getWidth() / 2f, y = older.getHeight() / 2f;
        // obtain takes down time, event time, action, x, y and meta state; a down and an up at the
        // same point make a tap.
        older.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        older.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Each sticker holds its own view tagged "editext"; only the touched one's becomes
        // visible.
        assertEquals(View.VISIBLE, older.findViewWithTag("editext").getVisibility());
        assertEquals(View.INVISIBLE, newer.findViewWithTag("editext").getVisibility());
    }

    @Test
    public void cropAndSharesTellWhenThereIsNoPictureOrTheGalleryRefusesItAndMessengerGetsAContentUri() throws Exception {
        // A picture the server lacks never shows, so there is nothing to crop.
        EditActivity blank = openEditor("missing.jpg");
        blank.findViewById(R.id.btncropimage).performClick();
        // The same "Something went wrong" toast covers a missing picture, and no cropper may be
        // started.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(blank).getNextStartedActivity());

        EditActivity edit = openEditor("wp01.jpg");
        ImageView photo = edit.findViewById(R.id.galleryimage);
        TestServer.waitFor(() -> shown(photo) != null);
        TestMediaStore.serve();
        // From here the media store refuses rows, so the crop cannot put the photo in the gallery;
        // the flag stays set for the shares below.
        TestMediaStore.refuseRows = true;
        // Resetting the toasts ensures the message checked next comes from this crop click and not
        // from the blank editor above.
        ShadowToast.reset();
        edit.findViewById(R.id.btncropimage).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(edit).getNextStartedActivity());

        edit.findViewById(R.id.doneimage).performClick();
        confirm();
        // FinalActivity is built from the intent done started, after confirmation.
        FinalActivity done = Robolectric.buildActivity(FinalActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // The chooser share and the WhatsApp share both need a gallery row, so both must fail with
        // "Image not shared" and start nothing.
        for (int button : new int[]{R.id.btn_share, R.id.btn_Whatsapp}) {
            ShadowToast.reset();
            done.findViewById(button).performClick();
            assertEquals("Image not shared", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(done).getNextStartedActivity());
        }

        // Messenger is offered the picture as a content Uri that it may read.
        done.findViewById(R.id.btn_Messenger).performClick();
        // Messenger gets the picture without a gallery row, and the stream must open through the
        // content resolver with at least one byte.
        Uri stream = WallpaperViewActivityTest.sharedStream(done);
        assertTrue(done.getContentResolver().openInputStream(stream).readAllBytes().length > 0);
    }
}
