package com.prirolix.pro4kmediaart.ViewActivities;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.prirolix.pro4kmediaart.Activities.DownloadActivity;
import com.prirolix.pro4kmediaart.Activities.EditActivity;
import com.prirolix.pro4kmediaart.Activities.FavScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.UserImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.Preferences.WallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.ShadowTransformer;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two intent extras drive the screen: "position" is the start index and "type" picks the popup
 * menu, 1 for the regular menu and 2 for the favorites menu with removal. The list and the card
 * adapter are static members of UserImagesPaginationAdapter, so the caller must fill them before
 * starting this activity.
 */
public class UserWallpaperViewActivity extends AppCompatActivity {

    ImageView setaswallpaper, bgimageiv, downloadwallpaper, editwallpaper, menuiv, closeiv, downloadiv;
    TextView imagenametv, downloadtv;
    /**
     * position holds only the start index from the intent; the click handlers declare their own
     * local index from mViewPager.getCurrentItem(), so only onCreate reads this field. With a type
     * other than 1 or 2, the menu button calls the interstitial helper and opens no popup.
     */
    int position, type;
    WallpaperSharedPreference wallpaperSharedPreference;
    RelativeLayout rootLayout, relativeLayoutLoadMore, toprl;
    public ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    LinearLayout bottomll;

    FrameLayout fabFrame;
    MaterialCardView layoutwallpaper;
    MaterialCardView layoutlock;
    MaterialCardView layoutboth;
    /**
     * True while the three set-as options are showing. openSubMenusFab and closeSubMenusFab are
     * the only writers, and the setaswallpaper click reads it to decide which of the two to call.
     */
    private boolean fabExpanded = false;
    /**
     * Requested below API 33. check() and requestStoragePermission test only index 0,
     * WRITE_EXTERNAL_STORAGE.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * Requested from API 33 (TIRAMISU) on, where the legacy storage permissions no longer apply to
     * media; index 0, READ_MEDIA_IMAGES, is the one check() tests.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Picks the array by the running SDK level. For example, API 34 gets storge_permissions_33 and
     * API 30 gets storge_permissions. Callers index element 0, which both arrays have.
     */
    public static String[] permissions() {
        String[] p;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    /**
     * URL of the image most recently handed to Glide by shareWallpaper, downloadBitmap or one of
     * the setWallpaperTo methods. Each of them overwrites it before loading, so it only ever
     * reflects the latest request.
     */
    String currentUrl;
    /**
     * Channel id passed to the download notification builder. On API 26 and later a notification
     * is only shown if a channel with this id exists.
     */
    private static final String CID_3 = "CID_3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view);
        // Created before anything else so that showDownloadNotification, reached later through
        // saveBitmap, has a manager to post to.
        mManager = NotificationManagerCompat.from(this);
        // A missing extra falls back to index 0. The index must lie within
        // UserImagesPaginationAdapter.imagesResults, or the get calls below throw.
        position = getIntent().getIntExtra("position", 0);
        // Debug logging of the start item and then of every loaded item's id and image value. With
        // an empty list, the get in the first log line throws before the loop runs.
        Log.d("TOTO", "position: " + UserImagesPaginationAdapter.imagesResults.get(position).getId() + "  " + position + "  " + UserImagesPaginationAdapter.imagesResults.get(position).getImage());
        for (int i = 0; i < UserImagesPaginationAdapter.imagesResults.size(); i++) {
            Log.d("TOTO", "imagesResults: " + UserImagesPaginationAdapter.imagesResults.get(i).getId() + "    " + UserImagesPaginationAdapter.imagesResults.get(i).getImage());
        }


        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        rootLayout = findViewById(R.id.rootLayout);

        // The banner is requested only when Constant.admob is set. The listener hides the
        // container on close, click or load failure and shows it only once an ad has loaded. Any
        // exception while setting this up is printed and the screen carries on without a banner.
        if (Constant.admob) {
            try {
                LinearLayout adContainer = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(
                        UserWallpaperViewActivity.this,
                        adContainer,
                        new ZalsarexAdListener() {
                            @Override
                            public void onAdClosed() {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked() {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull String s) {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded(@NonNull Object o) {
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdRequest() {

                            }
                        }
                );
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        wallpaperSharedPreference = new WallpaperSharedPreference();


        // Asks for storage access at once if the first entry of permissions() is not granted. The
        // answer arrives later in onRequestPermissionsResult, so the screen keeps loading
        // meanwhile and the download paths may run before access is granted.
        check();
        // A missing type extra defaults to 1, the regular menu.
        type = getIntent().getIntExtra("type", 1);
        downloadiv = findViewById(R.id.downloadiv);
        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        mViewPager = findViewById(R.id.viewPager1);
        setaswallpaper = findViewById(R.id.setaswallpaper);
        imagenametv = findViewById(R.id.imagenametv);
        bgimageiv = findViewById(R.id.bgimageiv);
        downloadwallpaper = findViewById(R.id.downloadwallpaper);
        editwallpaper = findViewById(R.id.editwallpaper);
        downloadtv = findViewById(R.id.downloadtv);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);
        layoutwallpaper = findViewById(R.id.layoutwallpaper);
        layoutlock = findViewById(R.id.layoutlock);
        layoutboth = findViewById(R.id.layoutboth);
        fabFrame = findViewById(R.id.fabFrame);
        // fabFrame is visible only while the set-as options are open, so a tap on it acts as a
        // dismiss area that collapses them. disablefor1sec is called first on each of these
        // clicks.
        fabFrame.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            closeSubMenusFab();
        });

        // Download first queues the download-count request for the current page's id and then
        // saves the image through Glide. The two run independently, so a failed count request does
        // not stop the save.
        downloadwallpaper.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);


            // This local index shadows the position field, so the action follows the page now
            // shown rather than the one the screen opened on.
            int position = mViewPager.getCurrentItem();
            downloadWallpaperCount("" + UserImagesPaginationAdapter.imagesResults.get(position).getId());
            Log.e("downloaddcount", UserImagesPaginationAdapter.imagesResults.get(position).getId() + "");
            downloadBitmap();
        });

