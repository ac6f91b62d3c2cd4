/*
 * Shows trending GIFs as a paginated grid in a RecyclerView, drawing each as a still bitmap and
 * ending with a blank footer row typed LOADING while a page is loading. Results are appended
 * through add or addAll. Binding feeds each row, in position order, into a GIFCardPagerAdapter.
 * The result list and the card adapter are static and replaced by each new instance, so other
 * classes read the contents of the adapter built last. A tap stores the position in
 * HomeActivity.clickedpos and opens TrendingGIFViewActivity at that position.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Models.GifResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.prirolix.pro4kmediaart.ViewActivities.TrendingGIFViewActivity;

import java.util.ArrayList;
import java.util.List;

public class TrendGifPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static list read by other classes; the constructor and setGifs both replace it.
     */
    public static List <GifResult> trendinggifResults;
    /**
     * Card pager filled during binding; a card's index equals its list position because cards are
     * only appended in order.
     */
    public static GIFCardPagerAdapter gifCardPagerAdaptertrending;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last element is the blank footer row.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;

    private String errorMsg;

    private Context context;

    public TrendGifPaginationAdapter(Context context) {
        this.context = context;
        trendinggifResults = new ArrayList <>();
        gifCardPagerAdaptertrending = new GIFCardPagerAdapter(context);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List <Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public List <GifResult> getGifs() {
        return trendinggifResults;
    }

    public void setGifs(List <GifResult> trendinggifResults) {
        // Writes the shared static field; no change is notified here.
        this.trendinggifResults = trendinggifResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Read before the type check, so a LOADING row also fetches its blank GifResult.
        final GifResult result = trendinggifResults.get(position);


        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH vh = (ItemVH) holder;

                if (!result.getGif().toLowerCase().startsWith("http://") && !result.getGif().toLowerCase().startsWith("https://")) {
                    Glide.with(context)
                            .asBitmap()
                            .load(Constant.gif_url + result.getGif())
                            .thumbnail(0.3f)
                            .placeholder(R.drawable.loading)
                            .centerCrop()
                            .override(260, 460)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(vh.wallpaperimage);

                } else {
                    Glide.with(context)
                            .asBitmap()
                            .load(result.getGif())
                            .thumbnail(0.3f)
                            .placeholder(R.drawable.loading)
                            .centerCrop()
                            .override(260, 460)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(vh.wallpaperimage);
                }


                // Added only when the card count equals this position, so the pager index stays
                // the list index when rows are bound again.
                if (gifCardPagerAdaptertrending.getCount() == position) {
                    // Example: with 4 cards, binding position 4 adds the fifth card, while
                    // rebinding position 2 adds none.
                    gifCardPagerAdaptertrending.addCardItem(result);
                }

                // The position is the one captured when the row was bound, not its current one.
                vh.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HomeActivity.clickedpos = position;
                        // The cast needs an Activity context; any other Context throws
                        // ClassCastException on tap.
                        Utils.showInterstitialIfNeed((Activity) context);
                        Intent intent = new Intent(context, TrendingGIFViewActivity.class);
                        intent.putExtra("position", position);
                        // Only the position is passed; the viewer receives no type extra.
                        context.startActivity(intent);
                    }
                });

                break;
            case LOADING:
                LoadingVH loadingVH = (LoadingVH) holder;

        }
    }

    @Override
    public int getItemCount() {
        return trendinggifResults == null ? 0 : trendinggifResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 10 GIFs plus a footer give size 11, so position 10 is LOADING while the flag is
        // set.
        return (position == trendinggifResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    protected class ItemVH extends RecyclerView.ViewHolder {
        private ImageView wallpaperimage;


        public ItemVH(@NonNull View itemView) {
            super(itemView);

            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);

        }
    }


    protected class LoadingVH extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LoadingVH(@NonNull View itemView) {
            super(itemView);


        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

        }
    }


    public void add(GifResult r) {
        trendinggifResults.add(r);
        // Notified at the new last index, so addAll sends one insert event per result.
        notifyItemInserted(trendinggifResults.size() - 1);
    }


    public void addAll(List <GifResult> results) {
        for (GifResult result : results) {
            add(result);
        }
    }

    public void remove(GifResult r) {
        // indexOf uses equals, so the first match is removed; an absent element is ignored.
        int position = trendinggifResults.indexOf(r);
        if (position > -1) {
            trendinggifResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears the flag first, then removes row 0 until the list is empty, with one removal event
     * per row; the card adapter keeps its cards.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The flag is set before the append so the blank row becomes the LOADING row.
        add(new GifResult());
    }

    public void removeLoadingFooter() {
        // Cleared first so the row that becomes last is not typed LOADING.
        isLoadingAdded = false;

        int position = trendinggifResults.size() - 1;
        // An empty list gives index -1 and throws; a null last element stays in place.
        GifResult result = getItem(position);

        if (result != null) {
            trendinggifResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public GifResult getItem(int position) {
        return trendinggifResults.get(position);
    }

}
