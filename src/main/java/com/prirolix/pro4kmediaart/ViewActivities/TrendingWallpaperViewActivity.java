package com.prirolix.pro4kmediaart.ViewActivities;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Adapters.TrendingImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.Preferences.WallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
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
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen pager over the trending list. It reads and indexes the static
 * TrendingImagesPaginationAdapter.imagesResults by pager position, so that list must already hold
 * at least position + 1 items when this screen opens, and must keep the same order for as long as
 * the screen is shown.
 */
public class TrendingWallpaperViewActivity extends AppCompatActivity {

    /**
     * Holds this activity itself; onCreate sets it before any listener runs.
     */
    Context context;
    /**
     * Drives page scaling and shadow for the pager; it is built over the same static card adapter
     * that the pager shows, so both see the same pages.
     */
    private ShadowTransformer mCardShadowTransformer;
    /**
     * Created in onCreate and used only by showDownloadNotification to post the download-complete
     * notification.
     */
    private NotificationManagerCompat mManager;

    /**
     * Media-read permissions that permissions() returns on API 33 (TIRAMISU) and later; check()
     * tests only the first entry, READ_MEDIA_IMAGES.
     */
    public static String[] storge_permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO
    };
    /**
     * Storage permissions that permissions() returns below API 33; check() tests only
     * WRITE_EXTERNAL_STORAGE, the first entry.
     */
    public static String[] storge_permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    ImageView downloadwallpaper, menuiv, closeiv, bgimageiv;

    /**
     * Full URL resolved by the most recent share, download or set-wallpaper action. Each of those
     * methods overwrites it before starting its Glide load, so it describes the latest request
     * only.
     */
    String currentUrl;
    /**
     * True while the three wallpaper-target cards are shown; only openSubMenusFab and
     * closeSubMenusFab change it, and the setaswallpaper button reads it to choose which to call.
     */
    private boolean fabExpanded = false;
    ImageView downloadiv, setaswallpaper, editwallpaper;
    FrameLayout fabFrame;
    RelativeLayout rootLayout, relativeLayoutLoadMore;
    /**
     * The three targets of the set-as submenu: home screen, lock screen, and both.
     */
    MaterialCardView layoutwallpaper, layoutlock, layoutboth;
    private ViewPager mViewPager;
    LinearLayout bottomll;
    RelativeLayout toprl;
    /**
     * Favourites store: checkFavoriteItem reads it and the add-to-favourites menu entry writes to
     * it.
     */
    WallpaperSharedPreference wallpaperSharedPreference;
    /**
     * The page the screen opened on. onPageSelected has a parameter of the same name that hides
     * this field, so the field keeps the intent's value after swipes, and the delayed runnable in
     * onCreate relies on that.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call below, or each lookup returns
        // null.
        setContentView(R.layout.activity_wallpaper_view_trending);
        mManager = NotificationManagerCompat.from(this);
        context = TrendingWallpaperViewActivity.this;
        downloadiv = findViewById(R.id.downloadiv);
        rootLayout = findViewById(R.id.rootLayout);
        relativeLayoutLoadMore = findViewById(R.id.relativeLayoutLoadMore);
        mViewPager = findViewById(R.id.viewPager1);
        setaswallpaper = findViewById(R.id.setaswallpaper);
        editwallpaper = findViewById(R.id.editwallpaper);
        imagenametv = findViewById(R.id.imagenametv);
        downloadtv = findViewById(R.id.downloadtv);
        downloadwallpaper = findViewById(R.id.downloadwallpaper);
        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        bgimageiv = findViewById(R.id.bgimageiv);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);
        ImageView blurbgiv = findViewById(R.id.blurbgiv);
        // Alpha runs from 0 to 255, so 200 leaves the blur background about 78 percent opaque (200
        // / 255 ≈ 0.78). If the view has no background drawable, this call throws before the rest
        // of onCreate runs.
        blurbgiv.getBackground().setAlpha(200);
        layoutwallpaper = findViewById(R.id.layoutwallpaper);
        layoutlock = findViewById(R.id.layoutlock);
        layoutboth = findViewById(R.id.layoutboth);
        fabFrame = findViewById(R.id.fabFrame);

        // The banner is requested only when Constant.admob is set. Any exception during the
        // request is printed and caught here, so onCreate goes on to build the pager either way.
        if (Constant.admob) {
            try {
                LinearLayout adLayout = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(TrendingWallpaperViewActivity.this, adLayout, new ZalsarexAdListener() {
                    @Override
                    public void onAdImpression() {
                    }

                    @Override
                    public void onAdRequest() {
                    }

                    @Override
                    public void onAdLoaded(@NonNull Object adObject) {
                        // The ad container is made visible only once an ad has loaded; on a load
                        // failure, a click or a close it is set to GONE so it takes no space.
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull String error) {
                        adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                         adLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                        adLayout.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }




        // Permission is requested before the pager is set up. The request is asynchronous, so
        // onCreate does not wait; the answer arrives later in onRequestPermissionsResult with
        // request code 0.
        check();
        // Defaults to 0 when the extra is absent. This index is read directly from imagesResults
        // below, so it must be in range.
        position = getIntent().getIntExtra("position", 0);
        wallpaperSharedPreference = new WallpaperSharedPreference();

        Log.e("clickedposIN", "" + position);
        // Logs the id and image path of every entry in the shared list, so the cost grows with the
        // number of trending items loaded so far.
        for (int i = 0; i < TrendingImagesPaginationAdapter.imagesResults.size(); i++) {
            Log.d("TOTOP", "imagesResults: " + TrendingImagesPaginationAdapter.imagesResults.get(i).getId() + "    " + TrendingImagesPaginationAdapter.imagesResults.get(i).getImage());
        }

        // fabFrame is shown only while the submenu is open, so a tap on it outside the three cards
        // closes the submenu again.
        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSubMenusFab();
            }
        });

        // The download button both reports the download to the server and saves the image. The
        // count request is sent before the bitmap fetch starts and does not depend on whether the
        // save succeeds.
        downloadwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                int current = mViewPager.getCurrentItem();
                Log.e("Downloadd", "" + Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(current).getImage());
                // Appending "" turns the id into the String that downloadWallpaperCount sends as
                // the wallpaper_id form field.
                downloadWallpaperCount(TrendingImagesPaginationAdapter.imagesResults.get(current).getId() + "");
                // The no-argument overload resolves the current page's URL itself, with the same
                // http/https prefix rule used elsewhere.
                downloadBitmap();
            }
        });
        editwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                int current = mViewPager.getCurrentItem();
                Intent intent = new Intent(TrendingWallpaperViewActivity.this, EditActivity.class);
                if (TrendingImagesPaginationAdapter.imagesResults.get(current).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(current).getImage().toLowerCase().startsWith("https://")) {
                    intent.putExtra("FINAL_URI", TrendingImagesPaginationAdapter.imagesResults.get(current).getImage());
                } else {
                    intent.putExtra("FINAL_URI", Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(current).getImage());
                }
                startActivity(intent);
            }
        });
        // The edit button is hidden right after its listener is attached; the listener takes
        // effect only if the view is made visible again.
        editwallpaper.setVisibility(View.GONE);
        // The overflow menu offers download, set as, share, add to collection and report. Each
        // entry reads the pager's current page at the moment it is tapped, not when the menu
        // opened.
        menuiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                //Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(TrendingWallpaperViewActivity.this, menuiv);
                //Inflating the Popup using xml file
                popup.inflate(R.menu.popupmenu);

                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.menu_download:
                                // Unlike the download button, this entry builds the URL here and
                                // passes it to downloadBitmap(String). It does not call
                                // downloadWallpaperCount, so no count is sent to the server.
                                int curpos = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                                Log.e("Downloadd", "" + Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(curpos).getImage());
                                if (TrendingImagesPaginationAdapter.imagesResults.get(curpos).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(curpos).getImage().toLowerCase().startsWith("https://")) {
                                    downloadBitmap(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(curpos).getImage()));
                                } else {
                                    downloadBitmap(String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(curpos).getImage()));
                                }
                                return true;

                            // SetAs fetches the image on a background thread, inserts it into
                            // MediaStore and then opens the system "Set As" chooser, instead of
                            // applying the wallpaper directly as the submenu cards do.
                            case R.id.menu_setas:
                                int curPos = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                                if (TrendingImagesPaginationAdapter.imagesResults.get(curPos).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(curPos).getImage().toLowerCase().startsWith("https://")) {
                                    new SetAs().execute(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(curPos).getImage()));
                                } else {
                                    new SetAs().execute(String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(curPos).getImage()));
                                }
                                return true;

                            // shareWallpaper sends the image together with the store link;
                            // shareImageOnly would send the image alone.
                            case R.id.menu_share:
                                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                                shareWallpaper();
                                return true;

                            // Favourites match by id alone (see check), so an entry already saved
                            // with the same id is reported and not added twice.
                            case R.id.menu_add_fav:
                                int current = mViewPager.getCurrentItem();
                                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                                if (checkFavoriteItem(TrendingImagesPaginationAdapter.imagesResults.get(current))) {
                                    Toast.makeText(TrendingWallpaperViewActivity.this, "Already Added in Collection", Toast.LENGTH_SHORT).show();
                                } else {
                                    wallpaperSharedPreference.addFavorite(TrendingWallpaperViewActivity.this, TrendingImagesPaginationAdapter.imagesResults.get(current));
                                }
                                return true;
                            // Opens an email draft to Constant.contactMail whose body contains the
                            // full image URL, so the receiver can identify the reported wallpaper.
                            case R.id.menu_report:
                                int currIndex = mViewPager.getCurrentItem();
                                String url;
                                if (TrendingImagesPaginationAdapter.imagesResults.get(currIndex).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(currIndex).getImage().toLowerCase().startsWith("https://")) {
                                    url = TrendingImagesPaginationAdapter.imagesResults.get(currIndex).getImage();
                                } else {
                                    url = Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(currIndex).getImage();
                                }

                                // The subject is the app name, a colon and a space, then the
                                // email_subject string, for example "<app_name>: <email_subject>".
                                String subject = getResources().getString(R.string.app_name) + ": " + getResources().getString(R.string.email_subject);
                                String body = getResources().getString(R.string.email_body_1) + getResources().getString(R.string.enter_links) + url + "\n" + getResources().getString(R.string.email_body_2);
                                // ACTION_SENDTO with a mailto: URI is answered only by email apps,
                                // so the chooser lists email clients and not every app that can
                                // send text.
                                Intent sendEmail = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", Constant.contactMail, null));
                                sendEmail.putExtra(Intent.EXTRA_SUBJECT, subject);
                                sendEmail.putExtra(android.content.Intent.EXTRA_TEXT, body);
                                startActivity(Intent.createChooser(sendEmail, getResources().getString(R.string.email_client)));
                                return true;
                            // Returning false for an unknown item leaves that click unhandled, so
                            // other handling of the menu item can still run.
                            default:
                                return false;
                        }
                    }
                });
                //displaying the popup
                popup.show();

            }
        });


        // The close icon goes through onBackPressed so that the HomeActivity.RestFragement flag is
        // cleared there on this path as well.
        closeiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        mCardShadowTransformer = new ShadowTransformer(mViewPager, TrendingImagesPaginationAdapter.mCardAdapter);

        // The pager shows the adapter held statically by TrendingImagesPaginationAdapter, so its
        // pages and imagesResults must stay in the same order for the index lookups in this class
        // to match.
        mViewPager.setAdapter(TrendingImagesPaginationAdapter.mCardAdapter);
        mViewPager.setPageTransformer(false, mCardShadowTransformer);
        // A limit of 3 keeps three pages on each side of the current one, so up to seven card
        // pages stay alive at once.
        mViewPager.setOffscreenPageLimit(3);
        mCardShadowTransformer.enableScaling(true);

        imagenametv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = mViewPager.getCurrentItem();
                ImagesResult item = TrendingImagesPaginationAdapter.imagesResults.get(current);

                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);

                Intent intent = new Intent(TrendingWallpaperViewActivity.this, ScrollingActivity.class);


                intent.putExtra("artistname", item.getName());
                // The user id is sent as a String extra, made by appending "" to the value of
                // getUser_id().
                intent.putExtra("userid", item.getUser_id() + "");
                startActivity(intent);
            }
        });

        // The page-change listener is attached only further down, so onPageSelected does not run
        // for this first page. The labels and the background for the first page are therefore set
        // by hand just below.
        mViewPager.setCurrentItem(position);

        // After 100 ms, loads the background image and sets the labels again for the opening page.
        // It reads the field position, which still holds the intent's index because onPageSelected
        // writes only its own parameter.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String url;
                if (TrendingImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                    url = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(position).getImage());
                } else {
                    url = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(position).getImage());
                }
                imagenametv.setText(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(position).getCategory_name() + "\nBy - " + TrendingImagesPaginationAdapter.imagesResults.get(position).getName()));
                downloadtv.setText("" + TrendingImagesPaginationAdapter.imagesResults.get(position).getDownload());
                Glide.with(TrendingWallpaperViewActivity.this).load(url).into(bgimageiv);
            }
        }, 100);
        // The labels are set at once as well, so they show during the 100 ms before the delayed
        // runnable. The text has the form "<category>\nBy - <name>".
        imagenametv.setText(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(position).getCategory_name() + "\nBy - " + TrendingImagesPaginationAdapter.imagesResults.get(position).getName()));
        downloadtv.setText("" + TrendingImagesPaginationAdapter.imagesResults.get(position).getDownload());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs for every page reached after the first: it reloads the blurred background and
            // the labels from imagesResults.get(position), then decides whether the page is an ad
            // slot.
            @Override
            public void onPageSelected(int position) {

                // The background load starts here even on an ad page. The colour load in the ad
                // branch uses the same bgimageiv, and Glide lets the later request on a view
                // replace the earlier one, so the ad page ends with the plain colour.
                if (TrendingImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(position).getImage().toLowerCase().startsWith("https://")) {
                    Glide.with(TrendingWallpaperViewActivity.this).load(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(position).getImage())).into(bgimageiv);
                } else {
                    Glide.with(TrendingWallpaperViewActivity.this).load(String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(position).getImage())).into(bgimageiv);
                }
                imagenametv.setText(String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(position).getCategory_name() + "\nBy - " + TrendingImagesPaginationAdapter.imagesResults.get(position).getName()));
                downloadtv.setText("" + TrendingImagesPaginationAdapter.imagesResults.get(position).getDownload());

                // Every fifth page counts as an ad page, except page 0 and the page equal to
                // HomeActivity.clickedpos. For example, with clickedpos 10, pages 5, 15 and 20 are
                // ad pages while 0, 3 and 10 are not. On those pages the actions and the counter
                // are hidden and the label reads "Advertisement".
                if ((position % 5 == 0) && position != 0 && position != HomeActivity.clickedpos) {
                    bottomll.setVisibility(View.GONE);
                    menuiv.setVisibility(View.GONE);
                    Glide.with(TrendingWallpaperViewActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                    imagenametv.setText("Advertisement");
                    downloadtv.setVisibility(View.GONE);
                    downloadiv.setVisibility(View.GONE);

                } else {
                    // Every control hidden on an ad page is shown again here, because the views
                    // are shared by all pages; without this branch they would stay hidden after
                    // swiping away from an ad page.
                    bottomll.setVisibility(View.VISIBLE);
                    menuiv.setVisibility(View.VISIBLE);
                    downloadtv.setVisibility(View.VISIBLE);
                    downloadiv.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("StateChanged", "" + state);
            }
        });
        // Toggles the submenu according to fabExpanded. An interstitial may be shown on both the
        // opening and the closing tap.
        setaswallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
                if (fabExpanded) {
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });
        // Starts with the submenu hidden and fabExpanded false, whatever the layout file sets, so
        // the first tap on setaswallpaper opens it.
        closeSubMenusFab();

        // Each target card first closes the submenu and then starts its fetch-and-apply, so the
        // submenu is gone while the loading overlay is shown.
        layoutwallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();

                setWallpaperToHomeScreen();

            }
        });
        layoutlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();

                setWallpaperToLockScreen();
            }
        });
        layoutboth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSubMenusFab();

                setWallpaperToBothScreen();
            }
        });

    }

    /**
     * Clears the static HomeActivity.RestFragement flag before the default back handling; finish()
     * then ends this screen.
     */
    @Override
    public void onBackPressed() {
        HomeActivity.RestFragement = false;
        super.onBackPressed();
        finish();
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap the size of its current bounds, at 4 bytes per
     * pixel, for example 1080 × 1920 × 4 = 8,294,400 bytes. The view must already be laid out,
     * because Bitmap.createBitmap throws for a width or height of 0.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // Re-applies the view's own bounds so that it draws at its current size into the canvas.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * INVISIBLE hides the cards and the backdrop while keeping their space in the layout.
     * fabExpanded is reset so the next tap on setaswallpaper opens the submenu.
     */
    private void closeSubMenusFab() {


        layoutwallpaper.setVisibility(View.INVISIBLE);

        layoutlock.setVisibility(View.INVISIBLE);

        layoutboth.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);

        setaswallpaper.setImageResource(R.drawable.setas);
        fabExpanded = false;
    }

    /**
     * Shows the three target cards and the full-screen fabFrame behind them; the frame catches
     * taps outside the cards and closes the menu.
     */
    private void openSubMenusFab() {
        layoutwallpaper.setVisibility(View.VISIBLE);
        layoutlock.setVisibility(View.VISIBLE);

        layoutboth.setVisibility(View.VISIBLE);


        fabFrame.setVisibility(View.VISIBLE);
        setaswallpaper.setImageResource(R.drawable.setas);
        fabExpanded = true;
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 into the app's external cache folder. The name
     * comes from a random number, so calls can collide and overwrite an earlier file.
     */
    private void SaveImage(Activity mcontext, Bitmap finalBitmap) {

        String root = mcontext.getExternalCacheDir().toString();
        File myDir = new File(root);
        myDir.mkdirs();
        Random generator = new Random();
        // nextInt(10000) returns 0 to 9999, so names run from "Image-0.jpg" to "Image-9999.jpg".
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        // If the random name is already taken, the old file is deleted first and the new image
        // replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The toast is shown once compress returns, before the stream is flushed and closed.
            Toast.makeText(mcontext, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the permission set by SDK level: API 33 and later gets READ_MEDIA_IMAGES, AUDIO and
     * VIDEO; older releases get WRITE and READ_EXTERNAL_STORAGE. Callers that test one permission
     * use index 0.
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
     * Only the first permission of the set is tested. If it is granted nothing is requested, even
     * when the other permissions in the set are not.
     */
    public void check() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), permissions()[0]);
        if (result != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission();
        }
    }

    /**
     * Both branches request the whole set with request code 0. The rationale branch adds a toast,
     * shown while the system dialog opens.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions()[0])) {
            ActivityCompat.requestPermissions(this, TrendingWallpaperViewActivity.permissions(), 0);
            Toast.makeText(this, "Permission needed to save images and videos", Toast.LENGTH_SHORT).show();

        } else {
            ActivityCompat.requestPermissions(this, TrendingWallpaperViewActivity.permissions(), 0);

        }
    }

    /**
     * Request code 0 comes from requestStoragePermission. Any other code, such as the 101 used by
     * DownloadImage, is passed to the superclass unhandled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 0:

                // Success needs one to three results and the first one granted. For example, on
                // API 33 the result {GRANTED, DENIED, DENIED} still shows "Storage Permission
                // Granted", because only images are checked.
                if ((grantResults.length == 1 || grantResults.length == 2 || grantResults.length == 3) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Storage Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Storage permission required\nto save images & videos"
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Scans the stored favourites in order and stops at the first one whose id matches. A null
     * list from the preference store counts as no match, so the result is false.
     */
    public boolean checkFavoriteItem(ImagesResult checkImagesResult) {
        boolean check = false;
        List<ImagesResult> favorites = wallpaperSharedPreference.getFavorites(TrendingWallpaperViewActivity.this);
        if (favorites != null) {
            for (ImagesResult favorite : favorites) {
                if (check(favorite, checkImagesResult)) {
                    check = true;
                    Log.d("Check", "" + favorite);
                    break;

                }
            }
        }
        return check;
    }

    /**
     * Two results match when getId() compares equal with ==; no other field is looked at.
     */
    public boolean check(ImagesResult img1, ImagesResult img2) {
        return img1.getId() == img2.getId();
    }



    /**
     * Sends a POST with one form field, wallpaper_id, to Constant.base_url +
     * "wallpaper_download_count", so the server can count the download. The result does not affect
     * the save: JSON errors and network errors are swallowed.
     */
    public void downloadWallpaperCount(final String wallpaperid) {

        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, Constant.base_url + "wallpaper_download_count",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            // The reply is expected to hold a "video-status-image" object with a
                            // "message" string, which is only logged. If either key is missing, a
                            // JSONException is thrown and then ignored.
                            JSONObject jObj = new JSONObject(response.toString());
                            JSONObject jo = jObj.getJSONObject("video-status-image");
                            Log.e("meessage", jo.getString("message"));

                        } catch (JSONException e) {

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }) {

            // Volley takes the map returned by getParams as the form-encoded body of a POST
            // request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("wallpaper_id", wallpaperid);
                return params;
            }
        };
        // The request runs on the shared queue held by the AppController singleton; both callbacks
        // are delivered on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Writes the bitmap to images/temp_image.png in the external cache and returns a FileProvider
     * content URI for it. The name is fixed, so each call replaces the previous temporary image.
     */
    private Uri createTempImageFile(Bitmap bitmap) {
        File imageFile = new File(getExternalCacheDir(), "images");
        imageFile.mkdirs();
        File tempImageFile = new File(imageFile, "temp_image.png");
        try {
            FileOutputStream out = new FileOutputStream(tempImageFile);
            // Bitmap.compress ignores the quality value for PNG because PNG is lossless, so 100
            // has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority is the package name plus ".provider". A FileProvider with that authority
        // and a path covering the cache "images" folder is needed, or getUriForFile throws.
        return FileProvider.getUriForFile(TrendingWallpaperViewActivity.this, getPackageName() + ".provider", tempImageFile);
    }

    /**
     * Shares only the image, without the store link that shareWallpaper adds. The bitmap is saved
     * to the fixed temporary file and sent as EXTRA_STREAM through a chooser.
     */
    private void shareImageOnly() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    // The overlay is hidden first, then the bitmap is compressed to disk at once,
                    // so nothing keeps the Glide bitmap after this method returns.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);

                        Uri imageUri = createTempImageFile(resource);
                        if (imageUri != null) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("image/*");
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
                        } else {
                            Log.e("shareWallpaper", "Error creating temp image file");
                        }


                    }

                    // Nothing here holds the bitmap after onResourceReady, so nothing has to be
                    // released when Glide clears the load.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Shares the current image together with a store link built from this app's package name. The
     * overlay is hidden when the bitmap arrives or the load fails.
     */
    private void shareWallpaper() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }

        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        String shareMessage = "https://play.google.com/store/apps/details?id=" + getPackageName();
                        // getLocalBitmapUri returns null if the file cannot be written; the share
                        // intent is then sent with a null stream extra.
                        share.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                        share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.app_name)));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        relativeLayoutLoadMore.setVisibility(View.GONE);
                    }

                });

    }

    /**
     * Saves the bitmap to a new file named after the current time in milliseconds, in the app's
     * own external Pictures folder, and returns a FileProvider URI for it. Each call makes a new
     * file, and the result is null when the file cannot be written.
     */
    private Uri getLocalBitmapUri(Bitmap mutableBitmap) {
        Uri bmpUri = null;
        try {
            // System.currentTimeMillis() keeps names unique from one call to the next, so earlier
            // shared files are never overwritten.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "wallpaper" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            mutableBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = FileProvider.getUriForFile(TrendingWallpaperViewActivity.this, "com.hgxj.android.provider", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Resolves the current page's URL into currentUrl, loads it as a bitmap and saves it to the
     * Download folder. The overlay shown here is hidden by saveBitmap on success or by
     * onLoadFailed.
     */
    private void downloadBitmap() {


        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // saveBitmap hides the overlay; onLoadFailed hides it when no bitmap comes.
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
     * Same as the no-argument overload but uses the URL it is given; currentUrl is left unchanged.
     * The overflow menu's download entry uses this one.
     */
    private void downloadBitmap(String url)
    {


        relativeLayoutLoadMore.setVisibility(View.VISIBLE);


        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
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
     * Returns true only when the path exists and is a folder; a regular file at that path gives
     * false.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        // Both checks are needed, because exists() alone is also true for a plain file.
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Saves the bitmap as a JPEG at quality 100 to <external storage>/Download/<app_name>/<random
     * UUID>.jpg, asks the media scanner to index it, then shows a toast and a notification. The
     * overlay is hidden at the end of every path through this method.
     */
    private void saveBitmap(Bitmap bitmap) {
        String randomFileName = UUID.randomUUID().toString() + ".jpg";
        File file;
        // The folder is built from the app_name string, so changing that string moves where later
        // downloads go, while earlier files stay in the old folder.
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        OutputStream outStream = null;
        if (!dir_exists(extStorageDirectory)) {
            File f = new File(extStorageDirectory);
            f.mkdirs();
            f.mkdir();
        }
        file = new File(extStorageDirectory, randomFileName);
        // The name is also stored in the static Constant.PICname because showDownloadNotification
        // rebuilds the path from it. It must be set before that call, and each new save replaces
        // it.
        Constant.PICname = randomFileName;
        this.file = file;
        if (file.exists()) {
            file.delete();
        }
        try {
            outStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            // Asks the media scanner to index the new file so gallery apps list it without waiting
            // for a full rescan.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(TrendingWallpaperViewActivity.this, "Download Wallpaper Successfully", Toast.LENGTH_SHORT).show();
            // The notification is raised only after the stream is closed, because it decodes the
            // saved file again for its big picture.
            showDownloadNotification();

        } catch (FileNotFoundException e) {
            // A FileNotFoundException, for example when the folder could not be created, gets an
            // error toast. Any other IOException is only printed.
            e.printStackTrace();
            Toast.makeText(TrendingWallpaperViewActivity.this, R.string.error_went_wrong, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        relativeLayoutLoadMore.setVisibility(View.GONE);
    }

    /**
     * Applies the current page to the home screen only. The overlay stays up until the delayed
     * snackbar runs, or until the load fails or an IOException occurs.
     */
    private void setWallpaperToHomeScreen() {
        relativeLayoutLoadMore.setVisibility(View.VISIBLE);

        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        // WallpaperManager.setBitmap may take some time, and here it runs on the
                        // main thread inside the Glide callback.
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(TrendingWallpaperViewActivity.this);
                        try {

                            // The null crop means the whole bitmap is used, true allows the system
                            // to back up the wallpaper, and FLAG_SYSTEM limits the change to the
                            // home screen.
                            wallpaperManager.setBitmap(resource, null, true, WallpaperManager.FLAG_SYSTEM);

                            // After 2000 ms the success snackbar is shown, the overlay is hidden
                            // and an interstitial may appear. An IOException skips this and hides
                            // the overlay at once.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Snackbar.make(rootLayout,
                                            getResources().getString(R.string.tips_set_wallpaper_success),
                                            Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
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
     * Same flow as setWallpaperToHomeScreen, but the bitmap goes to the lock screen only.
     */
    private void setWallpaperToLockScreen() {

        relativeLayoutLoadMore.setVisibility(View.VISIBLE);


        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(TrendingWallpaperViewActivity.this);
                        try {

                            // FLAG_LOCK sends the bitmap to the lock screen only; the home screen
                            // wallpaper stays as it was.
                            wallpaperManager.setBitmap(resource, null, true, WallpaperManager.FLAG_LOCK);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Snackbar.make(rootLayout,
                                            getResources().getString(R.string.tips_set_wallpaper_success),
                                            Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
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
     * Same fetch, delayed snackbar and overlay handling as the home and lock variants, but it is
     * started from the "both" card.
     */
    private void setWallpaperToBothScreen() {


        relativeLayoutLoadMore.setVisibility(View.VISIBLE);


        if (TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("http://") || TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage().toLowerCase().startsWith("https://")) {
            currentUrl = String.valueOf(TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        } else {
            currentUrl = String.valueOf(Constant.image_url + TrendingImagesPaginationAdapter.imagesResults.get(mViewPager.getCurrentItem()).getImage());
        }
        Glide.with(TrendingWallpaperViewActivity.this)
                .asBitmap()
                .load(currentUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(TrendingWallpaperViewActivity.this);
                        try {

                            // The one-argument setBitmap is used here, with no crop, backup or
                            // which-screen flag, unlike the home and lock variants.
                            wallpaperManager.setBitmap(resource);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    Snackbar.make(rootLayout,
                                            getResources().getString(R.string.tips_set_wallpaper_success),
                                            Snackbar.LENGTH_LONG).show();
                                    relativeLayoutLoadMore.setVisibility(View.GONE);
                                    Utils.showInterstitialIfNeed(TrendingWallpaperViewActivity.this);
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
     * imagenametv shows "<category>\nBy - <name>", or "Advertisement" on an ad page, and opens the
     * artist's page when tapped; downloadtv shows the image's download count.
     */
    TextView imagenametv, downloadtv;
    /**
     * The file written by the most recent saveBitmap call in the activity.
     */
    File file;


    /**
     * Reopens the file just saved, using Constant.PICname, decodes it at full size for the
     * expanded picture, and posts notification id 3. Tapping the notification opens
     * DownloadActivity. If the file is missing, the FileNotFoundException is caught and no
     * notification is posted.
     */
    void showDownloadNotification() {

        // The path must be built exactly as in saveBitmap, Download/<app_name>/ under external
        // storage, or the file will not be found.
        File file1 = new File(Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + File.separator, Constant.PICname);

        try {
            Log.e("WLOGGGo", file1.getAbsolutePath());

            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file1));

            // CLEAR_TOP with SINGLE_TOP reuses a DownloadActivity already on top of the back stack
            // instead of stacking a new copy.
            Intent intent = new Intent(TrendingWallpaperViewActivity.this, DownloadActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final PendingIntent pendingIntent;

            // From API 31 (S) every PendingIntent has to state whether it is mutable, so
            // FLAG_MUTABLE is passed on both branches; older releases also get FLAG_ONE_SHOT,
            // which lets the intent be used only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(TrendingWallpaperViewActivity.this, 0, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(TrendingWallpaperViewActivity.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
            }

            // Posts on channel "CID_3"; on API 26 and later that channel has to exist already for
            // the notification to appear.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "CID_3")
                    .setSmallIcon(R.drawable.downloadwallpaper)
                    .setContentTitle("Download complete")
                    .setContentText(Constant.PICname + "\n" + file1.toString()).setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.drawable.logo))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .setBigContentTitle("Download complete")
                            .setSummaryText(file1.toString() + " " + Constant.PICname)
                            .bigLargeIcon(null).bigPicture(bitmap))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(pendingIntent);

            Notification notification = builder.build();

            Log.e("togtog: ", file1.toString());
            // The id is fixed, so each new download replaces the previous notification instead of
            // adding another one.
            int notificationId = 3;

            // Without the notification permission nothing is posted
            if (ActivityCompat.checkSelfPermission(TrendingWallpaperViewActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mManager.notify(notificationId, notification);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }


    }


    /**
     * Fetches an image URL with URL.openStream in doInBackground and sets it as the wallpaper in
     * onPostExecute on the main thread. A fetch failure is printed and produces a null bitmap.
     */
    private class SetAsWallOnly extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(args[0]).openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            // Sets a thread policy that allows every operation on the calling thread, here the
            // main thread, from this point on.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                // The branch depends on whether the WallpaperManager reports a positive desired
                // minimum width and height for the wallpaper.
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap bitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(bitmap, image);
                    wallpaperManager.setBitmap(image);
                } else {
                    wallpaperManager.setBitmap(image);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The toast follows the try block, so it is shown both after a successful setBitmap
            // and after an IOException.
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same fetch-then-apply pattern as SetAsWallOnly, but each setBitmap call uses FLAG_LOCK and
     * so changes only the lock screen.
     */
    private class SetAsLockOnly extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(args[0]).openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap bitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(bitmap, image);
                    wallpaperManager.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    wallpaperManager.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same fetch-then-apply pattern, applying the image twice: once with the one-argument
     * setBitmap and once with FLAG_LOCK for the lock screen.
     */
    private class SetAsBoth extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(args[0]).openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
            try {
                if (wallpaperManager.getDesiredMinimumWidth() > 0 && wallpaperManager.getDesiredMinimumHeight() > 0) {
                    Bitmap bitmap = BitmapHelper.createNewBitmap(wallpaperManager.getDesiredMinimumWidth(),
                            wallpaperManager.getDesiredMinimumHeight());
                    BitmapHelper.overlayIntoCentre(bitmap, image);
                    wallpaperManager.setBitmap(image);
                    wallpaperManager.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                } else {
                    wallpaperManager.setBitmap(image);
                    wallpaperManager.setBitmap(image, null, true, WallpaperManager.FLAG_LOCK);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), "Wallpaper Applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches an image URL on a background thread and, on the main thread, stores it in the
     * external cache folder through its own saveBitmap. A null bitmap is only logged.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... args) {
            Bitmap imageBitmap = null;
            try {
                // The stream is closed here after decoding; when an exception is thrown first, the
                // catch below prints it and the bitmap stays null.
                InputStream in = new java.net.URL(args[0]).openStream();
                imageBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageBitmap;
        }

        /**
         * The saveBitmap called here is the task's own private method. It hides the activity's
         * saveBitmap inside this class, so the image goes to the cache folder, not to
         * Download/<app_name>.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                saveBitmap(result);
            } else {
                Log.e("DownloadImage", "Bitmap result is null");
            }
        }

        /**
         * Saves only while WRITE_EXTERNAL_STORAGE is granted. Otherwise it requests that
         * permission with code 101, which onRequestPermissionsResult passes to the superclass, and
         * the image is not saved.
         */
        private void saveBitmap(Bitmap bitmap) {
            // Saves into the external cache directory
            if (ActivityCompat.checkSelfPermission(TrendingWallpaperViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String root = TrendingWallpaperViewActivity.this.getExternalCacheDir().toString();
                File myDir = new File(root);
                myDir.mkdirs();
                Random generator = new Random();
                int n = 10000;
                // nextInt(10000) gives 0 to 9999, the same naming as SaveImage, so names can
                // repeat and a match replaces the older file.
                n = generator.nextInt(n);
                String fname = "Image-" + n + ".jpg";
                File file = new File(myDir, fname);
                if (file.exists()) {
                    file.delete();
                }
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                    Toast.makeText(TrendingWallpaperViewActivity.this, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Request the WRITE_EXTERNAL_STORAGE permission
                ActivityCompat.requestPermissions(TrendingWallpaperViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        }
    }

    /**
     * Used by the "Set as" menu entry: it fetches the image on a background thread, then hands a
     * MediaStore copy to apps that accept ACTION_ATTACH_DATA, such as wallpaper or contact
     * pickers.
     */
    private class SetAs extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(args[0]).openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {
            // insertImage returns null when the fetch gave no bitmap or the insert fails, and then
            // no chooser is opened.
            String inserted = MediaStore.Images.Media.insertImage(getContentResolver(), image, "", null);
            if (inserted == null) {
                return;
            }
            Uri Wallpaper = Uri.parse(inserted);
            // ACTION_ATTACH_DATA with a read grant on the image URI lets the chosen app read the
            // inserted image.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Wallpaper, "image/jpg");
            intent.putExtra("mimeType", "image/jpg");
            // The chooser is started for a result with request code 200.
            startActivityForResult(Intent.createChooser(intent, "Set As"), 200);

        }
    }

    /**
     * Fetches an image URL on a background thread, adds it to MediaStore, and shares the resulting
     * content URI through a chooser.
     */
    private class ShareImage extends AsyncTask<String, Void, Bitmap> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Bitmap doInBackground(String... args) {

            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeStream(new URL(args[0]).openStream());

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap image) {

            Intent share = new Intent(Intent.ACTION_SEND);
            // insertImage adds a new gallery entry for every share, with an empty title and no
            // description.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), image, "", null)));
            share.setType("image/*");
            startActivity(Intent.createChooser(share, "Share image via..."));

        }

    }

}
