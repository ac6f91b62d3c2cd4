/*
 * Backs a paginated RecyclerView of ringtone search results. Each row shows a name, a gradient
 * background drawn at random, a play/pause button with a seek bar, and three buttons that download
 * the ringtone and install it as the ringtone, alarm or notification sound. Playback state lives
 * in static fields (mediaPlayer, playingPosition, playingHolder, uiUpdateHandler) shared by every
 * ItemVH, and handleMessage reposts a seek-bar update every 100 ms while audio plays. A set-as
 * click records setOption and ringtonename, builds a target inside pathfile and hands the URL to
 * KDDownloadFile, whose finish listener calls setThings to insert the audio into MediaStore and
 * pass its Uri to RingtoneManager. A loading footer is a blank RingtonesResult appended last while
 * isLoadingAdded is true.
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

import androidx.annotation.NonNull;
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
 * Acts as its own Handler.Callback so that uiUpdateHandler, built in the constructor, delivers
 * seek-bar refresh messages back to handleMessage at the bottom.
 */
public class SearchRingtonesPaginationAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> implements Handler.Callback {
    /**
     * Message code for the periodic seek-bar refresh. updatePlayingView posts it, handleMessage
     * reposts it, and removeMessages in updatePlayingView's paused branch or in
     * updateNonPlayingView ends the loop.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;

    /**
     * Used for drawables, toasts, the content resolver and starting activities. The click handlers
     * cast it to Activity, so the adapter must be built with an Activity.
     */
    public static Context context;
    public static List<RingtonesResult> ringtonesResultList;
    /**
     * Holds the SET_AS_* value of the most recent button click. setThings reads it only when a
     * download finishes, so it reflects the latest click at that moment, not the click that
     * started that download.
     */
    int setOption;

    /**
     * Values for setOption. In setThings, each one selects a RingtoneManager type and the matching
     * toast texts.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;

    /*----------Media Player Code from here---------*/
    public static MediaPlayer mediaPlayer;
    /**
     * Created with this adapter as callback on the constructing thread's looper, so refresh
     * messages run on that same thread.
     */
    public static Handler uiUpdateHandler;
    /**
     * Adapter position of the row whose audio is loaded, or -1 when none is. The constructor sets
     * it to -1, and releaseMediaPlayer resets it to -1.
     */
    public static int playingPosition;
    /**
     * Holder that currently shows the live controls. releaseMediaPlayer does not clear it, so
     * later resets can still reach the last playing holder.
     */
    public static ItemVH playingHolder;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;

    /**
     * True while the last list entry is the placeholder added by addLoadingFooter. The field is
     * static, so every adapter instance and the row-tap list copy read the same flag.
     */
    public static boolean isLoadingAdded;
    private boolean retryPageLoad = false;

    /**
     * Reassigned on every ITEM bind. The listeners created in onBindViewHolder read this field at
     * click time, not the holder they were attached to.
     */
    public static ItemVH itemVH;
    /**
     * Name from the latest set-as click. It is passed to KDDownloadFile and becomes the MediaStore
     * TITLE in setThings.
     */
    public String ringtonename;
    /**
     * Screen type from the constructor. It is forwarded to AudioPlayActivity, and the value 2 also
     * makes a row tap finish the hosting activity.
     */
    int type;

    /**
     * Download folder resolved in the constructor. ringtoneOutputFile places targets inside it and
     * rejects names that resolve outside it.
     */
    File pathfile;
    /**
     * Replaced by ringtoneOutputFile on each set-as click before any download reads it.
     */
    File outputfile = new File(pathfile, "ringtone.mp3");
    List<Integer> colors = new ArrayList<>();
    /**
     * Unchanged copy of the ten gradient numbers, used to refill colors once every one has been
     * drawn.
     */
    List<Integer> defaultColors = new ArrayList<>();

