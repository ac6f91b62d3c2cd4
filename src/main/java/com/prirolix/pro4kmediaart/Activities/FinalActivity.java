/*
 * Shows the finished image and lets the user save it, share it, set it as wallpaper or send it
 * through specific share buttons, with a banner ad and interstitial checks along the way. onCreate
 * looks up the views, routes their clicks to onClick, builds the two native-dialog helpers and the
 * ImageSet, and then shows the bitmap held in StaticData.SAVE_BITMAP_IMAGE. Every export renders
 * rel_img to a new bitmap with StaticData.finalLoadBitmapFromView, so the output is the laid-out
 * view rather than the stored bitmap. Saving is a chain: the save dialog callback, then a storage
 * permission request with code 200, and only onPermissionsGranted with that code starts the save
 * task.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.StaticData;
import com.prirolix.pro4kmediaart.Utilities.SaveNativeDialogUtils;
import com.prirolix.pro4kmediaart.Utilities.WallpaperNativeDialogUtils;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;
import com.cyrarix.imagetasklib.bitmaputils.Toaster;
import com.cyrarix.imagetasklib.utils.ImageSet;

/**
 * Implements both dialog click interfaces, so confirm clicks in the save and wallpaper dialogs
 * arrive in onSaveOkNativeDialogClick and onWallpaperOkNativeDialogClick.
 */
