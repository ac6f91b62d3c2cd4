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
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.SearchImagesPaginationAdapter;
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

/**
 * Full-screen pager over the search results held in the static
 * SearchImagesPaginationAdapter.imagesResults, shown through the static
 * SearchImagesPaginationAdapter.mCardAdapter. Both must be filled before this activity starts,
 * and every pager index is used directly as an index into imagesResults.
 */
public class SearchWallpaperViewActivity extends AppCompatActivity {

    /**
     * Bound in onCreate. bgimageiv is the blurred backdrop that is reloaded on every page change,
     * and menuiv opens a popup menu whose items depend on type.
     */
    ImageView bgimageiv, menuiv;
    TextView imagenametv, downloadtv;
    LinearLayout bottomll;
    RelativeLayout toprl, rootLayout;
    ImageView editwallpaper, setaswallpaper, closeiv, downloadiv;
    ImageView downloadwallpaper;
    FrameLayout fabFrame;
    /**
     * True while the three set-as cards and fabFrame are visible. openSubMenusFab and
     * closeSubMenusFab are its only writers, and the setaswallpaper click reads it to decide which
     * of the two to call.
     */
    private boolean fabExpanded = false;
    MaterialCardView layoutwallpaper,layoutlock,layoutboth;
    /**
     * Launch index from the intent. Pages chosen later are read from the pager itself, so this
     * field only ever holds the starting page.
     */
    int position;
    /**
     * Menu variant from the "type" extra, defaulting to 1. A 1 inflates the full popup menu, a 2
     * inflates the removal menu, and any other value shows no menu when menuiv is tapped.
     */
    int type;
    private ViewPager mViewPager;
    /**
     * Built in onCreate from the same adapter the pager uses, and installed as the pager's page
     * transformer with scaling turned on.
     */
    public ShadowTransformer mCardShadowTransformer;
    /**
     * Kept for showDownloadNotification, which posts every download notification through it with
     * the fixed id 3.
     */
    private NotificationManagerCompat mManager;
    WallpaperSharedPreference wallpaperSharedPreference;
    /**
     * Loading overlay. It is shown when a Glide fetch for sharing, downloading or setting a
     * wallpaper starts, and hidden in that fetch's success or failure path.
     */
    RelativeLayout relativeLayoutLoadMore;
    /**
     * Full address of the image most recently resolved by shareWallpaper, downloadBitmap or one of
     * the setWallpaper methods. Each of those calls overwrites it, and each Glide target works
     * from its own request, not from this field.
     */
    String currentUrl;
    /**
     * Last file written by saveBitmap. It is replaced on each bottom-button download.
     */
    File file;