    /**
     * Stores context and a new list in static fields, so the newest adapter replaces what ItemVH
     * and other static readers see. Also creates the download folder under external storage if
     * missing.
     */
    public SearchRingtonesPaginationAdapter(Context context, int type) {
        // Any exception skips the remaining steps silently. If the list was never created,
        // getItemCount's null check then reports zero rows.
        try {
            this.context = context;
            this.type = type;
            // Path made of the external storage root, Download and the app_name string, ending
            // with a separator. download() rebuilds the same path on every call.
            String root = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";

            // mkdirs creates any missing parent folders; the following mkdir has nothing left to
            // create once mkdirs has succeeded.
            if (!dir_exists(root)) {
                File f = new File(root);
                pathfile = f;
                f.mkdirs();
                f.mkdir();
            } else {
                pathfile = new File(root);
            }
            ringtonesResultList = new ArrayList<>();

            /*------Media Player Code from here-----*/
            playingPosition = -1;
            // Messages sent through this handler come back to handleMessage below.
            uiUpdateHandler = new Handler(this);

            // Fills the gradient pool with 1 to 10 and copies it to defaultColors for later
            // refills.
            Collections.addAll(colors,1,2,3,4,5,6,7,8,9,10);
            defaultColors.addAll(colors);
        } catch (Exception e) {
        }
    }

  /**
   * Delegates to the base class, which calls the two-argument onBindViewHolder, so an update with
   * payloads rebinds the whole row.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    super.onBindViewHolder(holder, position, payloads);
  }

  /**
   * Inflates a full row for ITEM and a plain progress layout for LOADING. getItemViewType only
   * yields these two values, so the null default is not returned in practice.
   */
  @NonNull
  @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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


