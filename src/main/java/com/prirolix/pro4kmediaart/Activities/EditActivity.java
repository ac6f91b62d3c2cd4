/*
 * Runs a photo editing screen. The image named by the FINAL_URI intent extra is shown in a square
 * area as wide as the screen, where the user can crop it, replace it from the gallery, lay a frame
 * or texture drawable over it, run one of sixteen filters on it, and add text and clip-art
 * stickers to a separate sticker layer. onClick and the three strip adapters change what is shown,
 * and the text, smiley, gallery and crop screens report back through onActivityResult by request
 * code. Key views and the selection flags are static fields, so the static helpers can add
 * stickers and clear selection controls once onCreate has run. Confirming the dialog draws the
 * frame and sticker layers into StaticData.SAVE_BITMAP_IMAGE and opens FinalActivity.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.prirolix.pro4kmediaart.CustomViews.ClipArt;
import com.prirolix.pro4kmediaart.CustomViews.ShapeView;
import com.prirolix.pro4kmediaart.CustomViews.StickerTextView;
import com.prirolix.pro4kmediaart.CustomViews.StickerView;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.StaticData;
import com.prirolix.pro4kmediaart.Utilities.ConfirmationNativeDialogUtils;
import com.prirolix.pro4kmediaart.Utils;
import com.cyrarix.imagetasklib.bitmaputils.Toaster;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.uvstudio.him.photofilterlibrary.PhotoFilter;

import java.util.ArrayList;

public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener, ConfirmationNativeDialogUtils.OnConfirmNativeDialogClick {
    /**
     * These are static so the static helpers below can reach them without an instance. They are
     * assigned only in initial(), so any static call made before onCreate has run meets null
     * views. relativeEdit is scanned for ShapeView children, and relativeStickerView holds the
     * text and clip-art stickers.
     */
    static RelativeLayout relativeStickerView, relativeEdit;
    /**
     * Holds the most recently created text sticker. Every text sticker's click listener reads this
     * shared field when it runs, not the view that was tapped.
     */
    static StickerTextView stickerTextView;
    ClipArt clipArt;
    /**
     * These panels are handed to each new sticker. When layoutShapeOpacity is visible it takes the
     * place of the navigation menu, and tapping a sticker or the background swaps the two back.
     */
    static LinearLayout layoutShapeOpacity, layoutFrame;
    static SeekBar seekBarShapeOpacity;
    static LinearLayout layoutNavMenu;
    /**
     * View id for the next text sticker. Because it is static, the count carries across activity
     * instances for the life of the process: the first sticker gets 0, the next 1, and so on.
     */
    static int countTextID = 0;
    /**
     * Set to true when text, a shape or a smiley is added. isCheckDisableSelected does its disable
     * sweeps only when at least one of these is true, and no shown code sets them back to false.
     */
    static boolean chkaddText = false;
    static boolean isShapeAdded = false;
    static boolean isSmileyAdded = false;
    static boolean isSelected = false;
    /**
     * Overlay view that receives the texture drawable picked in the texture strip.
     */
    public ImageView imagetexture;
    /**
     * Drawable resource ids for the frame strip. Index 0 is R.drawable.noframes, and it is loaded
     * like any other entry.
     */
    ArrayList<Integer> arrBitmapBgList = new ArrayList<>();
    /**
     * Texture drawable ids. As with frames, index 0 is R.drawable.noframes.
     */
    ArrayList<Integer> TexturesList = new ArrayList<>();
    /**
     * Effect thumbnails. Index 0 restores the original picture, and indices 1 to 16 match the
     * filter cases in GalleryEffectsAdapter.
     */
    ArrayList<Integer> Effectslist = new ArrayList<>();
    RecyclerView recyclerViewFrame, recyclerViewTextures, recyclerViewEffects;
    Bitmap bitmapSelectedSourceEffect;
    Bitmap filterSelectedSourceEffect;
    /** Runs the filter of the last tapped effect once its reload has finished. */
    Handler effectHandler = new Handler();
    GalleryFrameAdapter galleryFrameAdapter;
    GalleryTexturesAdapter galleryTexturesAdapter;
    GalleryEffectsAdapter galleryEffectsAdapter;
    ImageView btn_back_frame, btn_back_textures, btn_back_effects, galleryimage;
    LinearLayout btnFrameNAVMENU, btnStickerNAVMENU, btnTextNAVMENU;
    ImageView btnBackFrame, cancelimage, doneimage;
    ImageView imageCurrentFrame;
    /**
     * Id for the next clip-art sticker. It is kept per instance and starts at 0 for each new
     * activity.
     */
    int countStickerID = 0;
    /**
     * Set to -1 when the empty background is tapped.
     */
    int prefShapePosition = 0;
    int currentSelectedMaskingPosition = 0;
    /**
     * Last tapped row position. The frame adapter and the texture adapter both write this same
     * field.
     */
    int currentFrameBgPosition = 0;
    FrameLayout relative_editFrame;
    static LinearLayout layout_textures, layout_effects;
    /**
     * String URI of the picture the user is editing. Every effect reloads from this value, so
     * filters do not stack, and a successful crop replaces it.
     */
    String original_image;

    LinearLayout btnimagetextureblends, btnimageeffects, btngalleryimage, btncropimage;

    ConfirmationNativeDialogUtils confirmationNativeDialogUtils;

    /**
     * Calls disableAll on each direct child of relativeEdit that is a ShapeView and skips other
     * children. There is no try/catch here, so a null relativeEdit throws to the caller.
     */
    public static void disableall() {
        for (int k = 0; k < relativeEdit.getChildCount(); k++) {
            if (relativeEdit.getChildAt(k) instanceof ShapeView) {

                ((ShapeView) relativeEdit.getChildAt(k)).disableAll();
            }
        }
    }

    /**
     * Hides the control items of each StickerView in the sticker layer. An exception stops the
     * loop, is printed, and does not reach the caller.
     */
    public static void disableallText() {
        try {
            for (int k = 0; k < relativeStickerView.getChildCount(); k++) {
                if (relativeStickerView.getChildAt(k) instanceof StickerView) {

                    ((StickerView) relativeStickerView.getChildAt(k)).setControlItemsHidden();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static form of setNewText that takes a Context for the font assets. It builds the sticker on
     * the static panels and the sticker layer, so it needs a created EditActivity. Any failure is
     * printed, and no sticker is added if it happens before addView.
     */
    public static void setNewTextt(Context context, String text, int textColor, int typeFacePos, int shaderPattern, boolean isShaderPattern, int shaderColorCombination, boolean isShaderColor) {

        try {
            stickerTextView = new StickerTextView(context, seekBarShapeOpacity, layoutShapeOpacity, layoutNavMenu, layoutFrame);
            stickerTextView.settext(text);
            stickerTextView.settextcolor(textColor);
            // Loads the font "style/" plus the name at typeFacePos in StaticData.arrTextTypeface.
            // An index outside the array throws ArrayIndexOutOfBoundsException, and a missing
            // asset makes Typeface.createFromAsset throw, so no sticker is added.
            stickerTextView.settypeface(Typeface.createFromAsset(context.getAssets(), "style/" + StaticData.arrTextTypeface[typeFacePos]));
            stickerTextView.setshader(shaderPattern, isShaderPattern);
            stickerTextView.setColorCombinationShaderAddText(shaderColorCombination, isShaderColor);

            // Size is in raw pixels, not dp, so the sticker looks smaller on denser screens.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(400, 250);
            // Centres the 400 by 250 box in the sticker layer, so every new text sticker starts in
            // the middle.
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            relativeStickerView.addView(stickerTextView, rl);
            // The id is set after the view has been added. The post-increment hands out 0, 1, 2,
            // and so on.
            stickerTextView.setId(countTextID++);
            // Setting the flag before the sweep makes sure isCheckDisableSelected runs even when
            // this is the first item added.
            chkaddText = true;
            isSelected = false;
            isCheckDisableSelected();

            // Tapping a text sticker puts the navigation menu back if the opacity panel is
            // showing, then clears the selection controls on all shapes and stickers.
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.disablefor1sec(stickerTextView);
                    isSelected = false;
                    if (layoutShapeOpacity.getVisibility() == View.VISIBLE) {
                        layoutShapeOpacity.setVisibility(View.GONE);
                        layoutNavMenu.setVisibility(View.VISIBLE);
                    }
                    isCheckDisableSelected();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Guard for the three sweeps: while no text, shape or smiley has been added, it does nothing.
     * When it acts, shapes are cleared first, then clip art, then text stickers.
     */
    private static void isCheckDisableSelected() {
        if (chkaddText || isShapeAdded || isSmileyAdded) {
            disableall();
            disableallSticker();
            disableallText();
        }
    }

    /**
     * Calls disableAll on each ClipArt child of the sticker layer. Unlike disableallText it has no
     * try/catch, so errors reach the caller.
     */
    public static void disableallSticker() {
        for (int k = 0; k < relativeStickerView.getChildCount(); k++) {
            if (relativeStickerView.getChildAt(k) instanceof ClipArt) {

                ((ClipArt) relativeStickerView.getChildAt(k)).disableAll();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is first measured
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // The helper is given this activity, which implements OnConfirmNativeDialogClick. The save
        // step is in onConfirmOkNativeDialogClick.
        confirmationNativeDialogUtils = new ConfirmationNativeDialogUtils(this);
        // initial() has to run before the adapter setup below, because that setup uses
        // galleryimage and the recycler views it looks up.
        initial();

        // Eleven frame entries. An adapter position is the index into this list.
        arrBitmapBgList.add(R.drawable.noframes);
        arrBitmapBgList.add(R.drawable.customshape1);
        arrBitmapBgList.add(R.drawable.customshape2);
        arrBitmapBgList.add(R.drawable.customshape3);
        arrBitmapBgList.add(R.drawable.customshape4);
        arrBitmapBgList.add(R.drawable.customshape5);
        arrBitmapBgList.add(R.drawable.customshape6);
        arrBitmapBgList.add(R.drawable.customshape7);
        arrBitmapBgList.add(R.drawable.customshape8);
        arrBitmapBgList.add(R.drawable.customshape9);
        arrBitmapBgList.add(R.drawable.customshape10);

        // Eleven texture entries, laid out the same way as the frame list.
        TexturesList.add(R.drawable.noframes);
        TexturesList.add(R.drawable.textures1);
        TexturesList.add(R.drawable.textures2);
        TexturesList.add(R.drawable.textures3);
        TexturesList.add(R.drawable.textures4);
        TexturesList.add(R.drawable.textures5);
        TexturesList.add(R.drawable.textures6);
        TexturesList.add(R.drawable.textures7);
        TexturesList.add(R.drawable.textures8);
        TexturesList.add(R.drawable.textures9);
        TexturesList.add(R.drawable.textures10);

        // Seventeen effect entries: the original at position 0, then filters 1 to 16.
        Effectslist.add(R.drawable.effectoriginal);
        Effectslist.add(R.drawable.effect1);
        Effectslist.add(R.drawable.effect2);
        Effectslist.add(R.drawable.effect3);
        Effectslist.add(R.drawable.effect4);
        Effectslist.add(R.drawable.effect5);
        Effectslist.add(R.drawable.effect6);
        Effectslist.add(R.drawable.effect7);
        Effectslist.add(R.drawable.effect8);
        Effectslist.add(R.drawable.effect9);
        Effectslist.add(R.drawable.effect10);
        Effectslist.add(R.drawable.effect11);
        Effectslist.add(R.drawable.effect12);
        Effectslist.add(R.drawable.effect13);
        Effectslist.add(R.drawable.effect14);
        Effectslist.add(R.drawable.effect15);
        Effectslist.add(R.drawable.effect16);

        doneimage = findViewById(R.id.doneimage);

        cancelimage = findViewById(R.id.cancelimage);
        // Cancel goes through onBackPressed, so it leaves the screen the same way the back key
        // does.
        cancelimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });


        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Keeps the incoming URI string as the base image for effect reloads, then shows
                // it in the editing area.
                original_image = intent.getStringExtra("FINAL_URI");

                Glide.with(this).load(intent.getStringExtra("FINAL_URI")).into(galleryimage);

                // The lists were filled above, so these checks pass and all three adapters are
                // attached.
                if (arrBitmapBgList.size() != 0) {
                    galleryFrameAdapter = new EditActivity.GalleryFrameAdapter(this);

                    recyclerViewFrame.setAdapter(galleryFrameAdapter);
                }
                if (TexturesList.size() != 0) {
                    galleryTexturesAdapter = new EditActivity.GalleryTexturesAdapter(this);

                    recyclerViewTextures.setAdapter(galleryTexturesAdapter);
                }

                if (Effectslist.size() != 0) {
                    galleryEffectsAdapter = new EditActivity.GalleryEffectsAdapter(this);

                    recyclerViewEffects.setAdapter(galleryEffectsAdapter);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout managers are set outside the try, so the strips are still set up if the
        // intent block throws. Each strip scrolls horizontally.
        recyclerViewTextures.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewFrame.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerViewEffects.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));

        // Done shows the confirmation dialog. The image is saved and the next screen opened only
        // when the dialog's OK reaches onConfirmOkNativeDialogClick, and a failure to show the
        // dialog is only printed.
        doneimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(doneimage);
                Utils.showInterstitialIfNeed(EditActivity.this);
                try {
                    confirmationNativeDialogUtils.setConfirmNativeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void initial() {
        galleryimage = findViewById(R.id.galleryimage);
        imagetexture = findViewById(R.id.imagetexture);
        imageCurrentFrame = findViewById(R.id.imageFrame);
        btn_back_textures = findViewById(R.id.btn_back_textures);
        btn_back_textures.setOnClickListener(this);
        btn_back_effects = findViewById(R.id.btn_back_effects);
        btn_back_effects.setOnClickListener(this);
        layout_textures = findViewById(R.id.layout_textures);
        layout_effects = findViewById(R.id.layout_effects);
        relativeEdit = findViewById(R.id.relative_edit);
        relative_editFrame = findViewById(R.id.relative_editFrame);
        // Reads the display size in physical pixels. The width is used below to make the editing
        // area square.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int hgt = dm.heightPixels;
        int wdt = dm.widthPixels;


        btnimagetextureblends = findViewById(R.id.btnimagetextureblends);
        btnimagetextureblends.setOnClickListener(this);
        btnimageeffects = findViewById(R.id.btnimageeffects);
        btngalleryimage = findViewById(R.id.btngalleryimage);
        btncropimage = findViewById(R.id.btncropimage);
        btncropimage.setOnClickListener(this);
        btngalleryimage.setOnClickListener(this);
        btnimageeffects.setOnClickListener(this);
        // Square editing area sized to the screen width
        relative_editFrame.getLayoutParams().height = wdt;
        relative_editFrame.getLayoutParams().width = wdt;
        // requestLayout makes the changed width and height take effect. For example, a screen 1080
        // pixels wide gets a 1080 by 1080 editing area.
        relative_editFrame.requestLayout();
        relativeStickerView = findViewById(R.id.relative_stickerview);
        recyclerViewFrame = findViewById(R.id.recyclerViewFrame);
        recyclerViewEffects = findViewById(R.id.recyclerViewEffects);
        recyclerViewTextures = findViewById(R.id.recyclerViewTextures);
        layoutNavMenu = findViewById(R.id.layout_navigation_menu);
        layoutFrame = findViewById(R.id.layout_frame);
        layoutShapeOpacity = findViewById(R.id.layout_opacity_shape);
        btnFrameNAVMENU = findViewById(R.id.btn_frameNAVMENU);
        btnStickerNAVMENU = findViewById(R.id.btn_stickerNAVMENU);
        btnTextNAVMENU = findViewById(R.id.btn_textNAVMENU);
        btnBackFrame = findViewById(R.id.btn_back_frame);
        // btnBackFrame and btn_back_frame refer to the same view. The listener is attached once,
        // through btnBackFrame.
        btn_back_frame = findViewById(R.id.btn_back_frame);
        seekBarShapeOpacity = findViewById(R.id.seekbar_opacity_shape);
        btnFrameNAVMENU.setOnClickListener(this);
        btnStickerNAVMENU.setOnClickListener(this);
        btnTextNAVMENU.setOnClickListener(this);
        btnBackFrame.setOnClickListener(this);
        // layout_navigation_menu and layout_frame have no case in onClick, so taps on them run no
        // action there.
        layoutNavMenu.setOnClickListener(this);
        layoutFrame.setOnClickListener(this);
        // A tap on the editing background reaches the relative_edit case, which clears all
        // selection.
        relativeEdit.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Most cases first call Utils.showInterstitialIfNeed,
        // then switch between the navigation menu and one tool panel, or start another screen.
        switch (v.getId()) {

            case R.id.btncropimage:
                Utils.showInterstitialIfNeed(this);
                // Until the picture has loaded there is no bitmap to crop, and the gallery may
                // refuse to store it; either way the user is told and the cropper does not open.
                if (!(galleryimage.getDrawable() instanceof BitmapDrawable)) {
                    Toaster.make(getApplicationContext(), R.string.error_went_wrong);
                    break;
                }
                // Saves the displayed bitmap to the device's media store to get a content URI the
                // cropper can open. insertImage returns that URI as a string, or null when the
                // insert fails, and each crop adds one more image there.
                Bitmap bitmap = ((BitmapDrawable) galleryimage.getDrawable()).getBitmap();
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
                if (path == null) {
                    Toaster.make(getApplicationContext(), R.string.error_went_wrong);
                    break;
                }
                Uri tempUri = Uri.parse(path);
                // The crop result comes back through onActivityResult with the crop library's
                // request code.
                sendImageUri(tempUri);
                break;

            case R.id.btngalleryimage:
                Utils.showInterstitialIfNeed(this);
                // Opens the picker directly. The permission path in startGalleryCheck is not used
                // here.
                startGallery();
                break;

            case R.id.btnimageeffects:
                Utils.showInterstitialIfNeed(this);
                layoutNavMenu.setVisibility(View.GONE);
                layout_effects.setVisibility(View.VISIBLE);
                break;

            case R.id.btnimagetextureblends:
                Utils.showInterstitialIfNeed(this);
                layoutNavMenu.setVisibility(View.GONE);
                layout_textures.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_textures:
                Utils.showInterstitialIfNeed(this);
                // Leaving the texture strip scrolls it back to its first row before hiding it.
                recyclerViewTextures.scrollToPosition(0);
                layout_textures.setVisibility(View.GONE);
                layoutNavMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_effects:
                Utils.showInterstitialIfNeed(this);
                // The effect and frame strips scroll to position 1 when closed, while the texture
                // strip uses 0.
                recyclerViewEffects.scrollToPosition(1);
                layout_effects.setVisibility(View.GONE);
                layoutNavMenu.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_frame:
                Utils.showInterstitialIfNeed(this);
                recyclerViewFrame.scrollToPosition(1);
                layoutFrame.setVisibility(View.GONE);
                layoutNavMenu.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_textNAVMENU:
                Utils.showInterstitialIfNeed(this);
                // Before the text screen opens, every shape and sticker is deselected, whether or
                // not the added-item flags are set.
                disableall();
                disableallSticker();
                disableallText();


                Intent intent = new Intent(getApplicationContext(), AddtextActivity.class);
                // Request code 2 marks the text result. onActivityResult turns it into a text
                // sticker.
                startActivityForResult(intent, 2);
                break;
            case R.id.btn_stickerNAVMENU:
                Utils.showInterstitialIfNeed(this);
                Intent i = new Intent(getApplicationContext(), SmileyActivity.class);
                // Request code 3 marks the smiley result, which becomes a clip-art sticker.
                startActivityForResult(i, 3);
                break;
            case R.id.btn_frameNAVMENU:
                Utils.showInterstitialIfNeed(this);

                layoutNavMenu.setVisibility(View.GONE);
                layoutFrame.setVisibility(View.VISIBLE);
                break;

            case R.id.relative_edit:
                Utils.showInterstitialIfNeed(this);
                layoutShapeOpacity.setVisibility(View.GONE);
                layoutNavMenu.setVisibility(View.VISIBLE);

                isSelected = false;
                isCheckDisableSelected();

                // -1 means no shape position is chosen after a background tap.
                setPrefShapePosition(-1);
                break;

            case R.id.relative_stickerview:
                Utils.showInterstitialIfNeed(this);
                disableallSticker();
                break;


        }
    }

    @Override
    public void onConfirmOkNativeDialogClick() {
        try {
            // finish() only schedules closing, so the rest of this method still runs on this
            // instance with its views attached. Selection controls are then cleared before the
            // frame and sticker layers are drawn into the static bitmap that FinalActivity is
            // started after.
            finish();
            disableall();
            disableallText();
            disableallSticker();
            StaticData.SAVE_BITMAP_IMAGE = StaticData.loadBitmapFromView(relative_editFrame, relativeStickerView);
            Intent in = new Intent(this, FinalActivity.class);
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the frame drawable at the tapped position into the frame overlay. An index outside the
     * list throws IndexOutOfBoundsException, and the user gets an error toast instead.
     */
    private void setImageFrame(int position) {

        try {
            Glide.with(this).load(
                    arrBitmapBgList.get(position)).into(imageCurrentFrame);
        } catch (Exception e) {
            Toaster.make(getApplicationContext(), R.string.error_went_wrong);
        }
    }


    /**
     * Same as setImageFrame, but loads from the texture list into the texture overlay.
     */
    private void setImageTexture(int position) {

        try {
            Glide.with(this).load(
                    TexturesList.get(position)).into(imagetexture);
        } catch (Exception e) {
            Toaster.make(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    /**
     * Asks for an image through ACTION_PICK with request code 1. If no activity can handle it,
     * startActivityForResult throws ActivityNotFoundException, which ends in an error toast.
     */
    private void startGallery() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.make(getApplicationContext(), R.string.error_went_wrong);
        }


    }

    /**
     * Plain setter. The background tap passes -1 here.
     */
    public void setPrefShapePosition(int prefShapePosition) {
        this.prefShapePosition = prefShapePosition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A gallery pick goes straight to the cropper. The picked image is not shown until a crop
        // succeeds.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            try {

                // Logs the picked URI at error level. If intent is null, this line throws into the
                // catch and the cropper does not open.
                Log.e("IMageLoaded", String.valueOf(intent.getData()));
                sendImageUri(intent.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The crop library answers with this request code when started with start(activity).
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop outcome from the returned intent. It is read before resultCode is
            // checked.
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // The cropped image becomes the new base, so later effects reload the cropped
                // picture and not the earlier one.
                original_image = resultUri.toString();
                Glide.with(this).load(
                        resultUri).into(galleryimage);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
            }
        }

        // Text screen result. Its outer check is requestCode == 2, so the inner requestCode == 1
        // test is false and the else branch is the one that runs.
        if (requestCode == 2) {
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    try {

                        sendImageUri(intent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (resultCode == RESULT_OK) {


                    // Missing extras fall back to defaults: the text is null, the colour is 0
                    // (fully transparent black), and the font, pattern and shader positions are 0
                    // with both effects off.
                    setNewText(intent.getStringExtra("TEXT"), intent.getIntExtra("TEXT_COLOR", 0), intent.getIntExtra("TEXT_TYPEFACE_POS", 0), intent.getIntExtra("TEXT_PATTERN_POS", 0), intent.getBooleanExtra("TEXT_PATTERN_ENABLED", false), intent.getIntExtra("TEXT_SHADER_POS", 0), intent.getBooleanExtra("TEXT_SHADER_ENABLED", false));
                }
            }
        }
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Smiley screen result. A missing position defaults to 0, the first smiley in the
                // category.
                selectSmileyCatagoryChoose(intent.getStringExtra("CATAGORY_NAME"), intent.getIntExtra("SELECT_SMILEY_POSITION", 0));
            }
        }
    }

    /**
     * Only category "1" maps to drawables. Any other name leaves smileyId null, and unboxing it
     * throws into the catch, so no sticker is added. A null name fails the same way.
     */
    private void selectSmileyCatagoryChoose(String catagoryName, int selectedPosition) {
        try {
            // Boxed so that "no match" can stay null. Unboxing that null in getDrawable throws
            // into the catch.
            Integer smileyId = null;
            if (catagoryName.equalsIgnoreCase("1")) {
                // selectedPosition indexes Constant.SMILEY_CATAGORY_1. For example, with three
                // entries a position of 3 throws ArrayIndexOutOfBoundsException and no sticker is
                // added.
                smileyId = Constant.SMILEY_CATAGORY_1[selectedPosition];
            }

            setNewSmiley(ContextCompat.getDrawable(getApplicationContext(), smileyId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Instance form of setNewTextt. It uses this activity's assets and otherwise builds, places
     * and wires the sticker in the same way.
     */
    private void setNewText(String text, int textColor, int typeFacePos, int shaderPattern, boolean isShaderPattern, int shaderColorCombination, boolean isShaderColor) {

        try {
            stickerTextView = new StickerTextView(this, seekBarShapeOpacity, layoutShapeOpacity, layoutNavMenu, layoutFrame);
            stickerTextView.settext(text);
            stickerTextView.settextcolor(textColor);
            // A bad typeFacePos or a missing font file throws here, before addView, so a failed
            // font adds no sticker.
            stickerTextView.settypeface(Typeface.createFromAsset(getAssets(), "style/" + StaticData.arrTextTypeface[typeFacePos]));

            stickerTextView.setshader(shaderPattern, isShaderPattern);
            stickerTextView.setColorCombinationShaderAddText(shaderColorCombination, isShaderColor);

            // Fixed 400 by 250 pixel box, centred in the sticker layer.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(400, 250);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            relativeStickerView.addView(stickerTextView, rl);
            // The id comes from the shared static counter, so numbering continues from any text
            // sticker made through setNewTextt.
            stickerTextView.setId(countTextID++);
            chkaddText = true;
            isSelected = false;
            // Sweeps the shapes and stickers so that none shows selection controls after the new
            // text is placed.
            isCheckDisableSelected();

            // Tapping this sticker swaps the opacity panel back to the menu if it is showing, then
            // runs the same sweep.
            stickerTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.disablefor1sec(stickerTextView);
                    isSelected = false;
                    if (layoutShapeOpacity.getVisibility() == View.VISIBLE) {
                        layoutShapeOpacity.setVisibility(View.GONE);
                        layoutNavMenu.setVisibility(View.VISIBLE);
                    }
                    isCheckDisableSelected();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Starts the cropper with guidelines shown. Both the crop button and a gallery pick go through
     * here, and the result returns with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void sendImageUri(Uri imageUri) {
        CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).start(EditActivity.this);   //Crop it!
    }

    /**
     * Requests read and write storage permissions with code 200 through the base class.
     * onPermissionsGranted opens the gallery for that code.
     */
    public void startGalleryCheck() {
        String[] writeStoragePermission =
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        requestAppPermissions(writeStoragePermission, 200);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only code 200 acts. Any other granted code is ignored.
        switch (requestCode) {
            case 200:
                startGallery();
                break;

            default:
                break;
        }
    }

    /**
     * Adds a ClipArt with no layout params. RelativeLayout's default params are wrap-content with
     * no rules, so it starts at the layer's top-left corner.
     */
    private void setNewSmiley(Drawable smiley) {
        try {
            clipArt = new ClipArt(this, smiley, seekBarShapeOpacity, layoutNavMenu, layoutShapeOpacity, layoutFrame);
            relativeStickerView.addView(clipArt);
            isSelected = false;
            isSmileyAdded = true;
            // The id is assigned after the view is added, from this instance's counter. For
            // example, the first smiley gets 0.
            clipArt.setId(countStickerID++);
            isCheckDisableSelected();

            // Tapping clip art restores the navigation menu if the opacity panel is showing, then
            // clears all selection.
            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isSelected = false;
                    if (layoutShapeOpacity.getVisibility() == View.VISIBLE) {
                        layoutShapeOpacity.setVisibility(View.GONE);
                        layoutNavMenu.setVisibility(View.VISIBLE);
                    }
                    isCheckDisableSelected();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    /**
     * Frame strip. Each row shows a thumbnail, and a tap loads that drawable into the frame
     * overlay.
     */
    public class GalleryFrameAdapter extends RecyclerView.Adapter<EditActivity.GalleryFrameAdapter.GalleryViewHolder> {
        Context context;
        ArrayList<Integer> imagesGallery;

        public GalleryFrameAdapter(Context context) {
            this.context = context;
            // Takes the reference to arrBitmapBgList, not a copy, so the adapter sees any change
            // to that list, including the clear in onDestroy.
            imagesGallery = arrBitmapBgList;
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            GalleryViewHolder galleryViewHolder = new GalleryViewHolder(view);
            return galleryViewHolder;
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, final int position) {
            // The Integer is a drawable resource id, which Glide loads as the row thumbnail.
            Glide.with(context).load(
                    imagesGallery.get(position)).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showInterstitialIfNeed(EditActivity.this);
                    // The listener uses the position captured at bind time. The lists do not
                    // change while the strips are shown, so the captured position matches the row.
                    currentFrameBgPosition = position;
                    setImageFrame(position);

                }
            });

        }

        @Override
        public int getItemCount() {
            return imagesGallery.size();
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);

            }
        }
    }

    /**
     * Texture strip. It is built like the frame strip but loads into imagetexture.
     */
    public class GalleryTexturesAdapter extends RecyclerView.Adapter<EditActivity.GalleryTexturesAdapter.GalleryViewHolder> {
        Context context;
        ArrayList<Integer> imagesGallery;

        public GalleryTexturesAdapter(Context context) {
            this.context = context;
            // Shares the TexturesList reference with the activity.
            imagesGallery = TexturesList;
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            GalleryViewHolder galleryViewHolder = new GalleryViewHolder(view);
            return galleryViewHolder;
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, final int position) {
            Glide.with(context).load(
                    imagesGallery.get(position)).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showInterstitialIfNeed(EditActivity.this);
                    // Writes the same field as the frame strip, so the value reflects the last tap
                    // in either strip.
                    currentFrameBgPosition = position;
                    setImageTexture(position);

                }
            });

        }

        @Override
        public int getItemCount() {
            return imagesGallery.size();
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);

            }
        }
    }

    /**
     * Effects strip. A tap reloads the base image and then runs the chosen filter on what is
     * displayed.
     */
    public class GalleryEffectsAdapter extends RecyclerView.Adapter<EditActivity.GalleryEffectsAdapter.GalleryViewHolder> {
        Context context;
        ArrayList<Integer> imagesGallery;

        public GalleryEffectsAdapter(Context context) {
            this.context = context;
            // Shares the Effectslist reference. Its 17 entries give positions 0 to 16.
            imagesGallery = Effectslist;
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            GalleryViewHolder galleryViewHolder = new GalleryViewHolder(view);
            return galleryViewHolder;
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, final int position) {
            Glide.with(context).load(
                    imagesGallery.get(position)).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.showInterstitialIfNeed(EditActivity.this);
                    // A filter still waiting from an earlier tap is dropped, so only the last
                    // tapped effect is applied.
                    effectHandler.removeCallbacksAndMessages(null);
                    // Position 0 only reloads original_image, which undoes any filter.
                    if (position == 0) {
                        Glide.with(EditActivity.this).load(
                                original_image).into(galleryimage);
                    } else {

                        // getRequest returns the Glide request behind this reload, which the
                        // delayed task checks to see whether the image has arrived.
                        final Request reload = Glide.with(EditActivity.this).load(
                                original_image).into(galleryimage).getRequest();
                        // Apply the filter once the original image has been reloaded
                        effectHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Each case reads the bitmap displayed after the 500 ms wait. Until
                                // the reload has finished that may be the previous image or none,
                                // so the filter waits for it, and is dropped if the load fails.
                                if (!reload.isComplete()) {
                                    // Polls every 100 ms after the first 500 ms wait. For example,
                                    // a reload that ends at 730 ms is seen at the checks at 500,
                                    // 600 and 700 ms as still running, and the filter runs at the
                                    // 800 ms check.
                                    if (reload.isRunning()) effectHandler.postDelayed(this, 100);
                                    return;
                                }
                                // Case k creates a PhotoFilter, reads the bitmap now shown, calls
                                // the filter method of the same number and shows the result. Since
                                // the bitmap comes from a fresh reload of the base image, choosing
                                // 5 and then 3 gives only filter 3.
                                switch (position) {


                                    case 1:
                                        PhotoFilter one = new PhotoFilter();
                                        // The cast expects Glide to have shown a BitmapDrawable.
                                        // For any other drawable type, this throws
                                        // ClassCastException.
                                        Bitmap bitmap = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapOne = one.one(getApplicationContext(), bitmap);
                                        galleryimage.setImageBitmap(bitmapOne);
                                        break;

                                    case 2:
                                        PhotoFilter two = new PhotoFilter();
                                        Bitmap bitmap2 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapTwo = two.two(getApplicationContext(), bitmap2);
                                        galleryimage.setImageBitmap(bitmapTwo);
                                        break;
                                    case 3:
                                        PhotoFilter three = new PhotoFilter();
                                        Bitmap bitmap3 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapThree = three.three(getApplicationContext(), bitmap3);
                                        galleryimage.setImageBitmap(bitmapThree);
                                        break;
                                    case 4:
                                        PhotoFilter four = new PhotoFilter();
                                        Bitmap bitmap4 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapFour = four.four(getApplicationContext(), bitmap4);
                                        galleryimage.setImageBitmap(bitmapFour);
                                        break;
                                    case 5:
                                        PhotoFilter five = new PhotoFilter();
                                        Bitmap bitmap5 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapFive = five.five(getApplicationContext(), bitmap5);
                                        galleryimage.setImageBitmap(bitmapFive);
                                        break;
                                    case 6:
                                        PhotoFilter six = new PhotoFilter();
                                        Bitmap bitmap6 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapSix = six.six(getApplicationContext(), bitmap6);
                                        galleryimage.setImageBitmap(bitmapSix);
                                        break;
                                    case 7:
                                        PhotoFilter seven = new PhotoFilter();
                                        Bitmap bitmap7 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapSeven = seven.seven(getApplicationContext(), bitmap7);
                                        galleryimage.setImageBitmap(bitmapSeven);
                                        break;
                                    case 8:
                                        PhotoFilter eight = new PhotoFilter();
                                        Bitmap bitmap8 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapEight = eight.eight(getApplicationContext(), bitmap8);
                                        galleryimage.setImageBitmap(bitmapEight);
                                        break;
                                    case 9:
                                        PhotoFilter nine = new PhotoFilter();
                                        Bitmap bitmap9 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapNine = nine.nine(getApplicationContext(), bitmap9);
                                        galleryimage.setImageBitmap(bitmapNine);
                                        break;
                                    case 10:
                                        PhotoFilter ten = new PhotoFilter();
                                        Bitmap bitmap10 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapTen = ten.ten(getApplicationContext(), bitmap10);
                                        galleryimage.setImageBitmap(bitmapTen);
                                        break;
                                    case 11:
                                        PhotoFilter eleven = new PhotoFilter();
                                        Bitmap bitmap11 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapEleven = eleven.eleven(getApplicationContext(), bitmap11);
                                        galleryimage.setImageBitmap(bitmapEleven);
                                        break;
                                    case 12:
                                        PhotoFilter twelve = new PhotoFilter();
                                        Bitmap bitmap12 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapTwelve = twelve.twelve(getApplicationContext(), bitmap12);
                                        galleryimage.setImageBitmap(bitmapTwelve);
                                        break;
                                    case 13:
                                        PhotoFilter thirteen = new PhotoFilter();
                                        Bitmap bitmap13 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapThirteen = thirteen.thirteen(getApplicationContext(), bitmap13);
                                        galleryimage.setImageBitmap(bitmapThirteen);
                                        break;
                                    case 14:
                                        PhotoFilter fourteen = new PhotoFilter();
                                        Bitmap bitmap14 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapFourteen = fourteen.fourteen(getApplicationContext(), bitmap14);
                                        galleryimage.setImageBitmap(bitmapFourteen);
                                        break;
                                    case 15:
                                        PhotoFilter fifteen = new PhotoFilter();
                                        Bitmap bitmap15 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapFifteen = fifteen.fifteen(getApplicationContext(), bitmap15);
                                        galleryimage.setImageBitmap(bitmapFifteen);
                                        break;
                                    case 16:
                                        PhotoFilter sixteen = new PhotoFilter();
                                        Bitmap bitmap16 = (((BitmapDrawable) galleryimage.getDrawable()).getBitmap());
                                        Bitmap bitmapSixteen = sixteen.sixteen(getApplicationContext(), bitmap16);
                                        galleryimage.setImageBitmap(bitmapSixteen);
                                        break;

                                }
                            }
                        }, 500);

                    }
                }

            });

        }

        @Override
        public int getItemCount() {
            // Returns 17 while Effectslist is unchanged.
            return imagesGallery.size();
        }

        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public GalleryViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reset happens only when StaticData.arrShapeCount is non-empty. In that case it
        // clears that shared list, empties arrBitmapBgList (and with it the frame adapter's data),
        // drops the two effect bitmaps, and zeroes the masking position.
        if (StaticData.arrShapeCount.size() != 0) {
            StaticData.arrShapeCount.clear();
            arrBitmapBgList.clear();
            bitmapSelectedSourceEffect = null;
            filterSelectedSourceEffect = null;
            // isSelected is static, so resetting it also affects any later EditActivity in the
            // same process.
            isSelected = false;

            currentSelectedMaskingPosition = 0;
        }
    }
}
