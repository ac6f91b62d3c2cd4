/*
 * Shows a paged RecyclerView of ringtones with inline preview playback and buttons that download a
 * tone and make it the default ringtone, alarm or notification sound. Rows bind from the static
 * ringtonesResultList, and while isLoadingAdded is set, an empty trailing entry is drawn as a
 * loading footer. Playback state (mediaPlayer, playingPosition, playingHolder) is static and
 * shared: ItemVH.onClick starts or toggles the player, updatePlayingView queues
 * MSG_UPDATE_SEEK_BAR, and the adapter's handleMessage moves the seek bar every 100 ms until the
 * row is reset. The set buttons pick a file inside the download folder through ringtoneFile,
 * DownloadFileAsync streams the tone into it, and setringtone then registers the file in
 * MediaStore and hands it to RingtoneManager. The constructor must run first, because it creates
 * the list and the handler that the other code reads.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.AudioPlayActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RingtonesSlidePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {

    /**
     * Message code that uiUpdateHandler uses to mark seek-bar refresh ticks; updatePlayingView,
     * updateNonPlayingView and handleMessage all post, remove or match it by this value.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;

    /**
     * Static, so every instance and the static ItemVH share one list; ItemVH.onClick reads it to
     * build the play URL, and each constructor call replaces it with a new empty list.
     */
    public static List<RingtonesResult> ringtonesResultList;

    /**
     * Stays null until the first play tap; releaseMediaPlayer does not clear it, so afterwards it
     * keeps pointing at the last holder that played.
     */
    public static ItemVH playingHolder; //usefor remembering last played item.
    public static Handler uiUpdateHandler;
    public static MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing. The constructor and releaseMediaPlayer set it to -1, and a play
     * tap sets it to the tapped row's adapter position.
     */
    public static int playingPosition;
    /**
     * While true, the last list entry is the empty footer, and getItemViewType reports LOADING for
     * that position.
     */
    public static boolean isLoadingAdded = false;
    /**
     * Set by each constructor. The click handlers cast it to Activity, so the adapter has to be
     * built with an Activity.
     */
    public static Context context;
    /**
     * Reassigned on every ITEM bind; the set-button listeners read it when clicked to pass a
     * button to SplashActivity.disablefor1sec.
     */
    public static ItemVH itemVH;
    /**
     * Title and artist written to MediaStore by setringtone. A tap sets it, DownloadFileAsync
     * copies it when made, and onPostExecute writes the copy back before setringtone reads it.
     */
    public String ringtonename;
    /**
     * View types returned by getItemViewType; LOADING applies only to the last position while
     * isLoadingAdded is set.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * Chooses which default sound setringtone replaces. It shares the value 1 with LOADING, but
     * the two are never compared with each other.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
    int setOption;
    private boolean retryPageLoad = false;
    /**
     * The folder Download/<app name>/ under external storage, created by the constructor;
     * ringtoneFile keeps every output file inside it.
     */
    File pathfile;
    List<Integer> colors = new ArrayList<>();
    List<Integer> defaultColors = new ArrayList<>();
    /**
     * Passed to AudioPlayActivity as the "type" extra; when it is 2, opening the player also
     * finishes the current activity.
     */
    int type;

    /**
     * Builds the download folder path from the app name and creates it when it is missing. It then
     * resets shared playback state: playingPosition goes to -1, and a new Handler on the calling
     * thread's looper routes messages to this.handleMessage. With an app name of "X", dirpath ends
     * in "/Download/X/". Any exception is swallowed, leaving only the fields set before it.
     */
    public RingtonesSlidePaginationAdapter(Context context, int type) {
        try {
            this.context = context;
            this.type = type;
            String dirpath = Environment.getExternalStorageDirectory().toString() +
                    "/Download/" + context.getResources().getString(R.string.app_name) + "/";
            if (dir_exists(dirpath)) {
                pathfile = new File(dirpath);
            } else {
                pathfile = new File(dirpath);
                pathfile.mkdirs();
                pathfile.mkdir();
            }
            ringtonesResultList = new ArrayList<>();
            playingPosition = -1;
            uiUpdateHandler = new Handler(this);
            Collections.addAll(colors, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            defaultColors.addAll(colors);
        } catch (Exception ex) {

        }
    }

    /**
     * Returns true only when the path exists and is a directory, so a plain file at that path
     * counts as missing.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }


    /**
     * Delegates to super, which calls the two-argument onBindViewHolder, so payload updates rebind
     * the whole row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.main_ringtone_item, parent, false);
                viewHolder = new ItemVH(viewItem);
                break;
            case LOADING:
                View viewLoading = inflater.inflate(R.layout.item_progress_none, parent, false);
                viewHolder = new LoadingVH(viewLoading);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer position also passes through get(position), which works because
        // addLoadingFooter stores a real, empty RingtonesResult.
        final RingtonesResult result = ringtonesResultList.get(position);


        switch (getItemViewType(position)) {
            case ITEM: {

                // onCreateViewHolder built an ItemVH for every ITEM row, so the cast holds.
                itemVH = (ItemVH) holder;
                itemVH.ringtone_name.setText(result.getRname());
                itemVH.set_as_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.set_as_btn);
                        // Without the permission, a tap only requests it, and the user has to tap
                        // again once it is granted.
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                            // Only the ringtone button shows an interstitial; the alarm and
                            // notification buttons skip it.
                            Utils.showInterstitialIfNeed((Activity) context);
                            try {
                                setOption = SET_AS_RINGTONE;
                                ringtonename = result.getRname();
                                // outputfile is shared static state; the download task takes its
                                // own copy of it, the name and the option when it is made, so a
                                // second tap before the first download ends does not redirect it.
                                // ringtoneFile throws for names that would escape the folder, and
                                // that exception lands in the empty catch, so nothing is
                                // downloaded.
                                AudioPlayActivity.outputfile = ringtoneFile(result.getRname());
                                // The URL is Constant.ringtone_url with the row's ringtone value
                                // appended as is; no separator is added here.
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception ex) {
                            }
                        }
                    }
                });

                itemVH.transimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calls the other ringtone adapter's static releaseMediaPlayer before
                        // leaving this list.
                        RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer();
                        // AudioPlayActivity gets a copy of the current entries, including the
                        // empty footer entry when one is present.
                        AudioPlayActivity.ringtonesResultCardList.clear();
                        AudioPlayActivity.ringtonesResultCardList.addAll(ringtonesResultList);
                        try {
                            if (type == 2) {
                                // Uses the position captured when the row was bound, both for
                                // HomeActivity.clickedpos and for the "position" extra.
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, AudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 1);
                                context.startActivity(intent);
                                ((Activity) context).finish();

                                // Releases this adapter's player 100 ms after the player screen is
                                // started, on the looper of the clicking thread.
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
                                intent.putExtra("source", 1);
                                context.startActivity(intent);

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemVH.releaseMediaPlayer();
                                    }
                                }, 100);

                            }
                        } catch (Exception ex) {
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
                                AudioPlayActivity.outputfile = ringtoneFile(result.getRname());
                                // Same flow as the ringtone button, with SET_AS_ALARM so that
                                // setringtone targets the alarm default.
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception ex) {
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
                                AudioPlayActivity.outputfile = ringtoneFile(result.getRname());
                                // Same flow with SET_AS_MSG, which setringtone maps to the
                                // notification default.
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception ex) {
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
            }
            case LOADING:
//                Do nothing
                break;
        }

    }

    @Override
    public int getItemCount() {
        // The list is static and stays null until a constructor runs, so this guards the count.
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 21 entries and the footer added, position 20 is LOADING and positions 0 to 19 are
        // ITEM.
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

/*
    Helpers
    _________________________________________________________________________________________________
     */

    public void add(RingtonesResult r) {
        ringtonesResultList.add(r);
        // Sends one insertion notice per entry, so addAll with n results sends n separate notices.
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    public void addAll(List<RingtonesResult> results) {
        for (RingtonesResult result : results) {
            add(result);
        }
    }

    public void clearAll() {
        // Sends no change notice and leaves isLoadingAdded as it is, so the caller has to refresh
        // the view itself.
        ringtonesResultList.clear();
    }

    public void remove(RingtonesResult r) {
        // An entry not found in the list gives -1 and is ignored.
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void addLoadingFooter() {
        // The flag is set before add, so the new last position binds as LOADING.
        isLoadingAdded = true;
        add(new RingtonesResult());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Removes whatever is last, on the assumption that the footer is there. On an empty list
        // the position is -1 and getItem throws.
        int position = ringtonesResultList.size() - 1;
        RingtonesResult result = getItem(position);

        if (result != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /*
    View Holders
    _________________________________________________________________________________________________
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
     * Main list's content ViewHolder
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView ringtone_name;
        RelativeLayout relativelayout;
        ImageView set_alarm_btn, set_as_btn, set_sms_btn, transimage;
        /**
         * ivPlayPause and progress_bar trade visibility: the spinner shows while the player
         * prepares, and the button returns once playback moves or the player is released.
         */
        ImageView ivPlayPause;
        SeekBar sbProgress;
        ProgressBar progress_bar;

        public ItemVH(View itemView) {
            super(itemView);
            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            relativelayout = itemView.findViewById(R.id.relativelayout);
            set_alarm_btn = itemView.findViewById(R.id.set_alarm_btn);
            set_as_btn = itemView.findViewById(R.id.set_as_btn);
            set_sms_btn = itemView.findViewById(R.id.set_sms_btn);
            progress_bar = itemView.findViewById(R.id.progressBar);
            transimage = itemView.findViewById(R.id.transimage);
            ivPlayPause = itemView.findViewById(R.id.image_play);
            // Only the play button routes to this holder's onClick; the row's other buttons get
            // their listeners in the adapter's onBindViewHolder.
            ivPlayPause.setOnClickListener(this);

            sbProgress = itemView.findViewById(R.id.seek_bar);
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
            // The bar starts disabled with max 0; updatePlayingView enables it and sets max to the
            // track duration.
            sbProgress.setEnabled(false);
        }

        @Override
        public void onClick(View v) {
            // Calls RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer first, the same call the
            // row's open-player tap makes.
            RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer();
            switch (v.getId()) {
                case R.id.image_play:
                    try {
                        // A second tap on the playing row pauses or resumes it; another row
                        // replaces the player.
                        if (getAdapterPosition() == playingPosition) {
                            if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                            } else {
                                mediaPlayer.start();
                            }
                            updatePlayingView();
                        } else {
                            releaseMediaPlayer();
                            // playingPosition and playingHolder are set before startMediaPlayer
                            // because it writes straight to playingHolder's views.
                            playingPosition = getAdapterPosition();
                            playingHolder = this;
                            startMediaPlayer(Constant.ringtone_url + ringtonesResultList.get(playingPosition).getRingtone());
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }


        /***************** MEDIA PLAYER CODE *****************/

        private void startMediaPlayer(String rt_url) {
            // Requires playingHolder to be set beforehand. The spinner stays up until
            // handleMessage sees a nonzero position, or until a source that cannot be loaded
            // releases the player.
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);

            try {
                // The player is created on the main thread, so its prepared, completion and error
                // callbacks arrive later through that looper, and registering listeners after
                // prepareAsync still catches them.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(rt_url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                // At the end of the track the player is released and the row
                                // returns to the play icon with the bar at 0.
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
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });

            } catch (Exception e) {
                releaseMediaPlayer();
            }
        }


        /**
         * Static so that listeners, the other adapter and delayed runnables can call it. One catch
         * covers the whole block, so a throwing step skips the rest; with mediaPlayer already
         * null, release throws and playingPosition is left unchanged.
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
            } catch (Exception ex) {
            }

        }

        /**
         * Stops seek ticks only when the holder is the playing one. The icon and spinner reset
         * goes through playingHolder, inside its own try, so a null playingHolder does not stop
         * the play icon from being set on holder.
         */
        public static void updateNonPlayingView(ItemVH holder) {
            try {
                if (holder == playingHolder) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }
                holder.sbProgress.setEnabled(false);
                holder.sbProgress.setProgress(0);
                try {
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);

                } catch (Exception e) {
                }
                holder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (Exception ex) {
            }
        }

        /**
         * Sets the bar's max to the duration and its progress to the current position, both in
         * milliseconds; a 30,000 ms tone at 12,000 ms shows the bar 40% along. While playing, it
         * queues the first tick 100 ms out, and handleMessage re-posts from there. When paused, it
         * removes pending ticks and shows the play icon.
         */
        private void updatePlayingView() {
            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", "" + mediaPlayer.getCurrentPosition());
                playingHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);

                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (Exception ex) {
            }
        }

        /***************** SEEKBAR CODE **************/

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek the player; setProgress calls from handleMessage arrive
            // with fromUser false, so they cause no seek.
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
     * Each tick copies the player position to the bar and posts the next tick 100 ms later. Ticks
     * stop when updatePlayingView or updateNonPlayingView removes them, or when an exception, such
     * as a null player after release, returns false before the re-post.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                try {
                    // The spinner stays up until the position moves past 0, which marks real
                    // playback instead of a finished prepare.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                        playingHolder.progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }


                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        // Messages with any other code are left unhandled.
        return false;
    }

    public RingtonesResult getItem(int position) {
        return ringtonesResultList.get(position);
    }


    /***************** RINGTONE CODE **************/


    private void startDownload(String rt_url) {
        // Each tap starts its own task, and AsyncTask.execute runs tasks one after another on its
        // default serial executor.
        new DownloadFileAsync().execute(rt_url);
    }

    /**
     * Resolves name + ".mp3" inside pathfile and rejects names whose canonical path leaves it.
     * "Bell" gives <folder>/Bell.mp3, while "../x" resolves outside and throws. The separator
     * added to base keeps a sibling folder such as "<folder>2" from passing the prefix check.
     */
    private File ringtoneFile(String name) throws IOException {
        File file = new File(pathfile, name + ".mp3");
        String base = pathfile.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    /**
     * doInBackground catches every exception and returns it as text, so onPostExecute shows the
     * failure instead of running setringtone on a missing or partial file.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        // This download's own file, name and option, as they were when it was made.
        final File outputfile = AudioPlayActivity.outputfile;
        final String ringtonename = RingtonesSlidePaginationAdapter.this.ringtonename;
        final int setOption = RingtonesSlidePaginationAdapter.this.setOption;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // The length comes from this connection, and the bytes come from url.openStream,
                // which opens a second request to the same URL.
                URL url = new URL(urls[0]);

                URLConnection connection = url.openConnection();
                connection.connect();

                int lenghtOfFile = connection.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream creates the file or truncates an existing one with the same
                // name.
                OutputStream output = new FileOutputStream(outputfile);


                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;


                    // Uses long arithmetic so total * 100 cannot overflow; 51,200 bytes of 102,400
                    // gives 50. When the server reports no length (-1), the value is negative, and
                    // it is only logged.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                return e.toString();
            }
            // null tells onPostExecute that the whole stream was written.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; nothing on screen shows it.
            Log.d("ANDRO_ASYNC", progress[0]);

        }


        @Override
        protected void onPostExecute(String unused) {
            if (unused != null) {
                Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_set_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                return;
            }
            // setringtone reads the shared fields, so they get this download's values back.
            AudioPlayActivity.outputfile = outputfile;
            RingtonesSlidePaginationAdapter.this.ringtonename = ringtonename;
            RingtonesSlidePaginationAdapter.this.setOption = setOption;
            setringtone();

        }

    }

    /**
     * Settings.System.canWrite needs API 23 or later. When it is false, this opens the system
     * settings screen and returns false, so the user has to retry after granting access.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = Settings.System.canWrite(context);
        if (retVal) {
            return true;
        } else {
            openAndroidPermissionsMenu();
            return false;
        }
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The "package:" URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Checks the storage permission again, because the download finishes later. It then registers
     * the downloaded file in MediaStore and, based on setOption, sets it as the default ringtone,
     * alarm or notification sound. A null insert result stops it with the failure message for the
     * chosen option.
     */
    private void setringtone() {
        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
        } else {

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, AudioPlayActivity.outputfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtonename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, AudioPlayActivity.outputfile.length());
            values.put(MediaStore.Audio.Media.ARTIST, ringtonename);
            // The row is flagged for all three uses whichever option was chosen, so the file shows
            // up in every system sound picker.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            ContentResolver mCr = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Deleting any row with the same file path first means that setting the same file
            // again replaces its MediaStore entry instead of adding a duplicate.
            mCr.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{AudioPlayActivity.outputfile.getAbsolutePath()});
            Uri newUri = mCr.insert(uri, values);
            if (newUri == null) {
                Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_set_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                return;
            }

            // setOption holds the finished download's button. SET_AS_RINGTONE, SET_AS_ALARM and
            // SET_AS_MSG map to TYPE_RINGTONE, TYPE_ALARM and TYPE_NOTIFICATION.
            if (setOption == SET_AS_RINGTONE) {

                try {
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, context.getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                        // setActualDefaultRingtoneUri writes to system settings, which is why it
                        // sits behind checkSystemWritePermission.
                        RingtoneManager.setActualDefaultRingtoneUri(
                                context,
                                RingtoneManager.TYPE_RINGTONE,
                                newUri
                        );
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
                        Toast.makeText(context, context.getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                        // Same sequence as the ringtone branch, targeting TYPE_ALARM.
                        RingtoneManager.setActualDefaultRingtoneUri(
                                context,
                                RingtoneManager.TYPE_ALARM,
                                newUri
                        );
                        Toast.makeText(context, context.getResources().getString(R.string._alarm_set_as_succefully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.i("ringtoon", e.toString());
                    Toast.makeText(context, context.getResources().getString(R.string._unable_set_alarm), Toast.LENGTH_SHORT).show();
                }
            } else if (setOption == SET_AS_MSG) {
                try {
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, context.getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                        // Same sequence, targeting TYPE_NOTIFICATION.
                        RingtoneManager.setActualDefaultRingtoneUri(
                                context,
                                RingtoneManager.TYPE_NOTIFICATION,
                                newUri
                        );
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
