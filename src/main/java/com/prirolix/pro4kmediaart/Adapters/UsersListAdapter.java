/*
 * Shows a RecyclerView list of users, binding each UsersModel to an avatar image and a name.
 * RecyclerView calls onCreateViewHolder to inflate a single_users row and cache its two views,
 * then onBindViewHolder to fill that row for a position; getItemCount limits positions to the list
 * size. Tapping an avatar calls Utils.showInterstitialIfNeed and then opens ScrollingActivity with
 * that user's name and id.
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
import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Models.UsersModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;

public class UsersListAdapter extends RecyclerView.Adapter<UsersListAdapter.ViewHolder> {
    /**
     * The caller's list is kept by reference, not copied, so later changes to it appear only after
     * the adapter is notified.
     */
    ArrayList<UsersModel> arrayList;
    /**
     * These two fields hold only the most recently created row; each onCreateViewHolder call
     * overwrites them.
     */
    ViewHolder viewHolder;
    Context context;
    View itemView;

    public UsersListAdapter(Context context, ArrayList<UsersModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // applies the row's layout params.
        itemView = LayoutInflater.from(context).inflate(R.layout.single_users, parent, false);
        viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Values starting with "images/" are relative paths and get Constant.gif_url prefixed, so
        // "images/a.png" becomes Constant.gif_url + "images/a.png"; any other value is loaded as
        // given. getImage must not return null, since startsWith is called on it.
        if (arrayList.get(position).getImage().startsWith("images/")) {
            // Decoded at 120x120 and center-cropped, cached on disk in both original and resized
            // form, with defaultuser shown until the image arrives.
            Glide.with(context).load(Constant.gif_url + arrayList.get(position).getImage()).override(120, 120).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.defaultuser).into(holder.usersimage);

        } else {

            Glide.with(context).load(arrayList.get(position).getImage()).override(120, 120).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.defaultuser).into(holder.usersimage);
        }
        holder.usersnametv.setText(arrayList.get(position).getName());
        holder.usersimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the adapter's context to be an Activity; any other Context
                // throws ClassCastException when the avatar is tapped.
                Utils.showInterstitialIfNeed((Activity) context);
                Intent intent = new Intent(context, ScrollingActivity.class);
                intent.putExtra("artistname", arrayList.get(position).getName());
                // Concatenating onto an empty string stores the id extra as a String whatever type
                // getId returns.
                intent.putExtra("userid", "" + arrayList.get(position).getId());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the avatar and name views once per row so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView usersimage;
        TextView usersnametv;

        public ViewHolder(View itemView) {
            super(itemView);
            usersimage = itemView.findViewById(R.id.usersimage);
            usersnametv = itemView.findViewById(R.id.usersnametv);
        }
    }
}
