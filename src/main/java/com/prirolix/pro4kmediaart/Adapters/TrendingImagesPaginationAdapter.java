/*
 * Shows trending wallpapers as a paginated image grid in a RecyclerView, with a blank footer row
 * typed LOADING as the last element while a page is loading. Results arrive through add or addAll.
 * Binding loads each image with Glide and appends it, in position order, to a CardPagerAdapter. A
 * tap opens TrendingWallpaperViewActivity at that position. The result list and the card adapter
 * are static and replaced by each new instance, so other classes share what the adapter built last
 * holds.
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
import com.bumptech.glide.request.RequestOptions;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.prirolix.pro4kmediaart.ViewActivities.TrendingWallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

public class TrendingImagesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static ArrayList shared with other classes; the constructor and setImages replace it.
     */
    public static ArrayList<ImagesResult> imagesResults;
    /**
     * Cards are appended in position order during binding, so a card's index matches its list
     * position.
     */
    public static CardPagerAdapter mCardAdapter;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last element is the blank footer.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private String errorMsg;
    private Context context;

    public TrendingImagesPaginationAdapter(Context context) {
        this.context = context;
        imagesResults = new ArrayList <>();
        mCardAdapter = new CardPagerAdapter(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List <Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public List <ImagesResult> getImages() {
        return imagesResults;
    }

    public void setImages(ArrayList <ImagesResult> imagesResults) {
        // Replaces the shared static list without notifying the RecyclerView.
        this.imagesResults = imagesResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM:
                View viewItem = inflater.inflate(R.layout.single_image, parent, false);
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
        // Fetched before the type check, so the footer's blank ImagesResult is read too.
        final ImagesResult result = imagesResults.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH vh = (ItemVH) holder;
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                // Any exception from getImage or Glide is swallowed, and the view keeps its
                // previous content.
                try {
                    if (result.getImage().startsWith("http://") || result.getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(context)
                                .load(result.getImage())
                                .thumbnail(0.3f)
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(vh.wallpaperimage);
                    } else {
                        // Relative paths are served from the thumbnails folder
                        Glide.with(context)
                                .load(Constant.image_url_thumbs + result.getImage())
                                .placeholder(R.drawable.loading)
                                .centerCrop()
                                .override(260, 460)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(vh.wallpaperimage);
                    }
                } catch (Exception e) {
                }
                // Example: with 2 cards, binding position 2 adds the third card; rebinding
                // position 0 adds none.
                if (mCardAdapter.getCount() == position) {
                    mCardAdapter.addCardItem(result);
                }
                // The position is captured at bind time and stays stale if rows shift before the
                // next bind.
                vh.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast needs an Activity context, or the tap throws
                        // ClassCastException.
                        Utils.showInterstitialIfNeed((Activity) context);
                        HomeActivity.clickedpos = position;
                        Intent intent = new Intent(context, TrendingWallpaperViewActivity.class);
                        intent.putExtra("position", position);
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
        return imagesResults == null ? 0 : imagesResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 15 results plus a footer give size 16, so position 15 is LOADING while the flag
        // is set.
        return (position == imagesResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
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

    public void add(ImagesResult r) {
        imagesResults.add(r);
        // Each insert is notified at the new last index, so addAll sends one event per result.
        notifyItemInserted(imagesResults.size() - 1);
    }

    /**
     * Empties the list with a single full refresh; unlike clear, it sends no per-row events and
     * leaves isLoadingAdded and the cards unchanged.
     */
    public void removeAll() {
        imagesResults.clear();
        notifyDataSetChanged();
    }

    public void addAll(List <ImagesResult> results) {
        for (ImagesResult result : results) {
            add(result);
        }
    }

    public void remove(ImagesResult r) {
        // indexOf uses equals, so only the first match is removed; an absent element changes
        // nothing.
        int position = imagesResults.indexOf(r);
        if (position > -1) {
            imagesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        // The flag is cleared before the loop, which then removes row 0 one at a time with one
        // removal event each.
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    /**
     * The flag is set before a blank ImagesResult is appended, so the new last row is typed
     * LOADING and the real results stay ITEM rows.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ImagesResult());
    }

    /**
     * Removes the last element, which must be the footer.
     */
    public void removeLoadingFooter() {
        // Cleared first so the row that becomes last is not typed LOADING.
        isLoadingAdded = false;
        // On an empty list this is -1, and the remove below throws.
        int position = imagesResults.size() - 1;
        imagesResults.remove(position);
        notifyItemRemoved(position);
    }

    public ImagesResult getItem(int position) {
        return imagesResults.get(position);
    }
}