    //--------Checks whether the given path is an existing directory--------
    public static boolean dir_exists(String dir_path) {
        // False when the path is missing or names something other than a directory; the callers
        // then try to create it.
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * For an ITEM row, binds the name, a random gradient and four click listeners. The position
     * the listeners capture is the position at bind time, not the one at click time. LOADING rows
     * keep their inflated layout as is.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Fetched before the type switch, so the footer placeholder is read too, but it is only
        // used in the ITEM branch.
        final RingtonesResult result = ringtonesResultList.get(position);

        switch (getItemViewType(position)) {
            case ITEM:
                itemVH = (ItemVH) holder;

                itemVH.ringtone_name.setText(result.getRname());

                // Flow shared with the alarm and SMS buttons below. It blocks repeat taps for a
                // second and requests the permission if it is missing, then stops. Otherwise it
                // records the option and name, builds the target and starts a download whose
                // completion calls setThings.
                itemVH.set_as_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.set_as_btn);
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                        // Only this button shows an interstitial before the download starts.
                        Utils.showInterstitialIfNeed((Activity) context);
                        try {
                            setOption = SET_AS_RINGTONE;
                            ringtonename = result.getRname();
                            // ringtoneOutputFile throws IOException for a name that resolves
                            // outside pathfile. The empty catch then drops the click without
                            // downloading.
                            outputfile = ringtoneOutputFile(result.getRname());
                            startDownload(result.getRingtone());
                        } catch (Exception e) {
                        }
                      }
                    }
                });

                // colors is a pool of gradient numbers 1..10 drawn without replacement. Each bind
                // removes its pick and the pool refills from defaultColors once empty, so any ten
                // consecutive binds use every gradient once.
                if (colors.size()==0){
                    colors.addAll(defaultColors);
                }
                Random random =new Random();
                int mn=0;
                int mx=colors.size()-1;

                // Picks an index into what is left of the pool. Example: with [2, 5, 9] left, mx
                // is 2 and nextInt(3) yields 0 to 2; index 1 sets gradient5, and its removal
                // leaves [2, 9].
                int randomnumber = random.nextInt(mx-mn+1) + mn;
                switch (colors.get(randomnumber)) {
                    case  1:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                        break;

                    case  2:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient2));
                        break;

                    case  3:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient3));
                        break;

                    case  4:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient4));
                        break;

                    case  5:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient5));
                        break;

                    case  6:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient6));
                        break;

                    case  7:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient7));
                        break;

                    case  8:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient8));
                        break;

                    case  9:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient9));
                        break;

                    case  10:
                        itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context,R.drawable.gradient10));
                        break;

                    default:
                        break;
                }
                // An int argument selects List.remove(int index), so the drawn entry leaves the
                // pool by position, not by value.
                colors.remove(randomnumber);

                // A tap on the row image stops previews, copies the list for AudioPlayActivity and
                // opens it at this row. This adapter's own player is released 100 ms later.
                itemVH.transimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                      // Calls the release method of RingtonesSlidePaginationAdapter's holder
                      // class. The runnable posted below releases this adapter's static player.
                      RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                        try {
                            // AudioPlayActivity receives the current list without its loading row,
                            // as a footerless list (source 1), and the position extra indexes into it.
                            AudioPlayActivity.ringtonesResultCardList.clear();
                            AudioPlayActivity.ringtonesResultCardList.addAll(ringtonesResultList);
                            // The footer is at index size - 1 of the source, and the copy keeps
                            // the same order, so removing that index drops only the placeholder.
                            if (isLoadingAdded) AudioPlayActivity.ringtonesResultCardList.remove(ringtonesResultList.size() - 1);

                            // Both branches send the same extras; type 2 also finishes the current
                            // activity right after starting the new one.
                            if (type == 2) {
                                HomeActivity.clickedpos=position;
                                Intent intent = new Intent(context, AudioPlayActivity.class);
                                intent.putExtra("position",position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 1);
                                context.startActivity(intent);
                                ((Activity) context).finish();

                                // Posted on the current thread's looper and run 100 ms after
                                // startActivity returns, so this adapter's playback stops once the
                                // launch has been requested.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemVH.releaseMediaPlayer();
                                    }
                                }, 100);
                            } else {
                                HomeActivity.clickedpos=position;
                                Intent intent = new Intent(context, AudioPlayActivity.class);
                                intent.putExtra("position",position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 1);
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

                // set alarm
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
                            // Same flow as the set-as button, without the interstitial.
                            // SET_AS_ALARM makes setThings use RingtoneManager.TYPE_ALARM.
                            outputfile = ringtoneOutputFile(result.getRname());
                            startDownload(result.getRingtone());
                        } catch (Exception e) {
                        }
                      }

                    }
                });

                //set sms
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
                            // SET_AS_MSG makes setThings install the audio as
                            // RingtoneManager.TYPE_NOTIFICATION.
                            outputfile = ringtoneOutputFile(result.getRname());
                            startDownload(result.getRingtone());
                        } catch (Exception e) {
                        }

                      }
                    }
                });
                // Holders are recycled: the playing row's holder takes over the live controls,
                // and the holder that had them drops them when it shows another row.
                if (position == playingPosition) {
                    playingHolder = itemVH;
                    itemVH.updatePlayingView();
                } else if (itemVH == playingHolder) {
                    ItemVH.updateNonPlayingView(itemVH);
                }
                break;

            // The footer row needs no binding.
            case LOADING:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero when the constructor failed before it created the list.
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the footer, and only while isLoadingAdded is true.
        // Example: with 21 entries including the footer, position 20 is LOADING and positions 0 to
        // 19 are ITEM.
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }



    /**
     * Static, so its static release and reset helpers work without an adapter instance. It reads
     * the adapter's static list, player, handler and playing state directly.
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        SeekBar sbProgress;
        TextView ringtone_name;
        ImageView set_alarm_btn, set_as_btn, set_sms_btn;
        ImageView transimage;
        ImageView ivPlayPause;
        ProgressBar progress_bar;
        RelativeLayout relativelayout;


        public ItemVH(View itemView) {
            super(itemView);
            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            relativelayout =itemView.findViewById(R.id.relativelayout);
            set_alarm_btn = itemView.findViewById(R.id.set_alarm_btn);
            set_as_btn = itemView.findViewById(R.id.set_as_btn);
            set_sms_btn = itemView.findViewById(R.id.set_sms_btn);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            transimage = itemView.findViewById(R.id.transimage);
            //--  Media Play Code
            ivPlayPause = itemView.findViewById(R.id.image_play);
            ivPlayPause.setOnClickListener(this);
            sbProgress = itemView.findViewById(R.id.seek_bar);

            // The listener stays attached, but the bar starts disabled with max 0.
            // updatePlayingView later sets max to the track duration and enables it.
            sbProgress.setOnSeekBarChangeListener(this);

            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setProgress(0);
            sbProgress.setMax(0);
            sbProgress.setPadding(0, 0, 0, 0);
            sbProgress.setClickable(false);
            sbProgress.setEnabled(false);
        }


        /**
         * Tapping the row that is already loaded toggles pause and resume. Tapping another row
         * resets the previous holder, frees its player, shows this row's spinner and starts
         * loading the new URL 100 ms later.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_play:
                    // Calls RingtonesSlidePaginationAdapter's holder release before handling the
                    // tap, as the row-image tap does.
                    RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                    try {
                        // A tap in the 100 ms before startMediaPlayer runs finds mediaPlayer null;
                        // the resulting exception lands in the empty catch below.
                        if (getAdapterPosition() == playingPosition) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.start();
                            }
                            updatePlayingView();
                        } else {
                            // Set before the old holder is reset, so a rebind during the switch
                            // marks only the new row as playing.
                            playingPosition = getAdapterPosition();

                            // Nulling the released player keeps releaseMediaPlayer and later taps
                            // from calling into a released instance.
                            if (mediaPlayer != null) {
                                if (playingHolder != null)
                                    updateNonPlayingView(playingHolder);
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }

                            playingHolder = this;
                            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
                            playingHolder.progress_bar.setVisibility(View.VISIBLE);

                            // The runnable looks up the URL by playingPosition when it runs, not
                            // when it is posted.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startMediaPlayer(ringtonesResultList.get(playingPosition).getRingtone());
                                }
                            }, 100);

                        }
                    }
                    catch (Exception e){
                    }
                    break;
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Programmatic setProgress calls from handleMessage and updatePlayingView also reach
            // this callback, with fromUser false, so only drags by the user seek.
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

        /**
         * Creates a fresh player for the URL and prepares it asynchronously. When preparation
         * finishes, onPrepared starts playback and updatePlayingView starts the refresh loop.
         * Completion, a playback error or an exception during setup each call releaseMediaPlayer.
         */
        private void startMediaPlayer(String url) {
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);

            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                // MediaPlayer delivers its callbacks through the looper of the creating thread, so
                // the listeners set just after this call are in place before preparation can
                // report back.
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

                        mediaPlayer.start();
                        updatePlayingView();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        releaseMediaPlayer();
                        // Returning true marks the error handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });

            } catch (Exception e) {
                releaseMediaPlayer();
            }
        }

        /**
         * Resets the playing holder's views first, then frees the player and clears
         * playingPosition. When mediaPlayer is already null, release throws, and the catch skips
         * the nulling and the -1 reset.
         */
        public static void releaseMediaPlayer() {
            try {
                if (playingHolder != null)
                    updateNonPlayingView(playingHolder);
                mediaPlayer.release();
                playingHolder.sbProgress.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (Exception e) {
            }
        }

        /**
         * Stops the refresh loop only when the argument is the playing holder, then disables and
         * zeroes its seek bar and shows the play icon. The spinner swap targets playingHolder, not
         * the argument, inside its own try, so a null playingHolder does not skip the icon reset.
         */
        public static void updateNonPlayingView(ItemVH itemVH) {
            try {
                if (itemVH == playingHolder)
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);

                itemVH.sbProgress.setEnabled(false);
                itemVH.sbProgress.setProgress(0);
                try {
                    // Brings back the play button and hides the spinner shown while loading.
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                }

                itemVH.ivPlayPause.setImageResource(R.drawable.playicon);

            } catch (Exception e) {
            }
        }

        /**
         * Sets the seek bar's max to the duration and its progress to the current position. While
         * playing, it starts the 100 ms loop and shows the pause icon; otherwise it stops the loop
         * and shows play. It always acts on playingHolder, whichever holder it is called on, and a
         * null player drops into the catch and leaves the views unchanged.
         */
        private void updatePlayingView() {
            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());

                Log.e("SetCurrPosition1", String.valueOf(mediaPlayer.getCurrentPosition()));
                playingHolder.sbProgress.setEnabled(true);

                if (mediaPlayer.isPlaying()) {
                    // Queues the first message; handleMessage keeps reposting until removeMessages
                    // is called.
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Downloads aurl[0] into the outputfile field with a 1 KB buffer, then calls setThings with
     * the fields as they stand when the task ends.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected String doInBackground(String... aurl) {
            try {

                URL u = new URL(aurl[0]);

                URLConnection conection = u.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conection.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // download the file
                InputStream input = new BufferedInputStream(u.openStream());
                OutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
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
            // Always returns null, and failures are swallowed. onPostExecute still runs, and
            // setThings does nothing if no file exists.
            return null;
        }
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Runs on the main thread after doInBackground and reads outputfile and ringtonename
            // at that moment.
            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
        }
    }


    /**
     * On API 23 and up, returns Settings.System.canWrite and, when that is false, also opens the
     * system screen for this package. Below 23 it returns true.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            retVal = Settings.System.canWrite(context);
            if(retVal == false)
            {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    /**
     * Starts the screen without FLAG_ACTIVITY_NEW_TASK, unlike requestSystemWritePermission, so it
     * relies on context being an Activity.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Queries the external audio table for rows whose DATA equals path and returns an _ID, or 0
     * when nothing matches or the cursor is null.
     */
    public static long getSongIdFromMediaStore(String path, Context context) {

        // DEFINED the variable
        long ringtoneId = 0;

        //getting cursor
        ContentResolver contentResolver = context.getContentResolver();
        Uri audioUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArg = new String[]{path};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        String[] projection = {MediaStore.Audio.Media._ID};

        //extracting ringtone id from cursor
        Cursor cursor = contentResolver.query(audioUri, projection, selection, selectionArg, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Each row overwrites ringtoneId, so with several matches the last row in
                // title-ascending order wins.
                ringtoneId = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
        }
        //returning Id
        return ringtoneId;
    }

    /**
     * Appends one result and notifies its insertion. A relative ringtone path is made absolute
     * first; if getRingtone throws, for example on null, the entry is still added unchanged.
     */
    public void add(RingtonesResult r) {
        try {
            //Converting Url from API to Real Life Url
            if (!r.getRingtone().startsWith("http://") && !r.getRingtone().toLowerCase().startsWith("https://")) {
                r.setRingtone(Constant.ringtone_url + r.getRingtone());
            }
        } catch (Exception e) {
        }
        ringtonesResultList.add(r);
        // One insertion event per item, so addAll emits one event for each element.
        notifyItemInserted(ringtonesResultList.size() - 1);

    }

    public void addAll(List<RingtonesResult> results) {
        for (RingtonesResult result : results) {
            add(result);
        }
    }

    /**
     * Empties the list without notifying the RecyclerView and leaves isLoadingAdded unchanged, so
     * callers must refresh the view themselves.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    /**
     * Matches with indexOf, so RingtonesResult equality decides; only the first equal entry is
     * removed, and an item that is not found is ignored.
     */
    public void remove(RingtonesResult r) {
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The placeholder goes through add, so it is notified like any row. Call removeLoadingFooter
     * before appending the next page, because only the last entry is treated as the footer.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesResult());
    }

    /**
     * Removes the last entry whatever it holds. On an empty list, getItem(-1) throws
     * IndexOutOfBoundsException after the flag has already been cleared.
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
     * Passes false, so download's finish listener always goes on to setThings.
     */
    private void startDownload(String ringtoneurl) {
        download(outputfile, ringtoneurl, false);
    }

    /**
     * Strips trailing whitespace, appends .mp3 and places the name in pathfile, then compares
     * canonical paths to reject names that resolve elsewhere. Example: "Calm Tone  " becomes "Calm
     * Tone.mp3", while "../x" resolves to the parent folder and throws IOException.
     */
    private File ringtoneOutputFile(String name) throws IOException {
        File file = new File(pathfile, name.replaceAll("\\s+$", "") + ".mp3");
        // With a null pathfile, the target resolves against the current directory, and the check
        // uses that same base.
        File base = pathfile != null ? pathfile : new File("");
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling folder that shares the prefix, such as
        // ".../AppNameX/a.mp3", from passing the check.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid ringtone name: " + name);
        }
        return file;
    }

    /**
     * Makes sure the app's Download folder exists, then hands the URL, folder, ringtone name and
     * target to KDDownloadFile. When notdownloadmessage is false, the finish listener installs
     * outputFileSS through setThings.
     */
    public void download(final File outputFileSS, String filelink, boolean notdownloadmessage) {
        Log.e("sharee", outputFileSS + "");
        String root = Environment.getExternalStorageDirectory().toString() + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
        if (!dir_exists(root)) {
            File f = new File(root);
            f.mkdirs();
            f.mkdir();
        } else {
            new File(root);
        }
        // Copied into a final local so the anonymous listener can read it.
        final boolean simpleDownload = notdownloadmessage;
        new KDDownloadFile.Builder((Activity) context)
                .setUrl(filelink)
                .setDirectory(root)
                .setDownloadMessage(simpleDownload)
                .setRingName(ringtonename)
                .setOutputfile(outputFileSS)
                .setListener(new KDDownloadListener() {
                    @Override
                    public void onFinish(String downloadedPath, String outputfile) {
                        if (!simpleDownload) {
                            // Uses the captured outputFileSS and the ringtonename field as it
                            // stands at finish time; the paths passed to onFinish are not used.
                            setThings(context, outputFileSS.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
                        }

                    }
                })
                .download();
    }


    /**
     * Takes the text after the last dot and asks MimeTypeMap for its type. It returns null when no
     * dot lies past index 0 or the extension is unknown. Example: "/a/b/tone.mp3" gives "mp3".
     */
    private static String guessMimeTypeFromExtension(String path) {
        String mimetype = null;
        try {
            int dotind = path.lastIndexOf('.');
            String extension = dotind > 0 ? path.substring(dotind + 1) : "";
            if (extension != "") {
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                mimetype = mime.getMimeTypeFromExtension(extension);
            }
        } catch (Exception e) {
        }
        return mimetype;
    }

    /**
     * Needs a stream that supports mark, as BufferedInputStream does. It reads eleven bytes,
     * rewinds, and tests the header patterns below in order, returning the first match. Bytes past
     * the end read as -1 and match no pattern.
     */
    private static String guessMimeTypeFromStream(InputStream stream) throws IOException {
        if (!stream.markSupported()) {
            return null;
        }

        // The mark's read limit covers the eleven reads below, so reset can return to the first
        // byte.
        stream.mark(0x10);

        int one = stream.read();
        int two = stream.read();
        int three = stream.read();
        int four = stream.read();

        int fifth = stream.read();
        int sixth = stream.read();
        int seventh = stream.read();
        int eighth = stream.read();

        int ninth = stream.read();
        int tenth = stream.read();
        int eleventh = stream.read();
        // Rewinding leaves the caller's stream at its first byte again.
        stream.reset();

        // ".snd"
        if (one == 0x2e && two == 0x73 && three == 0x6e && four == 0x64) {
            return "audio/basic";
        }

        // "dns."
        if (one == 0x64 && two == 0x6e && three == 0x73 && four == 0x2e) {
            return "audio/basic";
        }

        // RIFF____WAVE
        if (one == 0x52 && two == 0x49 && three == 0x46 && four == 0x46) {
            return "audio/x-wav";
        }

        // "#!AMR"
        if (one == 0x23 && two == 0x21 && three == 0x41 && four == 0x4d && fifth == 0x52) {
            return "audio/amr";
        }

        // "ftypisom"
        if (one == 0x66 && two == 0x74 && three == 0x79 && four == 0x70
                && fifth == 0x69 && sixth == 0x73 && seventh == 0x6f && eighth == 0x6d) {
            return "audio/mp4";
        }

        // "___ftypM4A_"
        if (one == 0x00 && two == 0x00 && three == 0x00 && four == 0x20 && fifth == 0x66
                && sixth == 0x74 && seventh == 0x79 && eighth == 0x70
                && ninth == 0x4D && tenth == 0x34 && eleventh == 0x41) {
            return "audio/mp4";
        }

        // MIDI
        if (one == 0x4d && two == 0x36 && three == 0x44 && four == 0x40) {
            return "audio/midi";
        }

        // "_E_£"
        if (one == 0x1a && two == 0x45 && three == 0xdf && four == 0xa3) {
            // Could be MKV
            return "audio/x-matroska";
        }

        // Header GUID
        if (one == 0x30 && two == 0x26 && three == 0xb2 && four == 0x75
                && fifth == 0x8e && sixth == 0x66 && seventh == 0xcf
                && eighth == 0x11) {
            // Could be WMA
            return "audio/x-ms-wma";
        }

        // OggS
        if (one == 0x4F && two == 0x67 && three == 0x67 && four == 0x53) {
            return "audio/ogg";
        }

        // ID3*
        if (one == 0x49 && two == 0x44 && three == 0x33) {
            return "audio/mpeg";
        }

        // MPEG header
        if (one == 0xFF && (two == 0xfb || two == 0xf3 || two == 0xf2)) {
            return "audio/mpeg";
        }

        // Unable to guess mimetype from contents
        return null;
    }

    private static String getMIMEType(String path, String deftype) {
        String mimetype = guessMimeTypeFromExtension(path);
        if (mimetype != null) {
            return mimetype;
        }

        // Try-with-resources closes the stream. A missing or unreadable file prints its stack
        // trace and falls through to deftype.
        try (InputStream stream = new BufferedInputStream(new FileInputStream(path))) {
            mimetype = guessMimeTypeFromStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mimetype != null) {
            return mimetype;
        } else if (deftype != null) {
            // Map the plain wav type to the one the media store expects
            if (deftype == "audio/wav") {
                return "audio/x-wav";
            }
            return deftype;
        } else {
            // Guessing is useless, assume its MP3
            return "audio/mpeg";
        }
    }

    /**
     * Same API 23 test as checkSystemWritePermission, but it never opens the settings screen.
     */
    private boolean isSystemWritePermissionGranted(Context pContext) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Access to setting is enabled automatically for devices running below API 23
            return Settings.System.canWrite(pContext);
        }
        return true;
    }

    /**
     * Opens the write-settings screen only when the permission is missing. FLAG_ACTIVITY_NEW_TASK
     * lets it start from a non-Activity context too.
     */
    private void requestSystemWritePermission(Context pContext) {
        if (!isSystemWritePermissionGranted(pContext)) {

            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + pContext.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pContext.startActivity(intent);
        }
    }


    /**
     * Installs the downloaded audio as the default sound that setOption chooses, and does nothing
     * if the file is missing. Above API 28 it inserts a MediaStore row and copies the bytes into
     * it. On older versions it deletes any row with the same DATA path and inserts a new one
     * pointing at the file. Either way, the resulting Uri goes to RingtoneManager once
     * WRITE_SETTINGS is granted, with toasts for success, missing permission or failure.
     */
    private void setThings(Context mcontext, String outputFileSSpath, String name, String appname) {
        // Opens the write-settings screen early when permission is missing;
        // checkSystemWritePermission in the branches below can open it again.
        requestSystemWritePermission(mcontext);

        File file = new File(outputFileSSpath);


        if (file.exists()) {
            // Greater than P means API 29 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(file.getAbsolutePath(), "audio/*"));
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, appname);

                // All three flags are set whatever setOption is; the RingtoneManager type below
                // decides which default changes.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri audioUri = mcontext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (audioUri == null) {
                    // Picks the failure text from setOption, with the ringtone message for any
                    // other value.
                    Toast.makeText(mcontext, mcontext.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Copies the downloaded bytes into the new MediaStore item through one array sized
                // by file.length(); try-with-resources closes the stream.
                try (OutputStream os = mcontext.getContentResolver().openOutputStream(audioUri)){
                    BufferedInputStream inputStream;
                    int len = (int)file.length();
                    byte[] songbytes = new byte[len];
                    try {
                        inputStream = new BufferedInputStream(new FileInputStream(file));
                        //read file into bytes[]
                        inputStream.read(songbytes, 0, len);
                        inputStream.close();
                        os.write(songbytes);
                        os.close();
                        os.flush();
                    } catch (IOException e) {
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Logs the outputfile field, which a later click may already have replaced.
                Log.i("ooutputfile = SongName ", outputfile + "\r\n" + audioUri + "\r\n" + audioUri.getPath());

                // Each branch checks WRITE_SETTINGS again; without it, only the allow-system toast
                // appears and no default changes.
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(

                                    mcontext, RingtoneManager.TYPE_RINGTONE, audioUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception exception) {
                        Log.i("ringtoon", exception.toString());
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    mcontext, RingtoneManager.TYPE_ALARM, audioUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    mcontext, RingtoneManager.TYPE_NOTIFICATION, audioUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception exception) {
                        Log.i("ringtoon", exception.toString());
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // below 29 ...

                String path = file.getAbsolutePath();

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, path);
                values.put(MediaStore.MediaColumns.TITLE, name);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, appname);

                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                Uri uri;
                // From API 23, getContentUriForPath chooses the internal or external audio table
                // from the path; older versions always use the external table.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = MediaStore.Audio.Media.getContentUriForPath(path);
                } else {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                // Deleting by DATA first means setting the same ringtone again leaves one row for
                // that path rather than two.
                mcontext.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                Uri newUri = mcontext.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Toast.makeText(mcontext, mcontext.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Same three branches as above, applied to newUri, the row just inserted for this
                // path.
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(

                                    mcontext, RingtoneManager.TYPE_RINGTONE, newUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception exception) {
                        Log.i("ringtoon", exception.toString());
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    mcontext, RingtoneManager.TYPE_ALARM, newUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_to_set_as_alarm), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_MSG) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(
                                    mcontext, RingtoneManager.TYPE_NOTIFICATION, newUri);
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mcontext, mcontext.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception exception) {
                        Log.i("ringtoon", exception.toString());
                        Toast.makeText(mcontext, mcontext.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }


    /**
     * Holder for the footer row. Its onClick only reads the view id and is not attached to any
     * view by this adapter.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LoadingVH(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            view.getId();
        }

    }

    /**
     * Runs every 100 ms during playback. It moves the seek bar to the current position, swaps the
     * spinner back to the button once playback has advanced, and reposts itself. A null player or
     * holder throws, returns false and ends the loop, since nothing is reposted.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());

                Log.e("SetCurrPosition2", String.valueOf(mediaPlayer.getCurrentPosition()));
                try {
                    // A zero position keeps the spinner visible; the first nonzero position brings
                    // the play/pause button back.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                        playingHolder.progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception e){}


                // Reposting keeps the loop alive; removeMessages in updatePlayingView's paused
                // branch or in updateNonPlayingView ends it.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        // Any other message code is left unhandled.
        return false;
    }

}
