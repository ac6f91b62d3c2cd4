/*
 * Binds ringtone rows in a RecyclerView, turns some rows into native ad slots, gives each row a
 * random gradient and plays the chosen ringtone through one MediaPlayer. Playback state lives in
 * static fields shared by every instance: playingPosition, playingHolder, mediaPlayer and
 * uiUpdateHandler. A tap on a row's play button maps its adapter position through
 * AudioPlayActivity.infiniteScrollAdapter. On the row already loaded it toggles pause and play; on
 * any other row it resets and releases the old player, then calls startMediaPlayer after 100 ms.
 * Once the player is prepared, updatePlayingView starts a tick that handleMessage repeats every
 * 100 ms to move the seek bar. Completion, error or a failed setup go through releaseMediaPlayer,
 * which resets the row and sets playingPosition back to -1.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbetia.togetherad.core.helper.AdHelperNativePro;
import com.prirolix.pro4kmediaart.Activities.AudioPlayActivity;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;
import com.zalsarex.waterfallAd.native_.template.NativeTemplateSimple1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RingtonesCardAdapter extends RecyclerView.Adapter<RingtonesCardAdapter.ViewHolder>
        implements Handler.Callback {
    /**
     * Data index of the row whose audio is loaded, or -1 when none. onClick compares it with the
     * real position from infiniteScrollAdapter, and onBindViewHolder compares it with the bind
     * position.
     */
    public static int playingPosition;
    /**
     * Message code for the seek-bar tick; handleMessage ignores any message without it.
     */
    private static final int MSG_UPDATE_SEEK_BAR = 1845;
    /**
     * Holder that currently shows the live seek bar and play controls; null until the first tap.
     */
    public static ViewHolder playingHolder;
    private List<RingtonesResult> data;
    private Context context;
    /**
     * Each constructor replaces this, so seek-bar ticks run through the handleMessage of the
     * adapter built last.
     */
    public static Handler uiUpdateHandler;
    /**
     * The one player shared by all rows; null before the first tap and after a completed release.
     */
    public static MediaPlayer mediaPlayer;
    Handler handler=new Handler();
    private String TAG="AudioPlayActivity";

    public RingtonesCardAdapter(List<RingtonesResult> data, Context context) {
        this.data = data;
        this.context = context;
        // Because the field is static, a new adapter starts with no row marked as playing; the
        // shared player itself is not touched here.
        playingPosition = -1;
        // Handler(Callback) binds to the looper of the constructing thread and routes messages to
        // this adapter's handleMessage.
        uiUpdateHandler = new Handler(this);

        // colors holds the gradient codes 1 to 10 still unused in the current cycle; colorsCopy
        // keeps the full set for refilling.
        Collections.addAll(colors, 1, 2, 3, 4, 5, 6,7,8,9,10);
        colorsCopy.addAll(colors);

    }

    /**
     * Field initializers run before the constructor body, so both lists already exist when the
     * constructor fills them.
     */
    List<Integer> colors = new ArrayList<>();
    List<Integer> colorsCopy = new ArrayList<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_audio, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewholder, int position) {


        // Rows 5, 10, 15 and so on become ad slots when Constant.admob is set. The row at
        // HomeActivity.clickedpos is the exception: for example, position 10 with clickedpos 3
        // loads an ad, but position 10 with clickedpos 10 shows the card.
        if (position%5==0 && position!=0 ){
            if (!(position==HomeActivity.clickedpos)) {
                if (Constant.admob) {
                    viewholder.cardView.setVisibility(View.GONE);

                    viewholder.frameLayout.setVisibility(View.VISIBLE);
                    if (context instanceof Activity) {
                        // The ad is loaded only when the context is an Activity, since getNativeAd
                        // takes one.
                        AdHelperNativePro nativeAd = ZalsarexAdManager.INSTANCE.getNativeAd((Activity) context);
                        // The frame is hidden on close, click or load failure. On load it is shown
                        // and the ad is handed to showNativeAd with the simple template.
                        ZalsarexAdManager.INSTANCE.loadNativeAd(nativeAd, viewholder.frameLayout, new ZalsarexAdListener() {
                            @Override
                            public void onAdClosed() {

                                viewholder.frameLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdClicked() {

                                viewholder.frameLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdFailedToLoad(String error) {

                                viewholder.frameLayout.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAdImpression() {
                            }

                            @Override
                            public void onAdLoaded(Object ad) {
                                viewholder.frameLayout.setVisibility(View.VISIBLE);
                                // The rendering listener applies the same visibility rules to the
                                // ad once it is drawn.
                                ZalsarexAdManager.INSTANCE.showNativeAd(ad, viewholder.frameLayout, new NativeTemplateSimple1(), new ZalsarexAdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        viewholder.frameLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdClicked() {
                                        viewholder.frameLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdFailedToLoad(String error) {
                                        viewholder.frameLayout.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAdImpression() {

                                    }

                                    @Override
                                    public void onAdLoaded(Object ad) {
                                        viewholder.frameLayout.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAdRequest() {

                                    }
                                });

                            }

                            @Override
                            public void onAdRequest() {

                            }
                        });
                    }
                }

            }else {
                // The clicked row keeps its ringtone card even on an ad slot.
                viewholder.frameLayout.setVisibility(View.GONE);
                viewholder.cardView.setVisibility(View.VISIBLE);
            }

        }
        else {
            viewholder.frameLayout.setVisibility(View.GONE);
            viewholder.cardView.setVisibility(View.VISIBLE);
        }

        // The name is set on every row, including ad rows whose card is hidden.
        viewholder.ringtone_name.setText(data.get(position).getRname());


        // Refilling only after all ten codes are used means no gradient repeats within a run of
        // ten binds.
        if (colors.size() == 0) {
            colors.addAll(colorsCopy);
        }

        int max = colors.size() - 1;
        int min = 0;
        Random random = new Random();
        // This gives an index from 0 to size - 1; with 3 codes left, nextInt(3) yields 0, 1 or 2.
        int index = random.nextInt((max - min) + 1) + min;


        // Codes 1 to 10 map to drawables gradient1 to gradient10.
        switch (colors.get(index)) {
            case 1:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient1));
                break;
            case 2:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient2));
                break;
            case 3:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient3));
                break;
            case 4:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient4));
                break;
            case 5:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient5));
                break;
            case 6:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient6));
                break;
            case 7:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient7));
                break;
            case 8:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient8));
                break;
            case 9:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient9));
                break;
            case 10:
                viewholder.relativelayout.setBackground(ContextCompat.getDrawable(context, R.drawable.gradient10));
                break;
        }

        // The argument is a primitive int, so remove(int) drops the entry at that index rather
        // than the first entry equal to that value.
        colors.remove(index);
        // Holders are recycled: the playing row's holder takes over the live controls, and the
        // holder that had them drops them when it shows another row.
        if (position == playingPosition) {
            playingHolder = viewholder;
            updatePlayingView();
        } else if (viewholder == playingHolder) {
            updateNonPlayingView(viewholder);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder is non-static so it can reach the adapter's data, context and handler along with
     * the static playback state.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        CardView cardView;
        FrameLayout frameLayout;
        private LinearLayout adViewlay, nativeAdContainer;
        SeekBar sbProgress;
        ImageView image_play, transimage;
        ProgressBar progressBar;
        TextView ringtone_name;
        private String TAG = "MainActivityMainActivity";
        RelativeLayout relativelayout;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            frameLayout = itemView.findViewById(R.id.fl_adplaceholder);
            nativeAdContainer=itemView.findViewById(R.id.native_ad_container);

            // Each holder starts with the card shown and the ad frame hidden; onBindViewHolder
            // then sets both for each position.
            frameLayout.setVisibility(View.GONE);
            cardView.setVisibility(View.VISIBLE);


            ringtone_name = itemView.findViewById(R.id.ringtone_name);
            relativelayout = itemView.findViewById(R.id.relativelayout);
            progressBar = itemView.findViewById(R.id.progressBar);
            transimage = itemView.findViewById(R.id.transimage);

            image_play = itemView.findViewById(R.id.image_play);
            image_play.setOnClickListener(this);
            sbProgress = itemView.findViewById(R.id.seek_bar);
            sbProgress.setOnSeekBarChangeListener(this);

            // The seek bar starts empty, with max 0, and disabled; updatePlayingView enables it
            // and sets max to the track duration.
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

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.image_play) {
                // The interstitial check runs before the tap is handled, on every play tap.
                Utils.showInterstitialIfNeed((Activity) context);
                handler.removeCallbacks(null);
                Log.e("ringtonesCardAdapter", getAdapterPosition()+"");
                try {

                    // The tapped row is the loaded one, so only pause and play are toggled. Any
                    // exception in this block, such as a null player, is caught below and printed.
                    if (AudioPlayActivity.infiniteScrollAdapter.getRealPosition(getAdapterPosition()) == playingPosition) {
                        if (mediaPlayer.isPlaying()) {
                            playingHolder.sbProgress.setProgress(0);
                            mediaPlayer.pause();
                        } else {
                            mediaPlayer.start();
                        }
                        // The new isPlaying state decides whether ticks continue with the pause
                        // icon or stop with the play icon.
                        updatePlayingView();
                    } else {

                        // The index is set first; the old holder is reset and the old player
                        // released before playingHolder is switched.
                        playingPosition = AudioPlayActivity.infiniteScrollAdapter.getRealPosition(getAdapterPosition());
                        if (mediaPlayer != null) {


                            if (playingHolder != null) {
                                // This runs while playingHolder is still the old holder, so
                                // updateNonPlayingView also cancels its pending ticks.
                                updateNonPlayingView(playingHolder);
                            }
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // The tapped holder takes the live controls and shows the spinner until
                        // the player is prepared.
                        playingHolder = ViewHolder.this;
                        playingHolder.image_play.setVisibility(View.INVISIBLE);
                        playingHolder.progressBar.setVisibility(View.VISIBLE);

                        // The player starts 100 ms later on a new Handler; exceptions inside the
                        // runnable are swallowed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (data.get(playingPosition).getRingtone().startsWith("http://") || data.get(playingPosition).getRingtone().toLowerCase().startsWith("https://")) {
                                        startMediaPlayer(data.get(playingPosition).getRingtone());
                                    } else {
                                        startMediaPlayer(Constant.ringtone_url + data.get(playingPosition).getRingtone());
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }, 100);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek the player. The setProgress calls made in code arrive
            // with fromUser false, so they never feed back into seekTo.
            if (fromUser) {
                mediaPlayer.seekTo(progress);
                Log.e("prgreess", progress + "");
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each tick copies the player position to the seek bar, swaps the spinner for the play
        // button once the position is non-zero, and schedules the next tick. An exception, for
        // example after the player is nulled, returns false and ends the chain because nothing is
        // rescheduled.
        if (msg.what == MSG_UPDATE_SEEK_BAR) {

            try {
                playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());
                Log.e("SetCurrPosition2", mediaPlayer.getCurrentPosition() + "");
                try {
                    if (mediaPlayer.getCurrentPosition() != 0) {
                        playingHolder.image_play.setVisibility(View.VISIBLE);
                        playingHolder.progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                // The chain stops only through removeMessages or an exception above.
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Ticks are cancelled only when the given holder is the playing one. The seek bar of the given
     * holder is disabled and zeroed, but the button and spinner swapped back are those of
     * playingHolder.
     */
    public static void updateNonPlayingView(RingtonesCardAdapter.ViewHolder viewHolder) {
        try {
            if (viewHolder == playingHolder) {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);
            }

            viewHolder.sbProgress.setEnabled(false);
            viewHolder.sbProgress.setProgress(0);

            try {
                playingHolder.image_play.setVisibility(View.VISIBLE);
                playingHolder.progressBar.setVisibility(View.GONE);
            } catch (Exception e) {

            }

            // The given holder always ends with the play icon; exceptions anywhere in this method
            // are ignored.
            viewHolder.image_play.setImageResource(R.drawable.playicon);

        } catch (Exception ex) {
        }
    }

    /**
     * Shows the spinner until playback is prepared. Playback starts only in onPrepared; if the
     * source cannot be set or prepared, the player is released and the row reset.
     */
    private void startMediaPlayer(String audioFileUrl) {
        playingHolder.image_play.setVisibility(View.GONE);
        playingHolder.progressBar.setVisibility(View.VISIBLE);

        try {
            // The new player is stored in the static field before preparing, so a second tap on
            // this row toggles it even while it is still preparing.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioFileUrl);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // When the track ends, the player is released and the row is reset.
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
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    releaseMediaPlayer();
                    return true;
                }
            });

        } catch (Exception ex) {
            releaseMediaPlayer();
        }
    }

    /**
     * The steps run in order: reset the holder UI, release, zero the bar, null the player and
     * clear the index. If mediaPlayer is already null, release throws and the catch skips the
     * remaining steps, so playingPosition keeps its value.
     */
    public static void  releaseMediaPlayer() {
        try {
            if (playingHolder != null)
                updateNonPlayingView(playingHolder);
            mediaPlayer.release();

            playingHolder.sbProgress.setProgress(0);

            mediaPlayer = null;

            playingPosition = -1;

        } catch (Exception ex) {

        }
    }

    /**
     * The seek bar is sized to the duration and set to the current position. While playing, the
     * first tick is queued and the pause icon shown; otherwise ticks are cancelled and the play
     * icon shown. A null player or holder just ends the method through the catch.
     */
    private void updatePlayingView() {

        try {
            playingHolder.sbProgress.setMax(mediaPlayer.getDuration());
            playingHolder.sbProgress.setProgress(mediaPlayer.getCurrentPosition());

            Log.e("prgreess", mediaPlayer.getCurrentPosition() + "");
            Log.e("SetCurrPosition1", mediaPlayer.getCurrentPosition() + "");
            playingHolder.sbProgress.setEnabled(true);
            if (mediaPlayer.isPlaying()) {
                uiUpdateHandler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR, 100);

                playingHolder.image_play.setImageResource(R.drawable.pauseicon);
            } else {
                uiUpdateHandler.removeMessages(MSG_UPDATE_SEEK_BAR);

                playingHolder.image_play.setImageResource(R.drawable.playicon);
            }
        } catch (Exception ex) {

        }
    }

    private void setPosition(int progress) {
    }
}