public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener, SaveNativeDialogUtils.OnSaveNativeDialogClick,
        WallpaperNativeDialogUtils.OnWallpaperNativeDialogClick {
    /**
     * Container whose rendered content is what every save, share and wallpaper action exports.
     */
    RelativeLayout rel_img;
    LinearLayout imgBtnSave;
    LinearLayout imgBtnShare;
    LinearLayout imgbtn_whatsapp;
    LinearLayout imgbtn_Messenger;
    LinearLayout imgbtn_Instagram;
    LinearLayout imgbtn_Facebook;
    LinearLayout imgBtnSetWall;
    ImageView img_Next;
    SaveNativeDialogUtils saveNativeDialogUtils;
    WallpaperNativeDialogUtils wallpaperNativeDialogUtils;
    /**
     * Runs the export tasks; the second argument to imageSetTask is a mode string whose meaning is
     * defined inside ImageSet.
     */
    ImageSet imageSet;
    ImageView finalhomebutton,finalbackbutton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or Android throws; that
        // is why these window calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        // initial must run before setImage and before any click, because it is the only place
        // rel_img and img_Next are looked up.
        initial();

        // The banner is requested only when Constant.admob is on, and any exception from the ad
        // manager is caught so the screen still loads.
        if (Constant.admob) {
            try {
                final LinearLayout adContainer = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(FinalActivity.this, adContainer, new ZalsarexAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull Object value) {
                        // The container becomes visible only once an ad has actually loaded.
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull String value) {
                        // On failure, click or close the container is hidden, so no empty ad area
                        // stays on screen.
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdClicked() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdRequest() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        finalbackbutton=findViewById(R.id.finalbackbutton);
        finalhomebutton=findViewById(R.id.finalhomebutton);
        // The home button finishes this screen before starting HomeActivity, so it is not left in
        // the back stack under the new screen.
        finalhomebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(FinalActivity.this);
                finish();
                Intent intent = new Intent(FinalActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        });
        // The back button only closes this screen, after the interstitial check.
        finalbackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(FinalActivity.this);
                finish();
            }
        });

        // Both helpers receive this activity, which implements their click interfaces.
        saveNativeDialogUtils = new SaveNativeDialogUtils(this);
        wallpaperNativeDialogUtils = new WallpaperNativeDialogUtils(this);
        imageSet=new ImageSet(FinalActivity.this,Constant.strShareText);
        try
        {
            // A failure while showing the preview is logged and the rest of the screen stays
            // usable.
            setImage();
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Code 200 is the one startImageSaveCheck uses, so only the save flow gets here; it hands
        // the rendered view to imageSetTask with mode "1".
        if (requestCode == 200) {
            imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img),"1");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    /**
     * Looks up the preview and button views and points all seven buttons at onClick.
     */
    private void initial() {
        rel_img = findViewById(R.id.rel_img);
        imgBtnSave = findViewById(R.id.btn_save);
        imgBtnShare = findViewById(R.id.btn_share);
        imgbtn_Instagram = findViewById(R.id.btn_Instagram);
        imgbtn_Messenger = findViewById(R.id.btn_Messenger);
        imgbtn_Facebook = findViewById(R.id.btn_Facebook);
        imgbtn_whatsapp = findViewById(R.id.btn_Whatsapp);
        imgBtnSetWall = findViewById(R.id.btn_setWall);
        img_Next = findViewById(R.id.img_next);

        imgBtnSave.setOnClickListener(this);
        imgBtnShare.setOnClickListener(this);
        imgbtn_Facebook.setOnClickListener(this);
        imgbtn_Instagram.setOnClickListener(this);
        imgbtn_Messenger.setOnClickListener(this);
        imgbtn_whatsapp.setOnClickListener(this);
        imgBtnSetWall.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Every branch first calls Utils.showInterstitialIfNeed; the save and wallpaper branches
        // only open a dialog, and the export itself happens in the dialog callbacks.
        switch (v.getId()) {
            case R.id.btn_save:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                saveNativeDialogUtils.setSaveNativeDialog();
                break;
            case R.id.btn_setWall:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                wallpaperNativeDialogUtils.setWallpaperNativeDialog();

                break;
            case R.id.btn_share:
                Utils.showInterstitialIfNeed(FinalActivity.this);

                Log.e("bitmapppp", ""+ StaticData.finalLoadBitmapFromView(rel_img));
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                StaticData.finalLoadBitmapFromView(rel_img);
                // insertImage writes the bitmap into the shared image store and returns its
                // content URI as a string, or null on failure; on null a toast is shown and the
                // branch ends without a chooser.
                String sharePath = MediaStore.Images.Media.insertImage(getContentResolver(), StaticData.finalLoadBitmapFromView(rel_img), "",null);
                if (sharePath == null) {
                    Toaster.make(this, R.string.msg_not_shared);
                    break;
                }
                // The image travels as EXTRA_STREAM with a generic image type, so any app that
                // accepts images appears in the chooser.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(sharePath));
                shareIntent.setType("image/*");
                startActivity(Intent.createChooser(shareIntent, "Share image via..."));
                break;
            case R.id.btn_Whatsapp:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                Intent intent = new Intent(Intent.ACTION_SEND);
                StaticData.finalLoadBitmapFromView(rel_img);
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), StaticData.finalLoadBitmapFromView(rel_img), "", null);
                if (path == null) {
                    Toaster.make(this, R.string.msg_not_shared);
                    break;
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                intent.setType("image/*");
                // Same flow as the plain share, but the intent is bound to one package, so the
                // chooser offers only that app's targets.
                intent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(intent, "Share image via..."));

                break;
            case R.id.btn_Messenger:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                // These three buttons skip the image store and pass the rendered bitmap straight
                // to imageSetTask, each with its own mode string.
                imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img),"5");

                break;
            case R.id.btn_Instagram:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img),"6");
                break;
            case R.id.btn_Facebook:
                Utils.showInterstitialIfNeed(FinalActivity.this);
                imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img),"4");

                break;
        }
    }
    @Override
    public void onSaveOkNativeDialogClick() {
        // Confirming the save dialog does not save directly; it first asks for storage
        // permissions, and the save starts from onPermissionsGranted.
        startImageSaveCheck();
    }
    private void setImage() {
        try {
            // SAVE_BITMAP_IMAGE is shared static state filled elsewhere; when it is null the
            // preview keeps whatever the layout sets.
            if(StaticData.SAVE_BITMAP_IMAGE!= null) {
                img_Next.setImageBitmap(StaticData.SAVE_BITMAP_IMAGE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // The interstitial check runs before the default back handling closes the screen.
        Utils.showInterstitialIfNeed(FinalActivity.this);
        super.onBackPressed();
        finish();
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Request code 200 ties this request to the branch in onPermissionsGranted.
     */
    public void startImageSaveCheck() {
        requestAppPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,

                },
                200);
    }
    @Override
    public void onWallpaperOkNativeDialogClick() {
        // Reached only after the wallpaper dialog is confirmed; it exports the rendered view with
        // mode "3" and logs any exception instead of crashing.
        try {
            imageSet.imageSetTask(StaticData.finalLoadBitmapFromView(rel_img),"3");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
