/*
 * Shows the ringtones held in a static shared list as a looping card carousel, keeping the
 * caption, download count and favourite heart in step with the centred card. The user can
 * favourite, share, download or apply that card's audio as ringtone, alarm or notification. An
 * action tap records the choice in setOption, the title in ringtonename and the target file in the
 * static outputfile, then download hands the address to KDDownloadFile; when that finishes,
 * setThings registers the file in the media store and applies or shares it according to setOption.
 * Because setOption and ringtonename are read at finish time rather than tap time, a later tap
 * made before a download ends changes what the earlier download does. The card list must be filled
 * by the opening screen before this activity starts, and storage access is checked through the
 * static permission helpers before share, the popup menu items and the ringtone and notification
 * cards.
 */
package com.prirolix.pro4kmediaart.Activities;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.prirolix.pro4kmediaart.Adapters.RingtonesCardAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesSlidePaginationAdapter;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.Preferences.RingtonesSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.KDDownloadFile;
import com.prirolix.pro4kmediaart.Services.KDDownloadListener;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several fields below are static and shared with adapters and other screens; a new instance
 * overwrites activity and reads whatever list the previous screen left behind.
 */
public class AudioPlayActivity extends AppCompatActivity {


    /**
     * Target file of the most recent action. Each share, download and set-as tap overwrites it
     * before starting, and the share branches of setThings and JustDownloadFileAsync read it
     * later, so it holds whatever the last tap chose, which need not be the file whose download
     * just finished.
     */
    public static File outputfile;
    /**
     * Set to the current instance in onCreate; the static permission helpers, download and the
     * share chooser are given this reference, so when two instances exist the one created last is
     * used.
     */
    public static Activity activity;
    /**
     * Cards shown by the carousel. The position extra and every getRealPosition result index into
     * it, so it must already hold the opening screen's rows when onCreate runs.
     */
    public static List<RingtonesResult> ringtonesResultCardList = new ArrayList<>();

    /**
     * Values for setOption, compared when a download finishes in setThings or oldsetringtone. The
     * field's default 0 matches none of them, so a finished download with no option set only
     * registers the file.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    public static final int SHARE = 4;

    int setOption;
    private DownloadManager downloadManager;
    ImageView menuiv;
    /**
     * True while the three set-as option cards are shown; it is assigned only by openSubMenusFab
     * and closeSubMenusFab and read by the setasringtone toggle.
     */
    private boolean fabExpanded = false;
    TextView imagenametv,downloadtv;
    private DiscreteScrollView discreteScrollView;
    /**
     * Looping wrapper around the card adapter, assigned inside the delayed runnable in onCreate.
     * Handlers that index the card list turn carousel positions into list indices through its
     * getRealPosition.
     */
    public static InfiniteScrollAdapter infiniteScrollAdapter;
    FrameLayout fabFrame;
    MaterialCardView layoutringtone,layoutalarm,layoutnotification;
    /**
     * position is the starting index into the card list (extra default 0); type picks the popup
     * menu, 1 for the full menu and 2 for the one with removal, and any other value shows no menu
     * at all.
     */
    int position,type;
    /**
     * Extra default 1. With 1 the cards line up index for index with
     * RingtonesSlidePaginationAdapter.ringtonesResultList, so download counts are bumped in both
     * lists; any other value updates the card list alone.
     */
    public int source;
    ImageView downloadiv,audioshare,setasringtone,favoriteiv,closeiv,bgimageiv;
    /**
     * App folder under the public Download directory; ringtoneFile places each per-song target
     * file inside it.
     */
    File pathfile;
    /**
     * songName follows the centred card and names the output file; ringtonename is copied from the
     * card at tap time and becomes the media-store title; url holds the last ringtone address
     * taken by a card tap.
     */
    public String songName,url,ringtonename;
    public static RingtonesCardAdapter ringtonesCardAdapter;
    RingtonesSharedPreference ringtonesSharedPreference;
    RelativeLayout toprl;
    public LinearLayout bottomll;

    /**
     * Releases the card adapter's static player, when one exists, before the normal back handling
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (RingtonesCardAdapter.mediaPlayer != null) {
            RingtonesCardAdapter.releaseMediaPlayer();
        }
        super.onBackPressed();
    }
    /**
     * Returns whether the app may change system settings, which setting a default sound requires.
     * When it may not, the write-settings screen for this package is opened and false is returned
     * at once, so the caller reports failure and the user has to repeat the action after granting.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = Settings.System.canWrite(this);
        if (!retVal)
            openAndroidPermissionsMenu();

        return retVal;
    }


    private void openAndroidPermissionsMenu() {
        // The package: data URI points the settings screen at this app's own entry rather than the
        // general list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        startActivity(intent);
    }

    /**
     * Queues a system DownloadManager request for the given address, saved under a fixed file name
     * in this app's external files Downloads folder, and returns the id that enqueue assigns; the
     * manager is kept in the downloadManager field.
     */
    private long DownloadData(Uri uri) {

        long downloadReference;

        // Create request for android download manager
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        //Setting title of request
        request.setTitle("Data Download");

        //Setting description of request
        request.setDescription("Android Data download using DownloadManager.");

        String ringtone = "AndroidTutorialPoint.mp3";
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, ringtone);

