/*
 * Backs a RecyclerView list of ringtone rows and turns a tap on one of three row buttons into a
 * download, after which the file is registered in MediaStore and made the default ringtone, alarm
 * or notification sound. A click handler stores the target file, name and option in shared fields
 * and starts DownloadFileAsync, which snapshots them, writes the stream into a Download subfolder
 * off the main thread, and on success copies them back before setringtone runs. The item list,
 * media player, playing holder, context and seek-bar Handler are static, so every adapter instance
 * and the static ItemVH playback helpers share them. Seek-bar progress comes from a
 * MSG_UPDATE_SEEK_BAR message that handleMessage re-posts every 100 ms until it is removed or its
 * update throws. A paging caller adds a placeholder row with addLoadingFooter and removes it with
 * removeLoadingFooter, and getItemViewType renders that last row as LOADING.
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

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Activities.UserAudioPlayActivity;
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

public class UserRingtonesSlidePaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Handler.Callback {
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static MediaPlayer mediaPlayer;
    /**
     * Holder whose seek bar and play icon the playback helpers and handleMessage update; every
     * helper dereferences it inside a try, so a null value only skips the UI work.
     */
    public static ItemVH playingHolder;
    /**
     * -1 means nothing is playing; the constructor and releaseMediaPlayer reset it to that value.
     */
    public static int playingPosition;
    /**
     * Built in the constructor with this adapter as its callback, so seek-bar ticks land in
     * handleMessage on the Looper of the thread that created the adapter.
     */
    public static Handler uiUpdateHandler;
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Static, so it holds whichever row was bound last; the click listeners read it when they run,
     * not when they were created.
     */
    public static ItemVH itemVH;
    File pathfile;
    /**
     * While true, the last list entry is the placeholder added by addLoadingFooter and is drawn as
     * a LOADING row.
     */
    public static boolean isLoadingAdded;
    private boolean retryPageLoad = false;
    /**
     * Passed on to UserAudioPlayActivity; the value 2 also makes a tap on the artwork finish the
     * current activity.
     */
    int type;
    /**
     * Static, so constructing a new adapter replaces the list seen by every other instance and by
     * the static helpers.
     */
    public static List<RingtonesResult> ringtonesResultList;

    /**
     * Exceptions here are swallowed, so a failure partway leaves later fields unset, for example
     * the list and the Handler if the directory step throws.
     */
    public UserRingtonesSlidePaginationAdapter(Context context, int type) {
        try {
            UserRingtonesSlidePaginationAdapter.context = context;
            this.type = type;
            // Resolves to the external storage root plus Download and the app_name string, with a
            // trailing slash; downloaded files are written under this folder.
            String Fpath = Environment.getExternalStorageDirectory().toString() +
                    "/Download/" + context.getResources().getString(R.string.app_name)+"/";

            // Both mkdirs and mkdir are called and their results are ignored; if creation fails,
            // pathfile still points at the missing folder and the later FileOutputStream fails
            // inside the download task.
            if (!dir_exists(Fpath)) {
                pathfile = new File(Fpath);
                pathfile.mkdirs();
                pathfile.mkdir();
            } else {
                pathfile = new File(Fpath);
            }
            ringtonesResultList = new ArrayList<>();
            playingPosition = -1;

            // Handler(Callback) binds to the calling thread's Looper, so the adapter must be
            // constructed on a thread that has one, normally the main thread.
            uiUpdateHandler = new Handler(this);

            Collections.addAll(colors, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
            defaultColors.addAll(colors);
        } catch (Exception e) {

        }
    }

    /**
     * True only when the path exists and is a directory; a regular file at that path gives false.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory())
            ret = true;
        return ret;
    }

    /**
     * Delegates to the two-argument onBindViewHolder through the base class, so payload-only
     * updates get a full rebind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only ITEM and LOADING are produced by getItemViewType; any other viewType would return a
        // null holder.
        switch (viewType) {
            case ITEM:
                view = inflater.inflate(R.layout.main_ringtone_item, parent, false);
                viewHolder = new ItemVH(view);
                break;
            case LOADING:
                view = inflater.inflate(R.layout.item_progress_none, parent, false);
                viewHolder = new LoadingVH(view);
                break;
        }
        return viewHolder;
    }

    List<Integer> colors = new ArrayList<>();
    List<Integer> defaultColors = new ArrayList<>();
    /**
     * Field initializers run before the constructor body assigns pathfile, so this initial value
     * is built without the folder; every click handler replaces it through fileInDownloadFolder
     * before a download starts.
     */
    File outputfile = new File(pathfile, "ringtone.mp3");
    /**
     * One of SET_AS_RINGTONE, SET_AS_ALARM or SET_AS_MSG; setringtone and the failure Toast branch
     * on it.
     */
    int setOption;
    /**
     * Static and overwritten by every constructor call; it is cast to Activity for ads and finish,
     * so it must be an Activity context.
     */
    public static Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer placeholder is fetched too, but the LOADING branch binds nothing, so its
        // empty fields are never read.
        final RingtonesResult result = ringtonesResultList.get(position);
        switch (getItemViewType(position)) {
            case ITEM:

                itemVH = (ItemVH) holder;

                itemVH.ringtone_name.setText(result.getRname());

                itemVH.set_as_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disables the button for a second to absorb double taps, which would
                        // otherwise start two downloads of the same file.
                        SplashActivity.disablefor1sec(itemVH.set_as_btn);
                        // Without storage permission the tap only triggers the permission request;
                        // the user must tap again after granting it.
                        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                        } else {
                            Utils.showInterstitialIfNeed((Activity) context);
                            try {
                                setOption = SET_AS_RINGTONE;
                                ringtonename = result.getRname();
                                // outputfile, setOption and ringtonename are shared fields, so
                                // they must be set before startDownload; the download task takes
                                // its own copy of them, so a second tap before completion does not
                                // retarget it.
                                outputfile = fileInDownloadFolder(result.getRname() + ".mp3");
                                // The name is checked by fileInDownloadFolder first; an
                                // IOException for a name that escapes the folder is swallowed
                                // here, so no download starts and no Toast is shown.
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception e) {

                            }

                        }

                    }
                });

                itemVH.transimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops playback owned by the other ringtone adapter before handing the
                        // list to the player screen.
                        RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer();
                        // The player screen gets a copy of the current rows, including a footer
                        // placeholder if one is present at that moment.
                        UserAudioPlayActivity.ringtonesResultCardList.clear();
                        UserAudioPlayActivity.ringtonesResultCardList.addAll(ringtonesResultList);
                        try {
                            // Both branches open UserAudioPlayActivity with the same extras; only
                            // type 2 also finishes the current activity.
                            if (type == 2) {
                                HomeActivity.clickedpos = position;
                                Intent intent = new Intent(context, UserAudioPlayActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("type", type);
                                intent.putExtra("source", 1);
                                context.startActivity(intent);
                                ((Activity) context).finish();

                                // The release is delayed 100 ms onto the main thread; it clears
                                // the static playback state of this adapter's ItemVH.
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
                                intent.putExtra("source", 1);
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
                // Same flow as the ringtone button but with SET_AS_ALARM, and without the
                // interstitial ad call.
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
                                outputfile = fileInDownloadFolder(result.getRname() + ".mp3");
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                // Same flow with SET_AS_MSG, which setringtone maps to the notification sound.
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
                                outputfile = fileInDownloadFolder(result.getRname() + ".mp3");
                                startDownload(Constant.ringtone_url + result.getRingtone());
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                break;
            case LOADING:
                break;
        }
    }

    /**
     * The setOption values assigned by the three click handlers.
     */
    public static final int SET_AS_RINGTONE = 1, SET_AS_ALARM = 2, SET_AS_MSG = 3;

    @Override
    public int getItemCount() {
        // A null list, possible if the constructor threw before assigning it, counts as zero rows.
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 11 entries and isLoadingAdded true, position 10 is LOADING and positions 0
        // to 9 are ITEM.
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Notifies the RecyclerView with the new last index, so rows are only appended, never inserted
     * mid-list.
     */
    public void add(RingtonesResult mc) {
        ringtonesResultList.add(mc);
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    /**
     * Sends one insert notification per element rather than a single range notification.
     */
    public void addAll(List<RingtonesResult> mcList) {
        for (RingtonesResult mc : mcList) {
            add(mc);
        }
    }

    /**
     * Sends no change notification, so the RecyclerView reflects the cleared list only after the
     * caller notifies it.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    /**
     * Finds the row with indexOf, which uses RingtonesResult.equals; an item not in the list is
     * ignored.
     */
    public void remove(RingtonesResult item) {
        int position = ringtonesResultList.indexOf(item);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is set before add so that the insert notification binds the new last row as
     * LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesResult());
    }

    /**
     * Assumes the placeholder is the last entry; on an empty list, getItem(-1) throws
     * IndexOutOfBoundsException.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = ringtonesResultList.size() - 1;
        RingtonesResult item = getItem(position);

        if (item != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Plain List.get, so a position outside 0 to size-1 throws instead of returning null.
     */
    public RingtonesResult getItem(int position) {
        return ringtonesResultList.get(position);
    }

    /**
     * Row holder whose static helpers drive the shared MediaPlayer and static playingHolder rather
     * than per-row state.
     */
    public static class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        ImageView transimage;
        ImageView set_as_btn, set_alarm_btn, set_sms_btn;
        TextView ringtone_name;
        RelativeLayout relativelayout;


        /**
         * The seek bar starts disabled with max 0 and is only enabled by updatePlayingView after a
         * player is prepared.
         */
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
            sbProgress.setEnabled(false);

        }

        SeekBar sbProgress;
        ImageView ivPlayPause;
        ProgressBar progress_bar;

        /**
         * Every tap stops the other adapter's player first; no view id is handled after that.
         */
        @Override
        public void onClick(View view) {
            // Stops any media player of the ringtone list that is playing
            RingtonesPaginationAdapter.ItemVH.releaseMediaPlayer();
            switch (view.getId()) {

            }
        }

        /**
         * Expects playingHolder to be set beforehand, since it hides that holder's play icon and
         * shows its spinner while preparing.
         */
        private void startMediaPlayer(String url) {
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                // prepareAsync returns at once; start and the first seek-bar update happen in
                // onPrepared on the main thread.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // On completion the player releases itself and resets the playing row's
                        // UI.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                releaseMediaPlayer();
                            }
                        });
                        mediaPlayer.start();
                        updatePlayingView();
                    }
                });
            } catch (Exception e) {
            }
        }

        /**
         * If mediaPlayer is null, release throws and the catch skips the remaining lines, so
         * playingPosition keeps its value.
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
         * Resets one holder's seek bar and icon; the seek-bar ticks are only cancelled when that
         * holder is the one playing.
         */
        public static void updateNonPlayingView(ItemVH holder) {
            try {
                if (holder == playingHolder) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }
                holder.sbProgress.setEnabled(false);
                holder.sbProgress.setProgress(0);
                try {
                    // Restores the playing holder's icon, which may be a different row from
                    // holder; a null playingHolder is caught by the inner try.
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception e) {
                }
                holder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (Exception e) {
            }

        }

        /**
         * Seek-bar max and progress are in milliseconds, from getDuration and getCurrentPosition
         * of the shared player.
         */
        private void updatePlayingView() {
            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", "" + mediaPlayer.getCurrentPosition());

                playingHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    // Schedules the first tick; handleMessage then re-posts it every 100 ms while
                    // playback lasts.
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
            // Only drags by the user seek; the handler's setProgress calls report fromUser false,
            // so they do not feed back into seekTo.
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
     * Holder for the footer row; it binds nothing and handles no clicks.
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
     * Runs one download off the main thread and hands the result to setringtone; a new instance is
     * needed per download because AsyncTask runs only once.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        // This download's own file, name and option, as they were when it was made.
        final File outputfile = UserRingtonesSlidePaginationAdapter.this.outputfile;
        final String ringtonename = UserRingtonesSlidePaginationAdapter.this.ringtonename;
        final int setOption = UserRingtonesSlidePaginationAdapter.this.setOption;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null on success or the exception text on failure; onPostExecute branches on
         * that.
         */
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {
                // The URL is the ringtone base from Constant plus the item's ringtone path, as
                // built in the click handler.
                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // Used only for the progress percentage; it is -1 when the server sends no length.
                int lenghtOfFile = connection.getContentLength();

                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // Opens a second stream on the URL for the bytes; the first connection is used
                // only for its length.
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(outputfile);

                byte data[] = new byte[1024];

                long total = 0;

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Example: with a 200000-byte file, after 100000 bytes this gives
                    // 100000*100/200000 = 50. A length of 0 throws ArithmeticException, which
                    // fails the download; a length of -1 gives negative values.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, including an unwritable output file, ends up here and suppresses
                // setringtone.
                return e.toString();
            }
            return null;

        }

        /**
         * Runs on the main thread and only logs the percentage.
         */
        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Runs on the main thread, which setringtone needs for its Toasts and for starting the
            // settings activity. A failed download (its error in unused) sets nothing.
            if (unused != null) {
                // Example: setOption 2 shows the alarm message, 3 the notification message, any
                // other value the ringtone message.
                Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_set_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                return;
            }
            // setringtone reads the shared fields, so they get this download's values back.
            UserRingtonesSlidePaginationAdapter.this.outputfile = outputfile;
            UserRingtonesSlidePaginationAdapter.this.ringtonename = ringtonename;
            UserRingtonesSlidePaginationAdapter.this.setOption = setOption;
            setringtone();
        }
    }

    /**
     * Rejects names that resolve outside pathfile; for instance "../a.mp3" canonicalizes to the
     * parent Download folder, which does not start with the base, so IOException is thrown.
     */
    private File fileInDownloadFolder(String fileName) throws IOException {
        File file = new File(pathfile, fileName);
        // The trailing separator keeps a sibling folder whose name merely starts with the same
        // text from passing the prefix check.
        String base = pathfile.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * Uses the default AsyncTask executor; the task copies the shared fields when it is
     * constructed here.
     */
    private void startDownload(String Mediaurl) {
        new UserRingtonesSlidePaginationAdapter.DownloadFileAsync().execute(Mediaurl);
    }

    /**
     * Settings.System.canWrite is the runtime check for changing system settings; when false, the
     * settings screen opens and the caller shows the allow-system Toast.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = Settings.System.canWrite(context);
        if (!retVal) {
            openAndroidPermissionsMenu();
        }
        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Used as both the MediaStore title and artist of the inserted entry.
     */
    public String ringtonename;

    /**
     * Must run on the main thread because it shows Toasts and may start the write-settings
     * activity; DownloadFileAsync calls it from onPostExecute.
     */
    private void setringtone() {
        // Permission may have been revoked during the download, in which case nothing is
        // registered.
        if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
            HomeActivity.requestForSpecificPermission(HomeActivity.activity);
        } else {
            // Media store entry for the downloaded file
            ContentValues values = new ContentValues();
            // The entry points at the file by absolute path; the delete below matches on the same
            // column.
            values.put(MediaStore.MediaColumns.DATA, outputfile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtonename);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.MediaColumns.SIZE, outputfile.length());
            values.put(MediaStore.Audio.Media.ARTIST, ringtonename);
            // All three flags are set whatever the option, so the file appears in the ringtone,
            // notification and alarm pickers.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            //Insert it into the database
            ContentResolver mediaStoreContentResolver = context.getContentResolver();
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Removes any earlier entry for the same path, so downloading the same name again does
            // not leave duplicate rows.
            mediaStoreContentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{outputfile.getAbsolutePath()});
            // A null Uri means the insert failed; the option-specific failure Toast is shown and
            // no default is changed.
            Uri newUri = mediaStoreContentResolver.insert(uri, values);
            if (newUri == null) {
                Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_set_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                return;
            }
            // Each branch differs only in the RingtoneManager type and its Toasts; an exception
            // from setting the default is logged and reported.
            if (setOption == SET_AS_RINGTONE) {
                try {

                    // Without write-settings permission the file stays registered but no default
                    // is changed; the user must retry after allowing it.
                    if (checkSystemWritePermission()) {
                        Toast.makeText(context, context.getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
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
                        Toast.makeText(context, context.getResources().getString(R.string._please_wait), Toast.LENGTH_LONG).show();
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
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

    /**
     * Services the seek-bar tick queued by updatePlayingView; any other message is left unhandled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                try {
                    // A non-zero position means playback has begun, so the spinner is swapped back
                    // for the play/pause icon.
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                        playingHolder.progress_bar.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
                // Re-posts itself 100 ms later; if the update above throws, for instance once
                // mediaPlayer is null, this line is skipped and the ticks stop.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR,
                        100);
                handled = true;
            } catch (Exception e) {
            }
        }
        return handled;
    }
}
