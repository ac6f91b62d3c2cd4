/*
 * Shows ringtone categories as image tiles with a name below, loading each image with Glide from
 * Constant.image_url joined with the category's image path. Tapping a tile passes it to
 * SplashActivity.disablefor1sec and may show an interstitial. It then opens
 * CatWiseRingtoneActivity with the category name under "catname" and getRid() under "cat_id". Each
 * tile is inflated from single_image_cats.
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
import com.prirolix.pro4kmediaart.Activities.CatWiseRingtoneActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Models.RingtoneCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;

public class RingtonesCateAdapter extends RecyclerView.Adapter<RingtonesCateAdapter.ViewHolder> {

    /**
     * These hold only the view and holder created last; each bind works on the holder it is
     * passed.
     */
    View view;
    ViewHolder viewHolder;
    ArrayList<RingtoneCatModel> arrayList;
    Context context;


    public RingtonesCateAdapter(Context context, ArrayList<RingtoneCatModel> arrayList) {
        this.arrayList = arrayList;
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view= LayoutInflater.from(context).inflate(R.layout.single_image_cats,parent,false);
        viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RingtonesCateAdapter.ViewHolder holder, int position) {

        // DiskCacheStrategy.ALL caches both the downloaded source and the center-cropped result on
        // disk.
        Glide.with(context).load(Constant.image_url+arrayList.get(position).getRingtone_cat_image()).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.wallpaperimage);

        holder.catnametv.setText(arrayList.get(position).getRingtone_cat_name());

        // A listener is set on each bind and uses the position from that bind.
        holder.wallpaperimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    SplashActivity.disablefor1sec(holder.wallpaperimage);
                    // The cast requires the adapter to be built with an Activity context,
                    // otherwise the tap throws a ClassCastException.
                    Utils.showInterstitialIfNeed((Activity) context);
                    Intent intent = new Intent(context, CatWiseRingtoneActivity.class);
                    intent.putExtra("catname", arrayList.get(position).getRingtone_cat_name());
                    intent.putExtra("cat_id", arrayList.get(position).getRid());
                    context.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The holder is static, so it only caches the image and name views and holds no reference to
     * the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView wallpaperimage;
        TextView catnametv;


        public ViewHolder(View itemView) {
            super(itemView);

            wallpaperimage=itemView.findViewById(R.id.wallpaperimage);
            catnametv=itemView.findViewById(R.id.catnametv);
        }
    }
}
