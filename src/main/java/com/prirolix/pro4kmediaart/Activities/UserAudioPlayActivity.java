/*
 * Shows a looping, swipeable pager of ringtone cards built from a static list that other screens
 * fill. It lets the user favorite, download or share the sound on the card shown, or set it as the
 * ringtone, alarm or notification sound. Each action finds the current card through
 * infiniteScrollAdapter.getRealPosition and stores its choice in setOption and its target file in
 * outputfile. It then starts a download, and when the file is written, setringtone registers it
 * with MediaStore and applies the choice. Download counts are raised in this list and in one of
 * two adapter lists picked by source, then reported to the server with Volley. The shared card
 * player is released on back, close, swipe and pause.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.prirolix.pro4kmediaart.Adapters.RingtonesCardAdapter;
import com.prirolix.pro4kmediaart.Adapters.UserRingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.UserRingtonesSlidePaginationAdapter;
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
import java.io.FileOutputStream;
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

public class UserAudioPlayActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance. The static permission helpers, download and the
     * share step in setringtone read it, so they need onCreate to have run at least once.
     */
    public static Activity activity;
    RelativeLayout toprl;
    ImageView closeiv, menuiv, downloadiv, bgimageiv, setasringtone;
    ImageView audioshare, favoriteiv;
    TextView imagenametv;
    /**
     * Target file shared by every download path and by setringtone. Each action assigns it before
     * starting its download, and the finished download and setringtone both read whatever value it
     * holds at that moment.
     */
    static File outputfile;
    /**
     * The app's folder under the external Download directory, assigned in onCreate and used as the
     * parent of every outputfile.
     */
    File pathfile;
    MaterialCardView layoutnotification, layoutringtone, layoutalarm;
    private DiscreteScrollView discreteScrollView;
    /**
     * Static, so the pager's adapter and its wrapper stay reachable from other classes and outlive
     * this instance.
     */
    public static RingtonesCardAdapter ringtonesCardAdapter;
    public static InfiniteScrollAdapter infiniteScrollAdapter;
    /**
     * Filled by the screen that opens this one. Indexes into it are the data positions that
     * getRealPosition returns.
     */
    public static List<RingtonesResult> ringtonesResultCardList = new ArrayList<>();
    RingtonesSharedPreference ringtonesSharedPreference;

    TextView downloadtv;
    /**
     * True while the three set-as cards are shown. openSubMenusFab and closeSubMenusFab keep it in
     * step with their visibility.
     */
    private boolean fabExpanded = false;

    FrameLayout fabFrame;

    /**
     * position is the data index to open on, type picks the popup menu (1 full, 2 with remove),
     * and setOption holds one of the four action codes below for setringtone to act on.
     */
    int position, type, setOption;

    /**
     * songName is the last path segment of the current card's rname and names the saved file.
     * ringtonename becomes the MediaStore title, and url holds the last URL picked by a button.
     */
    public String songName, ringtonename, url;
    public LinearLayout bottomll;
    /**
     * Picks which paginated adapter's list mirrors the download count: 1 for the slide adapter,
     * any other value for the plain one.
     */
    public int source;

    /**
     * Stops and frees the shared card player before leaving, so the sound does not keep playing
     * after the screen closes.
     */
    @Override
    public void onBackPressed() {
        if (RingtonesCardAdapter.mediaPlayer != null) {
            RingtonesCardAdapter.releaseMediaPlayer();
        }

        super.onBackPressed();

    }


    /**
     * Returns true only if the app may already change system settings. Otherwise it opens the
     * grant screen and returns false, so the caller shows its "allow" toast and the user must
     * repeat the action after granting.
     */
    private boolean checkSystemWritePermission() {
        if (Settings.System.canWrite(this)) {
            return true;
        }
        openAndroidPermissionsMenu();
        return false;
    }


    /**
     * The "package:" data URI scopes the modify-system-settings screen to this app instead of
     * listing every app.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private DownloadManager downloadManager;

    /**
     * Queues the URI with the system DownloadManager, saving it under the app's external files
     * Downloads folder with a fixed file name, and returns the id that DownloadManager gives the
     * request.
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


        //Set the local destination for the downloaded file to a path within the application's external files directory
        request.setDestinationInExternalFilesDir(UserAudioPlayActivity.this, Environment.DIRECTORY_DOWNLOADS, "AndroidTutorialPoint.mp3");

        // enqueue only schedules the transfer. The returned id is the handle for querying or
        // cancelling it later.
        downloadReference = downloadManager.enqueue(request);

        return downloadReference;
    }

    /**
     * Action codes for setOption. The first three map to RingtoneManager's TYPE_RINGTONE,
     * TYPE_ALARM and TYPE_NOTIFICATION in setringtone, and SHARE opens a share chooser instead.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    public static final int SHARE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);

        // Path of the app folder: external storage root, then Download, then the app_name string,
        // with a trailing slash.
        String path = (Environment.getExternalStorageDirectory()).toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";

        // A default target only. Every action assigns a new outputfile built from pathfile and
        // songName before it downloads anything.
        outputfile = new File(pathfile, "ringtone.mp3");
        // mkdirs also creates a missing Download parent. The folder is only created when nothing
        // or a non-directory sits at the path.
        if (!dir_exists(path)) {
            pathfile = new File(path);
            pathfile.mkdirs();
            pathfile.mkdir();
        } else {
            pathfile = new File(path);
        }


        try {
            // With an empty shared list there is no card to show, so the splash screen is started.
            // The position lookup below then fails and finishes this screen.
            if (ringtonesResultCardList.size() == 0) {
                Intent intent = new Intent(UserAudioPlayActivity.this, SplashActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            Intent intent = new Intent(UserAudioPlayActivity.this, SplashActivity.class);
            startActivity(intent);
        }

        // Set before any listener that passes activity to the static helpers, since they read it.
        activity = this;

        // While the pagination adapter reports isLoadingAdded, the last entry of the shared list
        // is dropped before the cards are built from it.
        if (UserRingtonesPaginationAdapter.isLoadingAdded) {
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
        layoutnotification = findViewById(R.id.layoutnotification);
        layoutringtone = findViewById(R.id.layoutringtone);
        layoutalarm = findViewById(R.id.layoutalarm);
        fabFrame = findViewById(R.id.fabFrame);
        // The banner is requested only when Constant.admob is set. Its layout becomes visible only
        // once an ad loads and is hidden again on close, click or load failure, and any exception
        // is only logged so the rest of onCreate still runs.
        if (Constant.admob) {
            try {
                LinearLayout ad_layout = findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(this, ad_layout, new ZalsarexAdListener() {
                    @Override
                    public void onAdLoaded(@Nullable Object data) {
                        ad_layout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClosed() {
                        ad_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClicked() {
                        ad_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdFailedToLoad(@Nullable String error) {
                        ad_layout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdRequest() {

                    }

                    @Override
                    public void onAdImpression() {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        discreteScrollView = findViewById(R.id.product_picker);

        // Defaults when the extras are absent: type 1 (full menu), source 1 (slide adapter list)
        // and position 0.
        type = getIntent().getIntExtra("type", 1);
        source = getIntent().getIntExtra("source", 1);
        ringtonesSharedPreference = new RingtonesSharedPreference();
        position = getIntent().getIntExtra("position", 0);

        Log.e("posssition", position + "");
        // An out-of-range position or a missing name sends the user back to the splash screen and
        // closes this one without setting up the cards.
        try {
            // File.getName keeps only the text after the last slash, so an rname of "pack/Bell
            // Tone" gives "Bell Tone", while a name without slashes passes unchanged.
            songName = new File(ringtonesResultCardList.get(position).getRname()).getName();
            Log.i("SongName", songName);
            imagenametv.setText(String.valueOf(ringtonesResultCardList.get(position).getRname()));
            // Appending "" turns the numeric count into text, so setText shows the number instead
            // of treating it as a resource id.
            downloadtv.setText(ringtonesResultCardList.get(position).getDownload() + "");
        } catch (Exception e) {
            Intent intent = new Intent(UserAudioPlayActivity.this, SplashActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // The pager and most listeners are wired 100 ms later on this thread's looper. The set-as
        // card listeners registered after this block read infiniteScrollAdapter, which this
        // runnable assigns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // wrap makes the pager loop endlessly, so adapter positions no longer equal list
                // indexes. That is why every lookup below maps through getRealPosition first.
                infiniteScrollAdapter = InfiniteScrollAdapter.wrap(new RingtonesCardAdapter(ringtonesResultCardList, UserAudioPlayActivity.this));

                // Each swipe animates for 150 ms, and the card in the middle is full size while
                // its neighbours shrink to 80%.
                discreteScrollView.setItemTransitionTimeMillis(150);
                discreteScrollView.setItemTransformer(new ScaleTransformer.Builder()
                        .setMinScale(0.8f)
                        .build());

                discreteScrollView.setAdapter(infiniteScrollAdapter);


                // The initial heart icon reflects whether the opening card's rid is already among
                // the stored favorites.
                if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                    Glide.with(UserAudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(UserAudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }

                // getClosestPosition picks the looping adapter position nearest the current one
                // that shows data index position, so the pager opens on the tapped card.
                discreteScrollView.scrollToPosition(infiniteScrollAdapter.getClosestPosition(position));

                discreteScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {
                        // adapterPosition counts through the endless loop. getRealPosition folds
                        // it back into the list, so for a list of 10, adapter positions 3 and 13
                        // both give 3.
                        int positionInDataSet = infiniteScrollAdapter.getRealPosition(adapterPosition);
                        // songName is updated on every swipe so that later file names follow the
                        // card now shown.
                        songName = new File(ringtonesResultCardList.get(positionInDataSet).getRname()).getName();
                        try {
                            // Stops the previous card's playback. Any exception, such as from
                            // there being no player, is ignored so the swipe handling continues.
                            RingtonesCardAdapter.releaseMediaPlayer();
                        } catch (Exception e){}
                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

                        // Every fifth data index other than 0 and HomeActivity.clickedpos is shown
                        // as an ad slot: actions, menu and count are hidden and the title becomes
                        // the advertisement text. With clickedpos 10, indexes 5 and 15 become ad
                        // slots, while 10, 4 and 6 show normally.
                        if (positionInDataSet % 5 == 0 && positionInDataSet!=0 && positionInDataSet!= HomeActivity.clickedpos){
                            bottomll.setVisibility(View.GONE);
                            menuiv.setVisibility(View.GONE);

                            Glide.with(UserAudioPlayActivity.this).load(R.color.colorPrimaryDark).into(bgimageiv);
                            imagenametv.setText(getResources().getString(R.string._advertisement));
                            downloadtv.setVisibility(View.GONE);
                            downloadiv.setVisibility(View.GONE);
                        }else{
                            imagenametv.setText(String.valueOf(ringtonesResultCardList.get(positionInDataSet).getRname()));

                            downloadtv.setText(ringtonesResultCardList.get(positionInDataSet).getDownload() + "");
                            // The normal branch restores every view the ad-slot branch hid, so
                            // swiping away from an ad slot brings the controls back.
                            bottomll.setVisibility(View.VISIBLE);
                            menuiv.setVisibility(View.VISIBLE);
                            downloadtv.setVisibility(View.VISIBLE);
                            downloadiv.setVisibility(View.VISIBLE);

                        }
                        // The heart icon is recomputed for each card, matching by rid against the
                        // stored favorites.
                        if (checkFavoriteItem(ringtonesResultCardList.get(positionInDataSet))) {
                            Glide.with(UserAudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                        } else {
                            Glide.with(UserAudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                        }

                    }
                });

                // fabFrame is only visible while the set-as cards are open, so tapping it closes
                // them. disablefor1sec keeps the view from taking repeated taps.
                fabFrame.setOnClickListener(view-> {
                    Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                    SplashActivity.disablefor1sec(fabFrame);
                    closeSubMenusFab();
                });

                // Toggles favorite state for the card shown. The icon is switched before the
                // stored list changes, and no storage permission is needed.
                favoriteiv.setOnClickListener(v -> {
                    SplashActivity.disablefor1sec(favoriteiv);
                    Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                    // Uses the pager's current item, not the position extra, so the toggle applies
                    // to whichever card the user has swiped to.
                    int pos = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                    if (checkFavoriteItem(ringtonesResultCardList.get(pos))) {
                        // The favorite to remove is found by ringtone URL, compared without case,
                        // in the stored favorites list. checkFavoriteItem matches by rid instead.
                        // getFavoritePos returns -1 when no URL matches.
                        int position = getFavoritePos(ringtonesResultCardList.get(pos));
                        Glide.with(UserAudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                        ringtonesSharedPreference.removeFavorite(UserAudioPlayActivity.this, position);
                        Log.e("positionsss",position+" ");
                    } else {
                        Glide.with(UserAudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                        // Adding stores the whole card item in the shared preference favorites
                        // list.
                        ringtonesSharedPreference.addFavorite(UserAudioPlayActivity.this, ringtonesResultCardList.get(pos));
                    }
                });

                // The URL and output file are resolved before the permission check. Without
                // permission only the request is made, and the user has to tap share again once it
                // is granted.
                audioshare.setOnClickListener(v -> {
                    url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
                    // songName follows the card shown, so each file is named after its item. The
                    // regex strips trailing whitespace only: "Bell Tone  " becomes "Bell Tone.mp3".
                    outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                    if (!checkIfAlreadyhavePermission(activity)) {
                        requestForSpecificPermission(activity);

                    } else {
                        SplashActivity.disablefor1sec(audioshare);
                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

                        // SHARE makes setringtone open a share chooser for outputfile once the
                        // download finishes, instead of changing a system sound.
                        setOption = SHARE;

                        ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(infiniteScrollAdapter.getRealCurrentPosition())).getRname();
                        // simpleDownload false makes the download's onFinish call setringtone,
                        // which performs the share.
                        download(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone(), false);

                    }

                });

                // Releases the card player first, then reuses onBackPressed for the normal back
                // navigation.
                closeiv.setOnClickListener(v -> {
                    SplashActivity.disablefor1sec(closeiv);
                    Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                    if (RingtonesCardAdapter.mediaPlayer != null) {
                        RingtonesCardAdapter.releaseMediaPlayer();
                    }
                    onBackPressed();
                });

                // type 1 shows the full menu and type 2 a menu with remove-from-favorites. Any
                // other type makes the tap show nothing.
                menuiv.setOnClickListener(v -> {
                    SplashActivity.disablefor1sec(menuiv);
                    if (type == 1) {

                        PopupMenu popupMenu = new PopupMenu(UserAudioPlayActivity.this, menuiv);
                        popupMenu.inflate(R.menu.popupmenu_audio);
                        popupMenu.setOnMenuItemClickListener(item -> {
                            // Every menu item needs storage permission. Without it the permission
                            // is requested and the listener returns false, so the tap does nothing
                            // more.
                            if (!checkIfAlreadyhavePermission(activity)) {
                                requestForSpecificPermission(activity);

                            } else {
                                switch (item.getItemId()) {


                                    // Adds the current card only if its rid is not already stored;
                                    // otherwise a toast says it is already in the collection.
                                    case R.id.menu_add_fav:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                        if (checkFavoriteItem(ringtonesResultCardList.get(pos))) {
                                            Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._already_added_in_collection), Toast.LENGTH_SHORT).show();

                                        } else {
                                            Glide.with(UserAudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);

                                            ringtonesSharedPreference.addFavorite(UserAudioPlayActivity.this, ringtonesResultCardList.get(pos));
                                        }
                                        return true;

                                    // Set-as flow: choose SET_AS_RINGTONE, take the title, point
                                    // outputfile at the app folder, raise the count, then download
                                    // with DownloadFileAsync, whose onPostExecute calls
                                    // setringtone. A count of 12 shows as 13 locally before the
                                    // server is told.
                                    case R.id.menu_setas:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos1 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                        setOption = SET_AS_RINGTONE;

                                        ringtonename = ringtonesResultCardList.get(pos1).getRname();

                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        // The local count is raised straight away. The server call
                                        // below only logs its reply, so nothing lowers the count
                                        // again if the request fails.
                                        int downloadcount = ringtonesResultCardList.get(pos1).getDownload() + 1;
                                        ringtonesResultCardList.get(pos1).setDownload(downloadcount);

                                        // The same data index is used in the adapter's list, so
                                        // that list must hold the same items in the same order as
                                        // the shared card list.
                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos1).setDownload(downloadcount);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos1).setDownload(downloadcount);
                                        }

                                        startDownload(ringtonesResultCardList.get(pos1).getRingtone());
                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                        return true;

                                    // Same steps as the ringtone item, but SET_AS_ALARM makes
                                    // setringtone write the TYPE_ALARM default.
                                    case R.id.menu_setasalarm:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos2 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());

                                        setOption = SET_AS_ALARM;

                                        ringtonename = ringtonesResultCardList.get(pos2).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        int downloadcount2 = ringtonesResultCardList.get(pos2).getDownload() + 1;
                                        ringtonesResultCardList.get(pos2).setDownload(downloadcount2);

                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos2).setDownload(downloadcount2);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos2).setDownload(downloadcount2);
                                        }

                                        startDownload(ringtonesResultCardList.get(pos2).getRingtone());
                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;

                                    // Same steps again, with SET_AS_MSG selecting the
                                    // TYPE_NOTIFICATION default in setringtone.
                                    case R.id.menu_setasnotification:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos3 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());


                                        setOption = SET_AS_MSG;

                                        ringtonename = ringtonesResultCardList.get(pos3).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        int downloadcount3 = ringtonesResultCardList.get(pos3).getDownload() + 1;
                                        ringtonesResultCardList.get(pos3).setDownload(downloadcount3);
                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos3).setDownload(downloadcount3);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos3).setDownload(downloadcount3);
                                        }
                                        startDownload(ringtonesResultCardList.get(pos3).getRingtone());
                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
                                        return true;

                                    // A plain save. setOption and ringtonename are left as they
                                    // were, since no system sound is set afterwards.
                                    case R.id.menu_download:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos5 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());


                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");

                                        // simpleDownload true is passed to setDownloadMessage and
                                        // keeps the finish listener from calling setringtone.
                                        download(ringtonesResultCardList.get(pos5).getRingtone(), true);

                                        int downloadcount5 = ringtonesResultCardList.get(pos5).getDownload() + 1;
                                        ringtonesResultCardList.get(pos5).setDownload(downloadcount5);

                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos5).setDownload(downloadcount5);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos5).setDownload(downloadcount5);
                                        }

                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;
                                }
                            }
                            // Reached when permission was missing or the item id matched no case,
                            // so the menu treats the tap as not handled.
                            return false;
                        });
                        //displaying the popup
                        popupMenu.show();
                    } else if (type == 2) {
                        // Menu for items opened from favorites. It matches the type 1 actions
                        // except that its first item removes the favorite and its download uses
                        // JustDownloadFileAsync.
                        PopupMenu popupMenu = new PopupMenu(UserAudioPlayActivity.this, menuiv);
                        popupMenu.inflate(R.menu.popupmenu_audio_remove);
                        popupMenu.setOnMenuItemClickListener(item -> {
                            if (!checkIfAlreadyhavePermission(activity)) {
                                requestForSpecificPermission(activity);

                            } else {
                                switch (item.getItemId()) {
                                    case R.id.menu_add_fav:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

                                        int pos = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());

                                        // Here the pager's data index is passed directly as the
                                        // favorites index, without the getFavoritePos lookup the
                                        // favorite button uses. Afterwards the favorites screen is
                                        // reopened with position 2 and the saved user id, and this
                                        // screen finishes.
                                        ringtonesSharedPreference.removeFavorite(UserAudioPlayActivity.this, pos);

                                        // After the removal the favorites screen is opened fresh,
                                        // so it lists the stored favorites without the removed
                                        // one.
                                        Intent intent = new Intent(UserAudioPlayActivity.this, FavScrollingActivity.class);

                                        intent.putExtra("position", 2);
                                        SavePref savePref = new SavePref(UserAudioPlayActivity.this);
                                        intent.putExtra("userid", savePref.getUserId() + "");
                                        startActivity(intent);
                                        finish();
                                        return true;

                                    case R.id.menu_setas:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos1 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());
                                        setOption = SET_AS_RINGTONE;

                                        ringtonename = ringtonesResultCardList.get(pos1).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        int downloadcount = ringtonesResultCardList.get(pos1).getDownload() + 1;
                                        ringtonesResultCardList.get(pos1).setDownload(downloadcount);

                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos1).setDownload(downloadcount);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos1).setDownload(downloadcount);
                                        }

                                        startDownload(ringtonesResultCardList.get(pos1).getRingtone());
                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;

                                    case R.id.menu_setasalarm:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos2 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());

                                        setOption = SET_AS_ALARM;

                                        ringtonename = ringtonesResultCardList.get(pos2).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        int downloadcount2 = ringtonesResultCardList.get(pos2).getDownload() + 1;

                                        // Here the download starts before the count update. The
                                        // task reads only its URL and outputfile, so the order of
                                        // these steps does not change what is saved or set.
                                        startDownload(ringtonesResultCardList.get(pos2).getRingtone());
                                        ringtonesResultCardList.get(pos2).setDownload(downloadcount2);

                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos2).setDownload(downloadcount2);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos2).setDownload(downloadcount2);
                                        }

                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;

                                    case R.id.menu_setasnotification:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos3 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());


                                        setOption = SET_AS_MSG;

                                        ringtonename = ringtonesResultCardList.get(pos3).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        int downloadcount3 = ringtonesResultCardList.get(pos3).getDownload() + 1;
                                        ringtonesResultCardList.get(pos3).setDownload(downloadcount3);
                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos3).setDownload(downloadcount3);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos3).setDownload(downloadcount3);
                                        }

                                        startDownload(ringtonesResultCardList.get(pos3).getRingtone());
                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;

                                    case R.id.menu_download:
                                        Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                                        int pos5 = infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem());

                                        // ringtonename is set here although this path never calls
                                        // setringtone, so it only affects a later action that does
                                        // not set it itself.
                                        ringtonename = ringtonesResultCardList.get(pos5).getRname();
                                        outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
                                        // The toast appears when the download starts, not when it
                                        // completes; JustDownloadFileAsync reports nothing on
                                        // finish or failure.
                                        Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._downloading), Toast.LENGTH_LONG).show();
                                        int downloadcount5 = ringtonesResultCardList.get(pos5).getDownload() + 1;

                                        ringtonesResultCardList.get(pos5).setDownload(downloadcount5);

                                        if (source == 1) {
                                            UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(pos5).setDownload(downloadcount5);
                                        } else {
                                            UserRingtonesPaginationAdapter.ringtonesResultList.get(pos5).setDownload(downloadcount5);
                                        }

                                        // Writes the file to outputfile and stops there; its
                                        // onPostExecute is empty, so no sound is set and no share
                                        // opens.
                                        new JustDownloadFileAsync().execute(ringtonesResultCardList.get(pos5).getRingtone());

                                        downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

                                        return true;

                                }
                            }


                            // Same meaning as in the type 1 menu: false when permission was
                            // missing or the item was not one of the handled ids.
                            return false;
                        });
                        //displaying the popup
                        popupMenu.show();
                    }

                });


                if (checkFavoriteItem(ringtonesResultCardList.get(position))) {
                    Glide.with(UserAudioPlayActivity.this).load(R.drawable.favimage).into(favoriteiv);
                } else {
                    Glide.with(UserAudioPlayActivity.this).load(R.drawable.unfavimage).into(favoriteiv);
                }

            }
        }, 100);

        // After the permission check, the main set-as button toggles the three option cards open
        // or closed according to fabExpanded.
        setasringtone.setOnClickListener(view -> {
            if (!checkIfAlreadyhavePermission(activity)) {
                requestForSpecificPermission(activity);

            } else {
                Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);
                SplashActivity.disablefor1sec(setasringtone);
                if (fabExpanded){
                    closeSubMenusFab();
                }else{
                    openSubMenusFab();
                }

            }
        });

        // Notification card: resolves URL and file, then, when permitted, downloads through
        // KDDownloadFile with setringtone run on finish, raises the local and mirrored count and
        // reports it to the server.
        layoutnotification.setOnClickListener(view -> {
            url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
            outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
            if (!checkIfAlreadyhavePermission(activity)) {
                requestForSpecificPermission(activity);

            } else {
                SplashActivity.disablefor1sec(layoutnotification);
                Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

                // setOption must be set before download starts, because setringtone reads it only
                // when the download finishes.
                setOption = SET_AS_MSG;

                ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                download(url, false);
                int downloadcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
                ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);

                if (source == 1) {
                    UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
                } else {
                    UserRingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
                }
                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
            }
        });

        // Ringtone card: the same sequence as the notification card, with SET_AS_RINGTONE chosen
        // before the download starts.
        layoutringtone.setOnClickListener(view -> {
            url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
            outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
            if (!checkIfAlreadyhavePermission(activity)) {
                requestForSpecificPermission(activity);

            } else {
                SplashActivity.disablefor1sec(layoutringtone);
                Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

                setOption = SET_AS_RINGTONE;

                ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
                download(url, false);
                int downloadcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
                ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);

                if (source == 1) {
                    UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
                } else {
                    UserRingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
                }
                downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");

            }
        });

        // Alarm card: the same download, count and report sequence, with SET_AS_ALARM for
        // setringtone.
        layoutalarm.setOnClickListener(view -> {
            url = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRingtone();
            outputfile = new File(pathfile, songName.replaceAll("\\s+$", "") + ".mp3");
            SplashActivity.disablefor1sec(layoutalarm);
            Utils.showInterstitialIfNeed(UserAudioPlayActivity.this);

            setOption = SET_AS_ALARM;

            ringtonename = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRname();
            download(url, false);
            int downloadcount = ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getDownload() + 1;
            ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);

            if (source == 1) {
                UserRingtonesSlidePaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
            } else {
                UserRingtonesPaginationAdapter.ringtonesResultList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).setDownload(downloadcount);
            }
            downloadRingtoneCount(ringtonesResultCardList.get(infiniteScrollAdapter.getRealPosition(discreteScrollView.getCurrentItem())).getRid() + "");
        });

        // Starts with the option cards hidden and fabExpanded false, so the first tap on the main
        // button opens them.
        closeSubMenusFab();
    }

    /**
     * Hides the three option cards and their backdrop and records the closed state. INVISIBLE
     * keeps their layout space.
     */
    private void closeSubMenusFab(){
        layoutringtone.setVisibility(View.INVISIBLE);
        layoutnotification.setVisibility(View.INVISIBLE);
        layoutalarm.setVisibility(View.INVISIBLE);
        fabFrame.setVisibility(View.INVISIBLE);
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = false;
    }

    /**
     * Shows the cards and backdrop and records the open state. The icon is the same resource as
     * when closed, so only visibility marks the change.
     */
    private void openSubMenusFab(){
        layoutringtone.setVisibility(View.VISIBLE);
        layoutnotification.setVisibility(View.VISIBLE);
        layoutalarm.setVisibility(View.VISIBLE);
        fabFrame.setVisibility(View.VISIBLE);
        setasringtone.setImageResource(R.drawable.ringtoneimage);
        fabExpanded = true;
    }


    /**
     * Reads the stored favorites on every call and stops at the first entry that check matches. A
     * null favorites list gives false.
     */
    public boolean checkFavoriteItem(RingtonesResult checkProduct) {
        boolean check = false;
        List<RingtonesResult> favorites = ringtonesSharedPreference.getFavorites(UserAudioPlayActivity.this);
        if (favorites != null) {
            for (RingtonesResult product : favorites) {
                if (check(product, checkProduct)) {
                    Log.d("Check", product +"");
                    check = true;
                    break;
                }
            }
        }
        return check;
    }

    /**
     * Only the rid decides a match; name, URL and count are not compared.
     */
    public boolean check(RingtonesResult product1, RingtonesResult product2) {
        return product1.getRid() == product2.getRid();
    }


    /**
     * DownloadFileAsync calls setringtone after a successful copy, so setOption, ringtonename and
     * outputfile must be assigned before this call.
     */
    private void startDownload(String url) {
        new DownloadFileAsync().execute(url);
    }


    /**
     * POSTs the ringtone id as the form field ringtone_id to base_url plus ringtone_download_count
     * through the app-wide Volley queue. The reply is only logged, and JSON or network errors are
     * ignored.
     */
    public void downloadRingtoneCount(final String ringtoneid) {
        StringRequest strReq = new StringRequest(Request.Method.POST, Constant.base_url + "ringtone_download_count",
                response -> {
                    try {
                        Log.e("meessage", response);
                        JSONObject jsonObject = new JSONObject(response);
                        // The reply is expected to hold a "video-status-image" object with a
                        // "message" string. A different shape throws JSONException, which is
                        // swallowed.
                        Log.e("meessage", jsonObject.getJSONObject("video-status-image").getString("message"));
                    } catch (JSONException e) {
                    }
                }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                    /*ringtone_id : ringtone id*/
                Map<String, String> params = new HashMap<>();
                params.put("ringtone_id", ringtoneid);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Looks up the MediaStore audio row whose DATA path equals filePath. It returns that row's
     * _ID, or 0 when the cursor is null or no row matches.
     */
    public static long getSongIdFromMediaStore(String filePath, Context context) {
        long songId = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] columns = new String[]{MediaStore.Audio.Media._ID};

        Cursor cursor = contentResolver.query(
                musicUri,
                columns,
                MediaStore.Audio.Media.DATA + "=?",
                new String[]{filePath},
                MediaStore.Audio.Media.TITLE + " ASC");

        if (cursor != null) {
            // If several rows share the path, the loop keeps overwriting songId, so the last row
            // in ascending title order wins.
            while (cursor.moveToNext()) {
                @SuppressLint("Range") String idString = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                songId = Long.parseLong(idString);
            }
        }

        return songId;
    }


    public void setringtone() {
        Log.i("outputfile = SongName ", String.valueOf(outputfile));
        // The id comes from MediaStore by file path. A fresh download is not indexed there yet (id
        // 0), so it is added first; if the store refuses it, ringtoneUri is null and each set-as
        // below shows its failure toast.
        Uri ringtoneUri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                getSongIdFromMediaStore(outputfile.getAbsolutePath(), UserAudioPlayActivity.this)
        );
        // parseId gives the number appended to the URI, so an id of 0 from the lookup means the
        // file is not indexed and must be inserted.
        if (ContentUris.parseId(ringtoneUri) == 0) {
            ContentValues values = new ContentValues();
            // The row is keyed by the absolute file path, matching what getSongIdFromMediaStore
            // searches on the next call.
            values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtonename);
            // All three flags are set, so one inserted entry can serve as ringtone, notification
            // or alarm whichever action chose it.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            ringtoneUri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Only one branch runs, chosen by the action code stored before the download. An unknown
        // code does nothing.
        if (setOption==SET_AS_RINGTONE) {
            try {
                if (checkSystemWritePermission()) {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                    // RingtoneManager writes the new default into system settings, which is why
                    // checkSystemWritePermission has to pass first. requireNonNull turns a null
                    // URI into an exception that the catch below reports.
                    RingtoneManager.setActualDefaultRingtoneUri(UserAudioPlayActivity.this, RingtoneManager.TYPE_RINGTONE, Objects.requireNonNull(ringtoneUri));
                    Toast.makeText(this, getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                Log.i("ringtoon", e.toString());
                Toast.makeText(this, getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
            }
        }
        else if (setOption==SET_AS_ALARM) {
            try {
                if (checkSystemWritePermission()) {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                    // Same pattern for the alarm default. A null URI or a settings write error
                    // shows the alarm failure toast.
                    RingtoneManager.setActualDefaultRingtoneUri(UserAudioPlayActivity.this, RingtoneManager.TYPE_ALARM, Objects.requireNonNull(ringtoneUri));
                    Toast.makeText(this, getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();

                }

            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();

            }
        }
        else if (setOption == SET_AS_MSG) {

            try {

                if (checkSystemWritePermission()) {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                    // Same pattern for the notification default, reporting failure with the
                    // notification toast.
                    RingtoneManager.setActualDefaultRingtoneUri(UserAudioPlayActivity.this, RingtoneManager.TYPE_NOTIFICATION, Objects.requireNonNull(ringtoneUri));
                    Toast.makeText(this, getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(UserAudioPlayActivity.this, getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();

                }
            } catch (Exception e) {
                Log.i("ringtoon", e.toString());

                Toast.makeText(this, getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
            }

        } else if (setOption==SHARE) {

            // The FileProvider authority is the package name plus ".provider" and must match the
            // provider declared for the app. It turns the file into a content URI that other apps
            // can open.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", outputfile);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("audio/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the app chosen in the chooser open the content URI for this
            // share.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started through the static activity field, which is the latest created instance.
            activity.startActivity(Intent.createChooser(share, "Share Sound..."));
        }
    }


    /**
     * Scans the stored favorites for the first entry whose ringtone URL equals the product's,
     * ignoring case, and returns its index or -1. With favorites [A, B] and the product sharing
     * B's URL, the result is 1.
     */
    private int getFavoritePos(RingtonesResult product) {
        int position = -1;
        List<RingtonesResult> ringtonesResultList = ringtonesSharedPreference.getFavorites(UserAudioPlayActivity.this);
        for (int i = 0; i < ringtonesResultList.size(); i++) {
            String ringtoneUrl = ringtonesResultList.get(i).getRingtone();
            if (ringtoneUrl.equalsIgnoreCase(product.getRingtone())) {
                position = i;
                Log.e("posss", position + "");
                break;
            }
        }
        return position;
    }


    /**
     * From API 30 on all-files access is checked, as requestForSpecificPermission asks for it;
     * below, WRITE_EXTERNAL_STORAGE. When it is granted, this also creates <external
     * storage>/Download/<app_name>/. It reads the static activity field, so an instance must have
     * been created first.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        // The ternary picks the check: all-files access on API 30 and later, otherwise whether
        // WRITE_EXTERNAL_STORAGE is granted. The folder is created and true returned only when
        // that check passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.isExternalStorageManager() : ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
            //CreateFolders
            String path = (Environment.getExternalStorageDirectory()).toString() + "/Download/" + UserAudioPlayActivity.activity.getResources().getString(R.string.app_name) + "/";
            if (!dir_exists(path)) {
                File pathfile = new File(path);
                pathfile.mkdirs();
                pathfile.mkdir();
            } else {
                File pathfile = new File(path);
            }
            // A second guard on the same path: mkdirs runs again if the folder still does not
            // exist.
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            return true;
        }
        return false;
    }

    /**
     * On API 30 and later it opens the all-files-access settings page for this package. No result
     * comes back here, so the user returns and repeats the action. Below that it asks at runtime
     * with request code 101, handled in onRequestPermissionsResult.
     */
    public static void requestForSpecificPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // The permission is already held here, so only a toast is shown instead of asking
                // again.
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                // Both read and write are requested together. The answer arrives in
                // onRequestPermissionsResult with code 101.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 101);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 101 is handled here. Every other code goes to the superclass.
        switch (requestCode) {
            case 101: {
                // On grant nothing runs automatically; the user repeats the action, which now
                // passes the check.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // After a denial, shouldShowRequestPermissionRationale is false when the
                    // system will no longer show the prompt. The dialog then offers the app's
                    // details page, the only place left to grant it.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        new AlertDialog.Builder(this)
                                .setTitle(getResources().getString(R.string._permission_required))
                                .setMessage(getResources().getString(R.string._permissions_denied_description))
                                .setPositiveButton(getResources().getString(R.string._settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                                        // NEW_TASK opens the settings page as its own task,
                                        // separate from this screen's back stack.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * True only when something exists at the path and it is a directory. A regular file with that
     * name gives false.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory()) ret = true;
        return ret;
    }

    /**
     * Ensures the app folder exists, then hands the URL, folder, song name and outputfile to
     * KDDownloadFile. simpleDownload also decides whether onFinish applies setOption through
     * setringtone.
     */
    public void download(String url, boolean simpleDownload) {
        Log.e("sharee", outputfile + "");
        String path = (Environment.getExternalStorageDirectory()).toString() + "/Download/" + UserAudioPlayActivity.activity.getResources().getString(R.string.app_name) + "/";
        if (!dir_exists(path)) {
            File pathfile = new File(path);
            pathfile.mkdirs();
            pathfile.mkdir();
        } else {
            File pathfile = new File(path);
        }
        new KDDownloadFile.Builder(activity)
                .setUrl(url)
                .setDirectory(path)
                .setDownloadMessage(simpleDownload)
                .setRingName(songName)
                .setOutputfile(outputfile)
                .setListener(new KDDownloadListener() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onFinish(String path, String message) {
                        // A plain download ends here. Share and set-as calls pass false so
                        // setringtone runs once the file exists.
                        if(!simpleDownload) {
                            setringtone();
                        }
                    }
                })
                .download();

    }

    /**
     * Fetches the URL into outputfile in 1 KB chunks. The content length is read from one
     * connection and the data from url.openStream(). Progress is a percentage of the reported
     * length: 50000 of 200000 bytes gives 25. Errors are logged and cancel the task.
     */
    public class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                // Only the first URL argument is used. The content length comes from this
                // connection, while the bytes come from a second stream opened by openStream.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                final int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream creates or truncates outputfile, so an earlier file with the
                // same name is overwritten.
                OutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);

                }

                // Flushing and closing before returning makes the whole file present on disk
                // before onPostExecute calls setringtone.
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("error save ", "e: " + e);
                // onCancelled then runs instead of onPostExecute, so no sound is set from it.
                cancel(false);
            }
            // The result is unused. Success or failure shows only through whether the task was
            // cancelled.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        /**
         * Runs only after a complete download; a failed one cancels the task.
         */
        @Override
        protected void onPostExecute(String unused) {
            setringtone();
        }
    }


    /**
     * Copies a URL into outputfile with the same 1 KB loop as DownloadFileAsync, but any exception
     * is swallowed without cancelling and nothing runs after the copy. Only the type 2 download
     * menu item uses it.
     */
    public class JustDownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                final int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                // Writes to outputfile as it stands when the task runs, which the menu item
                // assigned just before executing it.
                OutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);

                }

                output.flush();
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

        /**
         * Empty on purpose: a plain save needs no follow-up, and no message is shown on completion
         * or failure.
         */
        @Override
        protected void onPostExecute(String unused) {
        }
    }


    /**
     * Releasing the shared player here stops the sound whenever the screen leaves the foreground,
     * including when another activity is started from it.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (RingtonesCardAdapter.mediaPlayer != null) {
            RingtonesCardAdapter.releaseMediaPlayer();
        }
    }

}
