/*
 * Lists notification messages with their date and either a remote image or, when there is none, a
 * coloured tile drawn from a shrinking palette. Tapping a row opens its URL through an ACTION_VIEW
 * intent, but only when the URL is usable. colors and defaultColors are shared by all rows, so the
 * colour a row gets depends on the order in which rows are bound.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirolix.pro4kmediaart.Models.NotificationModel;
import com.prirolix.pro4kmediaart.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    ArrayList<NotificationModel> arrayList;
    Context context;
    View view;
    ViewHolder viewHolder;
    /**
     * colors loses one entry for each imageless row bound. defaultColors keeps the full palette so
     * colors can be refilled.
     */
    List<Integer> colors = new ArrayList<>();
    List<Integer> defaultColors = new ArrayList<>();

    /**
     * The list is kept by reference, so later changes to it appear after a notify.
     */
    public NotificationAdapter(Context context, ArrayList<NotificationModel> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
        // Six ARGB colours; defaultColors receives a copy of the same six.
        Collections.addAll(colors, new Integer[]{0xff3f6ad8, 0xff16aaff, 0xff3ac47d, 0xfff7b924, 0xff444054, 0xffd92550});
        defaultColors.addAll(colors);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.single_image_notification, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.notificationtv.setText(arrayList.get(position).getMsg());
        holder.notificationdatetv.setText(arrayList.get(position).getDate());
        Log.e("noti", "" + arrayList.get(position).getImage());
        // A null image, an empty string or the literal text "null" counts as no image.
        if (arrayList.get(position).getImage() == null || arrayList.get(position).getImage().equals("null") || arrayList.get(position).getImage().equals(null) || arrayList.get(position).getImage().isEmpty()) {
            // no image: show a random colour tile, not repeating until all colours were used
            if (colors.size() == 0) {
                // Refilled once all six are used, so the seventh imageless row starts a new round.
                colors.addAll(defaultColors);
            }
            int min = 0;
            int max = colors.size() - 1;
            // nextInt(max - min + 1) + min gives an index from 0 to size - 1; e.g. with 4 colours
            // left, it is 0 to 3.
            int rand = new Random().nextInt((max - min) + 1) + min;
            holder.imageiv.setVisibility(View.GONE);
            holder.imageiv2.setBackgroundColor(colors.get(rand));
            holder.imageiv2.setVisibility(View.VISIBLE);
            // Removing the used colour prevents repeats within a round; a row bound again later
            // may get a different colour.
            colors.remove(rand);
        } else {
            holder.imageiv.setVisibility(View.VISIBLE);
            holder.imageiv2.setVisibility(View.GONE);
            // A usable image value is loaded as given, with the notifications icon as placeholder
            // and a 40%-size thumbnail first.
            Glide.with(context)
                    .load(arrayList.get(position).getImage())
                    .placeholder(R.drawable.ic_notifications)
                    .thumbnail(0.4f)
                    .centerCrop()
                    .into(holder.imageiv);
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time.
                String url = arrayList.get(position).getUrl();

                // Applies the same null, empty and literal "null" tests as for the image, so a row
                // without a usable URL ignores taps.
                if (url != null && !url.isEmpty() && !url.equals("null")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(arrayList.get(position).getUrl()));
                    context.startActivity(browserIntent);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView notificationdatetv, notificationtv;
        ImageView imageiv, imageiv2;
        CardView cardView;

        public ViewHolder(View view) {
            super(view);
            notificationdatetv = view.findViewById(R.id.notificationdatetv);
            notificationtv = view.findViewById(R.id.notificationtv);
            cardView = view.findViewById(R.id.cardView);
            imageiv = view.findViewById(R.id.imageiv);
            imageiv2 = view.findViewById(R.id.imageiv2);
        }
    }
}
