/*
 * Shows the trending GIF list in a swipeable card pager that opens at the tapped position, and
 * lets the user favorite, download, share, report or set the current GIF as wallpaper. Each action
 * reads the item at the pager's current index from the static list
 * TrendGifPaginationAdapter.trendinggifResults, so page indices are used directly as list indices.
 * A download runs on an AsyncTask that reads its URL from the message field. The bytes are then
 * written under the public Download folder, a gallery row is registered and a notification is
 * posted. Storage permission is requested at creation, and favorites live in
 * LiveWallpaperSharedPreference, matched by gid.
 */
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
import android.view.MenuItem;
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
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.TrendGifPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.Preferences.LiveWallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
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

/**
 * All listeners are wired in onCreate. The fields below are shared between those listeners, the
 * inner AsyncTasks and the save and notification helpers.
 */
public class TrendingGIFViewActivity extends AppCompatActivity {

    ImageView favoriteiv, gifdownloadiv;
    TextView downloadtv;
    RelativeLayout relativeLayoutLoadMore, rootLayout;
    /**
     * Built on the same adapter the pager shows, and scales cards while they scroll because
     * enableScaling(true) is called in onCreate.
     */
    private ShadowTransformer mCardShadowTransformer;
    ImageView closeiv;
    ImageView menuiv;
    ImageView downloadiv;
    ImageView bgimageiv;
    private ViewPager mViewPager;
    /**
     * Index of the first page, taken from the launching intent. It is read only in onCreate,
     * before the page listener exists.
     */
    int position;
    /**
     * Last URL resolved by shareWallpaper or downloadBitmap. setGif uses its own local of the same
     * name.
     */
    String currentUrl;
    TextView imagenametv;
    ImageView setaswallpaper;
    /**
     * The file most recently written by saveBitmap.
     */
    File file;
    LinearLayout bottomll;
    RelativeLayout toprl;
    /**
     * Requested below API 33. check() tests only the first entry, WRITE_EXTERNAL_STORAGE.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Requested from API 33 (TIRAMISU). check() tests only READ_MEDIA_IMAGES, the first entry.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Holds the most recently started download. A new tap replaces the reference without touching
     * a task that is already queued or running.
     */
    DownloadGif downloadTask;

    LiveWallpaperSharedPreference liveWallpaperSharedPreference;
    /**
     * The "my_prefs" file. Its shared editor is used by SetLiveWall and ShareGif to store the
     * "filepath" key.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Posts the download notification under the fixed id 3.
     */
    private NotificationManagerCompat mManager;
    /**
     * message is the space-encoded URL that DownloadGif opens. gifname is the item's category
     * name, used as the file name base and as the gallery title and description.
     */
    String message, gifname;


