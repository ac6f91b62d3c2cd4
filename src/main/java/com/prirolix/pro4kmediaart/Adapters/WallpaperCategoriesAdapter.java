/*
 * Shows wallpaper categories in a RecyclerView, binding each WallpaperCatModel to a thumbnail and
 * a category name. Rows are inflated from single_image_categories in onCreateViewHolder and filled
 * in onBindViewHolder, and getItemCount reads the shared list's size. Tapping a thumbnail calls
 * Utils.showInterstitialIfNeed and then opens CatWiseWallpaperActivity for that category.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.pro4kmediaart.Activities.CatWiseWallpaperActivity;
import com.prirolix.pro4kmediaart.Models.WallpaperCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;

public class WallpaperCategoriesAdapter extends RecyclerView.Adapter<WallpaperCategoriesAdapter.ViewHolder> {
    /**
     * Kept by reference, so the caller must notify the adapter after changing this list.
     */
    ArrayList<WallpaperCatModel> arrayList;
    /**
     * Overwritten by every onCreateViewHolder call, so these hold only the last row created.
     */
    ViewHolder viewHolder;
    Context context;
    View itemView;

    public WallpaperCategoriesAdapter(Context context, ArrayList<WallpaperCatModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(context).inflate(R.layout.single_image_categories, parent, false);
        viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Category images are always treated as relative and prefixed with Constant.image_url; the
        // thumbnail is decoded at a fixed 120x120 and center-cropped, with the loading drawable
        // shown meanwhile.
        Glide.with(context).load(Constant.image_url + arrayList.get(position).getCat_image()).placeholder(R.drawable.loading).override(120, 120).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.wallpaperimage);
        holder.catnametv.setText(arrayList.get(position).getCategory_name());
        holder.wallpaperimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping throws ClassCastException unless the context passed to the constructor
                // is an Activity.
                Utils.showInterstitialIfNeed((Activity) context);
                Intent intent = new Intent(context, CatWiseWallpaperActivity.class);
                // The keys catname and cat_id match those WallpaperCatsAdapter sends, so both
                // category lists open CatWiseWallpaperActivity the same way.
                intent.putExtra("catname", arrayList.get(position).getCategory_name());
                intent.putExtra("cat_id", arrayList.get(position).getCid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return arrayList.size();
    }

    /**
     * Caches the thumbnail and name views found in the inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView wallpaperimage;
        TextView catnametv;

        public ViewHolder(View itemView) {
            super(itemView);
            wallpaperimage = itemView.findViewById(R.id.wallpaperimage);
            catnametv = itemView.findViewById(R.id.catnametv);
        }
    }
}