        editwallpaper.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);

            int position = mViewPager.getCurrentItem();
            Intent i = new Intent(UserWallpaperViewActivity.this, EditActivity.class);
            if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                i.putExtra("FINAL_URI", UserImagesPaginationAdapter.imagesResults.get(position).getImage());
            } else {
                i.putExtra("FINAL_URI", Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage());
            }
            startActivity(i);

        });
        editwallpaper.setVisibility(View.GONE);
        menuiv.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);

            // Type 1 offers share through Glide, set-as, add-to-favorites with a duplicate check,
            // download and report.
            if (type == 1) {
                PopupMenu popup = new PopupMenu(UserWallpaperViewActivity.this, menuiv);
                popup.inflate(R.menu.popupmenu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_share: {
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                // shareWallpaper reads the current pager item itself, so no index
                                // is taken here.
                                shareWallpaper();
                                return true;
                            }
                            case R.id.menu_setas: {
                                // Set-as downloads the bitmap in SetAs, which inserts it into
                                // MediaStore and opens a "Set As" chooser so another app applies
                                // it.
                                int position = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    new SetAs().execute(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                } else {
                                    new SetAs().execute(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()));

                                }
                                return true;
                            }
                            case R.id.menu_add_fav: {
                                int position = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                // Duplicates are detected by id through checkFavoriteItem, so an
                                // item whose id is already stored only gets a toast and is not
                                // added twice.
                                boolean checkfav = checkFavoriteItem(UserImagesPaginationAdapter.imagesResults.get(position));
                                if (checkfav) {
                                    Toast.makeText(UserWallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                } else {
                                    wallpaperSharedPreference.addFavorite(UserWallpaperViewActivity.this, UserImagesPaginationAdapter.imagesResults.get(position));
                                }
                                return true;
                            }

                            case R.id.menu_download: {
                                // This download goes through DownloadImage, which writes a cache
                                // copy and then saves it through SaveImage under a random
                                // Image-N.jpg name. Unlike the bottom download button, it sends no
                                // count request and posts no notification.
                                int position = mViewPager.getCurrentItem();
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    new DownloadImage().execute(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                } else {
                                    new DownloadImage().execute(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                }
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                return true;
                            }
                            case R.id.menu_report: {
                                int position = mViewPager.getCurrentItem();
                                // The report email places the resolved image link between the two
                                // body strings. It is addressed to Constant.contactMail through an
                                // ACTION_SENDTO mailto URI, so only mail apps answer the chooser.
                                String link = "";
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    link = UserImagesPaginationAdapter.imagesResults.get(position).getImage();
                                } else {
                                    link = Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage();
                                }

                                String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + link + "\n" + getResources().getString(R.string.email_body_2);

                                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", Constant.contactMail, null));
                                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                                email.putExtra(Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(email, getResources().getString(R.string.email_client)));
                                return true;
                            }
                            default:
                                // Unknown item ids are left unhandled by returning false.
                                return false;
                        }
                    }
                });
                popup.show();
            } else if (type == 2) {
                PopupMenu popup = new PopupMenu(UserWallpaperViewActivity.this, menuiv);
                popup.inflate(R.menu.popupmenu_remove);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_share: {
                                int position = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    new ShareImage().execute(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                } else {
                                    new ShareImage().execute(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()));

                                }
                                return true;
                            }
                            case R.id.menu_setas: {
                                int position = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    new SetAs().execute(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                } else {
                                    new SetAs().execute(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()));

                                }
                                return true;
                            }
                            case R.id.menu_add_fav: {
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                int position = mViewPager.getCurrentItem();
                                // The pager index is passed as the favorite's index, so this
                                // relies on imagesResults holding the favorites in the same order.
                                // The favorites screen is then reopened at its first item and this
                                // screen finishes.
                                wallpaperSharedPreference.removeFavorite(UserWallpaperViewActivity.this, position);
                                Intent intent = new Intent(UserWallpaperViewActivity.this, FavScrollingActivity.class);
                                intent.putExtra("position", 0);
                                // A SavePref is constructed with this activity before the static
                                // getUserId call reads the id sent as the userid extra.
                                new SavePref(UserWallpaperViewActivity.this);
                                intent.putExtra("userid", "" + SavePref.getUserId());
                                startActivity(intent);
                                finish();
                                return true;
                            }

                            case R.id.menu_download: {
                                int position = mViewPager.getCurrentItem();
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    new DownloadImage().execute(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                } else {
                                    new DownloadImage().execute(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()));
                                }
                                Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                return true;
                            }
                            case R.id.menu_report: {
                                int position = mViewPager.getCurrentItem();
                                String link = "";
                                if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                                    link = UserImagesPaginationAdapter.imagesResults.get(position).getImage();
                                } else {
                                    link = Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage();
                                }

                                String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + link + "\n" + getResources().getString(R.string.email_body_2);

                                Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto", Constant.contactMail, null));
                                email.putExtra(Intent.EXTRA_SUBJECT, subject);
                                email.putExtra(Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(email, getResources().getString(R.string.email_client)));
                                return true;
                            }
                            default:
                                return false;
                        }
                    }

                });
                popup.show();

            }
        });
        // Close routes through onBackPressed, so the HomeActivity.RestFragement reset there runs
        // both for this button and for the system back action.
        closeiv.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            onBackPressed();
        });


        // The pager reuses the static UserImagesPaginationAdapter.mCardAdapter, so it shows the
        // same pages the list screen built. The ShadowTransformer is bound to the same pager and
        // adapter and, with scaling enabled, changes the page scale during swipes.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, UserImagesPaginationAdapter.mCardAdapter);
        mViewPager.setAdapter(UserImagesPaginationAdapter.mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current one attached, so short swipes back and
        // forth do not rebuild cards.
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);
        // setCurrentItem runs before the page-change listener is attached, so onPageSelected does
        // not fire for the start page. That is why the title, the count and the background are
        // filled in by hand just below.
        mViewPager.setCurrentItem(position);
        // The title shows the item's category name.
        imagenametv.setText(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getCategory_name()));
        downloadtv.setText("" + UserImagesPaginationAdapter.imagesResults.get(position).getDownload());

        // Errors while loading the start background are swallowed. This start path does not apply
        // the every-fifth-page advertisement rule that onPageSelected uses.
        try {

            if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                Glide.with(UserWallpaperViewActivity.this)
                        .load(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()))
                        .into(bgimageiv);
            } else {
                Glide.with(UserWallpaperViewActivity.this)
                        .load(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()))
                        .into(bgimageiv);
            }
            Log.d("TOTO", "positions: "
                    + UserImagesPaginationAdapter.imagesResults.get(position).getId() + "  "
                    + position + "  "
                    + UserImagesPaginationAdapter.imagesResults.get(position).getImage()
                    + "   " + UserImagesPaginationAdapter.imagesResults.get(position).getImage());

        }
        catch (Exception ignored)
        {

        }

        // setOnPageChangeListener replaces any earlier listener. Each page change refreshes the
        // title, the count and the background and calls the interstitial helper.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Any exception, such as an index past the end of imagesResults, is swallowed. The
                // header may then be left partly updated for this page.
                try {
                    imagenametv.setText(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getCategory_name()));
                    Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                    // Pages 5, 10, 15 and so on are treated as advertisement slots unless the
                    // index equals HomeActivity.clickedpos. For example, with clickedpos 10, page
                    // 5 hides the bottom bar, the menu and the download count and gets the title
                    // "Advertisement", while page 10 keeps them. Page 0 is never an ad slot.
                    if (position % 5 == 0 && position != 0 && position != HomeActivity.clickedpos) {
                        bottomll.setVisibility(View.GONE);
                        menuiv.setVisibility(View.GONE);
                        Glide.with(UserWallpaperViewActivity.this)
                                .load(R.color.colorPrimaryDark)
                                .into(bgimageiv);
                        imagenametv.setText("Advertisement");
                        downloadtv.setVisibility(View.GONE);
                        downloadiv.setVisibility(View.GONE);

                    } else {
                        bottomll.setVisibility(View.VISIBLE);
                        menuiv.setVisibility(View.VISIBLE);
                        downloadtv.setVisibility(View.VISIBLE);
                        downloadiv.setVisibility(View.VISIBLE);
                    }

                    // The count comes from the list item. The request in downloadWallpaperCount
                    // does not change this value, so a download made here is not reflected until
                    // the list is reloaded.
                    downloadtv.setText("" + UserImagesPaginationAdapter.imagesResults.get(position).getDownload());
                    if (UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(UserWallpaperViewActivity.this)
                                .load(String.valueOf(UserImagesPaginationAdapter.imagesResults.get(position).getImage()))
                                .into(bgimageiv);
                    } else {
                        Glide.with(UserWallpaperViewActivity.this)
                                .load(String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(position).getImage()))
                                .into(bgimageiv);
                    }


                }
                catch (Exception ignored)
                {

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Toggles the three set-as options based on fabExpanded.
        setaswallpaper.setOnClickListener(view -> {
            SplashActivity.disablefor1sec(view);
            Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
            if (fabExpanded) {
                closeSubMenusFab();
            } else {
                openSubMenusFab();
            }
        });
        // Forces the collapsed state at start, whatever visibility the layout gives the options.
        closeSubMenusFab();

        // Each option collapses the menu first and then applies the current page's image: home
        // uses FLAG_SYSTEM, lock uses FLAG_LOCK and both uses the one-argument setBitmap.
        layoutwallpaper.setOnClickListener(view -> {
            closeSubMenusFab();
            SplashActivity.disablefor1sec(view);


            setWallpaperToHomeScreen();
        });

        layoutlock.setOnClickListener(view -> {
            closeSubMenusFab();
            SplashActivity.disablefor1sec(view);


            setWallpaperToLockScreen();
        });

        layoutboth.setOnClickListener(view -> {
            closeSubMenusFab();
            SplashActivity.disablefor1sec(view);

            setWallpaperToBothScreen();
        });
    }


    /**
     * INVISIBLE hides the options and the dismiss frame but keeps their layout space. Resetting
     * fabExpanded makes the next main-button tap open them again.
     */
    private void closeSubMenusFab() {
        layoutwallpaper.setVisibility(View.INVISIBLE);
        layoutlock.setVisibility(View.INVISIBLE);
        layoutboth.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);

        setaswallpaper.setImageResource(R.drawable.setas);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        layoutwallpaper.setVisibility(View.VISIBLE);
        layoutlock.setVisibility(View.VISIBLE);
        layoutboth.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);

        setaswallpaper.setImageResource(R.drawable.setas);
        // Open and close set the same setas icon, so only the visibility of the options shows
        // which state the menu is in.
        fabExpanded = true;
    }

    /**
     * Returns true only when the path exists and is a directory. A plain file at that path returns
     * false, and the callers then try to create the directory at that path.
     */
    public boolean dir_exists(String path) {
        boolean ret = false;
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Used by DownloadImage. It writes a JPEG at quality 90 into the folder named by the
     * DownloadFolder string under the external storage root, creating the folder when dir_exists
     * reports it missing.
     */
    private void SaveImage(Activity activity, Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir;
        String fname = "";
        String newPath = root + getResources().getString(R.string.DownloadFolder);
        if (!dir_exists(newPath)) {
            myDir = new File(root + getResources().getString(R.string.DownloadFolder));
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(newPath);
        }
        // The name uses a random number from 0 to 9999, for example Image-4821.jpg. When a file
        // with that name already exists, it is deleted and replaced by the new image.
        fname = "Image-" + new Random().nextInt(10000) + ".jpg";

        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The success toast is shown before flush and close, so an exception from either also
            // shows the error toast afterwards. A null bitmap throws from compress and lands in
            // the same catch.
            Toast.makeText(activity, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    public void check() {
        // Only the first permission is tested: WRITE_EXTERNAL_STORAGE below API 33 and
        // READ_MEDIA_IMAGES from API 33 on.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), UserWallpaperViewActivity.permissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    private void requestStoragePermission() {
        // Both branches request the full array with request code 0; the rationale branch only adds
        // a toast that explains the need.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, UserWallpaperViewActivity.permissions()[0])) {
            //If the user has denied the permission previously your code will come to this block
            //Here you can explain why you need this permission
            ActivityCompat.requestPermissions(this, UserWallpaperViewActivity.permissions(), 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();

        } else {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(this, UserWallpaperViewActivity.permissions(), 0);
        }
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //Checking the request code of our request
        if (requestCode == 0) {

            //If permission is granted
            if ((grantResults.length == 1 || grantResults.length == 2 || grantResults.length == 3) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Reached when one to three results came back and the first is granted. For
                // example, on API 33 with READ_MEDIA_IMAGES granted and the audio and video
                // permissions denied, this still counts as granted. An empty result array falls to
                // the denial toast.
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Loads the stored favorites and stops at the first whose id matches. Null favorites or no
     * match return false.
     */
    public boolean checkFavoriteItem(ImagesResult checkProduct) {
        boolean check = false;
        List<ImagesResult> favorites = wallpaperSharedPreference.getFavorites(UserWallpaperViewActivity.this);
        if (favorites != null) {
            for (ImagesResult product : favorites) {
                if (check(product, checkProduct)) {
                    check = true;
                    Log.d("Check", "" + product);
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Two items match when their getId values compare equal with ==; no other field is compared.
     */
    public boolean check(ImagesResult product1, ImagesResult product2) {
        boolean check = false;
        if (product1.getId() == product2.getId()) {
            check = true;
        }
        return check;
    }

    /**
     * Posts wallpaper_id as a form parameter to Constant.base_url plus wallpaper_download_count
     * through the shared AppController request queue. The response is only logged: the message
     * field inside the video-status-image object is read, while JSON errors and network errors are
     * dropped without telling the user.
     */
    public void downloadWallpaperCount(String wallpaper_id) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.base_url + "wallpaper_download_count",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("meessage", response);
                            JSONObject jsonObject_main = new JSONObject(response.toString());
                            JSONObject jsonObject = jsonObject_main.getJSONObject("video-status-image");
                            String status_msg = jsonObject.getString("message");
                            Log.e("meessage", status_msg);

                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("wallpaper_id", wallpaper_id);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    @Override
    public void onBackPressed() {
        // The static flag on HomeActivity is cleared before the activity closes, so it is already
        // false when the previous screen resumes.
        HomeActivity.RestFragement = false;

        super.onBackPressed();
        finish();
    }


    /**
     * Loads the current page's bitmap through Glide and shares it together with a store link. The
     * spinner stays visible until the bitmap arrives or the load fails.
     */
    private void shareWallpaper() {
        // The spinner is shown before the URL is resolved; onResourceReady and onLoadFailed are
        // the only places that hide it again.
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        // The text extra carries a store link built from the package name, and the
                        // stream extra carries a content URI for a copy of the bitmap. A null URI
                        // from getLocalBitmapUri still opens the chooser, just without an attached
                        // image.
                        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }

                });

    }

    /**
     * Writes the bitmap into the app's external Pictures directory under a name stamped with
     * System.currentTimeMillis, so repeated shares do not overwrite each other. It returns a
     * FileProvider content URI so the receiving app can read the file. The authority string has to
     * match a provider declared in the manifest, or getUriForFile throws IllegalArgumentException,
     * which is not caught here. On FileNotFoundException or IOException the result stays null.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(UserWallpaperViewActivity.this, "com.hgxj.android.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Last file written by saveBitmap. showDownloadNotification rebuilds the path from
     * Constant.PICname instead of reading this field.
     */
    File file;

    /**
     * Loads the current page's bitmap through Glide and hands it to saveBitmap, which hides the
     * spinner once the write ends. A failed load hides the spinner here instead.
     */
    private void downloadBitmap() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        saveBitmap(resource);
                    }

                    // Left empty because the bitmap is written synchronously in onResourceReady
                    // and no reference to it is kept afterwards.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Saves a JPEG at quality 100 under Download/ and the app name on external storage, using a
     * UUID-based name. The name goes into the static Constant.PICname before writing because
     * showDownloadNotification rebuilds the same path from that field and the same folder
     * expression. Changing the folder here means changing it there too.
     */
    private void saveBitmap(Bitmap bitmap) {

        String root = Environment.getExternalStorageDirectory().toString();
        root = root + "/Download/" + getResources().getString(R.string.app_name) + "/";
        File myDir;
        String newPath = root;
        if (!dir_exists(newPath)) {
            myDir = new File(newPath);
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(newPath);
        }
        Constant.PICname = UUID.randomUUID() + ".jpg";
        file = new File(myDir, Constant.PICname);
        if (file.exists())
            file.delete();

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // The media-scan broadcast asks the system to index the new file so it shows up in
            // gallery apps. The notification follows only when the write succeeded.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(file);
            mediaScanIntent.setData(contentUri);
            this.sendBroadcast(mediaScanIntent);
            Toast.makeText(this, "Download Wallpaper Successfully", Toast.LENGTH_SHORT).show();
            showDownloadNotification();

        } catch (FileNotFoundException e) {
            // FileNotFoundException shows the error toast, while other IOExceptions are only
            // printed. In both cases no notification is posted, and the spinner is still hidden
            // below.
            e.printStackTrace();
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

        relativeLayoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Applies the current page to the home screen only, using FLAG_SYSTEM with no crop hint and
     * backup allowed. On success the spinner stays up for 2000 ms, then the success Snackbar
     * appears on rootLayout and the interstitial helper is called. An IOException or a failed load
     * just hides the spinner.
     */
    private void setWallpaperToHomeScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        WallpaperManager wpm = WallpaperManager.getInstance(UserWallpaperViewActivity.this);
                        try {
                            wpm.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                            // new Handler() binds to the calling thread's looper. Glide delivers
                            // target callbacks on the main thread, so the delayed runnable can
                            // touch views.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                }
                            }, 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * Same flow as setWallpaperToHomeScreen, but FLAG_LOCK limits the change to the lock screen;
     * the home screen keeps its current image.
     */
    private void setWallpaperToLockScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                        WallpaperManager wpm = WallpaperManager.getInstance(UserWallpaperViewActivity.this);
                        try {
                            wpm.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                }
                            }, 2000);

                        } catch (IOException e) {
                            e.printStackTrace();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * The one-argument setBitmap applies the image to the home and lock screens in one call on API
     * 24 and later. Spinner handling and the 2000 ms delay match the other two methods.
     */
    private void setWallpaperToBothScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + UserImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        WallpaperManager wpm = WallpaperManager.getInstance(UserWallpaperViewActivity.this);
                        try {
                            wpm.setBitmap(resource);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(UserWallpaperViewActivity.this);
                                }
                            }, 2000);
                        } catch (IOException e) {
                            e.printStackTrace();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Reads the saved file back from the path built from Constant.PICname and shows it as a
     * big-picture notification with id 3. Because the id is fixed, each new download replaces the
     * previous download notification. Tapping it opens DownloadActivity, clearing any activities
     * above an existing instance.
     */
    void showDownloadNotification() {
        File imgFile = new File(Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + File.separator, Constant.PICname);


        Notification notification;

        Bitmap bitmap = null;
        try {
            Log.e("WLOGGGo", imgFile.getAbsolutePath());
            bitmap = BitmapFactory.decodeStream(new FileInputStream(imgFile));
            Intent intent = new Intent(this, DownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            // From API 31 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is used
            // there. Earlier versions use FLAG_ONE_SHOT, which lets the intent fire only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }


            // bigLargeIcon(null) hides the logo in the expanded view so the big picture is shown
            // alone, while the collapsed view keeps the logo as its large icon.
            notification = new NotificationCompat.Builder(this, CID_3)
                    .setSmallIcon(R.drawable.downloadwallpaper)
                    .setContentTitle("Download complete")
                    .setContentText(Constant.PICname + "\n" + imgFile.toString())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setBigContentTitle("Download complete")
                            .setSummaryText(imgFile.toString() + " " + Constant.PICname)
                            .bigLargeIcon(null).bigPicture(bitmap))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .build();

            Log.e("togtog: ", imgFile.toString());
            mManager.notify(3, notification);

        } catch (FileNotFoundException e) {
            // A missing file only prints the stack trace, and no notification is posted.
            e.printStackTrace();
        }

    }

    /**
     * Set at the top of onCreate and used only by showDownloadNotification.
     */
    private NotificationManagerCompat mManager;


    /**
     * Fetches the URL on a background thread and sets the result as the wallpaper in onPostExecute
     * on the main thread. Any fetch error leaves the bitmap null. The "Wallpaper Applied" toast
     * follows the try block, so it appears even when setBitmap threw an IOException.
     */
    private class SetAsWallOnly extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            // Relaxes the main thread's StrictMode policy to permit everything. The policy belongs
            // to the thread, so it stays relaxed after this task ends.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallbitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallbitmap, result);
                    wallpaperManager.setBitmap(result);
                } else {
                    wallpaperManager.setBitmap(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as SetAsWallOnly, but both branches pass FLAG_LOCK so only the lock screen
     * changes. The toast again shows whether or not setBitmap succeeded.
     */
    private class SetAsLockOnly extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallbitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallbitmap, result);
                    wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets the lock screen with FLAG_LOCK first and then calls the one-argument setBitmap with the
     * same bitmap. An IOException from the first call skips the second, and the toast still shows.
     */
    private class SetAsBoth extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallbitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallbitmap, result);
                    wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                    wallpaperManager.setBitmap(result);
                } else {
                    wallpaperManager.setBitmap(result, null, true, WallpaperManager.FLAG_LOCK);
                    wallpaperManager.setBitmap(result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used by both set-as menu items. The stream download returns null on any exception, and
     * onPostExecute handles that through the null result of insertImage.
     */
    private class SetAs extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            // The bitmap is inserted into the shared MediaStore with an empty title.
            // ACTION_ATTACH_DATA then lets the user pick which app applies it, for example as a
            // wallpaper or a contact photo. insertImage returns null when the fetch gave no bitmap
            // or the insert fails, and then no chooser is opened.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), result, "", null);
            if (inserted == null) {
                return;
            }
            Uri uri = Uri.parse(inserted);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // Request code 200 tags the chooser result. The read grant lets the chosen app open
            // the MediaStore entry.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);
        }
    }

    /**
     * Used by the type 2 share item. Unlike shareWallpaper, it attaches no subject or text, only
     * the MediaStore image URI.
     */
    private class ShareImage extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            // insertImage returns null when the fetch gave no bitmap or the insert fails, and then
            // nothing is shared.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), result, "", null);
            if (inserted == null) {
                return;
            }
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share image via..."));
        }
    }

    /**
     * Used by the download item in both menus. A failed download returns early with no message to
     * the user.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        // When all async task done
        protected void onPostExecute(Bitmap result) {
            if (result == null) {
                return;
            }
            // The bitmap is first written as a quality-100 JPEG to toshare.jpg in the external
            // cache, overwriting the previous copy. It is then decoded back from that file and
            // passed to SaveImage, which re-encodes it at quality 90 under a random name. If the
            // cache write fails, decodeFile reads whatever the file holds, possibly nothing, and
            // SaveImage then shows the error toast for a null bitmap.
            File cachePath = new File(getExternalCacheDir(), "toshare.jpg");

            try {
                FileOutputStream stream = new FileOutputStream(cachePath);
                result.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                stream.close();
            } catch (IOException e) {
                Log.d("Exceptionforshare", e + "");
            }
            File imagePath = new File(String.valueOf(cachePath));
            Bitmap bitmapfinal = BitmapFactory.decodeFile(String.valueOf(imagePath));
            SaveImage(UserWallpaperViewActivity.this, bitmapfinal);

        }
    }

}
