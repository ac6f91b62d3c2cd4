/*
 * Backs a paged RecyclerView of ringtones in which each row shows a name, a random gradient, a
 * play button with seek bar, and buttons that download the tone and make it the default ringtone,
 * alarm or notification sound. The list, the player, the playing holder and playingPosition live
 * in static fields, so the bind code, the Handler tick and the static ItemVH helpers all act on
 * one shared playback state. Paging works by appending items with add/addAll plus an empty footer
 * item flagged by isLoadingAdded. The set-as path runs click, ringtoneFile, download, the
 * listener's onFinish, then setThings, which registers the file in MediaStore and calls
 * RingtoneManager; setOption and ringtonename carry the choice between those steps.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.AudioPlayActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.KDDownloadFile;
import com.prirolix.pro4kmediaart.Services.KDDownloadListener;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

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
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Also serves as the Handler.Callback for its own seek-bar tick, so the handler built in the
 * constructor delivers MSG_UPDATE_SEEK_BAR to handleMessage.
 */
public class RingtonesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * What code of the self-reposting 100 ms tick; removing messages with this code stops the
     * loop.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Values of setOption: setThings maps 1, 2 and 3 to TYPE_RINGTONE, TYPE_ALARM and
     * TYPE_NOTIFICATION, and any other value inserts the MediaStore row but sets no default.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    /**
     * Static, so each new adapter overwrites it for every instance; setThings, the intents and the
     * toasts all read it.
     */
    public static Context context;
    /**
     * The one player for this list, null when nothing is loaded; replaced when a new row is played
     * and released on completion, error or a release call.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Holder of the row that is playing or loading; the tick, the pause toggle and
     * releaseMediaPlayer update this holder's views.
     */
    public static ItemVH itemVH;
    /**
     * Shared item list; the constructor replaces it, so the most recently built adapter owns the
     * contents that AudioPlayActivity copies.
     */
    public static List<RingtonesResult> ringtonesResultList;
    /**
     * Name from the last set-as click, read when the download finishes as the MediaStore title.
     */
    public String ringtonename;
    /**
     * Adapter position of the row whose tone is loaded, or -1 when none is.
     */
    public static int playingPosition;
    public static Handler uiUpdateHandler;
    /**
     * Screen kind forwarded to AudioPlayActivity; the value 2 also finishes the hosting activity
     * when a row is opened.
     */
    int type;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * True while the last list entry is the placeholder footer rather than a real tone.
     */
    public static boolean isLoadingAdded;
    /**
     * Which set-as button started the pending download; 0 before any click.
     */
    int setOption;
    File pathfile;
    /**
     * Field initializers run before the constructor body, so pathfile is still null here; each
     * set-as click replaces this with ringtoneFile(...) before downloading.
     */
    File outputfile = new File(pathfile, "ringtone.mp3");
    private boolean retryPageLoad = false;
    /**
     * Pool of gradient numbers not yet used in the current round; onBindViewHolder draws from it
     * without replacement.
     */
    List<Integer> colors = new ArrayList<Integer>();
    /**
     * Full set kept so colors can be refilled once the pool is empty.
     */
    List<Integer> defaultColors = new ArrayList<Integer>();

    /**
     * Ensures the Download/<app name>/ folder exists under external storage, then resets the
     * shared list, its footer flag and playingPosition. Any exception is swallowed, so a failure can leave pathfile
     * or the handler unset.
     */
    public RingtonesPaginationAdapter(Context context, int type) {
        try {
            this.context = context;
            this.type = type;
            // Absolute folder path ending in a slash; download() rebuilds the same string.
            String file_path = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
            if (!dir_exists(file_path)) {
                pathfile = new File(file_path);
                // mkdirs also creates missing parent folders; its boolean result is not checked.
                pathfile.mkdirs();
                pathfile.mkdir();
            } else {
                pathfile = new File(file_path);
            }
            ringtonesResultList = new ArrayList<>();
            isLoadingAdded = false;
            playingPosition = -1;
            // Handler(Callback) binds to the calling thread's Looper, so the adapter has to be
            // built on a thread that has one, such as the main thread.
            uiUpdateHandler = new Handler(this);
            // Seeds the pool with the ten numbers that the bind switch maps to gradient drawables.
            Collections.addAll(colors, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            defaultColors.addAll(colors);
        } catch (Exception e) {

        }
    }

    /**
     * Returns null for any view type other than ITEM and LOADING; getItemViewType only yields
     * those two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.media_list_single_item, parent, false);
                viewHolder = new ItemVH(viewItem);
                break;
            case LOADING:
                View viewLoading = inflater.inflate(R.layout.item_progress_none, parent, false);
                viewHolder = new LoadingVH(viewLoading);
                break;
        }
        return viewHolder;
    }

    /**
     * True only when the path names an existing directory; a regular file at that path gives
     * false.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the view-type switch, so the footer's empty RingtonesResult is fetched too
        // but left unused in the LOADING branch.
        final RingtonesResult result = ringtonesResultList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:

                // A local holder: the static itemVH stays the playing row's holder, which the
                // seek-bar loop, pause and release reset act on.
                final ItemVH itemVH = (ItemVH) holder;
                itemVH.ringtone_name.setText(result.getRname());

                // Each set-as listener stores its option and name in adapter fields before
                // startDownload, so a second click before the first download finishes changes what
                // the first download's finish step applies.
                itemVH.set_as_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.set_as_btn);
                        // When the check fails the click only asks for permission and downloads
                        // nothing; a later tap runs the check again.
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                            // Only the ringtone button calls the interstitial check; the alarm and
                            // notification buttons skip it.
                            Utils.showInterstitialIfNeed((Activity) context);
                            try {
                                setOption = SET_AS_RINGTONE;
                                ringtonename = result.getRname();
                                // ringtoneFile turns the display name into a file name inside
                                // pathfile, which the download then writes.
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());
                            } catch (final Exception e) {

                            }
                        }
                    }
                });
                // The refill happens lazily at the next bind after the pool runs out.
                if (colors.size() == 0)
                    colors.addAll(defaultColors);

                int min = 0;
                int max = colors.size() - 1;
                // With a full pool max is 9, so nextInt(10) gives an index from 0 to 9; with three
                // numbers left it gives 0 to 2.
                int rand = new Random().nextInt(max - min + 1) + min;

                // Switches on the pooled value, not the index; the seed holds only 1 to 10, so
                // every draw hits one case.
                switch (colors.get(rand)) {
                    case 1:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        break;
                    case 2:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                        break;

                    case 3:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                        break;
                    case 4:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                        break;

                    case 5:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                        break;
                    case 6:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                        break;

                    case 7:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                        break;
                    case 8:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                        break;

                    case 9:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                        break;
                    case 10:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                        break;
                }
                // remove(int) drops the drawn entry by index, so ten consecutive binds use each
                // gradient once before the refill; a recycled row gets a new color on every bind.
                colors.remove(rand);


                itemVH.transimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calls the slide adapter's static release before opening the player
                        // screen.
                        RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                        try {
                            // The player screen receives the whole list, footer included when
                            // present, through its static list; the position extra indexes into
                            // that copy.
                            AudioPlayActivity.ringtonesResultCardList.clear();
                            AudioPlayActivity.ringtonesResultCardList.addAll(RingtonesPaginationAdapter.ringtonesResultList);
                            // Both branches start the same intent; type 2 additionally finishes
                            // the hosting activity, which requires context to be an Activity.
                            if (type == 2) {
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, AudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                // Releases this list's player 100 ms after the launch, posted on a
                                // Handler of the current thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemVH.releaseMediaPlayer();
                                    }
                                }, 100);

                            } else {
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, AudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemVH.releaseMediaPlayer();
                                    }
                                }, 100);
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                itemVH.set_alarm_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.set_alarm_btn);
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                            try {
                                setOption = SET_AS_ALARM;
                                ringtonename = result.getRname();
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());
                            } catch (final Exception e) {

                            }
                        }
                    }
                });
                itemVH.set_sms_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.set_sms_btn);
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                            try {
                                setOption = SET_AS_MSG;
                                ringtonename = result.getRname();
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());
                            } catch (final Exception e) {

                            }
                        }
                    }
                });
                itemVH.ivPlayPause.setVisibility(View.VISIBLE);
                itemVH.progress_bar.setVisibility(View.GONE);
                itemVH.ivPlayPause.setImageResource(R.drawable.playicon);
                itemVH.sbProgress.setEnabled(false);
                itemVH.sbProgress.setProgress(0);
                itemVH.sbProgress.setMax(0);
                // Holders are recycled, so every bind first resets the play icon and seek bar.
                // Only the row at playingPosition gets the live state back, and only while the
                // player is actually playing; its holder becomes the playing one.
                if (position == playingPosition) {
                    RingtonesPaginationAdapter.itemVH = itemVH;
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        itemVH.ivPlayPause.setImageResource(R.drawable.pauseicon);
                        itemVH.sbProgress.setEnabled(true);
                        itemVH.sbProgress.setMax(mediaPlayer.getDuration());
                        itemVH.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                    } else {
                        itemVH.ivPlayPause.setImageResource(R.drawable.playicon);
                        itemVH.sbProgress.setEnabled(false);
                        itemVH.sbProgress.setProgress(0);
                        itemVH.sbProgress.setMax(0);
                    }
                } else {
                    itemVH.ivPlayPause.setImageResource(R.drawable.playicon);
                    itemVH.sbProgress.setEnabled(false);
                    itemVH.sbProgress.setProgress(0);
                    itemVH.sbProgress.setMax(0);
                }

                break;

            case LOADING:
                break;
        }
    }

    /**
     * The footer placeholder counts as a row while it is present.
     */
    @Override
    public int getItemCount() {
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }


    /**
     * The footer is recognized only by being last while the flag is set; with 21 entries and
     * isLoadingAdded true, position 20 binds as LOADING.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Relative ringtone paths are made absolute, so "a/b.mp3" becomes Constant.ringtone_url +
     * "a/b.mp3"; the http check is case-sensitive while the https check lower-cases first. Any
     * exception from this step is swallowed, and the item is still added and announced.
     */
    public void add(RingtonesResult r) {
        try {
            if (r.getRingtone().startsWith("http://") || r.getRingtone().toLowerCase().startsWith("https://")) {
            } else {
                r.setRingtone(Constant.ringtone_url + r.getRingtone());
            }
        } catch (Exception e) {

        }
        ringtonesResultList.add(r);
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    /**
     * Appends one at a time, sending one insert notification per item.
     */
    public void addAll(List<RingtonesResult> results) {
        for (RingtonesResult result : results) {
            add(result);
        }
    }


    /**
     * No change notification is sent here, and isLoadingAdded is left unchanged.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    /**
     * Finds the item by equals through indexOf; an item not in the list is ignored.
     */
    public void remove(RingtonesResult r) {
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * Sets the flag before adding, so the new last row binds as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesResult());
    }

    /**
     * Clears the flag first, then drops whatever entry is last; on an empty list getItem throws
     * IndexOutOfBoundsException, and the null check only skips a null entry.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = ringtonesResultList.size() - 1;
        RingtonesResult result = getItem(position);

        if (result != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public RingtonesResult getItem(int position) {
        return ringtonesResultList.get(position);
    }


    /**
     * Holder for the footer row; it keeps no views and its click switch has no cases.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LoadingVH(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            }
        }
    }

    /**
     * Passes the outputfile field, which the click that calls this has just set; false makes the
     * finish step run setThings.
     */
    private void startDownload(String url) {
        download(outputfile, url, false);
    }

    /**
     * Strips trailing whitespace, swaps slashes and backslashes for underscores and adds .mp3, so
     * "My Tone / Mix  " becomes "My Tone _ Mix.mp3" inside pathfile.
     */
    private File ringtoneFile(String name) {
        String fileName = name.replaceAll("\\s+$", "").replaceAll("[/\\\\]", "_") + ".mp3";
        return new File(pathfile, fileName);
    }

    /**
     * Returns true when the app may write system settings; otherwise opens that settings screen
     * for this package and returns false, so the caller shows a hint instead of setting the tone.
     */
    private boolean checkSystemWritePermission() {
        if (Settings.System.canWrite(context)) {
            return true;
        }
        openAndroidPermissionsMenu();
        return false;
    }

    /**
     * Started without FLAG_ACTIVITY_NEW_TASK, so context has to be an Activity for startActivity
     * to succeed.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);

    }

    /**
     * Queries the audio table for rows whose DATA column equals songPath, sorted by title, and
     * returns the _ID; it returns 0 when the cursor is null or holds no rows.
     */
    public static long getSongIdFromMediaStore(String songPath, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        long songID = 0L;
        String[] projection = null;
        String selection;
        String selArgs[] = {songPath};
        String order = MediaStore.Audio.Media.TITLE + " ASC";
        projection = new String[]{MediaStore.Audio.Media._ID};
        selection = MediaStore.Audio.Media.DATA + "=?";
        Cursor musicCursor = contentResolver.query(songUri, projection, selection, selArgs, order);

        // the last matching row wins
        if (musicCursor != null && musicCursor.moveToFirst()) {
            do {
                // The ID is read as a string and parsed, so a non-numeric value would throw
                // NumberFormatException.
                songID = Long.parseLong(musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            } while (musicCursor.moveToNext());
        }
        return songID;
    }

    /**
     * With simpleDownload true the file is only fetched; with false the finish callback registers
     * and applies it through setThings.
     */
    public void download(File outputfile, String ringtone, boolean simpleDownload) {
        Log.e("sharee", outputfile + "");
        // Recreates the folder in case it was removed after construction.
        String file_path = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
        if (!dir_exists(file_path)) {
            File dir = new File(file_path);
            dir.mkdirs();
            dir.mkdir();
        } else {
            new File(file_path);
        }

        // The builder takes an Activity, so context must be one; URL, folder, name and target file
        // are handed to KDDownloadFile.
        new KDDownloadFile.Builder((Activity) context)
                .setUrl(ringtone)
                .setDirectory(file_path)
                .setDownloadMessage(simpleDownload)
                .setRingName(ringtonename)
                .setOutputfile(outputfile)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String filePath, String fileName) {
                        // The listener captures this call's outputfile and simpleDownload
                        // parameters, but reads ringtonename and setOption from the fields when it
                        // runs.
                        if (!simpleDownload) {
                            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
                        }
                    }
                }).download();

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick copies the player position into the playing holder's seek bar and reposts
        // itself 100 ms later, so while playing the bar moves about ten times a second.
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                // If mediaPlayer or itemVH is null this throws, the method returns false and
                // nothing is reposted, which ends the loop.
                itemVH.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                try {
                    // A nonzero position means audio has begun, so the spinner gives way to the
                    // play button.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        itemVH.ivPlayPause.setVisibility(View.VISIBLE);
                        itemVH.progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Static so other classes can call ItemVH.releaseMediaPlayer; it reaches the adapter's state
     * only through the static fields.
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        ImageView ivPlayPause;
        SeekBar sbProgress;
        TextView ringtone_name;
        RelativeLayout relativelayout;
        ImageView set_alarm_btn;
        ImageView set_as_btn;
        ImageView set_sms_btn;
        ProgressBar progress_bar;
        ImageView transimage;

        /**
         * Only the play button and seek bar get listeners here; onBindViewHolder wires the other
         * buttons on each bind.
         */
        public ItemVH(View itemView) {
            super(itemView);
            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            relativelayout = itemView.findViewById(R.id.relativelayout);
            set_alarm_btn = itemView.findViewById(R.id.set_alarm_btn);
            set_as_btn = itemView.findViewById(R.id.set_as_btn);
            set_sms_btn = itemView.findViewById(R.id.set_sms_btn);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            transimage = itemView.findViewById(R.id.transimage);

            ivPlayPause = itemView.findViewById(R.id.image_play);

            ivPlayPause.setOnClickListener(this);
            sbProgress = itemView.findViewById(R.id.seek_bar);
            sbProgress.setOnSeekBarChangeListener(this);
            // The bar starts disabled at 0 of 0, so a fresh row cannot seek until it is playing.
            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setEnabled(false);

        }

        @Override
        public void onClick(View v) {
            // Only the play button has this listener, so the guard just skips other views.
            if (v.getId() != R.id.image_play) {
                return;
            }
            RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();

            try {
                // A tap on the row that is already loaded toggles pause and play without reloading
                // the source.
                if (getAdapterPosition() == playingPosition) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                    // Uses the static holder, which the last bind of this position pointed at the
                    // current holder.
                    updatePlayingView(itemVH);
                } else {
                    // Resets the previously playing holder's views before switching rows.
                    for (int i = 0; i < RingtonesPaginationAdapter.ringtonesResultList.size(); i++) {
                        if (itemVH != null && i != playingPosition) {
                            updateNonPlayingView(itemVH);
                        }
                    }
                    playingPosition = getAdapterPosition();
                    // An existing player is released only after its holder is reset, so the old
                    // row shows the play icon again.
                    if (mediaPlayer != null) {
                        if (itemVH != null) {
                            updateNonPlayingView(itemVH);
                        }
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    // This holder becomes the playing one and shows the spinner until onPrepared.
                    itemVH = this;
                    itemVH.ivPlayPause.setVisibility(View.INVISIBLE);
                    itemVH.progress_bar.setVisibility(View.VISIBLE);
                    // Playback starts 100 ms later on a Handler of the current thread, reading the
                    // URL at playingPosition at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMediaPlayer(ringtonesResultList.get(playingPosition).getRingtone(), itemVH);
                        }
                    }, 100);
                }
            } catch (Exception e) {

            }

        }


        /**
         * The spinner stays visible until onPrepared starts playback. When playback completes or
         * the source cannot be loaded, the player is released and the row is reset.
         */
        private void startMediaPlayer(String audiUrl, RingtonesPaginationAdapter.ItemVH viewHolder) {
            viewHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            viewHolder.progress_bar.setVisibility(View.VISIBLE);
            try {
                // A new player each time; onClick released any earlier one.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(audiUrl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                releaseMediaPlayer();
                            }
                        });
                        // Starting before updatePlayingView makes isPlaying true there, which
                        // posts the first seek-bar tick and shows the pause icon.
                        mediaPlayer.start();
                        updatePlayingView(viewHolder);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        releaseMediaPlayer();
                        return true;
                    }
                });
            } catch (Exception e) {
                releaseMediaPlayer();
            }


        }

        /**
         * If mediaPlayer is already null the release call throws and the catch skips the zeroing
         * and the reset of playingPosition, after the row view has already been reset.
         */
        public static void releaseMediaPlayer() {
            try {
                if (itemVH != null) {
                    updateNonPlayingView(itemVH);
                }
                mediaPlayer.release();
                itemVH.sbProgress.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception e) {

            }

        }

        /**
         * Stops the tick only when the given holder is the playing one, so resetting any other
         * holder leaves the loop running; the bar's max is kept.
         */
        public static void updateNonPlayingView(RingtonesPaginationAdapter.ItemVH viewHolder) {
            try {
                if (viewHolder == itemVH) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }
                viewHolder.sbProgress.setEnabled(false);
                viewHolder.sbProgress.setProgress(0);
                try {
                    viewHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    viewHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {

                }

                viewHolder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (Exception e) {

            }

        }

        /**
         * Sizes the bar to the duration in milliseconds and moves the thumb to the current
         * position, e.g. max 30000 and progress 12000 at 12 s into a 30 s tone. A playing player
         * schedules the next tick and shows pause; a paused one drops pending ticks and shows
         * play.
         */
        private void updatePlayingView(RingtonesPaginationAdapter.ItemVH viewHolder) {
            try {
                viewHolder.sbProgress.setMax(mediaPlayer.getDuration());
                viewHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
                viewHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    viewHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    viewHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (Exception e) {

            }

        }

        /**
         * fromUser filters out the tick's own setProgress calls, so only a drag seeks the player.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                mediaPlayer.seekTo(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }


    }

    /**
     * Takes the text after the last dot, so "/x/song.mp3" gives "mp3" and MimeTypeMap maps it; a
     * dot at index 0 or no dot leaves no extension and null is returned.
     */
    private static String guessMimeTypeFromExtension(String filename) {
        String mime_type = null;
        try {
            int dotindex = filename.lastIndexOf('.');
            String extension = "";
            if (dotindex > 0) {
                extension = filename.substring(1 + dotindex);
            }
            if (extension != "") {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mime_type = mime.getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {

        }

        return mime_type;
    }

    /**
     * Marks, reads the first eleven bytes and resets, so the caller's stream is unchanged; without
     * mark support it returns null. read gives -1 past the end, so a file shorter than a signature
     * cannot match it, and unmatched content gives null.
     */
    private static String guessMimeTypeFromStream(InputStream stream) throws IOException {
        if (!stream.markSupported())
            return null;

        stream.mark(16);
        int c1 = stream.read(), c2 = stream.read(), c3 = stream.read(), c4 = stream.read();
        int c5 = stream.read(), c6 = stream.read(), c7 = stream.read(), c8 = stream.read();
        int c9 = stream.read(), c10 = stream.read(), c11 = stream.read();
        stream.reset();
        if (c1 == '.' && c2 == 's' && c3 == 'n' && c4 == 'd')
            return "audio/basic";  // .snd
        if (c1 == 'd' && c2 == 'n' && c3 == 's' && c4 == '.')
            return "audio/basic";  // .au
        if (c1 == 'R' && c2 == 'I' && c3 == 'F' && c4 == 'F')
            return "audio/x-wav"; //  or audio/x-riff?

        if (c1 == '#' && c2 == '!' && c3 == 'A' && c4 == 'M' && c5 == 'R')
            return "audio/amr";
        if (c1 == 'f' && c2 == 't' && c3 == 'y' && c4 == 'p' &&
                c5 == 'i' && c6 == 's' && c7 == 'o' && c8 == 'm')
            return "audio/mp4";
        if (c1 == 0 && c2 == 0 && c3 == 0 && c4 == ' ' &&
                c5 == 'f' && c6 == 't' && c7 == 'y' && c8 == 'p' &&
                c9 == 'M' && c10 == '4' && c11 == 'A')
            return "audio/mp4";

        if (c1 == 'M' && c2 == '6' && c3 == 'D' && c4 == '@')
            return "audio/midi";

        if (c1 == 0x1A && c2 == 0x45 && c3 == 0xDF && c4 == 0xA3)
            return "audio/x-matroska";

        if (c1 == 0x30 && c2 == 0x26 && c3 == 0xB2 && c4 == 0x75 &&
                c5 == 0x8E && c6 == 0x66 && c7 == 0xCF && c8 == 0x11)
            return "audio/x-ms-wma";

        if (c1 == 0x4f && c2 == 0x67 && c3 == 0x67 && c4 == 0x53)
            return "audio/ogg";

        if (c1 == 0x49 && c2 == 0x44 && c3 == 0x33)
            return "audio/mpeg";
        if (c1 == 0xFF && (c2 == 0xFB || c2 == 0xF3 || c2 == 0xF2)) // MPEG layer 3
            return "audio/mpeg";
        return null;
    }


    private static String getMIMEType(String url, String def_mimetype) {
        String mime_type = guessMimeTypeFromExtension(url);
        if (mime_type != null) {
            return mime_type;
        }

        try (InputStream stream = new BufferedInputStream(new FileInputStream(url))) {
            mime_type = guessMimeTypeFromStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mime_type != null) {
            return mime_type;
        }

        if (def_mimetype != null) {
            if (def_mimetype == "audio/wav")
                return "audio/x-wav";
            else
                return def_mimetype;
        }

        return "audio/mpeg";
    }

    /**
     * Reports whether the app may change system settings such as the default ringtone.
     */
    private boolean isSystemWritePermissionGranted(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK, so it can start from a non-Activity context; it only opens the
     * screen and does not wait for the user's choice.
     */
    private void requestSystemWritePermission(Context context) {

        if (!isSystemWritePermissionGranted(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Registers the downloaded file in MediaStore as a ringtone, notification and alarm sound,
     * then makes it the default for the sound chosen by setOption and toasts the outcome. A
     * missing file does nothing; the app name arrives as artistName.
     */
    private void setThings(Context context, String FilePath, String title, String artistName) {

        Uri uri = null;
        // Opens the permission screen when needed but carries on at once, so a first run can reach
        // the set step without permission and show the hint toast.
        requestSystemWritePermission(context);
        File f = new File(FilePath);

        if (f.exists()) {
            // P is API 28, so this branch covers API 29 and later: insert a new row, then copy the
            // bytes in through the returned content URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                ContentValues values = new ContentValues();
                // DATA points at the downloaded path, MIME_TYPE comes from getMIMEType, and the
                // three IS_ flags mark the row usable for every sound type.
                values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(f.getAbsolutePath(), "audio/*"));
                values.put(MediaStore.MediaColumns.SIZE, f.length());
                values.put(MediaStore.Audio.Media.ARTIST, artistName);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    // The failure toast names the chosen option; any setOption other than 2 or 3
                    // gets the ringtone message.
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }
                try (OutputStream os = context.getContentResolver().openOutputStream(uri)) {
                    // The whole file is read into one buffer sized by f.length() and written in a
                    // single call.
                    int size = (int) f.length();
                    byte[] bytes = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(f));
                        buf.read(bytes, 0, bytes.length);
                        buf.close();
                        os.write(bytes);
                        os.close();
                        os.flush();
                    } catch (IOException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("ooutputfile = SongName ", outputfile + "\r\n" + uri + "\r\n" + uri.getPath());

                // Each branch calls checkSystemWritePermission again, which opens the settings
                // screen whenever it returns false.
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {
                    try {
                        if (checkSystemWritePermission()) {

                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // API 28 and earlier: any row already holding this path is deleted first, then a
                // row is inserted with DATA alone, since the file already sits at that path and
                // needs no copy.
                String absPath = f.getAbsolutePath();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, absPath);
                values.put(MediaStore.MediaColumns.TITLE, title);
                values.put(MediaStore.MediaColumns.SIZE, f.length());
                values.put(MediaStore.Audio.Media.ARTIST, artistName);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // Picks the internal or external audio table from the path.
                Uri uriFromMediaStore = MediaStore.Audio.Media.getContentUriForPath(absPath);
                context.getContentResolver().delete(uriFromMediaStore, MediaStore.MediaColumns.DATA + "=?", new String[]{absPath});
                uri = context.getContentResolver().insert(uriFromMediaStore, values);
                if (uri == null) {
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {

                        if (checkSystemWritePermission()) {

                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, context.getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {
                    try {
                        if (checkSystemWritePermission()) {

                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri);
                            Toast.makeText(context, context.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Log.i("ringtoon", e.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Fetches aurl[0] into the outputfile field on a background thread, then runs setThings on the
     * main thread, the same finish step that download(..., false) reaches through KDDownloadFile.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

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

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Percent is total times 100 over the reported length, so 2048 of 4096 bytes
                    // gives 50; total is a long, so the product stays in range for large files.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            // Always returns null; onPostExecute ignores the value, so setThings runs even after a
            // failed fetch and does nothing when no file exists.
            return null;

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
        }
    }


}