    /**
     * Storage permissions requested below API 33. permissions() picks between this array and the
     * next one.
     */
    public static String[] storge_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Granular media permissions requested on API 33 (TIRAMISU) and above.
     */
    public static String[] storge_permissions_33 = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO};

    /**
     * Reads the launch index, starts the banner ad and the permission request, looks up the views
     * and attaches their handlers, then connects the shared adapter and jumps to the launch page.
     * The views must be looked up before closeSubMenusFab and the first-page binding touch them,
     * so the lookups come first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_view_search);

        // Created once per activity and reused for every download notification this screen posts.
        mManager = NotificationManagerCompat.from(this);

        // The "position" extra defaults to 0 and is used as a list index with no bounds check. The
        // caller must pass an index inside imagesResults, and the list must not be empty, or the
        // first get() below throws.
        position = getIntent().getIntExtra("position", 0);

        // This is the first read of imagesResults at the launch position, so an out-of-range extra
        // fails here before any view is bound.
        Log.d("TOTOPS", "position: "+ SearchImagesPaginationAdapter.imagesResults.get(position).getId()+"  "
                +position+ "  " +SearchImagesPaginationAdapter.imagesResults.get(position).getImage() +" SIZE:"+
                SearchImagesPaginationAdapter.imagesResults.size());

        // Logs every loaded result's id and image path. With n results, opening the screen writes
        // n log lines on top of the single launch-position line above.
        for(int j =0;j<SearchImagesPaginationAdapter.imagesResults.size();j++){
            Log.d("TOTOP", "imagesResults: "+SearchImagesPaginationAdapter.imagesResults.get(j).getId()+"    "+
                    SearchImagesPaginationAdapter.imagesResults.get(j).getImage());

        }

        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        rootLayout = findViewById(R.id.rootLayout);

        // The banner is requested only when Constant.admob is true. The listener keeps the
        // container hidden after a click, a close or a load failure, and shows it only once an ad
        // loads. Any exception thrown while starting the banner is printed, and the screen carries
        // on without an ad.
        if (Constant.admob) {
            try {
                final LinearLayout adContainer = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(
                        this,
                        adContainer,
                        new ZalsarexAdListener() {
                            @Override
                            public void onAdClicked() {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClosed() {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdFailedToLoad(String s) {
                                adContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdImpression() {

                            }

                            @Override
                            public void onAdLoaded(Object o) {
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdRequest() {

                            }
                        }
                );
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }



        // Favorites store used by the add and remove menu items and by checkFavoriteItem. Each
        // call receives this activity as its context.
        wallpaperSharedPreference = new WallpaperSharedPreference();

        // Runs the storage permission check before any view is bound. The request dialog is
        // asynchronous, so onCreate carries on while the request is pending.
        check();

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
        // fabFrame becomes visible only through openSubMenusFab, so tapping it while the set-as
        // cards are open collapses them. As in the other click handlers here,
        // SplashActivity.disablefor1sec is called on the tapped view first.
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(fabFrame);
                closeSubMenusFab();
            }
        });

        // Opens the artist page for the item now shown. It passes the artist's name and the user
        // id, turned into a string by concatenation.
        imagenametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resolved at tap time from the pager's current page, so which artist opens
                // follows the latest swipe, not the launch index.
                ImagesResult currentResult = SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem());

                Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                Intent intent = new Intent(SearchWallpaperViewActivity.this, ScrollingActivity.class);
                intent.putExtra("artistname", currentResult.getName());
                intent.putExtra("userid", "" + currentResult.getUser_id());
                startActivity(intent);
            }
        });

        // The bottom download button runs two independent steps. First it sends a fire-and-forget
        // count POST for the current item's id, then it starts the Glide fetch that saves the file
        // and posts a notification. The count request is never awaited, so a failed count does not
        // stop the save.
        downloadwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(downloadwallpaper);
                Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                int currentItem=mViewPager.getCurrentItem();
                downloadWallpaperCount(""+SearchImagesPaginationAdapter.imagesResults.get(currentItem).getId());
                Log.e("downloaddcount",""+SearchImagesPaginationAdapter.imagesResults.get(currentItem).getId());
                downloadBitmap();
            }
        });

        editwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(editwallpaper);
                Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                int currentItem = mViewPager.getCurrentItem();
                Intent i = new Intent(SearchWallpaperViewActivity.this, EditActivity.class);
                if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                        SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                    i.putExtra("FINAL_URI", SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage());
                } else {
                    i.putExtra("FINAL_URI", Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage());
                }
                startActivity(i);
            }
        });

        // The edit button is hidden right after its listener is attached, so the edit path runs
        // only if the view's visibility is changed back.
        editwallpaper.setVisibility(View.GONE);

        menuiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(menuiv);
                Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);

                // Type 1 builds the full menu. Each item reads the pager's current index when that
                // item is tapped, not when the menu opened.
                if (type == 1) {
                    PopupMenu popup = new PopupMenu(SearchWallpaperViewActivity.this, menuiv);
                    popup.inflate(R.menu.popupmenu);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_add_fav:
                                    int currentItem = mViewPager.getCurrentItem();
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    // Duplicates are found by id among the stored favorites, so
                                    // adding the same wallpaper a second time only shows a toast.
                                    if (checkFavoriteItem(SearchImagesPaginationAdapter.imagesResults.get(currentItem))) {
                                        Toast.makeText(SearchWallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                    } else {
                                        wallpaperSharedPreference.addFavorite(SearchWallpaperViewActivity.this, SearchImagesPaginationAdapter.imagesResults.get(currentItem));
                                    }
                                    return true;
                                // This download path differs from the bottom button. DownloadImage
                                // decodes the bitmap and SaveImage stores it under a random name,
                                // with no download count and no notification.
                                case R.id.menu_download:
                                    currentItem = mViewPager.getCurrentItem();
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        new DownloadImage().execute(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    } else {
                                        new DownloadImage().execute(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    }
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    return true;
                                // Report builds a mailto intent. ACTION_SENDTO with a mailto URI
                                // limits the chooser to apps that handle email, and the body puts
                                // the resolved image address between two resource strings,
                                // followed by a newline.
                                case R.id.menu_report:
                                    currentItem = mViewPager.getCurrentItem();
                                    String itemurl = "";
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        itemurl = SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage();
                                    } else {
                                        itemurl = Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage();
                                    }

                                    String mailto = Constant.contactMail;
                                    String message, subject = null;

                                    subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);

                                    message = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + itemurl + '\n' + getResources().getString(R.string.email_body_2);
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailto, null));
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_client)));
                                    return true;
                                // Set as inserts the fetched image into MediaStore and offers an
                                // attach-data chooser, so the app the user picks applies it. The
                                // three set-as cards instead call WallpaperManager directly.
                                case R.id.menu_setas:
                                    currentItem = mViewPager.getCurrentItem();
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        new SetAs().execute(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    } else {
                                        new SetAs().execute(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    }
                                    return true;
                                // Type 1 shares through shareWallpaper, which writes a private
                                // file and passes it on as a FileProvider content URI.
                                case R.id.menu_share:
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    shareWallpaper();
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    popup.show();

                } else if (type == 2) {
                    // Type 2 uses the removal menu, whose first item id is reused here to delete
                    // from favorites instead of adding.
                    PopupMenu popup = new PopupMenu(SearchWallpaperViewActivity.this, menuiv);
                    popup.inflate(R.menu.popupmenu_remove);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_add_fav:
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    int currentItem = mViewPager.getCurrentItem();
                                    // Removes by pager index, not by item id. The stored favorites
                                    // must be in the same order as imagesResults for the right
                                    // entry to go.
                                    wallpaperSharedPreference.removeFavorite(SearchWallpaperViewActivity.this, currentItem);
                                    // After the removal, the favorites screen is reopened at
                                    // position 0 and this activity finishes, so this screen does
                                    // not stay open after a removal.
                                    Intent intent = new Intent(SearchWallpaperViewActivity.this, FavScrollingActivity.class);
                                    intent.putExtra("position", 0);
                                    // A SavePref instance is built with this context before the
                                    // static getUserId call reads the id.
                                    new SavePref(SearchWallpaperViewActivity.this);
                                    intent.putExtra("userid", "" + SavePref.getUserId());
                                    startActivity(intent);
                                    finish();
                                    return true;
                                // Same DownloadImage path as in the type 1 menu, using the page
                                // index read at tap time.
                                case R.id.menu_download:
                                    currentItem = mViewPager.getCurrentItem();

                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        new DownloadImage().execute(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    } else {
                                        new DownloadImage().execute(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    }
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    return true;
                                case R.id.menu_report:
                                    currentItem = mViewPager.getCurrentItem();
                                    String itemurl = "";
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        itemurl =SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage();
                                    } else {
                                        itemurl = Constant.image_url+SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage();
                                    }

                                    String mailto = Constant.contactMail;
                                    String message, subject = null;
                                    subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                    message = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + itemurl + '\n' + getResources().getString(R.string.email_body_2);

                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mailto, null));
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, message);
                                    startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_client)));
                                    return true;
                                case R.id.menu_setas:
                                    currentItem = mViewPager.getCurrentItem();
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        new SetAs().execute(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    } else {
                                        new SetAs().execute(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    }
                                    return true;
                                // Type 2 shares through ShareImage, which inserts into MediaStore,
                                // instead of the FileProvider path that type 1 uses.
                                case R.id.menu_share:
                                    currentItem = mViewPager.getCurrentItem();
                                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                                    if (SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("http://") ||
                                            SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage().toLowerCase().startsWith("https://")) {
                                        new ShareImage().execute(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    } else {
                                        new ShareImage().execute(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(currentItem).getImage()));
                                    }
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });

                    popup.show();
                }
            }
        });
        // Routed through onBackPressed so that the close icon also clears
        // HomeActivity.RestFragement before leaving.
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(closeiv);
                onBackPressed();
            }
        });

        // The transformer is given the same adapter the pager uses, so it must be created from
        // mCardAdapter, not another adapter.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, SearchImagesPaginationAdapter.mCardAdapter);

        mViewPager.setAdapter(SearchImagesPaginationAdapter.mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current one alive, so nearby cards are not rebuilt
        // during short swipes.
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);

        // Must come after setAdapter, because with no adapter there is no page to move to. The
        // change listener is attached only later, so this jump does not fire onPageSelected, and
        // the first page's header, count and backdrop are filled in by the code right below.
        mViewPager.setCurrentItem(position);

        imagenametv.setText(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(position).getCategory_name() +
                "\nBy - " + SearchImagesPaginationAdapter.imagesResults.get(position).getName()));

        // Download count of the launch item, shown as a plain number string.
        downloadtv.setText(""+SearchImagesPaginationAdapter.imagesResults.get(position).getDownload());

        // Exceptions while starting the backdrop load are swallowed. The backdrop then stays
        // empty, but the pager keeps working.
        try {

            if (SearchImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") ||
                    SearchImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                Glide.with(SearchWallpaperViewActivity.this)
                        .load(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(position).getImage()))
                        .into(bgimageiv);
            } else {
                Glide.with(SearchWallpaperViewActivity.this)
                        .load(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(position).getImage()))
                        .into(bgimageiv);
            }


            Log.d("TOTO", "positions: "+ SearchImagesPaginationAdapter.imagesResults.get(position).getId()+"  "
                    +position+ "  " +SearchImagesPaginationAdapter.imagesResults.get(position).getImage() +"   "+
                    SearchImagesPaginationAdapter.imagesResults.get(position).getImage());


        } catch (Exception exe) {
        }

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // The parameter hides the position field, so every read below uses the newly selected
            // page, not the launch index.
            @Override
            public void onPageSelected(int position) {
                try {
                    imagenametv.setText(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(position).getCategory_name() +
                            "\nBy - " + SearchImagesPaginationAdapter.imagesResults.get(position).getName()));

                    Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                    // Every fifth page after page 0 is shown as an advertisement slot. Pages 5, 10
                    // and 15 hide the bottom bar, the menu and the download count, while pages 0,
                    // 3 and 7 show them. The page equal to HomeActivity.clickedpos is exempt, so
                    // if that value is 10, page 10 shows normally.
                    if (position % 5 == 0 && position != 0 && position != HomeActivity.clickedpos) {
                        bottomll.setVisibility(View.GONE);
                        menuiv.setVisibility(View.GONE);
                        Glide.with(SearchWallpaperViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                        imagenametv.setText("Advertisement");
                        downloadtv.setVisibility(View.GONE);
                        downloadiv.setVisibility(View.GONE);
                    } else {
                        bottomll.setVisibility(View.VISIBLE);
                        menuiv.setVisibility(View.VISIBLE);
                        downloadtv.setVisibility(View.VISIBLE);
                        downloadiv.setVisibility(View.VISIBLE);
                    }
                    // The count text and the backdrop load below run for every page, ad slots
                    // included. A new Glide load into bgimageiv replaces the color load that the
                    // branch above started.
                    downloadtv.setText(""+SearchImagesPaginationAdapter.imagesResults.get(position).getDownload());

                    if (SearchImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") ||
                            SearchImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(SearchWallpaperViewActivity.this)
                                .load(String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(position).getImage()))
                                .into(bgimageiv);
                    } else {
                        Glide.with(SearchWallpaperViewActivity.this)
                                .load(String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(position).getImage()))
                                .into(bgimageiv);
                    }
                } catch (Exception exe) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Toggles the three set-as cards according to fabExpanded.
        setaswallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SplashActivity.disablefor1sec(setaswallpaper);
                Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
                if (fabExpanded == true) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });

        // Starts with the cards collapsed. This call must come after the card views and fabFrame
        // are looked up, because it sets their visibility.
        closeSubMenusFab();

        // Each card collapses the sub-menu first, then fetches the current page's image and
        // applies it to its own target: home screen here, lock screen and both screens in the next
        // two.
        layoutwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWallpaperViewActivity.this.closeSubMenusFab();
                SplashActivity.disablefor1sec(layoutwallpaper);
                setWallpaperToHomeScreen();
            }
        });
        layoutlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWallpaperViewActivity.this.closeSubMenusFab();
                SplashActivity.disablefor1sec(layoutlock);
                setWallpaperToLockScreen();
            }
        });
        layoutboth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchWallpaperViewActivity.this.closeSubMenusFab();
                SplashActivity.disablefor1sec(layoutboth);
                setWallpaperToBothScreen();
            }
        });
    }

    /**
     * Hides all three cards and the fabFrame backdrop, and clears fabExpanded. The icon is set to
     * the same setas drawable that openSubMenusFab uses, so the button looks the same in both
     * states.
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
        fabExpanded = true;
    }


    /**
     * Returns true only when the path exists and is a directory. A plain file at that path counts
     * as missing, so the callers then try to create the directory there.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Writes a JPEG at quality 90 into the folder named by R.string.DownloadFolder, appended
     * straight onto the external storage root, so that string must carry its own leading
     * separator. The file name uses a random number from 0 to 9999, such as Image-427.jpg, and an
     * existing file with that name is deleted and replaced. Any exception, including one from a
     * null bitmap, ends in the error toast.
     */
    private void SaveImage(Activity activity, Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();

        File myDir = null;
        if (!dir_exists(root + getResources().getString(R.string.DownloadFolder))) {
            myDir = new File(root + getResources().getString(R.string.DownloadFolder));
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(root + getResources().getString(R.string.DownloadFolder));
        }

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
            // The success toast is shown before flush and close. Unlike saveBitmap, no media-scan
            // broadcast or notification follows.
            Toast.makeText(activity, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 33 and above returns the three media permissions, otherwise the two storage
     * permissions. Callers treat index 0 as the deciding one, which is READ_MEDIA_IMAGES or
     * WRITE_EXTERNAL_STORAGE.
     */
    public static String[] permissions() {
        String p[];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    /**
     * Checks only the first permission of the array, so no request is made when that one is
     * granted, even if the others are denied. The name is overloaded by check(ImagesResult,
     * ImagesResult) below, which compares ids instead.
     */
    public void check() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                permissions()[0]) != PackageManager.PERMISSION_GRANTED) {
            // Request the permission.
            requestStoragePermission();
        }

    }

    /**
     * Both branches request the whole array with request code 0, which onRequestPermissionsResult
     * matches. The rationale branch also explains the need in a toast.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissions()[0])) {
            // Request again and tell the user why the permission is needed
            ActivityCompat.requestPermissions(this,
                    permissions(), 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this,
                    permissions(), 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only grantResults[0] decides the outcome. The length test accepts the two- or
        // three-entry result that permissions() produces. An empty result, which the platform
        // delivers when the request is interrupted, takes the denied branch.
        if (requestCode ==0) {
            // Received permission result for storage permission.
            if ((grantResults.length == 1 || grantResults.length == 2 || grantResults.length == 3) &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Storage permission required\nto save images & videos", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Reads the favorites from shared preferences on every call and scans them in order until one
     * matches by id. A null list, or a list with no match, returns false.
     */
    public boolean checkFavoriteItem(ImagesResult checkItem) {
        boolean check = false;
        List<ImagesResult> favorites = wallpaperSharedPreference.getFavorites(SearchWallpaperViewActivity.this);
        if (favorites != null) {
            for (ImagesResult favorite : favorites) {
                if (check(favorite, checkItem)) {
                    Log.d("Check", "" + favorite);
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Two items match when their getId() values compare equal with ==, whatever their other fields
     * hold.
     */
    public boolean check(ImagesResult img1, ImagesResult img2) {
        boolean res = false;
        if (img1.getId() == img2.getId()) {
            res = true;
        }
        return res;
    }

    /**
     * Posts wallpaper_id as a form field to Constant.base_url + "wallpaper_download_count" through
     * the app-wide Volley queue. The response is only logged. It is expected to hold a
     * "video-status-image" object with a "message" field. JSON errors and network errors are both
     * ignored, and the count shown on screen is not updated by this call.
     */
    public void downloadWallpaperCount(String wallpaper_id) {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.base_url + "wallpaper_download_count", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("meessage", response);
                    JSONObject jsonObject = new JSONObject(response.toString());
                    JSONObject jsonvideostatus = jsonObject.getJSONObject("video-status-image");
                    Log.e("meessage", jsonvideostatus.getString("message"));
                } catch (JSONException e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("wallpaper_id", wallpaper_id);
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Sets HomeActivity.RestFragement to false before leaving. The close icon also goes through
     * this method, so the flag is cleared on either way out.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }
    /**
     * Shows the overlay, resolves the current item's address, and has Glide decode it to a bitmap.
     * On success, the bitmap is written to a private file and sent with ACTION_SEND, along with
     * the app name as subject and a store-listing text built from the package name. On failure,
     * only the overlay is hidden.
     */
    private void shareWallpaper() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") ||
                SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(SearchWallpaperViewActivity.this).asBitmap().load(currentUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                        Intent shareintent = new Intent(Intent.ACTION_SEND);
                        shareintent.setType("image/*");
                        // The share text is the store-listing address for this app, built at share
                        // time from getPackageName().
                        String sAux = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        shareintent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(bitmap));
                        shareintent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        shareintent.putExtra(Intent.EXTRA_TEXT, sAux);
                        startActivity(Intent.createChooser(shareintent, getResources().getString(R.string.app_name)));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Writes the bitmap to the app's external Pictures folder under "wallpaper" plus the current
     * millisecond count, so every share leaves a new file. The data is PNG despite the .jpg
     * suffix, and PNG ignores the quality value of 90. If the write fails, the result stays null,
     * and that null is what the share intent carries.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(SearchWallpaperViewActivity.this, "com.hgxj.android.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }


    /**
     * Resolves the current item's address and decodes it with Glide. On success, saveBitmap runs
     * and hides the overlay itself. A failed load only hides the overlay. onLoadCleared is left
     * empty because nothing keeps the bitmap after it is written out.
     */
    private void downloadBitmap() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") ||
                SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(SearchWallpaperViewActivity.this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                saveBitmap(resource);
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
     * Saves a full-quality JPEG under Download/<app name>/ on external storage, with a random UUID
     * file name. The name is stored in the static Constant.PICname before writing, and
     * showDownloadNotification rebuilds the path from that static. So the notification must run
     * after this assignment and before any other save changes it.
     */
    private void saveBitmap(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        File myDir = null;
        if (!dir_exists(root)) {
            myDir = new File(root);
            myDir.mkdirs();
            myDir.mkdir();
        } else {
            myDir = new File(root);
        }
        Constant.PICname = UUID.randomUUID() + ".jpg";
        file = new File(myDir, Constant.PICname);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The media-scan broadcast asks the system to index the new file so gallery apps list
            // it. The toast and the notification follow only after a successful write. A
            // FileNotFoundException shows the error toast, while any other IOException is only
            // printed.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(this, "Download Wallpaper Successfully", Toast.LENGTH_SHORT).show();
            showDownloadNotification();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after a success and after either caught exception, so the overlay is cleared
        // once the save attempt ends.
        relativeLayoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Decodes the current item with Glide and applies it to the home screen only (FLAG_SYSTEM),
     * with no crop hint, so the whole bitmap is used, and with backup allowed. The success
     * snackbar, the overlay hide and the interstitial call are delayed by 2000 ms on the main
     * looper. An IOException from setBitmap hides the overlay at once, with no message.
     */
    private void setWallpaperToHomeScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") ||
                SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(SearchWallpaperViewActivity.this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(SearchWallpaperViewActivity.this);
                try {
                    wallpaperManager.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_SHORT).show();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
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
     * Same flow as setWallpaperToHomeScreen, but with FLAG_LOCK, so only the lock screen changes.
     */
    private void setWallpaperToLockScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") ||
                SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(SearchWallpaperViewActivity.this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(SearchWallpaperViewActivity.this);
                try {
                    wallpaperManager.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_SHORT).show();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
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
     * Same flow again, but with the one-argument setBitmap and no flag. The platform applies that
     * to the home screen and, on devices that support it, to the lock screen as well.
     */
    private void setWallpaperToBothScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);
        if (SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") ||
                SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + SearchImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(SearchWallpaperViewActivity.this).asBitmap().load(currentUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(SearchWallpaperViewActivity.this);
                try {
                    wallpaperManager.setBitmap(resource);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar.make(rootLayout, getResources().getString(R.string.tips_set_wallpaper_success), Snackbar.LENGTH_SHORT).show();
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                            Utils.showInterstitialIfNeed(SearchWallpaperViewActivity.this);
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
     * Rebuilds the saved file's path from the static Constant.PICname, decodes the file for the
     * big-picture style, and posts a notification that opens DownloadActivity. Notification id 3
     * is fixed, so a new download replaces the previous notification instead of adding another. If
     * the file cannot be opened, the exception is printed and nothing is posted.
     */
    void showDownloadNotification() {
        final File file = new File(Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + File.separator, Constant.PICname);

        Bitmap savedImage;
        try {
            Log.e("WLOGGGo", file.getAbsolutePath());
            FileInputStream streamIn = new FileInputStream(file);
            savedImage = BitmapFactory.decodeStream(streamIn);
            Intent intent = new Intent(SearchWallpaperViewActivity.this, DownloadActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing DownloadActivity at the top of
            // the task instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            // From API 31 (S) a PendingIntent must declare itself mutable or immutable, so
            // FLAG_MUTABLE is used there. Older versions use FLAG_ONE_SHOT, which makes the tap
            // intent usable once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(SearchWallpaperViewActivity.this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(SearchWallpaperViewActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            // Posted on the channel id given here. On API 26 and above, that channel must already
            // exist for the notification to appear.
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
                            .bigLargeIcon(null)
                            .bigPicture(savedImage))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent)


                    .build();

            Log.e("togtog: ", file.toString());
            // The same id on every call means the newest download's notification is the only one
            // showing.
            mManager.notify(3, notification);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * Fetches the URL on a worker thread with a plain stream and returns null on any failure.
     * onPostExecute then applies the result as the wallpaper on the main thread.
     */
    private class SetAsWallOnly extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Lets this thread perform any operation before setBitmap, which does its I/O here on
            // the main thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // The sized canvas is built only when both desired dimensions are positive. Both
                // branches pass the fetched bitmap to setBitmap.
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallpaperBitmap = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallpaperBitmap, bitmap);
                    myWallpaperManager.setBitmap(bitmap);
                }
                else{
                    myWallpaperManager.setBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Follows the try block, so the toast appears even when setBitmap threw.
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();


        }


    }

    /**
     * Same fetch as SetAsWallOnly, but the result is applied with FLAG_LOCK, so only the lock
     * screen changes.
     */
    private class SetAsLockOnly extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallpaperBitmap = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallpaperBitmap, bitmap);
                    myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
                else{
                    myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();


        }


    }

    /**
     * Same fetch again. The bitmap goes to the lock screen first, then the unflagged setBitmap
     * applies it more widely, so both screens end up with it.
     */
    private class SetAsBoth extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (myWallpaperManager.getDesiredMinimumWidth() > 0 && myWallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap wallpaperBitmap = BitmapHelper.createNewBitmap(myWallpaperManager.getDesiredMinimumWidth(), myWallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(wallpaperBitmap, bitmap);
                    // An IOException from the lock-screen call skips the second setBitmap, because
                    // both calls share one try block.
                    myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    myWallpaperManager.setBitmap(bitmap);
                }
                else{
                    myWallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    myWallpaperManager.setBitmap(bitmap);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();


        }


    }

    /**
     * Used by the menus' Set as item. It fetches the image off the main thread, then hands it to
     * the system through MediaStore and ACTION_ATTACH_DATA.
     */
    private class SetAs extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // insertImage adds a new gallery entry each time. It returns null when the fetch gave
            // no bitmap or the insert fails, and then no chooser is opened.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
            if (inserted == null) {
                return;
            }
            Uri uri = Uri.parse(inserted);

            // ATTACH_DATA with a read grant lets the app the user picks read the inserted image
            // and use it. 200 is the request code passed along with the chooser.
            Intent intent=new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri,"image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }


    }

    /**
     * Used by the type 2 Share item. Unlike shareWallpaper, it shows no overlay while fetching.
     */
    private class ShareImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // insertImage returns null when the fetch gave no bitmap or the insert fails, and
            // then nothing is shared.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", null);
            if (inserted == null) {
                return;
            }
            // Sends the MediaStore URI as the stream to any app that accepts images, through a
            // chooser.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(inserted));
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share image via..."));

        }


    }

    /**
     * Used by the Download item of both menus. It fetches on a worker thread, and the result is
     * written out on the main thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;
            try {
                InputStream input = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(input);
            } catch (Exception e) {
                e.printStackTrace();
            }


            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed fetch returns null and ends here, with no message to the user.
            if (bitmap == null) {
                return;
            }

            // The bitmap is first written to a fixed name in the external cache, overwritten on
            // each download, and then decoded back from that file. If the write failed, decodeFile
            // returns null, and SaveImage shows its error toast.
            File file = new File(SearchWallpaperViewActivity.this.getExternalCacheDir(), "toshare.jpg");
            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fo);
                fo.flush();
                fo.close();
            } catch (IOException e) {
                Log.d("Exceptionforshare", "" + e);

            }

            Bitmap bitmap1 = BitmapFactory.decodeFile(String.valueOf(file));
            SearchWallpaperViewActivity.this.SaveImage(SearchWallpaperViewActivity.this, bitmap1);

        }


    }


}
