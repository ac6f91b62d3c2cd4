/*
 * Shows GIF results as a paged grid of still thumbnails, with an optional loading footer as the
 * last row, and opens the GIF viewer when one is tapped. The result list and gifCardPagerAdapter
 * are static, so every reader shares the pair made by the latest constructor. As ITEM rows are
 * bound in order, each result is also appended to gifCardPagerAdapter, keeping the pager's pages
 * aligned with the grid positions. A tap records the position in HomeActivity.clickedpos, which
 * the pager reads to keep that page a card rather than an ad.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.prirolix.pro4kmediaart.ViewActivities.GIFViewActivity;

import java.util.ArrayList;
import java.util.List;

public class GifPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Shared with other classes through the static field; setGifs may replace it.
     */
    public static List<GifResult> gifResults;
    public static GIFCardPagerAdapter gifCardPagerAdapter;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private Context context;
    /**
     * Passed to the viewer as the "type" extra; the value 2 also finishes the current activity
     * after the launch.
     */
    int type;

    /**
     * Creates a fresh static list and pager adapter, replacing any made by an earlier instance.
     */
    public GifPaginationAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        gifResults = new ArrayList<>();
        gifCardPagerAdapter = new GIFCardPagerAdapter(context);

    }


    /**
     * RecyclerView's default payload form calls the two-argument onBindViewHolder, so a partial
     * update rebinds the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public List<GifResult> getGifs() {
        return gifResults;
    }

    /**
     * Replaces the shared list without notifying the RecyclerView; getItemCount treats null as
     * empty.
     */
    public void setGifs(List<GifResult> gifResults) {
        GifPaginationAdapter.gifResults = gifResults;
    }


    /**
     * getItemViewType produces only ITEM and LOADING; any other type would return null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.single_image_gif, parent, false);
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The row's result is read for every type; the loading footer is an empty-constructed
        // GifResult and only decides the view type.
        final GifResult gifResult = gifResults.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;

                // A null GIF value makes toLowerCase throw; the catch skips loading for that row.
                try {
                    // Uses the same URL rule as the pager. asBitmap shows a still frame instead of
                    // the animation, thumbnail(0.3f) first shows a version at 30% size, and
                    // override decodes at 260 by 460 pixels.
                    if (gifResult.getGif().toLowerCase().startsWith("http://") || gifResult.getGif().toLowerCase().startsWith("https://")) {
                        Glide.with(context)
                                .asBitmap().load(gifResult.getGif())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(itemVH.wallpaperimage);
                    } else {
                        Glide.with(context)
                                .asBitmap().load(Constant.gif_url+gifResult.getGif())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(itemVH.wallpaperimage);
                    }
                } catch (Exception e) {

                }
                // Only ITEM rows reach here, so the loading footer is never added to the pager.
                // A card is added only when the card count equals this position, so the pager
                // index stays the list index when rows are bound again.
                if (gifCardPagerAdapter.getCount() == position) {
                    gifCardPagerAdapter.addCardItem(gifResult);
                }
                // position is captured at bind time, so the click reports the row's position as of
                // its last bind.
                itemVH.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.wallpaperimage);
                        Utils.showInterstitialIfNeed((Activity) context);
                        // With type 2 the current activity finishes after the viewer starts, so
                        // back does not return to it; other types leave it on the back stack.
                        if (type == 2) {
                            HomeActivity.clickedpos = position;

                            Intent intent = new Intent(context, GIFViewActivity.class);
                            // The viewer receives the grid position, which also indexes gifResults
                            // and the pager's pages.
                            intent.putExtra("position", position);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            HomeActivity.clickedpos = position;
                            Intent intent = new Intent(context, GIFViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                        }
                    }
                });
                break;
            case LOADING:
//                Do nothing
                final LoadingVH loadingVH = (LoadingVH) holder;
                break;
        }
    }

    @Override
    public int getItemCount() {
        // If setGifs(null) leaves the list null, it counts as zero rows.
        return gifResults == null ? 0 : gifResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer, and only while isLoadingAdded is set; once the flag
        // is cleared, the last row is an ordinary item.
        return (position == gifResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Appends and notifies the single inserted position, which is size - 1 after the add.
     */
    public void add(GifResult gifResult) {
        gifResults.add(gifResult);
        notifyItemInserted(gifResults.size() - 1);
    }

    /**
     * Each item is inserted and notified one by one; e.g. 3 items added to 10 rows notify
     * positions 10, 11 and 12.
     */
    public void addAll(List<GifResult> gifResults) {
        for (GifResult gifResult : gifResults) {
            add(gifResult);
        }
    }

    /**
     * indexOf finds the first equal entry; when none is found (-1), nothing changes and nothing is
     * notified.
     */
    public void remove(GifResult gifResult) {
        int position = gifResults.indexOf(gifResult);
        if (position > -1) {
            gifResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the footer flag first, then removes row 0 until no rows remain, notifying each
     * removal.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }


    /**
     * The flag is set before adding, so when the new last row is bound, getItemViewType reports
     * LOADING for it.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new GifResult());
    }

    /**
     * Needs at least one row: on an empty list getItem(-1) throws IndexOutOfBoundsException. The
     * last row is removed if it is not null, without checking that it is the footer.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = gifResults.size() - 1;
        GifResult result = getItem(position);
        if (result != null) {
            gifResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public GifResult getItem(int position) {
        return gifResults.get(position);
    }


    /**
     * Holder for a thumbnail row; the click listener is set on wallpaperimage, not on the whole
     * row.
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        private ImageView wallpaperimage;


        public ItemVH(View itemView) {
            super(itemView);

            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);

        }
    }

    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LoadingVH(View itemView) {
            super(itemView);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

        }
    }


}
