/*
 * Binds image results into grid rows and, as rows are bound in order, appends each result to
 * mCardAdapter so that adapter's indices follow the grid positions. Rows change through add,
 * addAll, remove, clear and the footer pair, and each notifies the RecyclerView of exactly the
 * rows it touched. Tapping a thumbnail records its position in HomeActivity.clickedpos and opens
 * WallpaperViewActivity with the position and type as extras. A new instance replaces the static
 * list and mCardAdapter, so anything holding the old ones no longer sees new rows.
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
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;
import com.prirolix.pro4kmediaart.ViewActivities.WallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image results, with an optional loading footer as the last row. The result list and
 * mCardAdapter are static, so every reader shares the ones made by the latest constructor.
 */
public class ImagesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType; the footer is LOADING and every other row is ITEM.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    public static List<ImagesResult> imagesResults;
    public static CardPagerAdapter mCardAdapter;
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    private String errorMsg;
    private Context context;
    /**
     * Sent to the viewer as "type"; with 2, the current activity is finished after the launch.
     */
    int type;

    /**
     * Each construction creates fresh static storage and discards what an earlier instance filled.
     */
    public ImagesPaginationAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        imagesResults = new ArrayList<>();
        mCardAdapter = new CardPagerAdapter(context);
    }


    /**
     * The default payload form forwards to the two-argument onBindViewHolder, so payload updates
     * rebind the whole row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    public List<ImagesResult> getImages() {
        return imagesResults;
    }

    /**
     * No notify call is made here, so the RecyclerView learns of the new list only from a later
     * notify.
     */
    public void setImages(List<ImagesResult> imagesResults) {
        ImagesPaginationAdapter.imagesResults = imagesResults;
    }


    /**
     * Unknown view types fall through and return null; getItemViewType yields only the two handled
     * here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Read before the type check, so the footer entry is fetched too; it is used only to pick
        // the view type.
        final ImagesResult imagesResult = imagesResults.get(position);

        int viewType = getItemViewType(position);
        switch (viewType) {
            case ITEM:
                final ItemVH itemVH = (ItemVH) holder;

                // A null image value makes toLowerCase throw; the empty catch leaves that row
                // without a load.
                try {
                    // Values starting with http or https, checked case-insensitively, load as is;
                    // others get Constant.image_url in front, e.g. "b.jpg" becomes
                    // Constant.image_url + "b.jpg". Glide shows the loading drawable, then a
                    // 30%-size thumbnail, and decodes the full request at 260 by 460 pixels.
                    if (imagesResult.getImage().toLowerCase().startsWith("http://") || imagesResult.getImage().toLowerCase().startsWith("https://")) {
                        Glide.with(context)
                                .load(imagesResult.getImage())
                                .placeholder(R.drawable.loading)
                                .thumbnail(0.3f)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .override(260, 460)
                                .into(itemVH.wallpaperimage);
                    } else {
                        Glide.with(context)
                                .load(Constant.image_url + imagesResult.getImage())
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
                // index stays the list index.
                if (mCardAdapter.getCount() == position) {
                    // Rows bound out of order add nothing: with 4 cards, binding position 7 is
                    // skipped, while binding position 4 adds the fifth card.
                    mCardAdapter.addCardItem(imagesResult);
                }
                // The listener closes over position as of this bind.
                itemVH.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SplashActivity.disablefor1sec(itemVH.wallpaperimage);
                        Utils.showInterstitialIfNeed((Activity) context);
                        // For type 2 the grid's activity finishes after the viewer starts; other
                        // types leave it open behind the viewer.
                        if (type == 2) {
                            HomeActivity.clickedpos = position;

                            Intent intent = new Intent(context, WallpaperViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("type", type);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            HomeActivity.clickedpos = position;
                            Intent intent = new Intent(context, WallpaperViewActivity.class);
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
        // A null list set through setImages counts as zero rows.
        return imagesResults == null ? 0 : imagesResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only by being last while isLoadingAdded is true; the entry
        // itself is not inspected.
        return (position == imagesResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    /**
     * Appends and notifies at the new last index, size - 1.
     */
    public void add(ImagesResult imagesResult) {
        imagesResults.add(imagesResult);
        notifyItemInserted(imagesResults.size() - 1);
    }

    /**
     * Sends one insert notification per item; e.g. 2 items added to 6 rows notify 6 and then 7.
     */
    public void addAll(List<ImagesResult> imagesResults) {
        for (ImagesResult imagesResult : imagesResults) {
            add(imagesResult);
        }
    }

    /**
     * Looks up the first equal entry; a missing entry (-1) leaves both the list and the view
     * unchanged.
     */
    public void remove(ImagesResult imagesResult) {
        int position = imagesResults.indexOf(imagesResult);
        if (position > -1) {
            imagesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * The flag is cleared first; then row 0 is removed repeatedly, with one notification each,
     * until getItemCount is 0.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }


    /**
     * The empty ImagesResult only fills the footer slot; setting the flag first makes that row
     * report LOADING.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new ImagesResult());
    }

    /**
     * Expects a non-empty list: with no rows, getItem(-1) throws IndexOutOfBoundsException. It
     * drops the last row without checking that it is the footer.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = imagesResults.size() - 1;
        ImagesResult result = getItem(position);
        if (result != null) {
            imagesResults.remove(position);
            notifyItemRemoved(position);
        }
    }

    public ImagesResult getItem(int position) {
        return imagesResults.get(position);
    }


    /**
     * Holds the thumbnail ImageView, which is both the Glide target and the click target.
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
