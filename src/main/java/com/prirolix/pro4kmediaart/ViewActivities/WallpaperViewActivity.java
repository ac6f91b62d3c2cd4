package com.prirolix.pro4kmediaart.ViewActivities;

import static com.prirolix.pro4kmediaart.Activities.SplashActivity.disablefor1sec;
import static com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter.imagesResults;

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
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter;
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
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperViewActivity extends AppCompatActivity {

    /**
     * Legacy storage permissions, which permissions() returns below API 33. check() tests only
     * element 0, WRITE_EXTERNAL_STORAGE, but the whole array is requested.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Granular media permissions, which permissions() returns from API 33 (TIRAMISU) on. check()
     * tests only READ_MEDIA_IMAGES, the first entry, before asking for all three.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Built in onCreate over the same static adapter the pager uses, with scaling switched on
     * there.
     */
    public ShadowTransformer mCardShadowTransformer;
    ImageView downloadiv, closeiv, menuiv, setaswallpaper, bgimageiv, downloadwallpaper, editwallpaper;
    TextView imagenametv, downloadtv;
    LinearLayout bottomll;
    WallpaperSharedPreference wallpaperSharedPreference;
    /**
     * Menu mode from the "type" intent extra, default 1. A value of 1 builds popupmenu and 2
     * builds popupmenu_remove, which adds favourite removal. With any other value the menu button
     * opens nothing.
     */
    int type;
    /**
     * Last file written by saveBitmap; it is reassigned on each download through the download
     * button.
     */
    File file;
    FrameLayout fabFrame;
    MaterialCardView layoutwallpaper;
    MaterialCardView layoutlock;
    MaterialCardView layoutboth;
    private ViewPager mViewPager;
    /**
     * True while the three wallpaper targets and the backdrop are visible. The set-as button reads
     * it to choose between opening and closing them.
     */
    private boolean fabExpanded = false;
    /**
     * URL of the image being shared, downloaded or applied. Each of those methods overwrites it
     * just before starting its Glide load.
     */
    String currentUrl;
    RelativeLayout relativeLayoutLoadMore;
    RelativeLayout rootLayout;
    RelativeLayout toprl;
    /**
     * Index the viewer opened on. Only onCreate reads it; later actions read
     * mViewPager.getCurrentItem() instead.
     */
    int position;
    /**
     * Compat notification manager that showDownloadNotification uses to post the download-complete
     * notice.
     */
    private NotificationManagerCompat mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view);
        mManager = NotificationManagerCompat.from(this);

        // This is the pager index to open. It indexes the static imagesResults list, which must
        // already hold that entry, or the lookups below throw. The default is 0.
        position = getIntent().getIntExtra("position", 0);
        Log.d("TOTO", "position: " + imagesResults.get(position).getId() + "  " + position + "  " + imagesResults.get(position).getImage());
        for (int q = 0; q < imagesResults.size(); q++) {
            Log.d("TOTO", "imagesResults: " + imagesResults.get(q).getId() + "    " + imagesResults.get(q).getImage());
        }

        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        rootLayout = findViewById(R.id.rootLayout);

        // The banner is requested only when Constant.admob is true. The container is shown on load
        // and hidden on failure, click and close. Any exception thrown while requesting is
        // printed, and the rest of onCreate still runs.
        if (Constant.admob) {
            try {
                LinearLayout adContainer = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(this, adContainer, new ZalsarexAdListener() {
                    @Override
                    public void onAdLoaded(@NonNull Object ad) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull String error) {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdRequest() {
                    }

                    @Override
                    public void onAdClicked() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                        adContainer.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        wallpaperSharedPreference = new WallpaperSharedPreference();

        // check() runs here, during creation, so the permission prompt can appear as soon as the
        // viewer opens. Nothing below waits for the user's answer.
        check();
        // Read after check(), with a default of 1. It only affects which popup menu the menu
        // button builds.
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
        // Tapping the backdrop frame hides the three wallpaper targets and resets fabExpanded, so
        // the next set-as tap opens them again.
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablefor1sec(fabFrame);
                closeSubMenusFab();
            }
        });

        // Opens the artist screen for the page showing now, not for the opening position. The
        // item's user id is turned into a string by concatenation with "".
        imagenametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImagesResult item = imagesResults.get(mViewPager.getCurrentItem());
                Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                Intent intent = new Intent(WallpaperViewActivity.this, ScrollingActivity.class);
                intent.putExtra("artistname", item.getName());
                intent.putExtra("userid", "" + item.getUser_id());
                startActivity(intent);

            }
        });

        // The download counter request is sent before the image is fetched and does not depend on
        // it. The server count therefore rises even if the Glide load or the save fails later.
        downloadwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablefor1sec(downloadwallpaper);

                Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                int pos = mViewPager.getCurrentItem();
                downloadWallpaperCount("" + imagesResults.get(pos).getId());
                Log.e("downloaddcount", "" + imagesResults.get(pos).getId());

                downloadBitmap();

            }
        });
        editwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablefor1sec(editwallpaper);

                Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                int pos = mViewPager.getCurrentItem();
                Intent intent = new Intent(WallpaperViewActivity.this, EditActivity.class);
                if (imagesResults.get(pos).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos).getImage().toLowerCase().startsWith("https://")) {
                    intent.putExtra("FINAL_URI", imagesResults.get(pos).getImage());
                } else {
                    intent.putExtra("FINAL_URI", Constant.image_url + imagesResults.get(pos).getImage());
                }
                startActivity(intent);

            }
        });
        // The edit button starts hidden, although its click listener is already attached above.
        editwallpaper.setVisibility(View.GONE);
        menuiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablefor1sec(menuiv);

                Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                // Both popups are built fresh on each tap. With a type other than 1 or 2, the tap
                // only runs the interstitial check and nothing opens.
                if (type == 1) {

                    PopupMenu popupmenu1 = new PopupMenu(WallpaperViewActivity.this, menuiv);
                    popupmenu1.inflate(R.menu.popupmenu);
                    popupmenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // Set-as passes the resolved URL to SetAs, which fetches the
                                // bitmap off the main thread and then opens the system attach-data
                                // chooser.
                                case R.id.menu_setas:

                                    final int pos = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    if (imagesResults.get(pos).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos).getImage().toLowerCase().startsWith("https://")) {
                                        new SetAs().execute(String.valueOf(imagesResults.get(pos).getImage()));
                                    } else {
                                        new SetAs().execute(String.valueOf(Constant.image_url + imagesResults.get(pos).getImage()));
                                    }
                                    return true;

                                // The menu download goes through DownloadImage and SaveImage and
                                // writes "Image-<n>.jpg" under the DownloadFolder string path. The
                                // download button instead uses downloadBitmap and saveBitmap,
                                // writes a UUID-named file under Download/<app name>/, and posts a
                                // notification.
                                case R.id.menu_download:

                                    int pos1 = mViewPager.getCurrentItem();

                                    if (imagesResults.get(pos1).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos1).getImage().toLowerCase().startsWith("https://")) {
                                        new DownloadImage().execute(String.valueOf(imagesResults.get(pos1).getImage()));
                                    } else {
                                        new DownloadImage().execute(String.valueOf(Constant.image_url + imagesResults.get(pos1).getImage()));
                                    }
                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    return true;
                                // Favourites are matched by id. An item whose id is already stored
                                // only triggers the "Already Added" toast and is not added a
                                // second time.
                                case R.id.menu_add_fav:
                                    int pos2 = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                                    if (checkFavoriteItem(imagesResults.get(pos2))) {
                                        Toast.makeText(WallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                    } else {
                                        wallpaperSharedPreference.addFavorite(WallpaperViewActivity.this, imagesResults.get(pos2));
                                    }
                                    return true;
                                // Sharing from this menu uses shareWallpaper, which writes an
                                // app-private file and shares it through FileProvider. The type 2
                                // menu uses ShareImage, which inserts the image into MediaStore
                                // instead.
                                case R.id.menu_share:
                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                                    shareWallpaper();

                                    return true;
                                // Report opens an email chooser addressed to Constant.contactMail.
                                // The subject is app_name joined to email_subject. The body is
                                // email_body_1 and enter_links, then the resolved image URL, a
                                // newline and email_body_2.
                                case R.id.menu_report:
                                    int pos4 = mViewPager.getCurrentItem();
                                    String imageUrl = "";
                                    if (imagesResults.get(pos4).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos4).getImage().toLowerCase().startsWith("https://")) {
                                        imageUrl = imagesResults.get(pos4).getImage();
                                    } else {
                                        imageUrl = Constant.image_url + imagesResults.get(pos4).getImage();
                                    }

                                    String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                    String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + imageUrl + "\n" + getResources().getString(R.string.email_body_2);

                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.contactMail, null));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    intent.putExtra(Intent.EXTRA_TEXT, body);

                                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_client)));
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popupmenu1.show();


                } else if (type == 2) {

                    PopupMenu popupmenu1 = new PopupMenu(WallpaperViewActivity.this, menuiv);
                    popupmenu1.inflate(R.menu.popupmenu_remove);
                    popupmenu1.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                // In type 2 this item removes the favourite at the current pager
                                // index. It then opens FavScrollingActivity at position 0 with the
                                // stored user id and finishes this viewer.
                                case R.id.menu_add_fav:
                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    int posfav = mViewPager.getCurrentItem();
                                    wallpaperSharedPreference.removeFavorite(WallpaperViewActivity.this, posfav);

                                    Intent favIntent = new Intent(WallpaperViewActivity.this, FavScrollingActivity.class);
                                    favIntent.putExtra("position", 0);
                                    new SavePref(WallpaperViewActivity.this);
                                    favIntent.putExtra("userid", "" + SavePref.getUserId());
                                    startActivity(favIntent);
                                    finish();

                                    return true;


                                case R.id.menu_setas:
                                    int posn = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    if (imagesResults.get(posn).getImage().toLowerCase().startsWith("http://") || imagesResults.get(posn).getImage().toLowerCase().startsWith("https://")) {
                                        new SetAs().execute(String.valueOf(imagesResults.get(posn).getImage()));
                                    } else {
                                        new SetAs().execute(String.valueOf(Constant.image_url + imagesResults.get(posn).getImage()));
                                    }
                                    return true;

                                case R.id.menu_download:

                                    int pos1 = mViewPager.getCurrentItem();

                                    if (imagesResults.get(pos1).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos1).getImage().toLowerCase().startsWith("https://")) {
                                        new DownloadImage().execute(String.valueOf(imagesResults.get(pos1).getImage()));
                                    } else {
                                        new DownloadImage().execute(String.valueOf(Constant.image_url + imagesResults.get(pos1).getImage()));
                                    }
                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    return true;

                                // Type 2 shares through ShareImage, which reads the URL stream
                                // itself. It bypasses Glide and never shows the loading overlay.
                                case R.id.menu_share:
                                    int pos3 = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);

                                    if (imagesResults.get(pos3).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos3).getImage().toLowerCase().startsWith("https://")) {
                                        new ShareImage().execute(String.valueOf(imagesResults.get(pos3).getImage()));
                                    } else {
                                        new ShareImage().execute(String.valueOf(Constant.image_url + imagesResults.get(pos3).getImage()));
                                    }
                                    return true;
                                case R.id.menu_report:
                                    int pos4 = mViewPager.getCurrentItem();
                                    String imageUrl = "";
                                    if (imagesResults.get(pos4).getImage().toLowerCase().startsWith("http://") || imagesResults.get(pos4).getImage().toLowerCase().startsWith("https://")) {
                                        imageUrl = imagesResults.get(pos4).getImage();
                                    } else {
                                        imageUrl = Constant.image_url + imagesResults.get(pos4).getImage();
                                    }

                                    String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                    String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + imageUrl + "\n" + getResources().getString(R.string.email_body_2);

                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.contactMail, null));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    intent.putExtra(Intent.EXTRA_TEXT, body);

                                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_client)));
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popupmenu1.show();
                }
            }
        });

        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disablefor1sec(closeiv);
                onBackPressed();
            }
        });

        // The pager and the shadow transformer share the adapter held statically by
        // ImagesPaginationAdapter. Page indexes here are read as imagesResults indexes.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, ImagesPaginationAdapter.mCardAdapter);

        // The adapter is attached before setCurrentItem, so the jump to position lands on a real
        // page. An offscreen limit of 3 keeps up to three built pages on each side of the current
        // one.
        mViewPager.setAdapter(ImagesPaginationAdapter.mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);
        // The page-change listener is attached further down, so it is not told about this first
        // jump. The following lines fill the labels and background for the first page instead.
        mViewPager.setCurrentItem(position);

        // The label format is "<category>\nBy - <name>". For example, category "Nature" and name
        // "Studio" show as "Nature" over "By - Studio".
        imagenametv.setText(String.valueOf(imagesResults.get(position).getCategory_name() + "\nBy - " + imagesResults.get(position).getName()));
        downloadtv.setText("" + String.valueOf(imagesResults.get(position).getDownload()));
        // Any exception while loading the first background is swallowed, which only leaves the
        // background image unset.
        try {
            if (imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                Glide.with(this).load(String.valueOf(imagesResults.get(position).getImage())).into(bgimageiv);
            } else {
                Glide.with(this).load(String.valueOf(Constant.image_url + imagesResults.get(position).getImage())).into(bgimageiv);
            }
            Log.d("TOTO", "positions: " + imagesResults.get(position).getId() + "  " + position + "  " + imagesResults.get(position).getImage() + "   " + imagesResults.get(position).getImage());
        } catch (Exception e) {
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Any exception while updating is dropped, including an index past the end of
                // imagesResults. In that case the previous page's labels stay on screen.
                try {
                    // The name label is set first and is overwritten with "Advertisement" further
                    // down if this page is an ad page.
                    imagenametv.setText(String.valueOf(imagesResults.get(i).getCategory_name() + "\nBy - " + imagesResults.get(i).getName()));


                    Utils.showInterstitialIfNeed(WallpaperViewActivity.this);


                    // every fifth page, except the one that was opened, is shown as an ad page
                    if (i % 5 == 0 && i != 0 && i != HomeActivity.clickedpos) {
                        // Example with HomeActivity.clickedpos = 10: pages 5 and 15 become ad
                        // pages, pages 0 and 10 stay normal, and page 7 fails the modulo test. Ad
                        // pages hide the bottom bar, menu, count and download icon. The else
                        // branch restores all four, so they reappear when the user swipes to a
                        // normal page.
                        bottomll.setVisibility(View.GONE);
                        menuiv.setVisibility(View.GONE);
                        Glide.with(WallpaperViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                        imagenametv.setText("Advertisement");
                        downloadtv.setVisibility(View.GONE);
                        downloadiv.setVisibility(View.GONE);


                    } else {
                        bottomll.setVisibility(View.VISIBLE);
                        menuiv.setVisibility(View.VISIBLE);

                        downloadtv.setVisibility(View.VISIBLE);
                        downloadiv.setVisibility(View.VISIBLE);
                    }
                    // The count text is refreshed on every page, ad pages included. It is set
                    // while downloadtv is hidden, so the value is already current when the view is
                    // shown again.
                    downloadtv.setText("" + String.valueOf(imagesResults.get(i).getDownload()));

                    if (imagesResults.get(i).getImage().toLowerCase().startsWith("http://") || imagesResults.get(i).getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(WallpaperViewActivity.this).load(String.valueOf(imagesResults.get(i).getImage())).into(bgimageiv);
                    } else {
                        Glide.with(WallpaperViewActivity.this).load(String.valueOf(Constant.image_url + imagesResults.get(i).getImage())).into(bgimageiv);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Toggles the three wallpaper targets, with fabExpanded deciding whether this tap opens or
        // closes them.
        setaswallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disablefor1sec(setaswallpaper);

                Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }

            }
        });
        // Runs once at start-up, so the targets and backdrop begin hidden and fabExpanded matches
        // what is on screen.
        closeSubMenusFab();
        // Each target first hides the three choices, then applies the current page's image to one
        // wallpaper slot: home, lock or both.
        layoutwallpaper.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeSubMenusFab();
                disablefor1sec(layoutwallpaper);
                setWallpaperToHomeScreen();
            }
        });
        layoutlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeSubMenusFab();
                disablefor1sec(layoutlock);
               setWallpaperToLockScreen();
            }
        });
        layoutboth.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closeSubMenusFab();
                disablefor1sec(layoutboth);
               setWallpaperToBothScreen();
            }
        });

    }


    /**
     * Hides the targets and the backdrop and clears fabExpanded. The button icon is set to the
     * same drawable both here and when opening.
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
        // Shows the targets and backdrop and sets fabExpanded, so the next tap on the set-as
        // button closes them.
        layoutwallpaper.setVisibility(View.VISIBLE);
        layoutlock.setVisibility(View.VISIBLE);
        layoutboth.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);

        setaswallpaper.setImageResource(R.drawable.setas);
        fabExpanded = true;


    }

    /**
     * Shares by reading the URL on the background thread, inserting the decoded bitmap into
     * MediaStore, and sending the resulting content Uri through an ACTION_SEND chooser.
     */
    private class ShareImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            // Only the first URL is used. A stream that cannot be opened and data that cannot be
            // decoded both end as a null bitmap.
            String url = urls[0];
            Bitmap imgs_bitmap = null;
            try {
                InputStream ins = new URL(url).openStream();
                imgs_bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgs_bitmap;
        }

        protected void onPostExecute(Bitmap bm) {
            // A null bitmap means the fetch failed, and null from insertImage means the gallery
            // insert failed, so no share chooser is opened.
            if (bm == null) {
                return;
            }
            // The bitmap is inserted with an empty title and no description. The returned string
            // is the new item's content Uri.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "", null);
            if (inserted == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(
                    Intent.EXTRA_STREAM,
                    Uri.parse(inserted));
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, "Share image via..."));
        }
    }

    /**
     * Backs the menu download path: the bitmap is fetched on the background thread, written to a
     * cache file, read back, and handed to SaveImage.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap mb = null;
            try {
                InputStream in1 = new URL(url).openStream();
                mb = BitmapFactory.decodeStream(in1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mb;
        }

        protected void onPostExecute(Bitmap image) {
            // A failed fetch stops here, with no toast and no file written.
            if (image == null) {
                return;
            }

            // The bitmap is first written as toshare.jpg in the external cache directory at JPEG
            // quality 100, replacing any earlier file of that name.
            File sharedir = getExternalCacheDir();
            File share = new File(sharedir, "toshare.jpg");

            try {
                FileOutputStream out = new FileOutputStream(share);
                image.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (IOException e) {
                Log.d("Exceptionforshare", "" + e);
            }

            String PATH = String.valueOf(share);

            // The cache file is decoded again, and that copy, not the fetched bitmap, is what
            // SaveImage writes. If decoding returns null, SaveImage's compress call throws inside
            // its try and the error toast is shown.
            Bitmap decodedimage = BitmapFactory.decodeFile(PATH);
            SaveImage(WallpaperViewActivity.this, decodedimage);
        }
    }

    /**
     * True only when the path exists and is a directory. A regular file at that path gives false,
     * as does a missing path.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * The target folder is the external storage root plus the DownloadFolder string, created when
     * dir_exists reports it missing. The image is written as JPEG at quality 90.
     */
    private void SaveImage(Activity activity, Bitmap finalBitmap) {
        File myDir;
        String root = Environment.getExternalStorageDirectory().toString();
        String dir_root = root + getResources().getString(R.string.DownloadFolder);

        if (!dir_exists(dir_root)) {
            myDir = new File(root + getResources().getString(R.string.DownloadFolder));
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(root + getResources().getString(R.string.DownloadFolder));
        }


        // nextInt(10000) yields 0 to 9999, so a draw of 427 names the file "Image-427.jpg". Names
        // can repeat between saves; an existing file with the drawn name is deleted so the new
        // image takes its place.
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            Toast.makeText(activity, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the permission set by SDK level. API 33 (TIRAMISU) and above get the media
     * permissions; lower levels get the storage pair.
     */
    public static String[] permissions() {
        String[] p;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    public void check() {
        // Only the first permission of the chosen set is checked. If that one is granted, no
        // request is made, whatever the state of the others.
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(), permissions()[0]);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches request the full set with request code 0, which onRequestPermissionsResult
     * matches. When the system reports that a rationale should be shown, a toast explaining the
     * need is added.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions()[0])) {

            ActivityCompat.requestPermissions(this, permissions(), 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, permissions(), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Only the first grant result decides the outcome. For code 0, one to three results with
        // the first one granted show the granted toast. No results, or a denied first result, show
        // the required toast. Other codes go to the superclass.
        switch (requestCode) {
            case 0: {
                //if permission is cancelled result array would be empty
                if ((grantResults.length == 1 ||
                        grantResults.length == 2 ||
                        grantResults.length == 3) &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Loads the stored favourites and scans them in order, stopping at the first entry whose id
     * matches. A null list gives false.
     */
    public boolean checkFavoriteItem(ImagesResult checkProduct) {
        boolean check = false;
        List<ImagesResult> favorites = wallpaperSharedPreference.getFavorites(this);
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
     * Two items count as the same when their ids compare equal with ==; no other field is checked.
     * This two-argument overload is separate from the no-argument check() that handles
     * permissions.
     */
    public boolean check(ImagesResult product1, ImagesResult product2) {
        boolean check = false;

        if (product1.getId() == product2.getId()) {
            check = true;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Posts wallpaper_id as a form parameter to base_url plus "wallpaper_download_count" through
     * the shared request queue. The reply's message inside the "video-status-image" object is only
     * logged. JSON errors and network errors are both dropped, and the on-screen count is not
     * updated.
     */
    public void downloadWallpaperCount(final String WallpaperId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.base_url + "wallpaper_download_count",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            Log.e("meessage", response);
                            JSONObject objmain = new JSONObject(response.toString());
                            JSONObject jobjstatus = objmain.getJSONObject("video-status-image");
                            String msg = jobjstatus.getString("message");

                            Log.e("meessage", msg);
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("wallpaper_id", WallpaperId);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest);


    }

    @Override
    public void onBackPressed() {

        // Clears HomeActivity.RestFragement before the default back handling runs, then finishes
        // the activity explicitly.
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }

    /**
     * Writes the bitmap as PNG into a timestamped file in the app's own Pictures directory. It
     * returns a FileProvider content Uri for that file so the receiving app can read it. On a file
     * or write error the Uri stays null.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(this, "com.hgxj.android.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Shows the overlay and loads the current page's image through Glide as a bitmap. On success
     * it hides the overlay and opens an ACTION_SEND chooser with the image stream, the app name as
     * subject, and a store link built from the package name as text. A failed load only hides the
     * overlay.
     */
    private void shareWallpaper() {
        this.relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            this.currentUrl = String.valueOf(imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            this.currentUrl = String.valueOf(Constant.image_url + imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        // Glide delivers these callbacks on the main thread, which lets them change views and
        // start the chooser directly.
        Glide.with(this).asBitmap().load(this.currentUrl).into(new SimpleTarget<Bitmap>() {
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                String shareBody = "https://play.google.com/store/apps/details?id=" + WallpaperViewActivity.this.getPackageName();
                intent.putExtra(Intent.EXTRA_STREAM, WallpaperViewActivity.this.getLocalBitmapUri(resource));
                intent.putExtra(Intent.EXTRA_SUBJECT, WallpaperViewActivity.this.getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                WallpaperViewActivity.this.startActivity(Intent.createChooser(intent, WallpaperViewActivity.this.getResources().getString(R.string.app_name)));
            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the current page's image as a bitmap and hands it to saveBitmap. The overlay shown
     * here is hidden either by onLoadFailed or at the end of saveBitmap.
     */
    private void downloadBitmap() {
        this.relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            this.currentUrl = String.valueOf(imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            this.currentUrl = String.valueOf(Constant.image_url + imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(this).asBitmap().load(this.currentUrl).into(new CustomTarget<Bitmap>() {

            // Left empty because the bitmap is passed straight to saveBitmap and not kept by this
            // target.
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
            }

            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WallpaperViewActivity.this.saveBitmap(resource);
            }
        });
    }

    /**
     * Saves into Download/<app name>/ under the external storage root, creating the folder when it
     * is missing.
     */
    private void saveBitmap(Bitmap bitmap) {
        File myDir;
        String root = Environment.getExternalStorageDirectory().toString() + "/Download/";
        String dir_root = root + getResources().getString(R.string.app_name) + "/";


        if (!dir_exists(dir_root)) {

            myDir = new File(root + getResources().getString(R.string.app_name) + "/");
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(root + getResources().getString(R.string.app_name) + "/");
        }


        // The random UUID name is stored in Constant.PICname before writing, because
        // showDownloadNotification rebuilds the same path from that field. saveBitmap must
        // therefore set it before the notification is built.
        Constant.PICname = String.valueOf(UUID.randomUUID()) + ".jpg";

        this.file = new File(myDir, Constant.PICname);
        if (this.file.exists()) {
            this.file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(this.file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // After a successful write, the media scanner is asked to index the file so gallery
            // apps can list it. The toast and the notification follow. A FileNotFoundException
            // shows the error toast; other IO errors are only printed.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(this.file)));
            Toast.makeText(this, "Download Wallpaper Successfully", Toast.LENGTH_SHORT).show();
            showDownloadNotification();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        // Runs after success and after either caught exception, hiding the overlay that
        // downloadBitmap showed.
        this.relativeLayoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Loads the current page's image and applies it to the home screen only. The overlay stays up
     * until the delayed confirmation runs or setBitmap throws.
     */
    private void setWallpaperToHomeScreen() {
        this.relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            this.currentUrl = String.valueOf(imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            this.currentUrl = String.valueOf(Constant.image_url + imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(this).asBitmap().load(this.currentUrl).into(new CustomTarget<Bitmap>() {

            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
            }

            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WallpaperManager wm = WallpaperManager.getInstance(WallpaperViewActivity.this);
                try {
                    // FLAG_SYSTEM changes only the home screen; the lock-screen path below passes
                    // FLAG_LOCK. A null crop hint uses the whole bitmap, and true allows the system
                    // to back the image up.
                    wm.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                    // The 2000 ms wait keeps the loading overlay up and holds back the
                    // confirmation and the interstitial until two seconds after setBitmap returns.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Snackbar.make(WallpaperViewActivity.this.rootLayout, WallpaperViewActivity.this.getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                            WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same flow as setWallpaperToHomeScreen, but the bitmap is applied to the lock screen.
     */
    private void setWallpaperToLockScreen() {
        this.relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            this.currentUrl = String.valueOf(imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            this.currentUrl = String.valueOf(Constant.image_url + imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(this).asBitmap().load(this.currentUrl).into(new CustomTarget<Bitmap>() {

            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
            }

            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WallpaperManager wm = WallpaperManager.getInstance(WallpaperViewActivity.this);
                try {
                    // FLAG_LOCK targets only the lock screen. As on the home path, the
                    // confirmation, the overlay removal and the interstitial check come two
                    // seconds later.
                    wm.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Snackbar.make(WallpaperViewActivity.this.rootLayout, WallpaperViewActivity.this.getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                            WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Same flow as the home and lock versions; only the setBitmap call below differs.
     */
    private void setWallpaperToBothScreen() {
        this.relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            this.currentUrl = String.valueOf(imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            this.currentUrl = String.valueOf(Constant.image_url + imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(this).asBitmap().load(this.currentUrl).into(new CustomTarget<Bitmap>() {

            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
            }

            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                WallpaperManager wm = WallpaperManager.getInstance(WallpaperViewActivity.this);
                try {
                    // The one-argument setBitmap applies the image to both the system and the lock
                    // wallpaper, so this single call covers both screens.
                    wm.setBitmap(resource);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Snackbar.make(WallpaperViewActivity.this.rootLayout, WallpaperViewActivity.this.getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_LONG).show();
                            WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(WallpaperViewActivity.this);
                        }
                    }, 2000);
                } catch (IOException e) {
                    e.printStackTrace();
                    WallpaperViewActivity.this.relativeLayoutLoadMore.setVisibility(View.GONE);
                }
            }
        });
    }

    void showDownloadNotification() {
        // Rebuilds the saved file's path from the app name and Constant.PICname, so it must run
        // after saveBitmap has set that field. The file is decoded for the big-picture style; if
        // it cannot be opened, the FileNotFoundException is printed and nothing is posted.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + File.separator, Constant.PICname);
        try {
            String filename = file.getAbsolutePath();
            Log.e("WLOGGGo", filename);

            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file));

            Intent intentatn = new Intent(this, DownloadActivity.class);
            intentatn.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent;
            // FLAG_MUTABLE is set on every release. Below Android 12 (S), FLAG_ONE_SHOT is added,
            // so the intent can fire only once there. A tap opens DownloadActivity, with
            // SINGLE_TOP and CLEAR_TOP reusing an existing instance on the task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intentatn, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intentatn, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
            }

            // PRIORITY_HIGH applies on devices that predate notification
            // channels. The big-picture style shows the saved image itself.
            Notification notification = new NotificationCompat.Builder(this, "CID_3")
                    .setSmallIcon(R.drawable.downloadwallpaper)
                    .setContentTitle("Download complete")
                    .setContentText(Constant.PICname + "\n" + file.toString())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setBigContentTitle("Download complete")
                            .setSummaryText(file.toString() + " " + Constant.PICname)
                            .bigLargeIcon(null).bigPicture(bitmap))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .build();
            Log.e("togtog: ", file.toString());
            // Without the notification permission the method returns quietly and requests nothing.
            // The image file is already saved by this point.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The fixed id 3 means each new download notification replaces the previous one. On
            // Android 8 and later it appears only if a channel with the id CID_3 exists.
            mManager.notify(3, notification);
        } catch (
                FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the URL on the background thread and applies the result to the lock screen with
     * FLAG_LOCK, then shows the "Wallpaper Applied" toast.
     */
    private class SetAsLockOnly extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap imgs_bitmap = null;
            try {
                InputStream ins = new URL(url).openStream();
                imgs_bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgs_bitmap;
        }

        protected void onPostExecute(Bitmap bm) {
            // The main thread's StrictMode policy is set to permit everything before the
            // WallpaperManager calls run. That policy stays in force for the thread afterwards.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager
                    = WallpaperManager.getInstance(getApplicationContext());
            try {
                // When the manager reports a positive desired width and height, the BitmapHelper
                // steps run first. Both branches then make the same setBitmap call with the
                // fetched bitmap.
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap blankWallpaper = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(blankWallpaper, bm);
                    myWallpaperManager.setBitmap(bm, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    myWallpaperManager.setBitmap(bm, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same fetch as SetAsLockOnly, applied with the one-argument setBitmap, which sets the home
     * and lock screens together.
     */
    private class SetAsWallOnly extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap imgs_bitmap = null;
            try {
                InputStream ins = new URL(url).openStream();
                imgs_bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgs_bitmap;
        }

        protected void onPostExecute(Bitmap bm) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try {
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap blankWallpaper = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(blankWallpaper, bm);

                    myWallpaperManager.setBitmap(bm);
                } else {
                    myWallpaperManager.setBitmap(bm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Same fetch, applied first to the lock screen with FLAG_LOCK and then with the one-argument
     * setBitmap.
     */
    private class SetAsBoth extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap imgs_bitmap = null;
            try {
                InputStream ins = new URL(url).openStream();
                imgs_bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgs_bitmap;
        }

        protected void onPostExecute(Bitmap bm) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap blankWallpaper = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(blankWallpaper, bm);
                    myWallpaperManager.setBitmap(bm, null, true, WallpaperManager.FLAG_LOCK);
                    myWallpaperManager.setBitmap(bm);
                } else {
                    myWallpaperManager.setBitmap(bm, null, true, WallpaperManager.FLAG_LOCK);
                    myWallpaperManager.setBitmap(bm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Backs the set-as item in both popup menus. It reads the image on the background thread and
     * offers it to apps that accept attached image data.
     */
    private class SetAs extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... urls) {
            String url = urls[0];
            Bitmap imgs_bitmap = null;
            try {
                InputStream ins = new URL(url).openStream();
                imgs_bitmap = BitmapFactory.decodeStream(ins);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imgs_bitmap;
        }

        protected void onPostExecute(Bitmap bm) {
            if (bm == null) {
                return;
            }
            // The image is inserted into MediaStore first, so other apps can read it through a
            // content Uri. The read grant flag passes that access on to the chosen app. When the
            // insert fails it returns null, and no chooser is opened.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bm, "", null);
            if (inserted == null) {
                return;
            }
            Uri ExternalUri = Uri.parse(inserted);
            Intent intentatt = new Intent(Intent.ACTION_ATTACH_DATA);
            intentatt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The data is typed "image/jpg", and the same type is repeated in a "mimeType" extra.
            // The chooser is started for a result with request code 200.
            intentatt.setDataAndType(ExternalUri, "image/jpg");
            intentatt.putExtra("mimeType", "image/jpg");
            startActivityForResult(Intent.createChooser(intentatt, "Set As"), 200);
        }
    }
}
