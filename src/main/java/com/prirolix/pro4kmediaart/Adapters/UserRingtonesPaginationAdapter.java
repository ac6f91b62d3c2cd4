/*
 * Lists ringtone results with inline preview playback, plus buttons that download a tone and make
 * it the default ringtone, alarm or notification sound. Preview state is static and shared: one
 * MediaPlayer, the holder and position that own it, and a Handler whose 100 ms MSG_UPDATE_SEEK_BAR
 * ticks move the playing row's seek bar through handleMessage. A set-as tap stores setOption and
 * ringtonename, builds outputfile with ringtoneFile and calls startDownload. When KDDownloadFile
 * reports the download finished, setThings registers the file with MediaStore and applies it
 * through RingtoneManager. Tapping a row's image opens UserAudioPlayActivity on a copy of the
 * list.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.annotation.SuppressLint;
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

import com.prirolix.pro4kmediaart.Activities.UserAudioPlayActivity;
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
 * Implements Handler.Callback so that the uiUpdateHandler built in the constructor sends its tick
 * messages to handleMessage below.
 */
public class UserRingtonesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    // View Types
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * SET_AS_* values live in setOption and are never used as view types, so sharing 1 with
     * LOADING matters only if the two are compared with each other.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    @SuppressLint("StaticFieldLeak")
    public static ItemVH itemVH;
    public static List<RingtonesResult> ringtonesResultList;
    /**
     * Static although the constructor sets it, so the adapter constructed last supplies the
     * context that every instance uses for downloads, toasts and activity launches.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static boolean isLoadingAdded = false;
    /**
     * Identifies the 100 ms seek-bar tick message; handleMessage ignores every other message.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Null whenever nothing is loaded; releaseMediaPlayer sets it back to null only after release
     * succeeds.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * The holder that currently shows the live controls. Rebinding can move this role to another
     * holder while the same player keeps running.
     */
    public static ItemVH playingHolder = null;
    /**
     * Adapter index of the row that owns mediaPlayer, or -1 when no row does; onClick compares
     * getAdapterPosition against it.
     */
    public static int playingPosition;
    /**
     * A Handler built with only a callback uses the constructing thread's looper, and its callback
     * is the adapter constructed last.
     */
    public static Handler uiUpdateHandler;
    /**
     * Starts at 0, which matches none of the SET_AS_* branches in setThings, so until a button
     * sets it no default would be changed.
     */
    int setOption;
    /**
     * Becomes the MediaStore TITLE and is also passed to KDDownloadFile as the ring name.
     */
    public String ringtonename;
    /**
     * Field initializers run before the constructor, so pathfile is still null here and this
     * default is a bare relative "ringtone.mp3". Each set-as click replaces outputfile through
     * ringtoneFile before startDownload reads it.
     */
    File pathfile,outputfile = new File(pathfile, "ringtone.mp3");
    /**
     * Compared with 2 in the image tap to decide whether the current activity is finished, and
     * forwarded as the "type" extra.
     */
    int type;

    private boolean retryPageLoad = false;

    /**
     * Creates the adapter and prepares the download folder.
     *
     * @param context Activity context
     */
    @SuppressWarnings("unchecked")
    public UserRingtonesPaginationAdapter(Context context, int type) {
        // Any failure here is swallowed, leaving pathfile and the color lists in whatever state
        // they had reached.
        try {
            this.context = context;
            this.type = type;
            // The path ends in a slash, as in <storage>/Download/<app name>/, and download
            // rebuilds the same string.
            String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
            if (!dir_exists(path)) {
                pathfile = new File(path);
                // mkdirs also creates missing parents. The results of both calls are ignored, so a
                // folder that cannot be made only shows up later when the file is written.
                pathfile.mkdirs();
                pathfile.mkdir();
            } else {
                pathfile = new File(path);
            }

            // ringtonesResultList, playingPosition and uiUpdateHandler are static, so a new
            // adapter replaces the list and handler that every existing instance and ItemVH use.
            this.ringtonesResultList = new ArrayList<>();
            playingPosition = -1;
            uiUpdateHandler = new Handler(this);

            // Values 1 to 10 map to gradient1..gradient10 in onBindViewHolder. defaultColors keeps
            // a copy because binding rows drains colors.
            Collections.addAll(colors, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            defaultColors.addAll(colors);
        } catch (Exception e) {
        }

    }

    /**
     * Delegating to super ignores the payloads and runs the full bind below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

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
            // getItemViewType only yields ITEM or LOADING, so the null from this branch is never
            // returned.
            default:
                break;
        }
        return viewHolder;

    }

    /**
     * True only for an existing directory. A plain file at that path gives false, and the mkdirs
     * calls that follow then create no folder.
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
        // For the footer row this is the empty RingtonesResult that addLoadingFooter added; the
        // LOADING case reads nothing from it.
        final RingtonesResult result = ringtonesResultList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                // The static field is overwritten on every ITEM bind, so the click listeners
                // below, which read itemVH when they fire, use the holder bound most recently.
                itemVH = (ItemVH) holder;
                itemVH.ringtone_name.setText(result.getRname());
                // Each set-as button records its option and name, builds the output file and
                // starts a download. setThings applies the result once the download finishes. Only
                // this button may show an interstitial.
                itemVH.set_as_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SplashActivity.disablefor1sec(itemVH.set_as_btn);
                        // Storage permission is checked through HomeActivity's static activity.
                        // Without it the tap only asks for the permission and downloads nothing,
                        // so the user must tap again after granting it.
                        if (HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            Utils.showInterstitialIfNeed((Activity) context);
                            try {
                                setOption = SET_AS_RINGTONE;
                                ringtonename = result.getRname();
                                // If ringtoneFile rejects the name, the empty catch skips the
                                // download, yet setOption and ringtonename already hold the new
                                // values.
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());
                            } catch (Exception e) {

                            }
                        } else {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        }
                    }
                });
                // Refills once all ten are used, from the copy that the constructor set aside.
                if (colors.size() == 0) {
                    colors.addAll(defaultColors);
                }
                // Picks an index in [0, size-1]: with 10 entries left, nextInt(10) gives 0..9. The
                // used entry is removed below, so each of the ten gradients is drawn once before a
                // refill.
                int index = new Random().nextInt((colors.size() - 1) - 0 + 1) + 0;
                // colors holds only the values 1 to 10, so the default branch never runs and every
                // row gets one of the ten gradients.
                switch (colors.get(index)) {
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
                    default:
                        break;
                }
                // This is the remove(int) overload, so it drops by index, not by value: with [3,
                // 7, 9] and index 1 the list becomes [3, 9].
                colors.remove(index);
                itemVH.transimage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Stops the slide adapter's preview before the player screen opens.
                        RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                        try {
                            // The player activity reads the static ringtonesResultCardList, so it
                            // is refilled with this adapter's items before launch. With type 2 the
                            // current activity is also finished; in both branches this adapter's
                            // player is released 100 ms after the launch.
                            UserAudioPlayActivity.ringtonesResultCardList.clear();
                            UserAudioPlayActivity.ringtonesResultCardList.addAll(ringtonesResultList);
                            if (type == 2) {
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, UserAudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);
                                ((Activity) context).finish();
                                // new Handler() binds to the looper of the thread running the
                                // click, which is the main thread, so the release runs there 100
                                // ms later.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        ItemVH.releaseMediaPlayer();
                                    }
                                }, 100);
                            } else {
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, UserAudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 2);
                                context.startActivity(intent);
                                new Handler().postDelayed(new Runnable() {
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
                    public void onClick(View view) {

                        SplashActivity.disablefor1sec(itemVH.set_alarm_btn);
                        if (HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            try {
                                // Same steps as set_as_btn but with SET_AS_ALARM, so setThings
                                // later uses TYPE_ALARM.
                                setOption = SET_AS_ALARM;
                                ringtonename = result.getRname();
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());
                            } catch (Exception e) {

                            }
                        } else {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        }
                    }
                });
                itemVH.set_sms_btn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        SplashActivity.disablefor1sec(itemVH.set_sms_btn);
                        if (HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            try {
                                // SET_AS_MSG makes setThings set the notification sound.
                                setOption = SET_AS_MSG;
                                ringtonename = result.getRname();
                                outputfile = ringtoneFile(result.getRname());
                                startDownload(result.getRingtone());

                            } catch (Exception e) {

                            }
                        } else {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        }
                    }
                });
                // Rows are recycled, so the icon, spinner and seek bar are reset on every bind.
                // Only the row at playingPosition, with a player that is actually playing, shows
                // the pause icon.
                itemVH.ivPlayPause.setVisibility(View.VISIBLE);
                itemVH.progress_bar.setVisibility(View.GONE);
                itemVH.ivPlayPause.setImageResource(R.drawable.playicon);
                itemVH.sbProgress.setProgress(0);
                if (position == playingPosition && mediaPlayer != null && mediaPlayer.isPlaying()) {
                    itemVH.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    itemVH.ivPlayPause.setImageResource(R.drawable.playicon);
                    // Rows other than the playing one keep their bar disabled, because
                    // onProgressChanged seeks the one shared player; a drag here would move
                    // another row's audio. updatePlayingView enables it again.
                    itemVH.sbProgress.setEnabled(false);
                }
                // Holders are recycled: the playing row's holder takes over the live controls,
                // and the holder that had them drops them when it shows another row.
                if (position == playingPosition) {
                    playingHolder = itemVH;
                    itemVH.updatePlayingView();
                } else if (itemVH == playingHolder) {
                    ItemVH.updateNonPlayingView(itemVH);
                }
                break;
            case LOADING:
                break;
        }

    }

    @Override
    public int getItemCount() {
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The loading footer is always the last row, and only while isLoadingAdded is true. The
        // flag is static, so every instance of this adapter sees the same value.
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
     *
     * Helpers - Pagination
     *
     * _________________________________________________________________________________________________
     */

    public void add(RingtonesResult r) {
        // Any exception from this check, for example from an item without a ringtone value, is
        // swallowed, and the item is still added.
        try {
            if (!(r.getRingtone().startsWith("http://") || r.getRingtone().toLowerCase().startsWith("https://"))) {
                r.setRingtone(Constant.ringtone_url+r.getRingtone());
            }
        }catch (Exception e){
        }

        // Each add notifies a single insert at the new last index.
        ringtonesResultList.add(r);
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    /**
     * Goes through add so that every item gets the URL prefix and its own insert notification.
     */
    public void addAll(List<RingtonesResult> r) {
        for (RingtonesResult result : r) {
            add(result);
        }
    }


    /**
     * No notify call here; the RecyclerView keeps its old item count until the caller notifies it.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    public void remove(RingtonesResult r) {
        // indexOf finds the first match only; -1 means the item is absent, and then nothing
        // changes.
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * The flag is set before add, so getItemViewType already reports the new last row as LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesResult());
    }

    /**
     * Removes whatever row is last, assuming it is the footer. The flag is cleared first, so it is
     * false even when getItem throws IndexOutOfBoundsException on an empty list.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = ringtonesResultList.size() - 1;
        RingtonesResult result = getItem(position);
        // The footer entry is a non-null RingtonesResult, so this test passes for it; the test
        // fails only if a null was stored last.
        if (result != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }


    public RingtonesResult getItem(int position) {
        return ringtonesResultList.get(position);
    }


    /**
     * Footer row. No listener is registered on it here, so its onClick is never wired to a view.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LoadingVH(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    }


    /**
     * As a static nested class it has no link to an adapter instance and works only through the
     * outer class's static player, list, position and handler.
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView ringtone_name;
        ImageView set_as_btn, set_alarm_btn, set_sms_btn;
        RelativeLayout relativelayout;
        ProgressBar progress_bar;
        ImageView transimage, ivPlayPause;
        SeekBar sbProgress;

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
            // The holder handles play taps itself and tells them apart by view id in onClick.
            ivPlayPause.setOnClickListener(ItemVH.this);

            sbProgress = itemView.findViewById(R.id.seek_bar);
            sbProgress.setOnSeekBarChangeListener(ItemVH.this);
            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            // Max 0 with the bar disabled shows nothing until updatePlayingView sets max to the
            // track duration and enables it.
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setEnabled(false);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.image_play) {
                // Runs first on every tap, so the slide adapter's player is released before this
                // one is toggled or started.
                RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                try {
                    // Tapping the row that owns the player toggles pause and resume. Tapping any
                    // other row releases the current player, resets its row and starts a new one.
                    if (getAdapterPosition() == playingPosition) {
                        // During the 100 ms before startMediaPlayer runs, playingPosition already
                        // matches but mediaPlayer is still null. A second tap then throws here,
                        // and the catch ignores it.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        updatePlayingView();
                    } else {
                        // The new position is stored first. The old player is released directly,
                        // not through releaseMediaPlayer, which would set playingPosition back to
                        // -1.
                        playingPosition = getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (playingHolder != null) {
                                // At this point the old holder is still playingHolder, so this
                                // also cancels its pending seek-bar ticks.
                                updateNonPlayingView(playingHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The tapped row takes the controls and shows the spinner until
                        // handleMessage sees a nonzero playback position.
                        playingHolder = ItemVH.this;
                        playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
                        playingHolder.progress_bar.setVisibility(View.VISIBLE);
                        // Playback starts 100 ms after the spinner is shown. playingPosition is
                        // read when the runnable runs, not when the tap happened.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startMediaPlayer(ringtonesResultList.get(playingPosition).getRingtone());
                            }
                        }, 100);
                    }
                } catch (Exception e) {

                }
            }
        }

        /**
         * prepareAsync returns at once; onPrepared starts playback and the first seek-bar update.
         * On completion or a source that cannot be loaded the player is released, which resets the
         * row and playingPosition.
         */
        private void startMediaPlayer(String url) {
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);
            try {
                mediaPlayer = new MediaPlayer();
                // The stream type has to be set before preparing; STREAM_MUSIC plays the preview
                // at media volume.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                // The listeners are attached after prepareAsync. Callbacks arrive through the main
                // looper, so they cannot run before this method returns.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                releaseMediaPlayer();
                            }
                        });
                        mediaPlayer.start();
                        updatePlayingView();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        releaseMediaPlayer();
                        return true;
                    }
                });
            } catch (Exception e) {
                // A bad URL or a setDataSource failure lands here and resets the row the same way
                // an async error does.
                releaseMediaPlayer();
            }
        }

        /**
         * Static so other screens can stop playback here. The body is one try block, so with no
         * player the release call throws; playingPosition and the progress reset are then skipped,
         * and only the row view is reset.
         */
        public static void releaseMediaPlayer() {
            try {
                if (playingHolder != null) {
                    updateNonPlayingView(playingHolder);
                }
                mediaPlayer.release();
                playingHolder.sbProgress.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception e) {

            }
        }

        /**
         * Seek-bar ticks are cancelled only when holder is the playing one; other rows just get
         * their controls reset.
         */
        public static void updateNonPlayingView(ItemVH holder) {
            try {
                if (holder == playingHolder) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }

                holder.sbProgress.setEnabled(false);
                holder.sbProgress.setProgress(0);
                try {
                    // A nested try: if playingHolder is null, the exception stops here and the
                    // play icon below is still set on holder.
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {

                }
                holder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (Exception e) {

            }
        }

        /**
         * The seek bar works in milliseconds: max is getDuration() and progress is
         * getCurrentPosition(), so 30000 and 12500 put the thumb at about 42%. Ticks are scheduled
         * every 100 ms while playing and cancelled while paused.
         */
        private void updatePlayingView() {
            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");

                playingHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek. The tick loop's setProgress also fires this callback and must
            // not move playback.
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
     * Looks up the audio row whose DATA column equals absPath. Returns 0 when the cursor is null
     * or nothing matches; when several rows match, the last one in title order wins.
     */
    public static long getSongIdFromMediaStore(String absPath,Context context) {
        long res = 0L;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String[] cursor_cols = {MediaStore.Audio.Media._ID};
        final String where = MediaStore.Audio.Media.DATA + "=?";
        final String[] where_val = {absPath};
        final String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        // The path is passed as a ? selection argument, so quotes or other special characters in
        // it need no escaping.
        final Cursor cursor = cr.query(uri, cursor_cols, where, where_val, sortOrder);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                res = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
        }
        return res;
    }

    /**
     * Builds the target file for a ringtone name and refuses names that resolve outside the
     * download folder. Trailing whitespace is stripped and ".mp3" appended, so "Rain  " becomes
     * "Rain.mp3". The click handlers swallow the IOException and then skip the download.
     */
    private File ringtoneFile(String name) throws IOException {
        File file = new File(pathfile, name.replaceAll("\\s+$", "") + ".mp3");
        // With a null pathfile, the file above is relative to the working directory, and new
        // File("") canonicalizes to that same directory, so the check stays consistent.
        File base = pathfile != null ? pathfile : new File("");
        String basePath = base.getCanonicalPath();
        // The trailing separator makes the prefix test exact. Without it, a base of ".../App"
        // would also accept a file that resolves to ".../App2/x.mp3".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // Canonical paths resolve "..", so a name like "../x" lands outside the base and is
        // rejected here.
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid ringtone name: " + name);
        }
        return file;
    }

    private void startDownload(String url) {
        boolean simpleDownload = false;
        // startDownload reads the outputfile field here, which is why every click handler assigns
        // it before calling this method.
        download(outputfile, url, simpleDownload);
    }

    /**
     * Field initializers run before the constructor body, so both lists exist when the constructor
     * fills them. Unlike the player state, they belong to each instance.
     */
    List<Integer> colors = new ArrayList<>();
    List<Integer> defaultColors = new ArrayList<>();

    /**
     * Opens the settings screen when the grant is missing and returns false, so the caller shows
     * the _allow_system toast instead of changing the default.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = Settings.System.canWrite(context);

        // The settings screen opens on top and this method returns at once, so a grant given there
        // only helps the next attempt.
        if (retVal == false) openAndroidPermissionsMenu();

        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens this app's own grant page instead of the full list of apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Unlike requestSystemWritePermission, no NEW_TASK flag is added here, so context has to
        // be an Activity.
        context.startActivity(intent);
    }

    /**
     * Recreates the folder in case it is gone; the local pathfile shadows the field. outputfile is
     * this call's parameter and stays fixed. ringtonename and setOption are fields read only when
     * onFinish fires, so a second click before the first download ends changes the name and target
     * applied to the first file.
     */
    public void download(File outputfile, String url, boolean simpleDownload) {
        Log.e("sharee", outputfile + "");
        String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
        File pathfile;
        if (!dir_exists(path)) {
            pathfile = new File(path);
            pathfile.mkdirs();
            pathfile.mkdir();
        } else {
            pathfile = new File(path);
        }
        // The builder receives the folder, URL, ring name and target file; the cast also means
        // context has to be an Activity.
        new KDDownloadFile.Builder((Activity) context)
                .setUrl(url)
                .setDirectory(path)
                .setDownloadMessage(simpleDownload)
                .setRingName(ringtonename)
                .setOutputfile(outputfile)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String path, String filename) {
                        // startDownload always passes false, so every finished download goes on to
                        // register and apply the file.
                        if (!simpleDownload) {
                            // The app name is stored as ARTIST, so every tone saved this way shows
                            // the same artist.
                            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
                        }
                    }

                }).download();
    }


    /**
     * Each tick reschedules the next one 100 ms later. The loop ends when removeMessages cancels
     * it, or when getCurrentPosition throws because releaseMediaPlayer set mediaPlayer to null;
     * then false is returned and nothing is rescheduled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                // playingHolder and mediaPlayer are read fresh on each tick, so after a rebind the
                // ticks move the new holder's bar.
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                try {
                    // A nonzero position means playback has begun, so the spinner gives way to the
                    // play/pause icon.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                        playingHolder.progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);

                return true;
            } catch (Exception e) {

                return false;
            }
        }

        // Returning false for other message ids lets the Handler fall back to its own
        // handleMessage.
        return false;
    }

    /**
     * Takes the text after the last dot: "/x/song.mp3" gives "mp3". No dot, a dot at index 0, or a
     * lookup error yields null.
     */
    private static String guessMimeTypeFromExtension(final String path) {
        try {
            String extension = "";
            final int i = path.lastIndexOf('.');
            if (i > 0) {
                extension = path.substring(i + 1);
            }
            if (extension != "") {
                final MimeTypeMap mime = MimeTypeMap.getSingleton();
                // MimeTypeMap takes the extension without the dot, so "mp3" gives "audio/mpeg",
                // and an unknown extension gives null.
                return mime.getMimeTypeFromExtension(extension);
            } else return null;
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * Guesses the audio MIME type from the first bytes of the stream.
     *
     * @param inputStream stream that supports mark/reset
     * @return the MIME type, or null if unknown
     * @throws IOException
     */
    private static String guessMimeTypeFromStream(final InputStream inputStream) throws IOException {
        // Without mark/reset the bytes read below could not be put back, so detection is skipped.
        if (!inputStream.markSupported()) {
            return null;
        }
        // mark(16) covers the 11 bytes read below, and reset rewinds so the stream is left at its
        // start. read() returns -1 past the end, so a stream shorter than a header simply matches
        // nothing.
        inputStream.mark(16);
        final int byte0 = inputStream.read();
        final int byte1 = inputStream.read();
        final int byte2 = inputStream.read();
        final int byte3 = inputStream.read();
        final int byte4 = inputStream.read();
        final int byte5 = inputStream.read();
        final int byte6 = inputStream.read();
        final int byte7 = inputStream.read();
        final int byte8 = inputStream.read();
        final int byte9 = inputStream.read();
        final int byte10 = inputStream.read();
        inputStream.reset();
        // AU SND header
        if (byte0 == '.' && byte1 == 's' && byte2 == 'n' && byte3 == 'd') {
            return "audio/basic";
        }
        // AU SND header
        if (byte0 == 'd' && byte1 == 'n' && byte2 == 's' && byte3 == '.') {
            return "audio/basic";
        }
        // Wav RIFF header
        if (byte0 == 'R' && byte1 == 'I' && byte2 == 'F' && byte3 == 'F') {
            return "audio/x-wav";
        }
        // AMR header
        if (byte0 == '#' && byte1 == '!' && byte2 == 'A' && byte3 == 'M'
                && byte4 == 'R') {
            return "audio/amr";
        }
        // MP4 ftyp header
        if (byte0 == 'f' && byte1 == 't' && byte2 == 'y' && byte3 == 'p'
                && byte4 == 'i' && byte5 == 's' && byte6 == 'o'
                && byte7 == 'm') {
            return "audio/mp4";
        }
        if (byte0 == 0x00 && byte1 == 0x00 && byte2 == 0x00 && byte3 == 0x20
                && byte4 == 'f' && byte5 == 't' && byte6 == 'y' && byte7 == 'p'
                && byte8 == 'M' && byte9 == '4' && byte10 == 'A') {
            return "audio/mp4";
        }
        // MIDI header
        if (byte0 == 0x4D && byte1 == '6' && byte2 == 'D' && byte3 == '@') {
            return "audio/midi";
        }
        // MKV header
        if (byte0 == 0x1A && byte1 == 0x45 && byte2 == 0xDF
                && byte3 == 0xA3) {
            return "audio/x-matroska";
        }
        // WMA(WMV) header
        if (byte0 == '0' && byte1 == '&' && byte2 == 0xB2
                && byte3 == 'u' && byte4 == 0x8E
                && byte5 == 'f' && byte6 == 0xCF && byte7 == '\021') {
            return "audio/x-ms-wma";
        }

        // Ogg header
        if (byte0 == 'O' && byte1 == 'g' && byte2 == 'g' && byte3 == 'S') {
            return "audio/ogg";
        }
        // MP3 "ID3" id3 header
        if (byte0 == 'I' && byte1 == 'D' && byte2 == '3') {
            return "audio/mpeg";
        }
        // MP3 "sync" mpeg frame sync.
        if (byte0 == 0xFF) {
            if (byte1 == 0xFB || byte1 == 0xF3
                    || byte1 == 0xF2) {
                return "audio/mpeg";
            }
        }


        // With no header matched, getMIMEType goes on to the content type it was given.
        return null;
    }


    /***
     * @param fullPath     For extension based detection
     * @param contentValue For default file type
     */
    private static String getMIMEType(String fullPath, String contentValue) {
        // Detection tries the extension, then the file header, then contentValue, and finally
        // audio/mpeg. For "Rain.mp3" the first step already answers.
        String mimeType = guessMimeTypeFromExtension(fullPath);
        if (mimeType != null) {
            return mimeType;
        }

        // BufferedInputStream supports mark and reset, which guessMimeTypeFromStream needs, and
        // try-with-resources closes the file even when detection throws.
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(fullPath))) {
            mimeType = guessMimeTypeFromStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mimeType != null) {
            return mimeType;
        }

        /*
         else fall back to the given content type
        */
        if (contentValue != null) {
            if (contentValue == "audio/wav") {
                return "audio/x-wav";
            } else {
                return contentValue;
            }
        }

        // default
        return "audio/mpeg";
    }

    private boolean isSystemWritePermissionGranted(Context context) {
        return Settings.System.canWrite(context);
    }

    /**
     * Show permission request opt-in screen directly to allow system write
     * settings
     *
     * @param context
     */
    private void requestSystemWritePermission(Context context) {
        if (!isSystemWritePermissionGranted(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // FLAG_ACTIVITY_NEW_TASK lets this call start settings from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Registers the downloaded file in MediaStore and makes it the default ringtone, alarm or
     * notification according to setOption. Does nothing if the file is missing.
     * requestSystemWritePermission only opens the settings screen and does not wait. Each branch
     * below reads the grant as it stands then; if it is still denied, the default is left
     * unchanged.
     */
    private void setThings(Context context, String outputfile, String ringtonename, String artistName) {
        requestSystemWritePermission(context);
        File file = new File(outputfile);
        if (file.exists()) {
            // Up to API 28 the MediaStore row points at the downloaded file through DATA, and no
            // bytes are copied.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                String path = file.getAbsolutePath();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, ringtonename);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.AudioColumns.ARTIST, artistName);
                // All three flags are set whatever setOption is, so the entry shows up in the
                // ringtone, notification and alarm pickers alike.
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                // getContentUriForPath chooses the audio table from where the path lies, and the
                // delete and insert both use that same table.
                Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(path);
                // Deleting any row for the same path first keeps repeated downloads of one file
                // from leaving duplicate entries.
                context.getContentResolver().delete(ringtoneUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                Uri newUri = context.getContentResolver().insert(ringtoneUri, values);
                // insert gives null when no row was created. The message then follows setOption:
                // alarm and notification get their own text, and any other value gets the ringtone
                // text.
                if (newUri == null) {
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The three branches differ only in the RingtoneManager type (TYPE_RINGTONE,
                // TYPE_ALARM or TYPE_NOTIFICATION) and the success and failure messages.
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            // Any exception from setting the default lands in the catch, which
                            // shows the unable-to-set message instead of the success toast.
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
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
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtonename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(file.getAbsolutePath(), "audio/*"));
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.AudioColumns.ARTIST, artistName);
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
                values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
                // On newer versions a fresh row is inserted, and the file's bytes are then written
                // into it through the resolver.
                Uri newUri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (newUri == null) {
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Copy the downloaded file's bytes into the new media entry
                try (OutputStream output = context.getContentResolver().openOutputStream(newUri)) {
                    // The whole file is read into one array sized by its length, so memory use
                    // equals the file size.
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    try {
                        BufferedInputStream input = new BufferedInputStream(new FileInputStream(file));
                        input.read(bytes, 0, size);
                        input.close();
                        output.write(bytes);
                        output.close();
                        output.flush();
                    } catch (IOException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // this.outputfile is the field, which holds the last path built by ringtoneFile;
                // the local parameter of the same name is the one that was copied.
                Log.i("ooutputfile = SongName ", this.outputfile + "\r\n" + newUri + "\r\n" + newUri.getPath());
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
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
     * Copies the URL into outputfile in 1 KB chunks. Any exception ends the copy quietly, yet
     * onPostExecute still calls setThings, which acts only if the file exists.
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
                // Only aurl[0] is used; any further arguments passed to execute are ignored.
                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // connect() served only to read the length; url.openStream() opens a second
                // connection for the body.
                InputStream input = new BufferedInputStream(url.openStream());
                // outputfile is read from the field when the task runs, not when it was created.
                OutputStream output = new FileOutputStream(outputfile);

                // Each read moves at most 1024 bytes, so a 5000-byte file takes at least five
                // passes through the loop.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long so total * 100 cannot overflow: 30000000 of 60000000 bytes
                    // gives 50, where an int product would pass 2^31. getContentLength() is -1
                    // when no length is sent, which makes the logged figure negative.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
            }
            // The result is always null, and onPostExecute ignores it.
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Progress is only written to the log; no view shows it.
            Log.d("ANDRO_ASYNC", progress[0]);

        }

        @Override
        protected void onPostExecute(String unused) {
            // onPostExecute runs on the main thread after doInBackground, so setThings can show
            // its toasts from here.
            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
        }
    }
}
