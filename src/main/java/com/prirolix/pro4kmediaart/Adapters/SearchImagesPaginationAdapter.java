/*
 * Shows search results as a paginated image grid in a RecyclerView, ending with a blank footer row
 * typed LOADING while a page is loading. Results come in through add and addAll, and each insert
 * is notified at the end of the list. Binding a row loads its image with Glide and appends it, in
 * position order, to a CardPagerAdapter. The result list and the card adapter are static, so each
 * new instance replaces what other classes read through imagesResults and mCardAdapter. A tap
 * stores the position in HomeActivity.clickedpos and opens SearchWallpaperViewActivity with
 * position and type extras.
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
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.prirolix.pro4kmediaart.ViewActivities.SearchWallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchImagesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance and any other class share one list; the constructor and setImages
     * both replace it.
     */
    public static List<ImagesResult> imagesResults;
    /**
     * Card pager fed from onBindViewHolder; a card's index matches its list position because cards
     * are only appended in position order.
     */
    public static CardPagerAdapter mCardAdapter;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last list element is the blank footer; getItemViewType checks it for the last
     * position only.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    /**
     * Passed on in the "type" extra on click; held per instance, unlike the static list.
     */
    int type;

    private String errorMsg;

    private Context context;

    public SearchImagesPaginationAdapter(Context context,int type) {
        this.context = context;
        this.type=type;
        // Reassigning the static fields here drops the results and cards held for any earlier
        // instance.
        imagesResults = new ArrayList <>();
        mCardAdapter = new CardPagerAdapter(context);

    }

    /**
     * Defers to the superclass, which binds through the two-argument onBindViewHolder, so payloads
     * have no effect.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List <Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }


    public List <ImagesResult> getImages() {
        return imagesResults;
    }

    public void setImages(List <ImagesResult> imagesResults) {
        // Writes the static field, so the new list is shared; no change is notified here.
        this.imagesResults = imagesResults;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        // viewType comes from getItemViewType, so only ITEM and LOADING reach this switch.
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
        // Fetched before the type check, so a LOADING row also reads its blank ImagesResult.
        final ImagesResult result = imagesResults.get(position);


        switch (getItemViewType(position)) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;

                // Any exception from getImage or the Glide call is swallowed, and the view keeps
                // whatever it showed before.
                try {

                    if (!result.getImage().toLowerCase().startsWith("http://") && !result.getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(context)
                                .load(Constant.image_url + result.getImage())
                                .placeholder(R.drawable.loading)
                                .thumbnail(0.3f)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(260, 460)
                                .into(itemVH.wallpaperimage);
                    } else {
                        Glide.with(context)
                                .load(result.getImage())
                                .placeholder(R.drawable.loading)
                                .thumbnail(0.3f)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(260, 460)
                                .into(itemVH.wallpaperimage);

                    }
                } catch (Exception e) {
                }

                // A card is added only when the card count equals this position, so the pager
                // index stays the list index when rows are bound again.
                if (mCardAdapter.getCount() == position) {
                    // Example: with 3 cards, binding position 3 adds a fourth card; binding
                    // position 1 again, or position 5 first, adds nothing.
                    mCardAdapter.addCardItem(result);
                }

                // The listener keeps the position captured at bind time; a row shifted by a later
                // insert or removal keeps the old value until bound again.
                itemVH.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SplashActivity.disablefor1sec(itemVH.wallpaperimage);
                        // The cast needs the constructor's context to be an Activity; any other
                        // Context throws ClassCastException on tap.
                        Utils.showInterstitialIfNeed((Activity) context);
                        // Either branch records the position in HomeActivity.clickedpos and starts
                        // SearchWallpaperViewActivity with the position and this adapter's type.
                        if (type==2){
                            HomeActivity.clickedpos = position;
                            Intent intent = new Intent(context, SearchWallpaperViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
                        else {
                            HomeActivity.clickedpos = position;
                            Intent intent = new Intent(context, SearchWallpaperViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("type",type);
                            context.startActivity(intent);
                        }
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
        // Example: 20 results plus a footer give size 21, so position 20 is LOADING while the flag
        // is set; with the flag clear, every row is ITEM.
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


    public void addAll(List <ImagesResult> results) {
        for (ImagesResult result : results) {
            add(result);
        }
    }

    public void remove(ImagesResult r) {
        // indexOf uses equals, so only the first matching element is removed; an absent element
        // changes nothing.
        int position = imagesResults.indexOf(r);
        if (position > -1) {
            imagesResults.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * The flag is cleared first, so rows are never typed LOADING while the list shrinks. Rows are
     * removed from the front one at a time, each with its own removal event, and the cards are
     * dropped with them.
     */
    public void clear() {
        isLoadingAdded = false;
        mCardAdapter = new CardPagerAdapter(context);
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }


    public void addLoadingFooter() {
        isLoadingAdded = true;
        // The flag is set first so that the appended blank row is the one typed LOADING.
        add(new ImagesResult());
    }

    public void removeLoadingFooter() {
        // Cleared before the removal so that the row that becomes last is not typed LOADING.
        isLoadingAdded = false;

        int position = imagesResults.size() - 1;
        // On an empty list this reads index -1 and throws; a null last element is left in place.
        ImagesResult result = getItem(position);

        if (result != null) {
            imagesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ImagesResult getItem(int position) {
        return imagesResults.get(position);
    }


}
