/*
 * Lists the downloaded ringtone files in a RecyclerView and lets the user preview, share or delete
 * each one, or set it as the ringtone, alarm or notification sound. Playback state lives in static
 * fields (mediaPlayer, playingHolder, playingPosition, uiUpdateHandler), so all rows and any
 * adapter instances share one player. A click on a row's play icon creates that player, and
 * handleMessage reposts itself every 100 ms to move the playing row's seek bar. Setting a sound
 * goes through setThings, which registers a MediaStore audio row and passes its URI to
 * RingtoneManager. Deleting asks for confirmation, finds the file's MediaStore id by path and
 * drops the list row only when the delete succeeds at once.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.DownloadActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Fragments.DownloadRingtoneFragment;
import com.prirolix.pro4kmediaart.Models.RingtonesDownloadResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The adapter is also the Handler.Callback for uiUpdateHandler, so seek bar ticks arrive in
 * handleMessage on the thread that constructed the adapter.
 */
public class RingtonesDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements Handler.Callback{

    int type;
    /**
     * Gradient numbers not yet used in the current round. onBindViewHolder draws one at random and
     * removes it.
     */
    List<Integer> colors = new ArrayList<>();
    /**
     * The full set of gradient numbers, 1 to 10, used to refill colors once it runs empty.
     */
    List<Integer> defaultColors = new ArrayList<>();
    /**
     * Static, so each new adapter's constructor replaces it for every holder. The play, set, share
     * and delete handlers all read it through getAdapterPosition.
     */
    public static List<RingtonesDownloadResult> ringtonesResultList;
    /**
     * Assigned outside this class. delete() launches the MediaStore confirmation through it, so it
     * must be set before a delete needs user approval.
     */
    public static ActivityResultLauncher<IntentSenderRequest> launcher;
    /**
     * Static context used for resources, the content resolver, dialogs and starting activities.
     * The set-as-ringtone handler casts it to Activity, so it must be an Activity when that button
     * is used.
     */
    public static Context context;
    /**
     * The code is only compared with msg.what in handleMessage and passed to removeMessages. It
     * just has to differ from any other message sent to this handler.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * The single player shared by all rows. It is null when nothing is loaded, and it is released
     * and nulled on completion, on error, on delete and when another row starts.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * The holder whose views show playback. Ticks and icon updates go to it, and onBindViewHolder
     * moves it to whichever recycled holder binds playingPosition.
     */
    public static ItemVH playingHolder;
    /**
     * Adapter position of the row being played, or -1 when none is playing.
     */
    public static int playingPosition;
    /**
     * Name of the file picked by the last set button, passed to setThings as the MediaStore title.
     */
    public String ringtonename;
    /**
     * Holds SET_AS_RINGTONE, SET_AS_ALARM or SET_AS_MSG from the last set button. setThings reads
     * it to choose the RingtoneManager type and the toast texts.
     */
    int setOption;
    /**
     * Name of the row bound most recently. onBindViewHolder overwrites it on every bind.
     */
    public static String fileName;
    /**
     * Static flag, true while an empty footer item sits at the end of the list. getItemViewType
     * uses it to give that last position the LOADING type.
     */
    public static boolean isLoadingAdded;
    private boolean retryPageLoad = false;
    /**
     * Each set button reassigns it to pathfile plus the row's file name before calling setThings.
     */
    File outputfile = new File(this.pathfile,"ringtone.mp3");
    /**
     * The app's folder under Download, resolved and created if needed in the constructor.
     */
    File pathfile;
    /**
     * Posts MSG_UPDATE_SEEK_BAR ticks to this adapter's handleMessage.
     */
    public static Handler uiUpdateHandler;

    /**
     * Holder bound most recently in onBindViewHolder. The set buttons pass its button to
     * SplashActivity.disablefor1sec.
     */
    public static ItemVH itemVH;

