package com.prirolix.pro4kmediaart.ViewActivities;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.prirolix.pro4kmediaart.Activities.DownloadActivity;
import com.prirolix.pro4kmediaart.Activities.FavScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.GifPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.Preferences.LiveWallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AleaService;
import com.prirolix.pro4kmediaart.Utilities.Methods;
import com.prirolix.pro4kmediaart.Utilities.ShadowTransformer;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class GIFViewActivity extends AppCompatActivity {
    /**
     * Scales and shadows pages as they scroll. It is built over the same static adapter that the
     * pager shows.
     */
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    /**
     * position is the starting page from the intent (default 0). type picks the overflow menu: 1
     * opens the general popup, 2 opens the popup that removes from favorites, and any other value
     * opens nothing.
     */
    int position, type;
    ImageView downloadiv, setaswallpaper, gifdownloadiv, bgimageiv, favoriteiv;
    TextView imagenametv, downloadtv;
    ImageView closeiv, menuiv;
    LinearLayout bottomll;
    RelativeLayout toprl, rootLayout, relativeLayoutLoadMore;
    /**
     * Name of the item being downloaded. The click handlers set it, and downloadTask reads it only
     * when the task finishes, so a second tap before the first download ends changes the name used
     * for the first file.
     */
    String gifname;
    LiveWallpaperSharedPreference liveWallpaperSharedPreference;
    SharedPreferences settings;
    /**
     * Editor of the private "my_prefs" file. The SetLiveWall and ShareGif tasks store their temp
     * file path in it under "filepath".
     */
    SharedPreferences.Editor editor;
    /**
     * URL that DownloadGif.doInBackground opens. It has to be assigned before execute() is called,
     * because the task reads the field and not a parameter.
     */
    String message;
    /**
     * Last URL resolved by shareWallpaper or downloadBitmap, before any space encoding.
     */
    String currentUrl;
    /**
     * Last file written by saveBitmap.
     */
    File file;
    /**
     * Posts the download notification under the fixed id 3, so each new download notification
     * replaces the one before it.
     */
    private NotificationManagerCompat mManager;

    /**
     * Permissions asked for below API 33. check() and requestStoragePermission() test only the
     * first entry.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Media permissions asked for from API 33 (TIRAMISU) on. permissions() chooses between this
     * array and the one above.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Scans the stored favorites in order and returns the index of the first one whose gid equals
     * the item's gid, or -1 when none does. For example, stored gids [7, 12, 3] with an item gid
     * of 12 give 1. The favorite toggle passes this index to removeFavorite.
     */
    private int getFavoritePos(GifResult item) {
        int pos = -1;
        ArrayList<GifResult> favourites = liveWallpaperSharedPreference.getFavorites(this);
        for (int i = 0; i < favourites.size(); i++) {
            if (favourites.get(i).getGid() == item.getGid()) {
                Log.e("posss", i + "");
                return i;
            }
        }
        return pos;
    }

    /**
     * Wires every view and listener in one pass. The preferences helper and the storage permission
     * check come before the first favorite lookup and before any download can start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);
        mManager = NotificationManagerCompat.from(this);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);
        downloadiv = findViewById(R.id.downloadiv);
        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        rootLayout = findViewById(R.id.rootLayout);
        // The banner is set up only when Constant.admob is true. Any exception from the ad manager
        // is caught and printed, so the rest of onCreate still runs.
        if (Constant.admob) {
            try {
                final LinearLayout adContainer = findViewById(R.id.ad_layout);
                // The container is visible only after an ad loads. A close, a click or a load
                // failure hides it again, and the impression and request callbacks do nothing.
                ZalsarexAdManager.INSTANCE.showBannerAd(this, adContainer, new ZalsarexAdListener() {
                    @Override
                    public void onAdImpression() {

                    }

                    @Override
                    public void onAdRequest() {

                    }

                    @Override
                    public void onAdClosed() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded(Object o) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(String error) {
                        adContainer.setVisibility(View.GONE);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The favorites helper must exist before checkFavoriteItem runs further down, because that
        // method reads the stored list through it.
        liveWallpaperSharedPreference = new LiveWallpaperSharedPreference();
        settings = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Asks for storage permission at start-up when the first permission for this SDK level is
        // not granted. The user's answer arrives later in onRequestPermissionsResult, and onCreate
        // goes on without waiting for it.
        check();
        position = getIntent().getIntExtra("position", 0);
        type = getIntent().getIntExtra("type", 1);
        mViewPager = findViewById(R.id.viewPager1);
        setaswallpaper = findViewById(R.id.setaswallpaper);
        imagenametv = findViewById(R.id.imagenametv);
        downloadtv = findViewById(R.id.downloadtv);
        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        bgimageiv = findViewById(R.id.bgimageiv);
        gifdownloadiv = findViewById(R.id.gifdownloadiv);
        favoriteiv = findViewById(R.id.favoriteiv);

        // The close button requests an interstitial and then leaves through onBackPressed, so the
        // home flag is reset on this path too.
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(closeiv);
                Utils.showInterstitialIfNeed(GIFViewActivity.this);
                onBackPressed();
            }
        });
        // The transformer, the pager and the item lookups below all use the static adapter and
        // list. These must already be filled when the activity opens, or get(position) throws.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, GifPaginationAdapter.gifCardPagerAdapter);
        mViewPager.setAdapter(GifPaginationAdapter.gifCardPagerAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current one alive, so neighbouring GIFs are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);

        // The page listener is attached only after this call, so the first page's name, download
        // count and heart icon are set by hand just below.
        mViewPager.setCurrentItem(position);
        imagenametv.setText(String.valueOf("" + GifPaginationAdapter.gifResults.get(position).getGif_cat_name()));

        downloadtv.setText(String.valueOf("" + GifPaginationAdapter.gifResults.get(position).getDownload()));

        // The heart is filled when some stored favorite shares this item's gid, and empty
        // otherwise.
        if (checkFavoriteItem(GifPaginationAdapter.gifResults.get(position))) {
            Glide.with(GIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
        } else {
            Glide.with(GIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
        }

        Glide.with(GIFViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
        setaswallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(setaswallpaper);
                setGif();
            }
        });

        // Each time a page settles, the title, download count and heart icon are refreshed for the
        // new index i, and an interstitial may be shown.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                Utils.showInterstitialIfNeed(GIFViewActivity.this);
                imagenametv.setText(String.valueOf("" + GifPaginationAdapter.gifResults.get(i).getGif_cat_name()));
                downloadtv.setText(String.valueOf("" + GifPaginationAdapter.gifResults.get(i).getDownload()));

                // every fifth page (except the first and the clicked one) is an ad page
                if (i % 5 == 0 && i != 0 && i != HomeActivity.clickedpos) {
                    bottomll.setVisibility(View.GONE);
                    menuiv.setVisibility(View.GONE);
                    Glide.with(GIFViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                    imagenametv.setText("Advertisement");
                    downloadtv.setVisibility(View.GONE);
                    downloadiv.setVisibility(View.GONE);
                } else {
                    // Brings back the controls that an earlier ad page hid, because visibility is
                    // not reset anywhere else.
                    bottomll.setVisibility(View.VISIBLE);
                    menuiv.setVisibility(View.VISIBLE);
                    downloadtv.setVisibility(View.VISIBLE);
                    downloadiv.setVisibility(View.VISIBLE);
                }
                // The background is reset on every page, and the heart is worked out again even on
                // ad pages.
                Glide.with(GIFViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                if (checkFavoriteItem(GifPaginationAdapter.gifResults.get(i))) {
                    Glide.with(GIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(GIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The download button shows the loading overlay, builds the URL, encodes only spaces, and
        // sets message and gifname before starting a new task. createDirectoryAndSaveFile hides
        // the overlay again on every outcome.
        gifdownloadiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutLoadMore.setVisibility(View.VISIBLE);
                Utils.showInterstitialIfNeed(GIFViewActivity.this);
                SplashActivity.disablefor1sec(gifdownloadiv);
                relativeLayoutLoadMore.setVisibility(View.VISIBLE);
                int pos_ = mViewPager.getCurrentItem();
                String url;
                if (GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("https://")) {
                    url = GifPaginationAdapter.gifResults.get(pos_).getGif();
                } else {
                    url = Constant.gif_url + GifPaginationAdapter.gifResults.get(pos_).getGif();
                }
                // Only spaces are escaped. For example, "my cat.gif" becomes "my%20cat.gif", and
                // other characters reach URL unchanged.
                url = url.replace(" ", "%20");
                message = url;
                gifname = GifPaginationAdapter.gifResults.get(pos_).getGif_cat_name();
                downloadTask().execute();
            }
        });

        // Toggles the current item. When it is stored, its index is found by gid and removed;
        // otherwise it is added. The icon changes before the stored list does.
        favoriteiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(GIFViewActivity.this);
                SplashActivity.disablefor1sec(favoriteiv);
                int pos = mViewPager.getCurrentItem();
                if (checkFavoriteItem(GifPaginationAdapter.gifResults.get(pos))) {
                    int spos = getFavoritePos(GifPaginationAdapter.gifResults.get(pos));
                    Glide.with(GIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                    liveWallpaperSharedPreference.removeFavorite(GIFViewActivity.this, spos);
                    Log.e("positionsss", spos + " ");
                } else {
                    Glide.with(GIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
                    liveWallpaperSharedPreference.addFavorite(GIFViewActivity.this, GifPaginationAdapter.gifResults.get(pos));
                }
            }
        });
        // The menu shown depends on type, which is fixed at creation from the intent. Both menus
        // share the same item ids, but the favorite entry behaves differently in each.
        menuiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(menuiv);
                Utils.showInterstitialIfNeed(GIFViewActivity.this);
                if (type == 1) {
                    PopupMenu popupMenu = new PopupMenu(GIFViewActivity.this, menuiv);
                    popupMenu.inflate(R.menu.popupmenu);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem item) {
                            switch (item.getItemId()) {
                                // Same steps as the download button, except this path does not
                                // show the loading overlay before the task starts.
                                case R.id.menu_download: {
                                    int pos_ = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(GIFViewActivity.this);
                                    String url;
                                    if (GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("https://")) {
                                        url = GifPaginationAdapter.gifResults.get(pos_).getGif();
                                    } else {
                                        url = Constant.gif_url + GifPaginationAdapter.gifResults.get(pos_).getGif();
                                    }

                                    url = url.replace(" ", "%20");
                                    message = url;


                                    gifname = GifPaginationAdapter.gifResults.get(pos_).getGif_cat_name();
                                    downloadTask().execute();
                                    return true;
                                }

                                // Only adds. When the gid is already stored, a toast is shown and
                                // nothing is removed.
                                case R.id.menu_add_fav: {
                                    int currentItem = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(GIFViewActivity.this);
                                    if (checkFavoriteItem(GifPaginationAdapter.gifResults.get(currentItem))) {
                                        Toast.makeText(GIFViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                    } else {
                                        liveWallpaperSharedPreference.addFavorite(GIFViewActivity.this, GifPaginationAdapter.gifResults.get(currentItem));
                                    }
                                    return true;
                                }

                                case R.id.menu_share: {
                                    shareWallpaper();
                                    return true;
                                }

                                case R.id.menu_setas: {
                                    setGif();
                                    return true;
                                }


                                // Builds a mail draft to Constant.contactMail. The subject is the
                                // app name plus email_subject, and the body puts the item URL
                                // between two string resources. Spaces in this URL are not
                                // escaped.
                                case R.id.menu_report: {

                                    int position = mViewPager.getCurrentItem();
                                    String url;
                                    if (GifPaginationAdapter.gifResults.get(position).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(position).getGif().toLowerCase().startsWith("https://")) {
                                        url = GifPaginationAdapter.gifResults.get(position).getGif();
                                    } else {
                                        url = Constant.gif_url + GifPaginationAdapter.gifResults.get(position).getGif();
                                    }

                                    String subject = GIFViewActivity.this.getResources().getString(R.string.app_name) + ": " + GIFViewActivity.this.getResources().getString(R.string.email_subject);
                                    String text = GIFViewActivity.this.getResources().getString(R.string.email_body_1) + GIFViewActivity.this.getResources().getString(R.string.enter_links) + url + "\n" + GIFViewActivity.this.getResources().getString(R.string.email_body_2);
                                    // ACTION_SENDTO with a mailto URI limits the chooser to apps
                                    // that handle mail addresses.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.contactMail, null));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    intent.putExtra(Intent.EXTRA_TEXT, text);
                                    startActivity(Intent.createChooser(intent, GIFViewActivity.this.getResources().getString(R.string.email_client)));

                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    popupMenu.show();
                } else if (type == 2) {
                    Utils.showInterstitialIfNeed(GIFViewActivity.this);
                    PopupMenu popupMenu = new PopupMenu(GIFViewActivity.this, menuiv);
                    popupMenu.inflate(R.menu.popupmenu_remove);

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(android.view.MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_download: {
                                    int pos_ = mViewPager.getCurrentItem();

                                    Utils.showInterstitialIfNeed(GIFViewActivity.this);
                                    String url;
                                    if (GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(pos_).getGif().toLowerCase().startsWith("https://")) {
                                        url = GifPaginationAdapter.gifResults.get(pos_).getGif();
                                    } else {
                                        url = Constant.gif_url + GifPaginationAdapter.gifResults.get(pos_).getGif();
                                    }

                                    url = url.replace(" ", "%20");
                                    message = url;


                                    gifname = GifPaginationAdapter.gifResults.get(pos_).getGif_cat_name();
                                    downloadTask().execute();
                                    return true;
                                }

                                // Passes the current pager index straight to removeFavorite as the
                                // stored index. It then reopens FavScrollingActivity with position
                                // 1 and the saved user id, and closes this screen.
                                case R.id.menu_add_fav: {
                                    int currentItem = mViewPager.getCurrentItem();
                                    liveWallpaperSharedPreference.removeFavorite(GIFViewActivity.this, currentItem);
                                    Utils.showInterstitialIfNeed(GIFViewActivity.this);
                                    Intent intent;
                                    intent = new Intent(GIFViewActivity.this, FavScrollingActivity.class);
                                    intent.putExtra("position", 1);
                                    SavePref savePref = new SavePref(GIFViewActivity.this);
                                    intent.putExtra("userid", "" + savePref.getUserId());
                                    startActivity(intent);
                                    finish();
                                    return true;
                                }

                                case R.id.menu_share: {
                                    shareWallpaper();
                                    return true;
                                }

                                case R.id.menu_setas: {
                                    setGif();
                                    return true;
                                }


                                case R.id.menu_report: {

                                    int position = mViewPager.getCurrentItem();
                                    String url;
                                    if (GifPaginationAdapter.gifResults.get(position).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(position).getGif().toLowerCase().startsWith("https://")) {
                                        url = GifPaginationAdapter.gifResults.get(position).getGif();
                                    } else {
                                        url = Constant.gif_url + GifPaginationAdapter.gifResults.get(position).getGif();
                                    }

                                    String subject = GIFViewActivity.this.getResources().getString(R.string.app_name) + ": " + GIFViewActivity.this.getResources().getString(R.string.email_subject);
                                    String text = GIFViewActivity.this.getResources().getString(R.string.email_body_1) + GIFViewActivity.this.getResources().getString(R.string.enter_links) + url + "\n" + GIFViewActivity.this.getResources().getString(R.string.email_body_2);
                                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.contactMail, null));
                                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    intent.putExtra(Intent.EXTRA_TEXT, text);
                                    startActivity(Intent.createChooser(intent, GIFViewActivity.this.getResources().getString(R.string.email_client)));

                                    return true;
                                }
                            }
                            return false;
                        }
                    });

                    popupMenu.show();

                }
            }
        });
    }

    /**
     * Clears HomeActivity.RestFragement before leaving. finish() is called after
     * super.onBackPressed() so the activity closes either way.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }

    /**
     * Returns true as soon as any stored favorite has the same gid as item, and false for a null
     * or empty list.
     */
    public boolean checkFavoriteItem(final GifResult item) {
        boolean check = false;
        List<GifResult> favourites = liveWallpaperSharedPreference.getFavorites(this);
        if (favourites != null) {
            for (GifResult gifResult : favourites) {
                if (check(gifResult, item)) {
                    Log.d("Check", "" + gifResult);
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Overloads the no-argument check(). Two items are the same favorite when their gids are
     * equal, whatever their other fields are.
     */
    public boolean check(final GifResult item, final GifResult item1) {
        if (item.getGid() == item1.getGid()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * The file goes to Download/<app_name>/ under external storage, and the folder is created when
     * missing. The name is the cleaned-up gifname followed by the current milliseconds and ".gif",
     * so "Cats" at 123456 gives "Cats123456.gif".
     */
    private void createDirectoryAndSaveFile(ByteArrayOutputStream byteArrayOutputStream, String gifname) {
        // A failed download gives null: no file or gallery row is made, and the failure is shown.
        if (byteArrayOutputStream == null) {
            relativeLayoutLoadMore.setVisibility(View.GONE);
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        long tsLong = System.currentTimeMillis();
        String ts = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        File direct;
        if (!dir_exists(ts)) {
            direct = new File(ts);
            direct.mkdirs();
            direct.mkdir();
        } else {
            direct = new File(ts);
        }
        File file = new File(direct, toFileNamePart(gifname) + tsLong + ".gif");
        // showDownloadNotification opens and describes the file through this field, so it must be
        // set before that call at the end of the write.
        Constant.PICname = file.getAbsolutePath();

        // A MediaStore row is inserted with the absolute path in the "_data" column before the
        // bytes are written. BUCKET_ID is the hash of the lower-cased path, and the display name
        // is the lower-cased file name.
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.TITLE, gifname);
        image.put(MediaStore.Images.Media.DESCRIPTION, gifname);
        image.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        image.put(MediaStore.Images.Media.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
        image.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
        image.put("_data", file.getAbsolutePath());

        GIFViewActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // Removes any file that already has this name, so the write below starts from an empty
        // file.
        if (file.exists()) {
            file.delete();
        }
        // When the file cannot be written, the overlay is hidden and the failure is shown.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();

            fos.close();
            relativeLayoutLoadMore.setVisibility(View.GONE);
            Toast.makeText(this, "Gif save into gallery", Toast.LENGTH_SHORT).show();
            showDownloadNotification();
        } catch (Exception e) {
            e.printStackTrace();
            relativeLayoutLoadMore.setVisibility(View.GONE);
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the name into one path segment. A null name becomes "null" through String.valueOf, and
     * '/', '\\' and NUL become '_', so "Cats/Dogs" becomes "Cats_Dogs".
     */
    private static String toFileNamePart(String name) {
        String value = String.valueOf(name);
        return value.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Opens the system live-wallpaper preview with AleaService already chosen. SetLiveWall calls
     * it after saving the file path that the service can read.
     */
    public void setWall() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(GIFViewActivity.this, AleaService.class));
        startActivity(intent);
    }

    /**
     * Returns the media permissions on API 33 and above, and the storage permissions below.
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
     * Tests only permissions()[0]. For example, on API 33 a granted READ_MEDIA_IMAGES skips the
     * request even when the audio and video permissions are denied.
     */
    public void check() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), permissions()[0]);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches make the same request with code 0. The rationale branch also shows a toast
     * that explains why the permission is needed.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions()[0])) {
            ActivityCompat.requestPermissions(this, permissions(), 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this, permissions(), 0);
        }
    }

    /**
     * Handles request code 0 by checking only the first result. The length test accepts 1 to 3
     * results, so an empty array, which is given when the request is cancelled, falls to the
     * "required" toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if ((grantResults.length == 1 || grantResults.length == 2 || grantResults.length == 3)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
                }
            }
            // Stops case 0 from falling through to the superclass call.
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Resolves the current URL, loads it as a single decoded bitmap and shares that picture along
     * with a store-listing text. The overlay is hidden on success and on failure.
     */
    private void shareWallpaper() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            currentUrl = String.valueOf(Constant.gif_url + GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        }

        // asBitmap() decodes only one frame, so the shared image is a still picture and not the
        // animated GIF.
        Glide.with(GIFViewActivity.this).asBitmap().load(currentUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                relativeLayoutLoadMore.setVisibility(View.GONE);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The share text is the store listing URL built from this app's package name.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, GIFViewActivity.this.getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                relativeLayoutLoadMore.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Writes the bitmap as PNG into the app's own Pictures folder under a timestamped ".jpg" name,
     * then wraps it in a FileProvider content URI with a fixed authority. It returns null when the
     * write fails, and the caller puts that value into EXTRA_STREAM unchanged.
     */
    private Uri getLocalBitmapUri(Bitmap imageBitmap) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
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
     * Resolves the current URL and saves a decoded still frame through saveBitmap, which hides the
     * overlay shown here. Glide delivers CustomTarget callbacks on the main thread.
     */
    private void downloadBitmap() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            currentUrl = String.valueOf(Constant.gif_url + GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        }

        Glide.with(GIFViewActivity.this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {


                saveBitmap(resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * A new task for each download, as a task runs only once. onPostExecute runs on the main
     * thread, so createDirectoryAndSaveFile can touch views and show toasts. gifname is read when
     * the download finishes, not when it starts.
     */
    DownloadGif downloadTask() {
        return new DownloadGif() {
        @Override
        protected void onPostExecute(ByteArrayOutputStream result) {
            super.onPostExecute(result);
            createDirectoryAndSaveFile(result, gifname);

        }
    };
    }

    /**
     * Returns true only when the path exists and is a directory. A missing path or a plain file
     * both give false.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 under a random UUID name ending in ".gif", in the
     * same Download/<app_name>/ folder. Here Constant.PICname holds only that file name, while
     * createDirectoryAndSaveFile stores the full path.
     */
    private void saveBitmap(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        File direct;
        if (!dir_exists(root)) {
            direct = new File(root);
            direct.mkdirs();
            direct.mkdir();
        } else {
            direct = new File(root);
        }

        Constant.PICname = UUID.randomUUID() + ".gif";
        file = new File(direct, Constant.PICname);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Asks the media scanner to index the new file so it shows up in the gallery. The
            // overlay is hidden after the try block whether or not the write succeeded.
            GIFViewActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(this, "Download Wallpaper Successfully", Toast.LENGTH_SHORT).show();
            showDownloadNotification();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        relativeLayoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Fetches the raw file through Glide's download() instead of decoding it, so the wallpaper
     * gets the original GIF bytes with every frame. submit() runs the request off the main thread,
     * and the listener below can be called on a background thread, so UI work is posted with
     * runOnUiThread. On failure a log line is written and the loading overlay is hidden.
     */
    public void setGif() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        String url;
        if (GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            url = String.valueOf(GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            url = String.valueOf(Constant.gif_url + GifPaginationAdapter.gifResults.get(mViewPager.getCurrentItem()).getGif());
        }
        Log.i("strr", url.replace(" ", "%20"));
        // The unescaped URL is kept for naming the wallpaper file, and the download request uses
        // the space-escaped form.
        String gifUrl = url;

        Glide.with(GIFViewActivity.this).download(url.replace(" ", "%20")).
                listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        Log.i("eerror", "tooooooez");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayoutLoadMore.setVisibility(View.GONE);
                            }
                        });
                        // Returning false lets Glide pass the failure on to the request's target
                        // as usual.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            // Reads the whole downloaded file into memory and hands the bytes to
                            // Methods.setGifWallpaper with a name made from the URL and the
                            // "image/gif" type. An IOException only logs and hides the overlay.
                            Methods.setGifWallpaper(GIFViewActivity.this, Methods.getBytesFromFile(resource),
                                    Methods.createName(gifUrl), "image/gif");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                }
                            });
                            // Returning true marks the resource as handled, so Glide does not also
                            // deliver the file to the submitted target.
                            return true;
                        } catch (IOException e) {
                            Log.i("eerror", e.getMessage());
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                }
                            });
                            return true;
                        }

                    }
                }).submit();


        // Runs right after the request is submitted, while the download is still going, not after
        // the wallpaper is set.
        Utils.showInterstitialIfNeed(GIFViewActivity.this);
    }

    /**
     * Downloads params[0] one byte at a time into a timestamped temp GIF in the public Downloads
     * folder. It then stores that path under "filepath" and opens the live-wallpaper chooser
     * through setWall. doInBackground returns null when any IOException occurs.
     */
    public class SetLiveWall extends AsyncTask<String, Void, File> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... params) {
            String filename = "temp" + System.currentTimeMillis() + ".gif";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
            String aurl = params[0];
            try {
                URL url = new URL(aurl);
                InputStream in = url.openStream();
                BufferedInputStream bin = new BufferedInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int ch;
                while ((ch = bin.read()) != -1) {
                    out.write(ch);
                }
                FileOutputStream fos = new FileOutputStream(file);
                byte[] response = out.toByteArray();
                fos.write(response);
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // Stores the path that the live-wallpaper service side reads. commit() writes
            // synchronously, so the value is saved before the chooser opens.
            editor.putString("filepath", "" + result.getPath());
            editor.commit();
            setWall();
        }
    }

    /**
     * Downloads params[0] the same way as SetLiveWall, then stores the path under "filepath" and
     * shares the file as image/gif. The share URI comes from a FileProvider whose authority is the
     * package name plus ".provider".
     */
    public class ShareGif extends AsyncTask<String, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(String... params) {
            String filename = "temp" + System.currentTimeMillis() + ".gif";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
            String aurl = params[0];
            try {
                URL url = new URL(aurl);
                InputStream in = url.openStream();
                BufferedInputStream bin = new BufferedInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int ch;
                while ((ch = bin.read()) != -1) {
                    out.write(ch);
                }
                FileOutputStream fos = new FileOutputStream(file);
                byte[] response = out.toByteArray();
                fos.write(response);
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            editor.putString("filepath", "" + result.getPath());
            editor.commit();
            Log.e("FilePathGIF", "" + result);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/gif");
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GIFViewActivity.this, GIFViewActivity.this.getPackageName() + ".provider", result));
            startActivity(Intent.createChooser(shareIntent, "Share images..."));
        }

    }

    /**
     * Reads the whole response for the URL in message into memory, one byte at a time through a
     * buffered stream. Any IOException gives null, and createDirectoryAndSaveFile handles that by
     * showing an error.
     */
    public class DownloadGif extends AsyncTask<Void, Void, ByteArrayOutputStream> {

        @Override
        protected ByteArrayOutputStream doInBackground(Void... params) {
            try {
                URL url = new URL(message);
                InputStream in = url.openStream();
                BufferedInputStream bin = new BufferedInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                int ch;
                while ((ch = bin.read()) != -1) {
                    out.write(ch);
                }
                return out;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Decodes the file named by Constant.PICname for the big-picture style and builds a
     * high-priority notification on channel "CID_3" that opens DownloadActivity. It posts only
     * when POST_NOTIFICATIONS is granted, and a missing file is logged instead.
     */
    void showDownloadNotification() {
        File file = new File(Constant.PICname);
        try {
            Bitmap mBitmap = BitmapFactory.decodeStream(new FileInputStream(file));
            Intent intent = new Intent(this, DownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            // From Android 12 (S) on, every PendingIntent must state whether it is mutable, so the
            // flag set depends on the SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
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
                            .bigLargeIcon(null).bigPicture(mBitmap)
                    )
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)
                    .build();

            Log.e("togtog: ", file.toString());
            // Check if the app has permission to post notifications
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // Show notification
            mManager.notify(3, notification);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("LOGGG", e.toString());
            Log.e("LOGGGo", file.getAbsolutePath());
        }

    }
}
