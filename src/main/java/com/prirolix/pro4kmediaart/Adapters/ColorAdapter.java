/*
 * Shows color categories as round thumbnails in a RecyclerView, built from the list passed to the
 * constructor. Tapping a thumbnail may show an interstitial first, then opens
 * CatWiseWallpaperActivity with that category's name and id and a color extra of 1.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.pro4kmediaart.Activities.CatWiseWallpaperActivity;
import com.prirolix.pro4kmediaart.Models.ColorCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    /**
     * view and viewHolder are overwritten on each onCreateViewHolder call, so they only ever refer
     * to the most recently created row.
     */
    View view;
    Context context;
    ViewHolder viewHolder;
    /**
     * The adapter keeps the caller's list reference, so changes to that list need a notify call to
     * be shown.
     */
    ArrayList<ColorCatModel> arrayList;

    public ColorAdapter(Context context, ArrayList<ColorCatModel> arrayList) {

        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.single_image_colors, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The image URL is Constant.image_url plus the category's image path. A 30% thumbnail
        // appears first, and the full image is decoded at 70x70 pixels and center-cropped.
        Glide.with(context).load(Constant.image_url + arrayList.get(position).getCc_image()).thumbnail(0.3f).override(70, 70).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.loading).into(holder.coloriv);
        // A new listener is set on every bind, replacing the one from the holder's previous
        // position; the position captured is the one at bind time.
        holder.coloriv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an Activity, or this cast throws ClassCastException.
                Utils.showInterstitialIfNeed((Activity) context);


                Intent intent = new Intent(context, CatWiseWallpaperActivity.class);
                intent.putExtra("catname", arrayList.get(position).getCc_name());
                intent.putExtra("cat_id", arrayList.get(position).getCc_id());
                intent.putExtra("color", 1);
                context.startActivity(intent);



            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the CircleImageView lookup so each bind avoids findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView coloriv;

        public ViewHolder(View itemView) {
            super(itemView);
            coloriv = itemView.findViewById(R.id.coloriv);
        }
    }


}