    /**
     * Builds the screen in a fixed order: layout, optional banner, permission request, views,
     * listeners, then the pager at the intent's position. The name, download count and favorite
     * icon for that first item are filled in here because the page listener is attached only after
     * setCurrentItem, so it never sees the initial page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_view);
        mManager = NotificationManagerCompat.from(this);
        downloadiv = findViewById(R.id.downloadiv);
        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        rootLayout = findViewById(R.id.rootLayout);
        // Constant.admob gates the banner. Any exception thrown while requesting it is caught, so
        // the screen still opens without an ad.
        if (Constant.admob) {
            try {
                LinearLayout adContainer = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(this, adContainer, new ZalsarexAdListener() {
                    @Override
                    public void onAdRequest() {
                    }

                    @Override
                    public void onAdLoaded(@NonNull Object o) {
                        // The ad container becomes visible only once an ad has loaded. It is
                        // hidden again on failure, on click and on close.
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull String s) {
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
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        liveWallpaperSharedPreference = new LiveWallpaperSharedPreference();
        settings = getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
        editor = settings.edit();
        // Only asks for permission if it is missing. The outcome arrives later in
        // onRequestPermissionsResult and does not block the rest of onCreate.
        check();
        Intent intent = getIntent();
        // Falls back to 0 when the launching intent has no "position" extra.
        position = intent.getIntExtra("position", 0);
        mViewPager = findViewById(R.id.viewPager1);
        setaswallpaper = findViewById(R.id.setaswallpaper);
        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        bgimageiv = findViewById(R.id.bgimageiv);
        imagenametv = findViewById(R.id.imagenametv);
        downloadtv = findViewById(R.id.downloadtv);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);
        favoriteiv = findViewById(R.id.favoriteiv);
        gifdownloadiv = findViewById(R.id.gifdownloadiv);

        gifdownloadiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(TrendingGIFViewActivity.this, "Downloading ...", Toast.LENGTH_SHORT).show();

                // Disables the button for a second to block double taps from starting two
                // downloads.
                SplashActivity.disablefor1sec(gifdownloadiv);
                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);
                String url;
                int currentItem = mViewPager.getCurrentItem();
                if (TrendGifPaginationAdapter.trendinggifResults.get(currentItem).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(currentItem).getGif().toLowerCase().startsWith("https://")) {
                    url = TrendGifPaginationAdapter.trendinggifResults.get(currentItem).getGif();
                } else {
                    url = Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(currentItem).getGif();
                }
                // Only spaces are escaped. Every other character goes into the URL unchanged.
                String encodedUrl = url.replace(" ", "%20");

                // DownloadGif reads the URL from message and the save step reads gifname, both when
                // they run. Set both before execute(), and note that a later tap overwrites them.
                message = encodedUrl;
                gifname = TrendGifPaginationAdapter.trendinggifResults.get(currentItem).getGif_cat_name();
                downloadTask = new DownloadGif() {

                    @Override
                    protected void onPostExecute(ByteArrayOutputStream bytes) {
                        super.onPostExecute(bytes);
                        // bytes is null when the download threw IOException. In that case
                        // createDirectoryAndSaveFile saves nothing and shows the failure.
                        createDirectoryAndSaveFile(bytes, gifname);
                    }

                };
                // execute() queues the task on AsyncTask's default serial executor, so downloads
                // from repeated taps run one after another rather than in parallel.
                downloadTask.execute();
            }
        });

        favoriteiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);
                SplashActivity.disablefor1sec(favoriteiv);
                int currentItem = mViewPager.getCurrentItem();
                // Favorites are matched by gid alone. Removal goes by the index that
                // getFavoritePos finds in the stored list.
                if (checkFavoriteItem(TrendGifPaginationAdapter.trendinggifResults.get(currentItem))) {
                    // Returns -1 when no stored favorite has the gid. Here checkFavoriteItem has
                    // just matched by the same gid rule, so a real index is expected unless the
                    // stored list changed in between.
                    int pos = getFavoritePos(TrendGifPaginationAdapter.trendinggifResults.get(currentItem));
                    // The icon is switched before the stored list changes, so it reflects the
                    // intended state immediately.
                    Glide.with(TrendingGIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                    liveWallpaperSharedPreference.removeFavorite(TrendingGIFViewActivity.this, pos);
                    Log.e("positionsss", pos + " ");
                } else {
                    Glide.with(TrendingGIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
                    liveWallpaperSharedPreference.addFavorite(TrendingGIFViewActivity.this, TrendGifPaginationAdapter.trendinggifResults.get(currentItem));
                }
            }
        });
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(closeiv);
                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);

                onBackPressed();
            }
        });
        // The transformer and the pager share the static gifCardPagerAdaptertrending, which must
        // already be filled before this activity starts.
        mCardShadowTransformer = new ShadowTransformer(mViewPager, TrendGifPaginationAdapter.gifCardPagerAdaptertrending);
        mViewPager.setAdapter(TrendGifPaginationAdapter.gifCardPagerAdaptertrending);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // Keeps three pages on each side of the current one alive, so nearby cards are not rebuilt
        // on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);
        // Called before setOnPageChangeListener, so onPageSelected does not fire for this first
        // page and the lines below fill its details by hand.
        mViewPager.setCurrentItem(position);
        // String.valueOf shows the text "null" when the item has no category name.
        imagenametv.setText(String.valueOf(TrendGifPaginationAdapter.trendinggifResults.get(position).getGif_cat_name()));
        downloadtv.setText("" + TrendGifPaginationAdapter.trendinggifResults.get(position).getDownload());
        if (checkFavoriteItem(TrendGifPaginationAdapter.trendinggifResults.get(position))) {
            Glide.with(TrendingGIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
        } else {
            Glide.with(TrendingGIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
        }

        // The background is a flat dark primary color. Every page change resets it to the same
        // color.
        Glide.with(this).load(R.color.colorPrimaryDark).into(bgimageiv);

        // Replaces any earlier page listener. Every change of page refreshes the title, the
        // download count, the ad-slot layout and the favorite icon for the newly selected index.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // May show an interstitial on every page change. Utils.showInterstitialIfNeed
                // decides whether one actually appears.
                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);
                imagenametv.setText(String.valueOf("" + TrendGifPaginationAdapter.trendinggifResults.get(position).getGif_cat_name()));
                downloadtv.setText("" + TrendGifPaginationAdapter.trendinggifResults.get(position).getDownload());
                // every fifth page (other than the first and the opened one) is an ad slot
                if (position % 5 == 0  && position != 0 && position != HomeActivity.clickedpos) {
                    bottomll.setVisibility(View.GONE);
                    menuiv.setVisibility(View.GONE);
                    Glide.with(TrendingGIFViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                    imagenametv.setText("Advertisement");
                    downloadtv.setVisibility(View.GONE);
                    downloadiv.setVisibility(View.GONE);
                } else {
                    bottomll.setVisibility(View.VISIBLE);
                    menuiv.setVisibility(View.VISIBLE);
                    downloadtv.setVisibility(View.VISIBLE);
                    downloadiv.setVisibility(View.VISIBLE);

                }
                Glide.with(TrendingGIFViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);

                // Reads the stored favorites again on each page, so changes made from another page
                // are reflected.
                if (checkFavoriteItem(TrendGifPaginationAdapter.trendinggifResults.get(position))) {
                    Glide.with(TrendingGIFViewActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(TrendingGIFViewActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Reaching the idle scroll state only logs the current index; it changes nothing
                // else.
                if (state == ViewPager.SCROLL_STATE_IDLE) {

                    Log.e("IDLESTATE", "YES" + mViewPager.getCurrentItem());
                }
            }
        });
        setaswallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(setaswallpaper);
                // setGif shows the loading overlay and triggers the interstitial itself, so none
                // is requested here.
                setGif();
            }
        });
        menuiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(menuiv);
                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);

                // The popup is anchored to the menu icon and built from R.menu.popupmenu. A new
                // popup is inflated on every tap.
                PopupMenu popup = new PopupMenu(TrendingGIFViewActivity.this, menuiv);
                popup.inflate(R.menu.popupmenu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // This entry only adds a favorite, and leaves favoriteiv's icon
                            // unchanged. Removing a favorite is possible only through the favorite
                            // icon.
                            case R.id.menu_add_fav:
                                int currentItem = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);

                                if (checkFavoriteItem(TrendGifPaginationAdapter.trendinggifResults.get(currentItem))) {
                                    Toast.makeText(TrendingGIFViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                } else {
                                    liveWallpaperSharedPreference.addFavorite(TrendingGIFViewActivity.this, TrendGifPaginationAdapter.trendinggifResults.get(currentItem));
                                }
                                return true;
                            case R.id.menu_setas:
                                setGif();
                                return true;

                            case R.id.menu_share:
                                shareWallpaper();
                                return true;
                            // Same URL resolution and DownloadGif flow as the download icon, but
                            // without the one-second disable. Starting the task is wrapped in a
                            // try/catch so an exception there does not escape the menu handler.
                            case R.id.menu_download:
                                Toast.makeText(TrendingGIFViewActivity.this, "Downloading ...", Toast.LENGTH_SHORT).show();
                                String url;
                                int currentItem1 = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);

                                if (TrendGifPaginationAdapter.trendinggifResults.get(currentItem1).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(currentItem1).getGif().toLowerCase().startsWith("https://")) {
                                    url = TrendGifPaginationAdapter.trendinggifResults.get(currentItem1).getGif();
                                } else {
                                    url = Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(currentItem1).getGif();
                                }
                                String encodedUrl = url.replace(" ", "%20");

                                message = encodedUrl;
                                gifname = TrendGifPaginationAdapter.trendinggifResults.get(currentItem1).getGif_cat_name();
                                try {
                                    downloadTask = new DownloadGif() {

                                        @Override
                                        protected void onPostExecute(ByteArrayOutputStream bytes) {
                                            super.onPostExecute(bytes);
                                            createDirectoryAndSaveFile(bytes, gifname);
                                        }

                                    };
                                    downloadTask.execute();
                                } catch (Exception e) {

                                }

                                return true;
                            // Builds a report email containing the resolved URL. This URL is not
                            // space-encoded, unlike the download path.
                            case R.id.menu_report:
                                int currentItem2 = mViewPager.getCurrentItem();
                                String imagepath;
                                if (TrendGifPaginationAdapter.trendinggifResults.get(currentItem2).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(currentItem2).getGif().toLowerCase().startsWith("https://")) {
                                    imagepath = TrendGifPaginationAdapter.trendinggifResults.get(currentItem2).getGif();
                                } else {
                                    imagepath = Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(currentItem2).getGif();
                                }
                                String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + imagepath + "\n" + getResources().getString(R.string.email_body_2);
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                // A mailto: data URI with ACTION_SENDTO limits the chooser to apps
                                // that handle email.
                                intent.setData(Uri.fromParts("mailto", Constant.contactMail, null));
                                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                                intent.putExtra(Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.email_client)));
                                return true;
                            default:
                                // Returning false leaves any other menu id unhandled by this
                                // listener.
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Both the close icon and the system back action come through here. The static
     * HomeActivity.RestFragement flag is cleared before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }

    /**
     * Scans the stored favorites in order and returns the first index whose gid equals the item's
     * gid, or -1 if none does. For stored gids [7, 12, 12] and an item with gid 12, the scan stops
     * at index 1.
     */
    private int getFavoritePos(GifResult gifResult) {
        int mPos = -1;
        ArrayList<GifResult> favorites = liveWallpaperSharedPreference.getFavorites(TrendingGIFViewActivity.this);

        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getGid() == gifResult.getGid()) {
                mPos = i;
                Log.e("posss", i + "");
                break;
            }
        }

        return mPos;
    }

    /**
     * Two items count as equal when their getGid() values compare equal with ==. All other fields
     * are ignored. This overloads the no-argument permission method check().
     */
    public boolean check(GifResult mGifResult1, GifResult mGifResult2) {
        if (mGifResult1.getGid() == mGifResult2.getGid())
            return true;
        else
            return false;
    }

    /**
     * Loads the whole favorites list on each call and returns true on the first gid match. A null
     * list gives false. It runs on every page change and every favorite tap.
     */
    public boolean checkFavoriteItem(GifResult item) {
        boolean check = false;
        List<GifResult> favorites = liveWallpaperSharedPreference.getFavorites(TrendingGIFViewActivity.this);
        if (favorites != null) {
            for (GifResult mGifResult : favorites) {
                if (check(mGifResult, item)) {
                    check = true;
                    Log.d("Check", "" + mGifResult);
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Fetches the URL held in message at the moment doInBackground runs, not when the task is
     * created. The whole response is buffered in memory. The result is null when opening or
     * reading the stream throws IOException, and onPostExecute in the subclasses passes it to
     * createDirectoryAndSaveFile on the main thread.
     */
    public class DownloadGif extends AsyncTask<Void, Void, ByteArrayOutputStream> {

        @Override
        protected ByteArrayOutputStream doInBackground(Void... params) {
            try {
                InputStream in = new URL(message).openStream();
                BufferedInputStream bis = new BufferedInputStream(in);
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                // Copies one byte at a time until read() returns -1 at the end of the stream. The
                // BufferedInputStream keeps those single-byte reads from hitting the network each
                // time.
                int result = bis.read();
                while (result != -1) {
                    buf.write(result);
                    result = bis.read();
                }
                return buf;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Runs on the main thread from onPostExecute. The target is external storage + "/Download/" +
     * app_name + "/" + name + millis + ".gif". For name "Cats" and millis 12345 that ends in
     * "Cats12345.gif".
     */
    private void createDirectoryAndSaveFile(ByteArrayOutputStream bytes, String name) {
        // A failed download gives null: no file or gallery row is made, and the failure is shown.
        if (bytes == null) {
            Toast.makeText(TrendingGIFViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        File file1;
        String filename;
        // Keeps only the part after the last path separator, so a name such as "a/b/Cat" becomes
        // "Cat" and the file stays inside the app folder. A null name stays null and concatenates
        // as "null" in the file name.
        name = lastPathSegment(name);
        // The millisecond suffix gives each save its own file name, so repeated downloads of the
        // same item do not collide.
        long millis = System.currentTimeMillis();
        String dir = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        if (!dir_exists(dir)) {
            File directory = new File(dir);
            directory.mkdirs();
            directory.mkdir();
            file1 = new File(directory, name + millis + ".gif");
        } else {
            file1 = new File(dir);
            file1 = new File(file1, name + millis + ".gif");

        }
        filename = file1.getAbsolutePath();
        // Stores the absolute path so showDownloadNotification can decode the saved file.
        Constant.PICname = filename;
        // Registers a MediaStore images row before the bytes are written. Title and description
        // come from the gifname field, not the stripped name. bucket_id is the hashCode of the
        // lower-cased full path, and _data points at the file.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", gifname);
        localContentValues.put("description", gifname);
        localContentValues.put("datetaken", System.currentTimeMillis());
        localContentValues.put("bucket_id", file1.toString().toLowerCase(Locale.US).hashCode());
        localContentValues.put("bucket_display_name", file1.getName().toLowerCase(Locale.US));
        localContentValues.put("_data", file1.getAbsolutePath());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
        // Removes any file already at this path before writing. Thanks to the millisecond suffix
        // this rarely finds one.
        if (file1.exists())
            file1.delete();
        try {
            FileOutputStream fos = new FileOutputStream(file1);
            // Writes the whole buffered download at once. The overlay is hidden and the toast and
            // notification are shown before flush and close run.
            fos.write(bytes.toByteArray());
            relativeLayoutLoadMore.setVisibility(View.GONE);
            Toast.makeText(TrendingGIFViewActivity.this, "Gif save into gallery", Toast.LENGTH_SHORT).show();
            showDownloadNotification();

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(TrendingGIFViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * File.getName returns the text after the last separator, or the whole string when there is
     * none.
     */
    private static String lastPathSegment(String name) {
        return name == null ? null : new File(name).getName();
    }

    /**
     * Opens the system live wallpaper screen with AleaService preselected. In this class it is
     * called only from SetLiveWall.onPostExecute.
     */
    public void setWall() {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(this, AleaService.class));
        startActivity(intent);
    }

    /**
     * Picks the permission set by SDK_INT: the media-specific set from API 33 (TIRAMISU), the
     * storage pair below it.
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
     * Tests only the first permission of the chosen set. If that one is granted, no request is
     * made even when the others are not.
     */
    public void check() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                permissions()[0])
                != PackageManager.PERMISSION_GRANTED) {

            requestStoragePermission();
        }
    }

    /**
     * Both branches request the same set with request code 0. The rationale branch only adds an
     * explanatory toast.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                permissions()[0])) {
            ActivityCompat.requestPermissions(this, permissions(),
                    0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();

        } else {
            //And finally ask for the permission
            ActivityCompat.requestPermissions(this, permissions(),
                    0);
        }
    }

    /**
     * Request code 0 matches requestStoragePermission. The grant is judged only by the first
     * result when one to three results are returned. An empty result array, for example from a
     * cancelled dialog, fails the length test before grantResults[0] is read, so it shows the
     * denial toast. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:

                if ((grantResults.length == 1 || grantResults.length == 2 || grantResults.length == 3)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Displaying a toast
                    Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    //Displaying another toast if permission is not granted
                    Toast.makeText(this, "Storage permission required\n" +
                            "to save images & videos", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Shows the loading overlay and decodes the current item as a single Bitmap through Glide. On
     * success the bitmap is written to a local file and shared with a FileProvider URI. On failure
     * only the overlay is hidden.
     */
    private void shareWallpaper() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            currentUrl = String.valueOf(Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        }
        Glide.with(this)
                .asBitmap()
                .load(currentUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        // The share text is a store listing link built from getPackageName().
                        String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        intent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(intent, getResources().getString(R.string.app_name)));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Writes the bitmap to the app-specific Pictures folder as PNG, where the quality value 90 has
     * no effect. It returns a content URI for that file, or null if writing fails. The fixed
     * authority string must match a FileProvider declared in the manifest, or getUriForFile
     * throws.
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


    //for download

    private void downloadBitmap() {
        // Decodes the current item as a Bitmap through Glide and hands it to saveBitmap, which
        // hides the overlay shown here.
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            currentUrl = String.valueOf(Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        }
        Glide.with(this).asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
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
     * True only when the path exists and is a directory. A regular file at that path gives false.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }


    /**
     * Saves the bitmap as JPEG at quality 100 under a random UUID name in the same
     * Download/app_name folder. It then asks the media scanner to index the file and hides the
     * overlay whether or not the write succeeded.
     */
    private void saveBitmap(Bitmap resource) {
        File file1;
        String filename;
        filename = UUID.randomUUID() + ".gif";
        String dir = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        if (!dir_exists(dir)) {
            file1 = new File(dir);
            file1.mkdirs();
            file1.mkdir();
        } else {
            file1 = new File(dir);
        }

        // Here PICname gets the bare UUID file name, while createDirectoryAndSaveFile stores the
        // absolute path.
        Constant.PICname = filename;
        file = new File(file1, filename);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);

            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so it
            // appears in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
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
     * Resolves the current item's URL and has Glide download it to a cached File. The file's bytes
     * are passed to Methods.setGifWallpaper with a name from Methods.createName and the
     * "image/gif" type. The overlay is hidden on failure, on success and on IOException.
     */
    public void setGif() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        String currentUrl;
        if (TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("http://") || TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        } else {
            currentUrl = String.valueOf(Constant.gif_url + TrendGifPaginationAdapter.trendinggifResults.get(mViewPager.getCurrentItem()).getGif());
        }
        Log.i("StringURL", currentUrl);
        // An effectively final copy that the anonymous listener can capture, since the local
        // currentUrl is assigned in two branches. It holds the unencoded URL, while the download
        // itself uses the %20 form.
        String finalurl = currentUrl;
        // download() resolves to the cached source file rather than a decoded image. submit()
        // starts the request without any view target.
        Glide.with(this).download(currentUrl.replace(" ", "%20")).listener(new RequestListener<File>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // runOnUiThread posts the visibility change to the main thread, or runs it at once
                // when already there.
                runOnUiThread(new Runnable() {
                    public void run() {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }
                });
                // Returning false lets Glide go on with its normal failure handling after this
                // callback.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    Methods.setGifWallpaper(TrendingGIFViewActivity.this, Methods.getBytesFromFile(resource), Methods.createName(finalurl), "image/gif");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                        }
                    });

                    // Returning true tells Glide the listener has consumed the resource, so the
                    // request's target is not notified.
                    return true;

                } catch (
                        IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            relativeLayoutLoadMore.setVisibility(View.GONE);
                        }
                    });
                    return true;
                }
            }
        }).

                submit();
        // Triggered right after the request is submitted, without waiting for the wallpaper to be
        // set.
        Utils.showInterstitialIfNeed(TrendingGIFViewActivity.this);

    }

    /**
     * Downloads path[0] to "temp" + millis + ".gif" in the public Downloads folder and stores that
     * path under "filepath". It then opens the live wallpaper chooser. doInBackground returns null
     * when the download throws IOException.
     */
    public class SetLiveWall extends AsyncTask<String, Void, File> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(String... path) {

            // The millisecond timestamp gives each run its own temp file name.
            File finalFile = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "temp" + System.currentTimeMillis() + ".gif");
            String url = path[0];
            InputStream is = null;
            try {
                is = new URL(url).openStream();
                BufferedInputStream reader = new BufferedInputStream(is);
                ByteArrayOutputStream buff = new ByteArrayOutputStream();

                int data = reader.read();
                while (data != -1) {
                    buff.write(data);
                    data = reader.read();
                }
                FileOutputStream fos1 = new FileOutputStream(finalFile);
                byte data1[] = buff.toByteArray();
                fos1.write(data1);

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return finalFile;
        }


        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            // commit() writes synchronously, so the path is saved before setWall opens the
            // chooser.
            editor.putString("filepath", "" + result.getPath());
            editor.commit();
            setWall();
        }
    }

    /**
     * Decodes the image at params[0] on a background thread and shows it as bgimageiv's bitmap. If
     * decoding fails, null is passed on, which clears the view.
     */
    private class BlurImage extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bmp = null;
            try {
                InputStream in = new URL(url).openStream();
                bmp = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            bgimageiv.setImageBitmap(bitmap);
        }


    }

    /**
     * Downloads path[0] to a temp GIF in the public Downloads folder like SetLiveWall, and also
     * records the path under "filepath". It then shares the file as "image/gif" through a
     * FileProvider whose authority is the package name plus ".provider".
     */
    public class ShareGif extends AsyncTask<String, Void, File> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected File doInBackground(String... path) {

            File finalFile = new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "temp" + System.currentTimeMillis() + ".gif");
            String url = path[0];
            InputStream is = null;
            try {
                is = new URL(url).openStream();
                BufferedInputStream reader = new BufferedInputStream(is);
                ByteArrayOutputStream buff = new ByteArrayOutputStream();

                int data = reader.read();
                while (data != -1) {
                    buff.write(data);
                    data = reader.read();
                }

                FileOutputStream fos1 = new FileOutputStream(finalFile);

                byte data1[] = buff.toByteArray();

                fos1.write(data1);

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return finalFile;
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
            // getUriForFile needs the file to lie under a path configured for that provider in the
            // manifest, or it throws.
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                    TrendingGIFViewActivity.this, getPackageName() + ".provider",
                    result));
            startActivity(Intent.createChooser(shareIntent, "Share images..."));
        }
    }

    //Notification setup

    void showDownloadNotification() {
        // Decodes the saved file named by Constant.PICname for the expanded picture and builds a
        // notification on channel "CID_3" that opens DownloadActivity when tapped. It posts
        // nothing if notifications are not permitted. A missing file is logged and no notification
        // is posted.
        Intent intent = null;
        PendingIntent resultPendingIntent = null;
        Notification notification;
        Bitmap bm = null;

        File file = new File(Constant.PICname);
        try {
            // Decoding a GIF with BitmapFactory yields only its first frame.
            bm = BitmapFactory.decodeStream(new FileInputStream(file));
            intent = new Intent(TrendingGIFViewActivity.this, DownloadActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing DownloadActivity on top of the stack
            // instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // From API 31 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
            // there. Older versions get ONE_SHOT with IMMUTABLE. Request code 0 is used on both
            // paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent = PendingIntent.getActivity(TrendingGIFViewActivity.this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(TrendingGIFViewActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            }
            // On API 26 and later a notification is shown only if the "CID_3" channel has been
            // created.
            notification = new NotificationCompat.Builder(TrendingGIFViewActivity.this, "CID_3")
                    .setSmallIcon(R.drawable.downloadwallpaper)
                    .setContentTitle("Download complete")
                    .setContentText(Constant.PICname + "\n" + file.toString())
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle("Download complete")
                            .setSummaryText("" + file.toString() + " " + Constant.PICname).bigLargeIcon(null)
                            .bigPicture(bm))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(resultPendingIntent)
                    .build();
            Log.e("togtog: ", file.toString());
            // Without POST_NOTIFICATIONS the built notification is dropped and the method returns
            // quietly.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The fixed id 3 makes each new download notification replace the previous one.
            mManager.notify(3, notification);
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            Log.e("LOGGG", exception.toString());
            Log.e("LOGGGo", file.getAbsolutePath());
        }

    }

}
