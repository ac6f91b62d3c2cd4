/*
 * Binds a paged list of image results into a wallpaper grid that can end in a loading row. Pages
 * arrive through addAll, and addLoadingFooter and removeLoadingFooter surround a pending page.
 * Binding loads each thumbnail with Glide and feeds mCardAdapter in list order. A tap stores the
 * position in HomeActivity.clickedpos and opens UserWallpaperViewActivity with position and type.
 * Building a new adapter resets both static fields, so the viewer always sees the newest
 * instance's data.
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
import com.prirolix.pro4kmediaart.ViewActivities.UserWallpaperViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of one user's uploads, the twin of SearchImagesPaginationAdapter. The result list and the
 * card pager adapter are static, because UserWallpaperViewActivity reads them through the class.
 */
public class UserImagesPaginationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static List<ImagesResult> imagesResults;
    public static CardPagerAdapter mCardAdapter;
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private boolean isLoadingAdded = false;
    /**
     * Not used for layout; it is forwarded unchanged to the viewer as the "type" extra.
     */
    int type;

    private Context context;

    public UserImagesPaginationAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        // Replacing the static list here also changes what any older instance of this adapter
        // reads.
        imagesResults = new ArrayList<>();
        mCardAdapter = new CardPagerAdapter(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The footer binds nothing, so a bare anonymous holder is enough for it.
        if (viewType == LOADING)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_progress_none, parent, false)) {
            };
        return new ItemVH(inflater.inflate(R.layout.single_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The footer entry is an empty ImagesResult with no image, so binding stops before
        // getImage is read.
        if (getItemViewType(position) == LOADING)
            return;
        final ImagesResult result = imagesResults.get(position);
        final ItemVH itemVH = (ItemVH) holder;
        // Values without a scheme are relative to Constant.image_url.
        String image = result.getImage();
        if (!image.toLowerCase().startsWith("http://") && !image.toLowerCase().startsWith("https://"))
            image = Constant.image_url + image;
        // override(260, 460) decodes at a fixed size instead of the view's size, and
        // thumbnail(0.3f) shows a 30% version until the full one is ready.
        Glide.with(context)
                .load(image)
                .placeholder(R.drawable.loading)
                .thumbnail(0.3f)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(260, 460)
                .into(itemVH.wallpaperimage);

        // A card is added only when the card count equals this position, so the viewer's pager
        // index stays the list index.
        if (mCardAdapter.getCount() == position) {
            // Rows bound out of order add nothing. Binding position 5 while the pager holds 3
            // cards skips the add, and rebinding an earlier row skips it too.
            mCardAdapter.addCardItem(result);
        }

        itemVH.wallpaperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound, and it goes both to
                // clickedpos and to the "position" extra.
                SplashActivity.disablefor1sec(itemVH.wallpaperimage);
                Utils.showInterstitialIfNeed((Activity) context);
                HomeActivity.clickedpos = position;
                Intent intent = new Intent(context, UserWallpaperViewActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesResults == null ? 0 : imagesResults.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be the footer. With 21 entries and the flag set, position 20 is
        // LOADING and positions 0 to 19 are ITEM.
        return (position == imagesResults.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    protected class ItemVH extends RecyclerView.ViewHolder {
        private ImageView wallpaperimage;

        public ItemVH(@NonNull View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
        }
    }

    public void addAll(List<ImagesResult> results) {
        for (ImagesResult result : results) {
            imagesResults.add(result);
            // Notifies one insert per item, so a page of 20 results gives 20 single-row
            // notifications.
            notifyItemInserted(imagesResults.size() - 1);
        }
    }

    public void addLoadingFooter() {
        isLoadingAdded = true;
        // An empty ImagesResult fills the footer slot so that getItemCount counts it.
        imagesResults.add(new ImagesResult());
        notifyItemInserted(imagesResults.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Removes the last entry whatever it holds, so call this only after addLoadingFooter; on
        // an empty list, remove(-1) throws.
        int position = imagesResults.size() - 1;
        imagesResults.remove(position);
        notifyItemRemoved(position);
    }
}