    /**
     * The steps run in order inside one try. An exception skips every step after the one that
     * failed and is swallowed, so later fields keep their earlier values.
     */
    public RingtonesDownloadAdapter(Context context, int type,ArrayList<RingtonesDownloadResult> ringtonesResultList) {

        try {
            this.context = context;
            this.type = type;
            // Builds external storage root + "/Download/" + the app_name string + "/", ending in a
            // slash so file names can be appended.
            String path = Environment.getExternalStorageDirectory().toString() +
                    "/Download/" + context.getResources().getString(R.string.app_name) + "/";
            if (!dir_exists(path)) {
                pathfile = new File(path);
                // mkdirs creates Download and the app folder if either is missing. Neither return
                // value is checked.
                pathfile.mkdirs();
                pathfile.mkdir();
            } else {
                pathfile = new File(path);
            }
            // The caller's list is copied into a new one, so add, remove and clear here never
            // change the list that was passed in.
            this.ringtonesResultList = new ArrayList<>();
            this.ringtonesResultList.addAll(ringtonesResultList);
            // Resets the shared playback position, because it is static and may still hold a value
            // from an earlier adapter.
            playingPosition = -1;
            // Handler(Callback) binds to the Looper of the constructing thread and sends its
            // messages to handleMessage.
            uiUpdateHandler = new Handler(this);
            // These ten numbers match the ten cases of the gradient switch in onBindViewHolder.
            Collections.addAll(colors,1,2,3,4,5,6,7,8,9,10);
            defaultColors.addAll(colors);
        } catch (Exception e) {
        }
    }
    /**
     * Returns true only when the path exists and is a directory. A regular file at that path gives
     * false.
     */
    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory()) ret = true;
        return ret;
    }

    /**
     * Delegates to the default implementation, which ignores payloads and calls the two-argument
     * onBindViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any viewType other than ITEM or LOADING. getItemViewType never returns
        // another value.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.adapter_audio_download_item, parent, false);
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
        // Read before the type check because the footer is also a list entry, an empty
        // RingtonesDownloadResult.
        RingtonesDownloadResult result = ringtonesResultList.get(position);
        int itemViewType = getItemViewType(position);

        if (itemViewType == ITEM) {
            itemVH = (ItemVH) holder;
            // The name is expected to contain a dot. The text after the last dot is dropped, so
            // "tone.v2.mp3" shows as "tone.v2".
            fileName = result.getName();
            itemVH.ringtone_name.setText(fileName.substring(0,fileName.lastIndexOf('.')));
            // colors works as a bag of the ten gradient numbers. Each bind draws one at random and
            // removes it, so ten consecutive rows get ten different gradients before the bag is
            // refilled from defaultColors.
            if(colors.size()==0)
            {
                colors.addAll(defaultColors);
            }
            // nextInt(range) with range = size yields 0 to size-1, a valid index. With 3 colors
            // left, randomNum is 0, 1 or 2.
            int min = 0;
            int max = colors.size()-1;
            Random rn = new Random();
            int range = max - min + 1;
            int randomNum =  rn.nextInt(range) + min;
            // The drawn number picks the same gradient for the row's main layout and its button
            // panel.
            switch (colors.get(randomNum)) {
                case 1:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));

                    break;
                case 2:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));

                    break;
                case 3:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                    break;
                case 4:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));

                    break;
                case 5:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                    break;
                case 6:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                    break;
                case 7:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                    break;
                case 8:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));

                    break;
                case 9:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));

                    break;
                case 10:
                    itemVH.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                    itemVH.linearlayoutButtons.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));

                    break;


            }
            // randomNum is an int, so this calls the List.remove(int) overload and removes by
            // index, not the Integer value.
            colors.remove(randomNum);
            // Holders are recycled: the playing row's holder takes over the live controls, and the
            // holder that had them drops them when it shows another row.
            if (position == playingPosition) {
                playingHolder = itemVH;
                itemVH.updatePlayingView();
            } else if (itemVH == playingHolder) {
                itemVH.updateNonPlayingView(itemVH);
            }

        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 when the static list is null.
        return ringtonesResultList == null ? 0 : ringtonesResultList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be LOADING, and only while isLoadingAdded is set. With 21
        // entries and the flag on, position 20 is the footer.
        return (position == ringtonesResultList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends and notifies one insertion at the new last index.
     */
    public void add(RingtonesDownloadResult mc) {
        this.ringtonesResultList.add(mc);
        notifyItemInserted(ringtonesResultList.size() - 1);
    }

    /**
     * Adds items one at a time, so RecyclerView gets one insert notification per item.
     */
    public void addAll(List<RingtonesDownloadResult> mcList) {
        for (RingtonesDownloadResult mc : mcList) {
            add(mc);
        }
    }

    /**
     * Empties the list without notifying RecyclerView. The caller has to refresh the view.
     */
    public void clearAll() {
        ringtonesResultList.clear();
    }

    /**
     * Finds the item with equals. When it is absent, indexOf gives -1 and nothing changes.
     */
    public void remove(RingtonesDownloadResult r) {
        int position = ringtonesResultList.indexOf(r);
        if (position > -1) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is set before add, so the footer's position is already typed LOADING when
     * RecyclerView binds the insertion.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new RingtonesDownloadResult());
    }

    /**
     * Clears the flag, then removes the last entry whatever it is. getItem on an empty list throws
     * IndexOutOfBoundsException, so call this only after addLoadingFooter.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        int position = ringtonesResultList.size() - 1;
        RingtonesDownloadResult result = getItem(position);

        if (result != null) {
            ringtonesResultList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public RingtonesDownloadResult getItem(int position) {
        return ringtonesResultList.get(position);
    }

    /**
     * Returns true when WRITE_SETTINGS is granted. Otherwise it opens the settings screen and
     * returns false, and the current action does not wait for the user's choice.
     */
    private boolean checkSystemWritePermission() {
        if (Settings.System.canWrite(context)) {
            return true;
        }
        openAndroidPermissionsMenu();
        return false;
    }
    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so context must be an Activity for startActivity to
     * work.
     */
    private void openAndroidPermissionsMenu() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * Looks up audio rows whose DATA column equals the given absolute path. When several match,
     * the loop keeps the id of the last one in TITLE order. It returns 0 when the cursor is null
     * or empty.
     */
    public static long getSongIdFromMediaStore(final String songName,  final Context baseActivity  ) {
        ContentResolver cr = baseActivity.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String[] selectionArgs = {songName};
        String sortOrder = MediaStore.Audio.Media.TITLE + " ASC";
        long ID = 0;
        Cursor cur = cr.query(uri, projection, selection, selectionArgs, sortOrder);
        if (cur != null) {
            while (cur.moveToNext()) {
                // The _ID column is read as a string and parsed to long.
                ID = Long.parseLong(cur.getString(cur.getColumnIndex(MediaStore.Audio.Media._ID)));
            }
        }
        return ID;
    }

    /**
     * Each tick copies the player position into the playing row's seek bar and schedules the next
     * tick. If playingHolder or mediaPlayer is null, the exception returns false before the
     * repost, so the tick loop ends.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {

        if (msg.what == MSG_UPDATE_SEEK_BAR) {
            try {
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                try {
                    // Position 0 means playback has not advanced yet. The spinner stays until the
                    // first nonzero position, then the play icon replaces it.
                    if(mediaPlayer.getCurrentPosition()!=0)
                    {
                        playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                        playingHolder.progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }
                // Reposting keeps ticks at roughly ten per second until removeMessages cancels
                // them or a tick throws.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
            } catch (Exception exception) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * View holder for one ringtone row. It handles its own play icon clicks and seek bar drags,
     * and its constructor wires the panel buttons that act on the row at getAdapterPosition.
     */
    public class ItemVH extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        TextView ringtone_name;
        RelativeLayout relativelayout;
        ImageView menu_, transimage;
        CardView cardViewButtons;
        LinearLayout linearlayoutButtons;
        ImageView set_alarm_btn, set_as_btn, set_sms_btn, share_btn, delete_btn, btn_close;
        ProgressBar progress_bar;
        SeekBar sbProgress;
        ImageView ivPlayPause;

        /**
         * Inserts an audio row with the given display name and MIME type, plus a relative path on
         * Android 10 and later. It returns the new content URI, or null when the insert fails.
         */
        public Uri create(String path, String displayName, String mimetype) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.DISPLAY_NAME, displayName);
            values.put(MediaStore.Audio.Media.MIME_TYPE, mimetype);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Audio.Media.RELATIVE_PATH, path);
            }
            return resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        /**
         * A direct delete is tried first. When MediaStore refuses with SecurityException, Android
         * 11 and later build a delete request the user must confirm. Android 10 uses the action
         * carried by RecoverableSecurityException, and earlier versions get nothing. The
         * confirmation runs through launcher, so the row may still exist when this method returns.
         * Returns true only when the row was deleted at once.
         */
        public boolean delete(ActivityResultLauncher<IntentSenderRequest> launcher, Uri uri) {
            ContentResolver resolver = context.getContentResolver();

            PendingIntent pi = null;
            try {
                // A count above zero means at least one row went. A count of zero returns false
                // without asking the user.
                return resolver.delete(uri, null, null) > 0;
            } catch (
                    SecurityException e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<Uri> uriList = new ArrayList<>();
                    uriList.add(uri);
                    // On Android 11 and later the request is built for any SecurityException, not
                    // only a recoverable one.
                    pi = MediaStore.createDeleteRequest(resolver, uriList);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (e instanceof RecoverableSecurityException) {
                        RecoverableSecurityException rse = (RecoverableSecurityException) e;
                        pi = rse.getUserAction().getActionIntent();
                    }
                }
                if (pi != null) {
                    IntentSender s = pi.getIntentSender();
                    // The launcher shows the system confirmation. Its result arrives outside this
                    // method, which then returns false.
                    launcher.launch(new IntentSenderRequest.Builder(s).build());
                }
            }
            return false;
        }
        public ItemVH(@NonNull View itemView) {
            super(itemView);
            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            relativelayout = itemView.findViewById(R.id.relativelayout);
            menu_ = itemView.findViewById(R.id.menu_);
            progress_bar = itemView.findViewById(R.id.progress_bar);
            transimage = itemView.findViewById(R.id.transimage);

            cardViewButtons = itemView.findViewById(R.id.cardViewButtons);
            linearlayoutButtons = itemView.findViewById(R.id.linearlayoutButtons);
            set_alarm_btn = itemView.findViewById(R.id.set_alarm_btn);
            set_as_btn = itemView.findViewById(R.id.set_as_btn);
            set_sms_btn = itemView.findViewById(R.id.set_sms_btn);
            share_btn = itemView.findViewById(R.id.share_btn);
            delete_btn = itemView.findViewById(R.id.delete_btn);
            btn_close = itemView.findViewById(R.id.btn_close);

            // The play icon routes to ItemVH.onClick, and seek bar changes route to
            // onProgressChanged.
            ivPlayPause = itemView.findViewById(R.id.image_play);
            ivPlayPause.setOnClickListener(ItemVH.this);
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
            // The seek bar starts disabled with max 0. Only updatePlayingView sets a real duration
            // and enables it.
            sbProgress.setEnabled(false);

            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the panel of action buttons that the menu icon opened.
                    cardViewButtons.setVisibility(View.GONE);
                }
            });
            menu_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cardViewButtons.setVisibility(View.VISIBLE);
                }
            });

            set_as_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action runs only when HomeActivity's permission check passes. Otherwise
                    // only its request method is called, and the user must tap again after
                    // granting.
                    SplashActivity.disablefor1sec(itemVH.set_as_btn);
                    if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                        HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                    } else {

                        // Only the ringtone button shows the interstitial, and the cast needs
                        // context to be an Activity.
                        Utils.showInterstitialIfNeed((Activity) context);
                        try {
                            setOption = SET_AS_RINGTONE;
                            // The file is expected in the app folder under its listed name.
                            // setThings does nothing when that file does not exist.
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));

                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            set_alarm_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(itemVH.set_alarm_btn);
                    if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                        HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                    } else {
                        try {
                            // Same flow as the ringtone button but without the interstitial.
                            // setOption selects the alarm type inside setThings.
                            setOption = SET_AS_ALARM;
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            set_sms_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SplashActivity.disablefor1sec(itemVH.set_sms_btn);
                    if (!HomeActivity.checkIfAlreadyhavePermission(HomeActivity.activity)) {
                        HomeActivity.requestForSpecificPermission(HomeActivity.activity);
                    } else {
                        try {

                            // Notification variant of the same flow. The log below runs even when
                            // the permission check failed.
                            setOption = SET_AS_MSG;
                            ringtonename = ringtonesResultList.get(getAdapterPosition()).getName();
                            outputfile = new File(pathfile, ringtonesResultList.get(getAdapterPosition()).getName());
                            setThings(context, outputfile.getAbsolutePath(), ringtonename, context.getResources().getString(R.string.app_name));
                        } catch (Exception ignored) {
                        }
                    }
                    Log.i("outfile - SongName ", String.valueOf(outputfile));
                }
            });
            share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The path is rebuilt from pathfile and the row's name, not from the row's
                    // stored ringtone path.
                    String newFileLocation = pathfile + "/" + ringtonesResultList.get(getAdapterPosition()).getName();
                    Toast.makeText(context, newFileLocation, Toast.LENGTH_LONG).show();

                    // The authority is the package name plus ".provider". FileProvider throws
                    // IllegalArgumentException unless a provider with that authority covers this
                    // folder.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(newFileLocation));
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("audio/*");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the chosen receiving app read the content URI without holding storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(share, "Share Sound..."));
                    Log.e("sharee", outputfile + "");
                }
            });
            delete_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete uses the row's stored ringtone path, which must be a local file path
                    // for exists() and the MediaStore lookup to match.
                    File ringtoneFile = new File(ringtonesResultList.get(getAdapterPosition()).getRingtone());
                    Log.i("pathFile",ringtoneFile.getAbsoluteFile().getName() + " $$$ " + pathfile);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View diloagLayout = inflater.inflate(R.layout.text_dialog, null);
                    TextView textView = diloagLayout.findViewById(R.id.messageDelete);
                    textView.setText(context.getResources().getString(R.string._remove_it_from_download_ringtone));
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(context.getResources().getString(R.string._remove_download_file));
                    builder.setView(diloagLayout);
                    // The dialog cannot be dismissed by back or outside taps, so the user must
                    // pick yes or no.
                    builder.setCancelable(false);
                    builder.setNegativeButton(context.getResources().getString(R.string._no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    builder.setPositiveButton(context.getResources().getString(R.string._yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // When the file is already gone, nothing is removed and only the done
                            // toast is shown.
                            if (ringtoneFile.exists()) {
                                // The shared player is released whichever row it is playing,
                                // and no row is left marked as playing.
                                if (mediaPlayer != null) {
                                    releaseMediaPlayer();
                                }
                                // The id is looked up through DownloadActivity.activity. When no
                                // row matches, the id is 0 and the URI ends in /0.
                                long songMediaStoreID = getSongIdFromMediaStore(ringtoneFile.getAbsolutePath(), DownloadActivity.activity);
                                Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songMediaStoreID);
                                // Stops here while the user's delete confirmation is pending or
                                // after a failure, so the list row stays until the list is
                                // rebuilt.
                                if (!delete(launcher, contentUri)) {
                                    return;
                                }
                                ringtonesResultList.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                // Rebinds the rows after the removed one so their positions and
                                // click handlers use fresh indices.
                                notifyItemRangeChanged(getAdapterPosition(), ringtonesResultList.size());
                                // When the last file is deleted, the fragment's empty-state view
                                // is shown.
                                if (ringtonesResultList.size() == 0 || ringtonesResultList.size() < 1) {
                                    DownloadRingtoneFragment.nofiles.setVisibility(View.VISIBLE);
                                }
                            }
                            // Shown after yes whether or not anything was removed, but not when
                            // the method returned early above.
                            Toast.makeText(context, context.getResources().getString(R.string._operation_done), Toast.LENGTH_SHORT).show();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        /**
         * Only clicks on the play icon are handled. A tap on the playing row toggles pause and
         * resume, and a tap on another row moves playback there.
         */
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.image_play) {
                // Playback in RingtonesSlidePaginationAdapter is released first, through that
                // class's static method.
                RingtonesSlidePaginationAdapter.ItemVH.releaseMediaPlayer();
                try {
                    if (getAdapterPosition() == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        // Swaps the icon and starts or stops the tick loop to match the new
                        // playing state.
                        updatePlayingView();
                    } else {
                        playingPosition = getAdapterPosition();
                        if (mediaPlayer != null) {
                            if (playingHolder != null) {
                                // The previously playing holder is reset before the old player is
                                // released, so its seek bar and icon stop showing the old
                                // playback.
                                updateNonPlayingView(playingHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;

                        }
                        playingHolder = this;
                        // The spinner covers the icon until handleMessage sees a nonzero position.
                        playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
                        playingHolder.progress_bar.setVisibility(View.VISIBLE);
                        Handler handler = new Handler();
                        // Starting is delayed 100 ms on the current Looper. The runnable reads
                        // playingPosition when it runs, so a later tap within that window decides
                        // the file.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startMediaPlayer(ringtonesResultList.get(playingPosition).getRingtone());
                            }
                        }, 100);
                    }
                } catch (
                        Exception ignored) {
                }
            }
        }

        /**
         * Preparation is asynchronous. onPrepared starts playback and calls updatePlayingView,
         * which begins the ticks. Errors and setup exceptions go to releaseMediaPlayer.
         */
        private void startMediaPlayer(String songUrl) {
            playingHolder.ivPlayPause.setVisibility(View.INVISIBLE);
            playingHolder.progress_bar.setVisibility(View.VISIBLE);
            try {
                mediaPlayer = new
                        MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(songUrl);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // The completion listener is attached once the player is prepared. When
                        // the file ends, the player is released and the row returns to its idle
                        // look.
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
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });

            } catch (
                    Exception ignored) {
                releaseMediaPlayer();
            }
        }
        /**
         * Expects mediaPlayer to be non-null. With null, release throws inside the try, the
         * exception is swallowed, and mediaPlayer and playingPosition keep their values.
         */
        public void releaseMediaPlayer() {
            try {
                if (playingHolder != null) {
                    updateNonPlayingView(playingHolder);
                }
                mediaPlayer.release();
                playingHolder.sbProgress.setProgress(0);
                mediaPlayer = null;
                playingPosition = -1;
            } catch (
                    Exception ignored) {
            }
        }
        /**
         * Returns a holder to its idle look: disabled seek bar at 0 and the play icon. The tick
         * loop is cancelled only when the holder is the playing one.
         */
        public void updateNonPlayingView(ItemVH holder) {
            try {
                if (holder == playingHolder) {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                }
                holder.sbProgress.setEnabled(false);
                holder.sbProgress.setProgress(0);
                try {
                    // The spinner and icon swap apply to playingHolder, not to the holder passed
                    // in.
                    playingHolder.ivPlayPause.setVisibility(View.VISIBLE);
                    playingHolder.progress_bar.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                holder.ivPlayPause.setImageResource(R.drawable.playicon);
            } catch (
                    Exception ignored) {
            }
        }
        /**
         * Seek bar units are milliseconds: max is the duration and progress the position. A 30 s
         * file gives max 30000, and each 100 ms tick moves it by about 100.
         */
        private void updatePlayingView() {
            try {
                playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
                playingHolder.sbProgress.setEnabled(true);
                if (mediaPlayer.isPlaying()) {
                    // One tick is queued here, and handleMessage keeps the loop going from then
                    // on.
                    uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.pauseicon);
                } else {
                    uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
                    playingHolder.ivPlayPause.setImageResource(R.drawable.playicon);
                }
            } catch (
                    Exception ignored) {
            }
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player. Programmatic setProgress calls from the ticks
            // report fromUser false, so they never feed back into seekTo.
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
     * Takes the text after the last dot of the whole path. "music/tone.mp3" gives "mp3" for the
     * MimeTypeMap lookup. A name that starts with its only dot, such as ".mp3", counts as having
     * no extension, and the method returns null.
     */
    private static String guessMimeTypeFromExtension(String filePath) {
        String mime = null;
        try {
            // Extract file extension.
            final String fileExtension;
            final int lastDot = filePath.lastIndexOf('.');
            if (lastDot > 0) {
                fileExtension = filePath.substring(lastDot + 1);
            } else {
                // No extension.
                fileExtension = "";
            }

            if (fileExtension != "") {
                final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                mime = mimeTypeMap.getMimeTypeFromExtension(fileExtension);
            }
        } catch (Exception ignore) {
        }

        return mime;
    }

    /**
     * Needs mark support, which BufferedInputStream gives. It marks, reads 11 bytes and resets, so
     * the stream is back at its start afterwards. The checks run in order and the first match
     * wins.
     */
    private static String guessMimeTypeFromStream(InputStream stream) throws IOException {
        if (stream.markSupported() != true) {
            return null;
        }

        stream.mark(16);
        // read returns -1 past the end, so a file shorter than a signature fails that check
        // instead of throwing.
        final int b1 = stream.read();
        final int b2 = stream.read();
        final int b3 = stream.read();
        final int b4 = stream.read();
        final int b5 = stream.read();
        final int b6 = stream.read();
        final int b7 = stream.read();
        final int b8 = stream.read();
        final int b9 = stream.read();
        final int b10 = stream.read();
        final int b11 = stream.read();
        stream.reset();

        // audio/basic au
        if ((b1 == '.') && (b2 == 's') && (b3 == 'n') && (b4 == 'd')) {
            return "audio/basic";
        }
        if ((b1 == 'd') && (b2 == 'n') && (b3 == 's') && (b4 == '.')) {
            return "audio/basic";
        }
        // audio/x-wav wav
        if ((b1 == 'R') && (b2 == 'I') && (b3 == 'F') && (b4 == 'F')) {
            return "audio/x-wav";
        }
        // audio/amr amr
        if ((b1 == '#') && (b2 == '!') && (b3 == 'A') && (b4 == 'M') && (b5 == 'R')) {
            return "audio/amr";
        }
        // audio/mp4 mp4
        if ((b1 == 'f') && (b2 == 't') && (b3 == 'y') && (b4 == 'p') && (b5 == 'i') && (b6 == 's') && (b7 == 'o') && (b8 == 'm')) {
            return "audio/mp4";
        }
        if ((b1 == 0x00) && (b2 == 0x00) && (b3 == 0x00) && (b4 == 0x20) && (b5 == 'f') && (b6 == 't') && (b7 == 'y') && (b8 == 'p') && (b9 == 'M') && (b10 == '4') && (b11 == 'A')) {
            return "audio/mp4";
        }
        // audio/midi mid
        if ((b1 == 'M') && (b2 == '6') && (b3 == 'D') && (b4 == '@')) {
            return "audio/midi";
        }
        // audio/x-matroska mkv
        if ((b1 == 0x1a) && (b2 == 0x45) && (b3 == 0xdf) && (b4 == 0xa3)) {
            return "audio/x-matroska";
        }
        // audio/x-ms-wma wma
        if ((b1 == 0x30) && (b2 == 0x26) && (b3 == 0xb2) && (b4 == 0x75) && (b5 == 0x8e) && (b6 == 0x66) && (b7 == 0xcf) && (b8 == 0x11)) {
            return "audio/x-ms-wma";
        }
        // audio/ogg ogg
        if ((b1 == 'O') && (b2 == 'g') && (b3 == 'g') && (b4 == 'S')) {
            return "audio/ogg";
        }
        // audio/mpeg mp3
        if ((b1 == 'I') && (b2 == 'D') && (b3 == '3')) {
            return "audio/mpeg";
        }
        if ((b1 == 0xff) && ((b2 == 0xfb) || (b2 == 0xf3) || (b2 == 0xf2))) {
            return "audio/mpeg";
        }

        return null;
    }

    private static String getMIMEType(String filePath, String defaultValue)
    {
        // Try the file extension first, then the leading bytes of the file.
        String mime = guessMimeTypeFromExtension(filePath);
        if (mime != null) {
            return mime;
        }

        // try-with-resources closes the file. A missing file throws FileNotFoundException, which
        // is printed, and the method falls through to the default.
        try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
            mime = guessMimeTypeFromStream(is);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        if (mime != null) {
            return mime;
        }
		if (defaultValue != null) {
			if (defaultValue == "audio/wav") {
				return "audio/x-wav";
			}
			return defaultValue;
		} else {
			return "audio/mpeg";
		}
    }

    private boolean isSystemWritePermissionGranted(Context context) {
        return Settings.System.canWrite(context);
    }
    /*
     * Request system write permission
     */
    private void requestSystemWritePermission(Context context) {
        if (!isSystemWritePermissionGranted(context)) {
            // Open the settings screen where the user can grant WRITE_SETTINGS
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
    /**
     * Does nothing when the file is missing. On Android 10 and later it inserts a new audio row
     * and copies the file's bytes into it. Earlier versions delete any row with the same path,
     * then insert one whose DATA points at the file. Either way the resulting URI is set for the
     * type chosen by setOption.
     */
    private void setThings(Context context, String finalLocation, String ringtoonename, String app_name) {
        requestSystemWritePermission(context);
        File file = new File(finalLocation);
        if (file.exists()) {
            // SDK above P means Android 10 and later.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                ContentResolver content = context.getContentResolver();

                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, ringtoonename);
                values.put(MediaStore.MediaColumns.MIME_TYPE, getMIMEType(file.getAbsolutePath(), "audio/*"));
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, app_name);
                // The row is flagged as ringtone, notification and alarm at once, whichever option
                // was chosen, and is not flagged as music.
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                Uri uri = content.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    // Picks the failure text by setOption: alarm, then notification, otherwise
                    // ringtone.
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }
                try (OutputStream stream = context.getContentResolver().openOutputStream(uri)) {
                    // The whole file is read into one array sized by its length, which is cast to
                    // int.
                    int size = (int) file.length();
                    byte[] bytes = new byte[size];
                    try {
                        BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                        buf.read(bytes, 0, bytes.length);
                        buf.close();
                        stream.write(bytes);
                        stream.close();
                        stream.flush();
                    } catch (IOException e) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Log.i("ooutputfile = SongName ", outputfile + "\r\n" + uri + "\r\n" + uri.getPath());
                // The three branches differ only in the RingtoneManager type and the toast texts.
                // checkSystemWritePermission may open the settings screen again here.
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            // setActualDefaultRingtoneUri writes a system setting, so it needs
                            // WRITE_SETTINGS. Without it, it throws and the catch shows the
                            // failure toast.
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_RINGTONE,
                                    uri);
                            Toast.makeText(context, context.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            //If app do not have permission to system, then a toast message will be shown.
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.i("ringtoon", ex.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_ALARM,
                                    uri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_NOTIFICATION,
                                    uri);
                            Toast.makeText(context, context.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.i("ringtoon", ex.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                String absolutePath = file.getAbsolutePath();
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, absolutePath);
                values.put(MediaStore.MediaColumns.TITLE, ringtoonename);
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, app_name);
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                // Chooses the internal or external audio content URI according to where the path
                // lies.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(absolutePath);
                // Removes any earlier rows for this path so the insert below does not leave a
                // duplicate entry.
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
                // No bytes are copied on this path, because the DATA column already points at the
                // file on disk.
                Uri newUri = context.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Toast.makeText(context, context.getResources().getString(setOption == SET_AS_ALARM ? R.string._unable_to_set_as_alarm : setOption == SET_AS_MSG ? R.string._unable_set_notification : R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (setOption == SET_AS_RINGTONE) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_RINGTONE,
                                    newUri);
                            Toast.makeText(context, context.getResources().getString(R.string._ringtone_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.i("ringtoon", ex.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                } else if (setOption == SET_AS_ALARM) {
                    try {
                        if (checkSystemWritePermission()) {
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_ALARM,
                                    newUri);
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
                            RingtoneManager.setActualDefaultRingtoneUri(context,
                                    RingtoneManager.TYPE_NOTIFICATION,
                                    newUri);
                            Toast.makeText(context, context.getResources().getString(R.string._notification_set_as_succefully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string._allow_system), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        Log.i("ringtoon", ex.toString());
                        Toast.makeText(context, context.getResources().getString(R.string._unable_set_notification), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Holder for the loading footer. It binds no data, and its onClick only reads the view id.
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
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    /**
     * Values for setOption. SET_AS_RINGTONE shares the value 1 with LOADING, but the two are
     * compared against different variables and never meet.
     */
    public static final int SET_AS_RINGTONE = 1;
    public static final int SET_AS_ALARM = 2;
    public static final int SET_AS_MSG = 3;
}