        downloadReference = downloadManager.enqueue(request);
        return downloadReference;
    }

    /**
     * Builds the screen from the intent extras and the shared list. The carousel, the caption and
     * favourite handlers and the menus are set up in a runnable posted 100 ms later, while the
     * set-as toggle and its three option cards get their handlers at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        // Example: with external storage at /storage/emulated/0 and an app name of MyApp this is
        // /storage/emulated/0/Download/MyApp/. The folder is created when dir_exists reports it
        // absent.
        String direct = ( Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/" );
        // Default target, replaced through ringtoneFile by every action tap before a download
        // starts.
        outputfile = new File(pathfile, "ringtone" + ".mp3");
        if (!dir_exists(direct)) {
            pathfile = new File(direct);
            pathfile.mkdirs();
            pathfile.mkdir();
        } else {
            pathfile = new File(direct);
        }

        try {
            // An empty list starts the splash screen but does not return; when execution reaches
            // the position lookup below, that lookup fails as well, which starts the splash again
            // and finishes this activity.
            if (ringtonesResultCardList.size() == 0) {
                startActivity(new Intent(this, SplashActivity.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(this, SplashActivity.class));
        }
        // Assigned before the handlers are attached, because the static helpers and download are
        // passed this field instead of the instance.
        activity = AudioPlayActivity.this;

        if (getIntent().getIntExtra("source", 1) != 1 && RingtonesPaginationAdapter.isLoadingAdded) {
            // When the pagination adapter's isLoadingAdded flag is set and the cards come from a
            // pagination list (the slide adapter, source 1, has no footer), the last element of the
            // shared list is dropped before the list is wrapped, so that element never becomes a
            // card. The removal changes the shared static list for every holder of it.
            ringtonesResultCardList.remove(ringtonesResultCardList.size() - 1);
        }

        closeiv = findViewById(R.id.closeiv);
        menuiv = findViewById(R.id.menuiv);
        bottomll = findViewById(R.id.bottomll);
        toprl = findViewById(R.id.toprl);

         downloadiv = findViewById(R.id.downloadiv);
        imagenametv = findViewById(R.id.imagenametv);
        downloadtv = findViewById(R.id.downloadtv);
        bgimageiv = findViewById(R.id.bgimageiv);
        setasringtone = findViewById(R.id.setasringtone);
        audioshare = findViewById(R.id.audioshare);
        favoriteiv = findViewById(R.id.favoriteiv);
        layoutnotification=findViewById(R.id.layoutnotification);
        layoutringtone=findViewById(R.id.layoutringtone);
        layoutalarm=findViewById(R.id.layoutalarm);
        fabFrame=findViewById(R.id.fabFrame);




        // Banner ads are requested only when Constant.admob is set. The container is made visible
        // when an ad loads and hidden on failure, click or close; any exception from the ad
        // manager is printed and the screen carries on without a banner.
        if(Constant.admob){
            try {
                final LinearLayout adContainer = findViewById(R.id.ad_layout);

                ZalsarexAdManager.INSTANCE.showBannerAd(this, adContainer, new ZalsarexAdListener() {
                    @Override public void onAdLoaded(Object adView) {
                        adContainer.setVisibility(View.VISIBLE);
                    }
                    @Override public void onAdFailedToLoad(String error) {
                        adContainer.setVisibility(View.GONE);
                    }
                    @Override public void onAdRequest() { }
                    @Override public void onAdImpression() { }
                    @Override public void onAdClicked() { adContainer.setVisibility(View.GONE); }
                    @Override public void onAdClosed() { adContainer.setVisibility(View.GONE); }
                });
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        discreteScrollView = findViewById(R.id.product_picker);
        // Extras with defaults: type 1, source 1, position 0. source is read twice, here and in
        // the list trimming above, with the same default, so both agree.
        type = getIntent().getIntExtra("type", 1);
        source = getIntent().getIntExtra("source", 1);
        // Favourite reads and writes go through this object; checkFavoriteItem and getFavoritePos
        // fetch a fresh list from it on each call.
        ringtonesSharedPreference = new RingtonesSharedPreference();

        position = getIntent().getIntExtra("position", 0);
        Log.e("posssition",position+"");

        // A position outside the shared list lands here. The splash screen is opened and this
        // activity is finished without setting up the cards.
        try {
            songName = ringtonesResultCardList.get(position).getRname();
            Log.i("SongName", songName);

            // Caption has two lines: the ringtone name, a line break, then the localized _by_
            // string with the uploader's name appended.
            imagenametv.setText(ringtonesResultCardList.get(position).getRname() + "\n" + getResources()
                    .getString(R.string._by_) + ringtonesResultCardList.get(position).getName());
            downloadtv.setText(ringtonesResultCardList.get(position).getDownload() + "");

        } catch (Exception e) {
            startActivity(new Intent(AudioPlayActivity.this, SplashActivity.class));
            finish();
            return;
        }

        // Posted to a Handler on the main thread with a 100 ms delay; infiniteScrollAdapter stays
        // null until this body runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Wrapping lets the carousel loop, so adapter positions run past the list size and
                // getRealPosition folds them back to list indices.
                infiniteScrollAdapter = InfiniteScrollAdapter.wrap(new RingtonesCardAdapter(ringtonesResultCardList,AudioPlayActivity.this));
                // Transitions take 150 ms, and cards away from the centre are scaled down toward
                // 80 % of full size.
                discreteScrollView.setItemTransitionTimeMillis(150);
                discreteScrollView.setItemTransformer(
                        new ScaleTransformer.Builder()
                                .setMinScale(0.8f)
                                .build());
                discreteScrollView.setAdapter(infiniteScrollAdapter);

                // Heart for the starting card before the user swipes; the item-changed listener
                // takes over on later cards.
                if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
                // getClosestPosition picks the wrapped adapter position nearest the current one
                // that maps back to the starting index, so the carousel opens on the tapped
                // ringtone.
                discreteScrollView.scrollToPosition(infiniteScrollAdapter.getClosestPosition(position));
                // Runs when a different card settles in the centre and brings caption, count,
                // control visibility and heart in line with it.
                discreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {

                        try {
                            // Preview of the previous card is stopped first; failures there are
                            // ignored so the caption still updates.
                            RingtonesCardAdapter.releaseMediaPlayer();
                        }catch (Exception e){

                        }
                        // songName is refreshed here, so file names built by later taps follow the
                        // centred card.
                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(adapterPosition);
                        songName=String.valueOf(ringtonesResultCardList.get(positionInDataSet).getRname());
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        // Indices divisible by five are shown as an advertisement slot: bottom
                        // bar, menu, count and download icon are hidden and the background turns
                        // plain. Index 0 and the index stored in HomeActivity.clickedpos are
                        // exempt. Example: with clickedpos 10, indices 5 and 15 become slots while
                        // 0, 10 and 12 show their ringtone.
                        if (positionInDataSet % 5 == 0 && positionInDataSet != 0 && positionInDataSet != HomeActivity.clickedpos) {
                            bottomll.setVisibility(View.GONE);
                            menuiv.setVisibility(View.GONE);
                            // Loading a colour resource through Glide replaces any earlier
                            // background image with a plain fill.
                            Glide.with(AudioPlayActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                            imagenametv.setText(getResources().getString(R.string._advertisement));
                            downloadtv.setVisibility(View.GONE);
                            downloadiv.setVisibility(View.GONE);

                        } else {
                            // Ordinary card: caption and count are restored and the controls made
                            // visible again, undoing an earlier advertisement slot.
                            imagenametv.setText(ringtonesResultCardList.get(positionInDataSet).getRname() + "\n"
                                    + getResources().getString(R.string._by_) + ringtonesResultCardList.get(positionInDataSet).getName());
                            downloadtv.setText(ringtonesResultCardList.get(positionInDataSet).getDownload() + "");
                            bottomll.setVisibility(View.VISIBLE);
                            menuiv.setVisibility(View.VISIBLE);
                            downloadtv.setVisibility(View.VISIBLE);
                            downloadiv.setVisibility(View.VISIBLE);

                        }


                        // The heart is updated for advertisement slots too, checked against the
                        // ringtone at that index.
                        if (checkFavoriteItem(ringtonesResultCardList.get(positionInDataSet))) {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                        } else {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                        }
                    }
                });
                // The frame behind the option cards is visible while they are open, so tapping it
                // closes the menu.
                fabFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        SplashActivity.disablefor1sec(fabFrame);
                        closeSubMenusFab();
                    }
                });

                // Toggles the favourite state of the centred card; the heart image is switched
                // before the preference is written.
                favoriteiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(favoriteiv);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                        if (checkFavoriteItem(ringtonesResultCardList.get(positionInDataSet))) {

                            // removeFavorite takes an index into the stored favourites, not into
                            // the card list. The stored entry is therefore found by its ringtone
                            // URL, and getFavoritePos returns -1 when none matches.
                            int position = getFavoritePos(ringtonesResultCardList.get(positionInDataSet));
                            Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                            // A -1 from getFavoritePos is passed on unchanged; what removeFavorite
                            // does with it is decided in RingtonesSharedPreference.
                            ringtonesSharedPreference.removeFavorite(AudioPlayActivity.this, position);
                            Log.e("positionsss", position + " ");
                        } else {
                            Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);

                            // Stores the card object as the new favourite entry; later checks
                            // match it by rid.
                            ringtonesSharedPreference.addFavorite(AudioPlayActivity.this, ringtonesResultCardList.get(positionInDataSet));
                        }
                    }
                });

                audioshare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Share first downloads the centred card's audio to its per-song file;
                        // setOption SHARE makes setThings open the chooser once the download
                        // finishes. url and outputfile are assigned even when storage access is
                        // missing, and no download count changes for a share.
                        url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
                        outputfile = ringtoneFile(songName);
                        if (!checkIfAlreadyhavePermission(activity)) {
                            requestForSpecificPermission(activity);
                        } else {
                            SplashActivity.disablefor1sec(audioshare);
                            Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                            setOption = SHARE;
                            ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(infiniteScrollAdapter.getRealCurrentPosition())).getRname();
                            download(outputfile,ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone(), false);
                        }
                    }
                });
                closeiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.disablefor1sec(closeiv);
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        if (RingtonesCardAdapter.mediaPlayer != null) {
                            RingtonesCardAdapter.releaseMediaPlayer();
                        }
                        onBackPressed();
                    }
                });
                menuiv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.disablefor1sec(menuiv);

                        // Both menus first require storage access: without it the request is
                        // started and false is returned, so the tap is not consumed and no action
                        // runs.
                        if (type == 1) {
                            PopupMenu popup = new PopupMenu(AudioPlayActivity.this, menuiv);
                            popup.inflate(R.menu.popupmenu_audio);
                            popup.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {

                                            if (!checkIfAlreadyhavePermission(activity)) {
                                                requestForSpecificPermission(activity);
                                                return false;
                                            } else {
                                                switch (item.getItemId()) {
                                                    // Adding a ringtone that is already a favourite only
                                                    // shows a toast, so this item never writes a
                                                    // duplicate entry.
                                                    case R.id.menu_add_fav: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        if (checkFavoriteItem(ringtonesResultCardList.get(positionInDataSet))) {
                                                            Toast.makeText(AudioPlayActivity.this, getResources().getString(R.string._already_added_in_collection), Toast.LENGTH_SHORT).show();
                                                        } else {
                                                            Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                                                            ringtonesSharedPreference.addFavorite(AudioPlayActivity.this, ringtonesResultCardList.get(positionInDataSet));
                                                        }
                                                        return true;
                                                    }
                                                    case R.id.menu_download: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        outputfile = ringtoneFile(songName);
                                                        // true marks a plain download: the finish callback
                                                        // skips setThings, so the file is saved without
                                                        // media-store registration or any set-as step, and
                                                        // setOption is left as it was.
                                                        download(outputfile,ringtonesResultCardList.get(positionInDataSet).getRingtone(), true);

                                                        // The local download count is bumped on the card,
                                                        // which is the opening list's own row object, and
                                                        // with source 1 in the slide adapter's list at the
                                                        // same index. The server count is sent separately
                                                        // below and the local bump stays even if that
                                                        // request fails.
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);
                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }

                                                    // startDownload reads the outputfile field, so
                                                    // outputfile has to be assigned before it, as done
                                                    // here; ringtonename is stored now but used only
                                                    // when the download finishes, and the count is
                                                    // bumped when the download starts, not when it
                                                    // succeeds.
                                                    case R.id.menu_setas: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_RINGTONE;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        Log.i("ringgg", "ringtonename" + ringtonename + "  / " + songName);
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }
                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }
                                                    case R.id.menu_setasalarm: {

                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_ALARM;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }

                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;

                                                    }
                                                    case R.id.menu_setasnotification: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_MSG;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }

                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }
                                                    default:
                                                }
                                                return false;
                                            }
                                        }
                                    });
                            popup.show();
                        } else if (type == 2) {
                            PopupMenu popup = new PopupMenu(AudioPlayActivity.this, menuiv);
                            popup.inflate(R.menu.popupmenu_audio_remove);
                            popup.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {
                                        public boolean onMenuItemClick(MenuItem item) {

                                            if (!checkIfAlreadyhavePermission(activity)) {
                                                requestForSpecificPermission(activity);
                                                return false;
                                            } else {
                                                switch (item.getItemId()) {
                                                    // In this menu the add-favourite item removes
                                                    // instead: the favourite at the centred card's list
                                                    // index is removed, the favourites screen is
                                                    // reopened with position 2 and the saved user id,
                                                    // and this screen finishes.
                                                    case R.id.menu_add_fav: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        ringtonesSharedPreference.removeFavorite(AudioPlayActivity.this, positionInDataSet);
                                                        Intent intent = new Intent(AudioPlayActivity.this, FavScrollingActivity.class);
                                                        intent.putExtra("position", 2);
                                                        new SavePref(AudioPlayActivity.this);
                                                        intent.putExtra("userid", SavePref.getUserId() + "");
                                                        startActivity(intent);
                                                        finish();
                                                        return true;
                                                    }
                                                    // Download here runs JustDownloadFileAsync into the
                                                    // static outputfile instead of calling download, so
                                                    // nothing is registered or applied afterwards, and
                                                    // the toast appears before the transfer starts.
                                                    case R.id.menu_download: {

                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        Toast.makeText(AudioPlayActivity.this, getResources().getString(R.string._downloading), Toast.LENGTH_LONG).show();
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }

                                                        // The address is the task's only argument;
                                                        // doInBackground reads it as f_url[0].
                                                        new JustDownloadFileAsync().execute(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }
                                                    case R.id.menu_setas: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_RINGTONE;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }
                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }
                                                    case R.id.menu_setasalarm: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_ALARM;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;

                                                    }
                                                    case R.id.menu_setasnotification: {
                                                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                                                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                                        setOption = SET_AS_MSG;
                                                        ringtonename = ringtonesResultCardList.get(positionInDataSet).getRname();
                                                        outputfile = ringtoneFile(songName);
                                                        int dcount = ringtonesResultCardList.get(positionInDataSet).getDownload() + 1;
                                                        ringtonesResultCardList.get(positionInDataSet).setDownload(dcount);

                                                        if (source == 1) {
                                                            RingtonesSlidePaginationAdapter.ringtonesResultList.get(positionInDataSet).setDownload(dcount);
                                                        }

                                                        startDownload(ringtonesResultCardList.get(positionInDataSet).getRingtone());
                                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                                        return true;
                                                    }
                                                    default:
                                                }
                                                return false;

                                            }

                                        }
                                    });
                            popup.show();
                        }
                    }
                });

                // Tapping the caption opens ScrollingActivity for the uploader, passing the
                // centred card's artist name and its user id as a string.
                imagenametv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RingtonesResult ringtonesResult = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem()));
                        Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                        Intent intent = new Intent(AudioPlayActivity.this, ScrollingActivity.class);
                        intent.putExtra("artistname", ringtonesResult.getName());
                        intent.putExtra("userid", ringtonesResult.getUser_id() + "");
                        startActivity(intent);

                    }
                });

                //By default checking isFavorite by position
                if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(AudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }
            }
        }, 100);

        // Toggle for the three option cards; when storage access is missing it starts the request
        // and leaves the menu in its current state.
        setasringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!checkIfAlreadyhavePermission(activity)) {
                    requestForSpecificPermission(activity);
                } else {
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    SplashActivity.disablefor1sec(setasringtone);
                    if (fabExpanded) {
                        closeSubMenusFab();
                    } else {
                        openSubMenusFab();
                    }
                }

            }
        });


        // Notification card: the file is fetched with message false so setThings applies
        // SET_AS_MSG when it lands, and the local and server download counts are bumped at tap
        // time.
        layoutnotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
                outputfile = ringtoneFile(songName);
                if (!checkIfAlreadyhavePermission(activity)) {
                    requestForSpecificPermission(activity);
                } else {
                    SplashActivity.disablefor1sec(layoutnotification);
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    setOption = SET_AS_MSG;
                    ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                    download(outputfile,url, false);
                    int dcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
                    ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                    if (source == 1) {
                        RingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                    }
                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                }
            }
        });
        // Ringtone card, same flow with SET_AS_RINGTONE; url and outputfile are assigned before
        // the permission check, so they change even when the tap only leads to the permission
        // request.
        layoutringtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
                outputfile = ringtoneFile(songName);
                if (!checkIfAlreadyhavePermission(activity)) {
                    requestForSpecificPermission(activity);
                } else {
                    SplashActivity.disablefor1sec(layoutringtone);
                    Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                    setOption = SET_AS_RINGTONE;
                    ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                    download(outputfile,url, false);
                    int dcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
                    ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                    if (source == 1) {
                        RingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                    }
                    downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                }
                Log.i("ringggg","outputfile "+outputfile+"  / "+songName);
            }
        });
        // Alarm card, same flow with SET_AS_ALARM.
        layoutalarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
                outputfile = ringtoneFile(songName);
                SplashActivity.disablefor1sec(layoutalarm);
                Utils.showInterstitialIfNeed(AudioPlayActivity.this);
                setOption = SET_AS_ALARM;
                ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                download(outputfile,url, false);
                int dcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
                ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                if (source == 1) {
                    RingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(dcount);
                }
                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
            }
        });


        // Option cards start hidden, and fabExpanded starts false, so the first toggle opens them.
        closeSubMenusFab();
    }


    /**
     * INVISIBLE keeps the cards' layout space, so showing them again does not shift the other
     * views.
     */
    private void closeSubMenusFab() {
        layoutringtone.setVisibility(View.INVISIBLE);
        layoutnotification.setVisibility(View.INVISIBLE);
        layoutalarm.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);
        // The same drawable is set in both states, so the button image does not show whether the
        // menu is open.
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab() {
        layoutringtone.setVisibility(View.VISIBLE);
        layoutnotification.setVisibility(View.VISIBLE);
        layoutalarm.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = true;
    }

    /**
     * Reloads favourites from the preference on each call and returns true on the first entry
     * whose rid matches; a null or empty store gives false. Example: stored rids 4 and 9 with a
     * card rid of 9 give true after two comparisons.
     */
    public boolean checkFavoriteItem(RingtonesResult checkRingtonesResult) {
        boolean check = false;
        List<RingtonesResult> favorites = ringtonesSharedPreference.getFavorites(this);
        if (favorites != null) {
            for (RingtonesResult CardResult : favorites) {
                if (check(CardResult, checkRingtonesResult)) {
                    check = true;
                    Log.d("Check", "" + CardResult);
                    break;
                }
            }
        }
        return check;
    }

    public boolean check(RingtonesResult c1, RingtonesResult c2) {
        // Favourite identity is the rid alone, while getFavoritePos finds the stored entry by
        // ringtone URL. The two only agree when each rid has exactly one URL.
        return c1.getRid() == c2.getRid();
    }


    /**
     * Trims trailing whitespace and replaces both slash kinds so the name stays one path segment.
     * Example: "Rain/Night  " becomes pathfile/Rain_Night.mp3. Leading spaces are kept, and two
     * songs differing only in those characters share one file.
     */
    private File ringtoneFile(String name) {
        String fileName = name.replaceAll("\\s+$", "").replace('/', '_').replace('\\', '_');
        return new File(pathfile, fileName + ".mp3");
    }

    //Started Downloading and Set as Ringtone ,msg,Alarm
    private void startDownload(String url) {
        // Passes message false so the finished file goes through setThings; it writes to the
        // outputfile field, which callers set first.
        download(outputfile,url, false);
    }

    /**
     * Sends a POST to the ringtone_download_count endpoint under Constant.base_url with the form
     * field ringtone_id. The reply is parsed only to log the message inside its video-status-image
     * object, and parse and network errors are ignored.
     */
    public void downloadRingtoneCount(final String ringtoneid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.base_url + "ringtone_download_count", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("meessage", response+"");
                    // A reply of any other shape throws JSONException, which is dropped without a
                    // log.
                    JSONObject jObj = new JSONObject(response);
                    JSONObject jobj = jObj.getJSONObject("video-status-image");
                    String message = jobj.getString("message");
                    Log.e("meessage", message+"");
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ringtone_id", ringtoneid);
                return params;
            }
        };
        // Queued on the app-wide Volley queue from AppController; Volley runs it off the main
        // thread and nothing here waits for the result.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Looks up the media-store row whose DATA column equals the given path. The loop keeps the
     * last row, so with duplicates ordered by title the id of the last title wins; no match or a
     * null cursor returns 0. Example: rows for the path titled A (id 7) and B (id 3) give 3.
     */
    public static long getSongIdFromMediaStore(final String songPath, final Context context) {

        long id = 0;

        final String[] projection = new String[]{MediaStore.Audio.AudioColumns._ID};

        // The path is bound to the ? placeholder as a selection argument, not pasted into the
        // selection text.
        final Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.AudioColumns.DATA + "=?", new String[]{songPath},
                MediaStore.Audio.AudioColumns.TITLE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
            }
        }
        return id;
    }


    /**
     * Applies setOption to a file found by path: ContentUris appends the looked-up id, 0 when no
     * row matches, to the external audio URI. The ringtone branch shows the outcome toast without
     * a RingtoneManager call, the alarm and notification branches set the system default, and
     * share opens the chooser for outputfile.
     */
    public void oldsetringtone() {


        final Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getSongIdFromMediaStore(outputfile.getAbsolutePath(), this));

        if (setOption == SET_AS_RINGTONE) {
            try {
                if (checkSystemWritePermission()) {
                    Toast.makeText(this, getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                }

            } catch (Exception throwable) {
                Log.i("ringtoon", throwable.toString());
                Toast.makeText(this, getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SET_AS_ALARM) {
            try {
                if (checkSystemWritePermission()) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, uri);
                    Toast.makeText(this, getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                }

            } catch (Exception throwable) {
                Toast.makeText(this, getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SET_AS_MSG) {

            try {
                if (checkSystemWritePermission()) {
                    RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, uri);
                    Toast.makeText(this, getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                }

            } catch (Exception throwable) {
                Log.i("ringtoon", throwable.toString());
                Toast.makeText(this, getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
            }
        } else if (setOption == SHARE) {
            // The FileProvider authority is the package name plus .provider, which must match a
            // provider declared for this app; the read grant lets the receiving app open the file.
            Uri uriurl = FileProvider.getUriForFile(this, getPackageName() + ".provider", outputfile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uriurl);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(share, "Share Sound..."));
        }
    }


    /**
     * Index into the stored favourites of the first entry whose ringtone URL matches ignoring
     * case, or -1. Example: stored x/a.mp3 and x/B.mp3 with a card URL of x/b.mp3 give 1.
     */
    private int getFavoritePos(RingtonesResult ringtonesResult) {
        int position = -1;
        List<RingtonesResult> favorites = ringtonesSharedPreference.getFavorites(this);
        for (int i = 0; i < favorites.size(); i++) {
            if (favorites.get(i).getRingtone().equalsIgnoreCase(ringtonesResult.getRingtone())) {
                position = i;
                Log.e("posss",""+position);
                break;
            }
        }
        return position;
    }

    /**
     * From Android 11 (R) on, all-files access from isExternalStorageManager decides; below R the
     * WRITE_EXTERNAL_STORAGE runtime permission does. On a grant the app's Download folder is
     * created when missing, so a true result comes after an attempt to create that folder.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // Same folder path as onCreate and download, so all three agree on where files go.
                String direct = ( Environment.getExternalStorageDirectory().toString() + "/Download/" + activity.getResources().getString(R.string.app_name) + "/" );
                if (!dir_exists(direct)) {
                    File wallpaperDirectory = new File(direct);
                    wallpaperDirectory.mkdirs();
                    wallpaperDirectory.mkdir();
                } else {
                    new File(direct);
                }

                File directory = new File(direct);
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                return true;

            } else {
                return false;
            }

        } else {
            // Only write access is tested; the read permission asked for in
            // requestForSpecificPermission plays no part in this result.
            int result = ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                String direct = ( Environment.getExternalStorageDirectory().toString() + "/Download/" + activity.getResources().getString(R.string.app_name) + "/" );
                if (!dir_exists(direct)) {
                    File wallpaperDirectory = new File(direct);
                    wallpaperDirectory.mkdirs();
                    wallpaperDirectory.mkdir();
                } else {
                    new File(direct);
                }

                File directory = new File(direct);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Does not wait for an answer: on R and later it opens the all-files access screen for this
     * package, and below R it asks for write and read storage with request code 101, answered in
     * onRequestPermissionsResult. When access is already held it shows a toast explaining why
     * access is needed.
     */
    public static void requestForSpecificPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            //execute for Android 11 and above
            if (Environment.isExternalStorageManager()) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                // The result of this settings screen is not observed, so the user has to repeat
                // the action after granting.
                Intent intent = new Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        }
        //below android 11
        else {
            if (ContextCompat.checkSelfPermission(activity, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    /**
     * Only code 101 is handled here. When write access is refused and the system will not show a
     * rationale, as after the user chose not to be asked again, a dialog that back cannot dismiss
     * offers the app's settings page; Cancel just closes it. Other codes go to the default
     * handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only the first result is read; it belongs to WRITE_EXTERNAL_STORAGE, the first
                // permission in the request.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && (!shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string._permission_required))
                            .setMessage(getResources().getString(R.string._permissions_denied_description))
                            .setPositiveButton(getResources().getString(R.string._settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // NEW_TASK opens the app details screen in a task of its own.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", AudioPlayActivity.this.getPackageName(), null));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    AudioPlayActivity.this.startActivity(intent);
                                }
                            }).setNegativeButton(getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setCancelable(false)
                            .create()
                            .show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * True only for an existing directory; a regular file at the path gives false, and a folder
     * cannot then be created there by the callers' mkdirs.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if(dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Rebuilds the app folder path, creates it when absent, and hands the transfer to
     * KDDownloadFile with the folder, target file, song name and message flag. The callback uses
     * the outputfile parameter, while ringtonename and setOption are read when it fires.
     */
    public void download(File outputfile,String url,boolean message) {

        Log.e("sharee", outputfile+"");

        // Resources come from the static activity, the instance that assigned it last.
        String direct = ( Environment.getExternalStorageDirectory().toString() + "/Download/" + activity.getResources().getString(R.string.app_name) + "/" );
        if (!dir_exists(direct)) {
            File wallpaperDirectory = new File(direct);
            wallpaperDirectory.mkdirs();
            wallpaperDirectory.mkdir();
        } else {
            File wallpaperDirectory = new File(direct);
        }


        // setRingName receives songName, the centred card's name, while the media-store title set
        // later comes from ringtonename.
        new KDDownloadFile.Builder(activity)
                .setUrl(url)
                .setDirectory(direct)
                .setDownloadMessage(message)
                .setRingName(songName)
                .setOutputfile(outputfile)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String filePath,String fileName) {
                        // Plain downloads stop here; all other actions register the file and apply it
                        if(!message){
                            // RingtonesPaginationAdapter.context supplies the resolver used for
                            // insert and delete, while toasts and RingtoneManager calls in
                            // setThings use this activity, and the app name becomes the artist.
                            setThings(RingtonesPaginationAdapter.context,
                                    outputfile.getAbsolutePath(), ringtonename, getResources().getString(R.string.app_name));
                        }
                    }
                }).download();
    }

    /**
     * Releases the card adapter's static player whenever the screen is paused, including when a
     * share chooser or a settings screen opens on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (RingtonesCardAdapter.mediaPlayer != null) {
            RingtonesCardAdapter.releaseMediaPlayer();
        }
    }

    /**
     * Takes the text after the last dot when that dot is not the first character, and asks
     * MimeTypeMap for it. Example: /a/Rain.mp3 gives mp3, looked up as audio/mpeg; /a.b/Rain gives
     * b/Rain, which the map does not know, so null lets getMIMEType fall back to sniffing. Any
     * exception also yields null.
     */
    @SuppressWarnings("deprecation")
    private static String guessMimeTypeFromExtension(String filePath) {
        try {
            String extension = "";
            int i = filePath.lastIndexOf('.');
            if (i > 0) {
                extension = filePath.substring(i + 1);  // without '.'
            }
            return extension != "" ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Marks the stream, reads up to eleven leading bytes, then resets so the caller's stream is
     * back at the start, and compares the bytes with the signatures below in order; the first
     * match wins. read returns -1 past the end, so files shorter than a signature do not match. A
     * stream without mark support, or no match, gives null.
     */
    private static String guessMimeTypeFromStream(InputStream is) throws IOException {
        String mime = null;
        if (is.markSupported()) {
            // A mark limit of 16 covers the eleven reads, so reset can still rewind to the start.
            is.mark(16);
            int c1 = is.read();
            int c2 = is.read();
            int c3 = is.read();
            int c4 = is.read();
            int c5 = is.read();
            int c6 = is.read();
            int c7 = is.read();
            int c8 = is.read();
            int c9 = is.read();
            int c10 = is.read();
            int c11 = is.read();
            is.reset();

            if (c1 == '.' && c2 == 's' && c3 == 'n' && c4 == 'd') { // .snd
                mime = "audio/basic";
            } else if (c1 == 'd' && c2 == 'n' && c3 == 's' && c4 == '.') { // dns.
                mime = "audio/basic";
            } else if (c1 == 'R' && c2 == 'I' && c3 == 'F' && c4 == 'F') { // RIFF
                mime = "audio/x-wav";
            } else if (c1 == '#' && c2 == '!' && c3 == 'A' && c4 == 'M' && c5 == 'R') { // #!AMR
                mime = "audio/amr";
            } else if (c1 == 'f' && c2 == 't' && c3 == 'y' && c4 == 'p' && c5 == 'i' && c6 == 's' && c7 == 'o' && c8 == 'm') { // ftypisom
                mime = "audio/mp4";
            } else if (c1 == 0 && c2 == 0 && c3 == 0 && c4 == ' ' && c5 == 'f' && c6 == 't' && c7 == 'y' && c8 == 'p' && c9 == 'M' && c10 == '4' && c11 == 'A') { // ftypM4A
                mime = "audio/mp4";
            } else if (c1 == 'M' && c2 == '6' && c3 == 'D' && c4 == '@') { // M6D@
                mime = "audio/midi";
            } else if (c1 == 0x1A && c2 == 0x45 && c3 == 0xDF && c4 == 0xA3) { // Matroska
                mime = "audio/x-matroska";
            } else if (c1 == 0x30 && c2 == 0x26 && c3 == 0xB2 && c4 == 0x75 && c5 == 0x8E && c6 == 0x66 && c7 == 0xCF && c8 == 0x11) { // WMA
                mime = "audio/x-ms-wma";
            } else if (c1 == 'O' && c2 == 'g' && c3 == 'g' && c4 == 'S') { // OGG
                mime = "audio/ogg";
            } else if (c1 == 0x49 && c2 == 0x44 && c3 == 0x33) { // ID3
                mime = "audio/mpeg";
            } else if (c1 == 0xFF && (c2 == 0xFB || c2 == 0xF3 || c2 == 0xF2)) { // MPEG frame sync
                mime = "audio/mpeg";
            }
        }
        return mime;
    }

    private static String getMIMEType(String filePath, String defaultType) {
        String type = guessMimeTypeFromExtension(filePath);
        if (type != null) {
            return type;
        }

        // The buffered stream supports mark and is closed by try-with-resources; opening or
        // reading errors are printed and leave type null, so the default decides.
        try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
            type = guessMimeTypeFromStream(is);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (type != null) {
            return type;
        }

        if (defaultType != null) {
            if (defaultType == "audio/wav") {
                // audio/wav is not a common mimetype.
                // It should be audio/x-wav.
                return "audio/x-wav";
            }
            return defaultType;
        }

        // default as mpeg
        return "audio/mpeg";
    }

    /**
     * True when this app may modify system settings, which
     * RingtoneManager.setActualDefaultRingtoneUri needs.
     */
    private boolean isSystemWritePermissionGranted(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Opens the write-settings screen in a new task when the permission is missing; it returns at
     * once, so the caller carries on without the grant.
     */
    private void requestSystemWritePermission(Context context) {
        if (!isSystemWritePermissionGranted(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    // Registers the downloaded file in the media store and applies the chosen action
    private void setThings(final Context context, final String filePath, String title, String artist) {
        // Opens the write-settings screen if needed but does not wait; the set-as branches below
        // check again through checkSystemWritePermission, which can open that screen once more.
        requestSystemWritePermission(context);
        File outputfile = new File(filePath);

        // When the file is missing, nothing below runs and no message is shown.
        if (outputfile.exists()) {
            // Android 10 and later insert a new row and copy the file's bytes into it through the
            // resolver; older versions register the file by its DATA path instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {

                // The row is flagged as ringtone, notification and alarm and not as music,
                // whichever action was chosen, so one row serves all three system sound lists.
                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(outputfile.getAbsolutePath(), "audio/*"));
                values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
                values.put(MediaStore.Audio.Media.ARTIST, artist);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                //Insert it into the database
                // The store may refuse the row and return null; each set-as below then shows its
                // failure toast, while a share needs no row.
                Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                // openOutputStream on a null uri fails into the outer catch. Otherwise the whole
                // file is read into one array sized by its length cast to int and written to the
                // row in a single call.
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    int size = (int) outputfile.length();
                    byte[] bytes = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(outputfile));
                        buf.read(bytes, 0, bytes.length);
                        buf.close();
                        os.write(bytes);
                        os.close();
                        os.flush();
                    } catch (IOException ioe) {
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                Log.i("ooutputfile = SongName ", AudioPlayActivity.outputfile + "\r\n" + uri + "\r\n" + (uri == null ? null : uri.getPath()));

                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Objects.requireNonNull(uri));
                            Toast.makeText(this, getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception throwable) {
                        Log.i("ringtoon", throwable.toString());
                        Toast.makeText(this, getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, Objects.requireNonNull(uri));
                            Toast.makeText(this, getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception throwable) {
                        Toast.makeText(this, getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {

                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, Objects.requireNonNull(uri));
                            Toast.makeText(this, getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception throwable) {
                        Log.i("ringtoon", throwable.toString());
                        Toast.makeText(this, getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SHARE) {
                    // Sharing sends the file itself through FileProvider, not the media-store row,
                    // and takes the static outputfile, which differs from filePath if another tap
                    // replaced it.
                    Uri uriurl = FileProvider.getUriForFile(this, getPackageName() + ".provider", AudioPlayActivity.outputfile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uriurl);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share, "Share Sound..."));
                }


            } else {
                // Before Android 10, rows already pointing at the same path are deleted first so
                // the insert does not leave two entries for one file; getContentUriForPath picks
                // internal or external audio storage from the path.
                String absoluteSongPath = outputfile.getAbsolutePath();

                final ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, absoluteSongPath);
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
                values.put(MediaStore.Audio.Media.ARTIST, artist);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(absoluteSongPath);
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absoluteSongPath});
                // newUri is the inserted row; a null result sends each set-as branch below into
                // its failure toast through requireNonNull.
                Uri newUri = context.getContentResolver().insert(uri, values);

                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Objects.requireNonNull(newUri));
                            Toast.makeText(this, getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception throwable) {
                        Log.i("ringtoon", throwable.toString());
                        Toast.makeText(this, getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, Objects.requireNonNull(newUri));
                            Toast.makeText(this, getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception throwable) {
                        Toast.makeText(this, getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {

                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, Objects.requireNonNull(newUri));
                            Toast.makeText(this, getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception throwable) {
                        Log.i("ringtoon", throwable.toString());
                        Toast.makeText(this, getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SHARE) {
                    Uri uriurl = FileProvider.getUriForFile(this, getPackageName() + ".provider", AudioPlayActivity.outputfile);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uriurl);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.startActivity(Intent.createChooser(share, "Share Sound..."));
                }

            }
        }
    }

    /**
     * Plain fetch used by the removal menu's download item: it streams the address given as its
     * first argument into the static outputfile in 1 KB chunks and logs progress. Errors are
     * swallowed and onPostExecute does nothing, so neither completion nor failure is reported to
     * the user.
     */
    public class JustDownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // A malformed address throws here and is swallowed below, before the output file
                // is opened, so outputfile is left untouched.
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getting file length
                int lenghtOfFile = connection.getContentLength();
                // The length is -1 when the server gives none, and the logged percentages are then
                // negative. The data comes from a second request made by url.openStream; this
                // connection serves only for the length.
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                // input stream to read file
                InputStream input = new BufferedInputStream(url.openStream());
                // Output stream to write file
                OutputStream output = new FileOutputStream(outputfile);
                // The FileOutputStream opened above has already truncated any file at outputfile,
                // so an earlier download to the same name is replaced even if this transfer then
                // fails.
                byte data[] = new byte[1024];
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 is computed without int overflow. Example:
                    // 51200 of 102400 bytes logs 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String file_url) {
        }
    }

}
