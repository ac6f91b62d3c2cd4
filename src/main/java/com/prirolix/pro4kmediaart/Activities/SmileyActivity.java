/*
 * Shows Constant.SMILEY_CATAGORY_1 as a four-column grid. A tap puts a fixed category name and the
 * tapped position into the result and closes the screen, so the caller uses the position as an
 * index into the same array.
 */
package com.prirolix.pro4kmediaart.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

/**
 * Sticker picker: a grid of Constant.SMILEY_CATAGORY_1. A tap returns the category name "1" and
 * the sticker's position (CATAGORY_NAME, SELECT_SMILEY_POSITION).
 */
public class SmileyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smiley);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewSmiley);
        // Four stickers per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(new SmileyAdapter());
    }

    /**
     * An inner, non-static class, so its click handler can call the activity's setResult and
     * finish.
     */
    class SmileyAdapter extends RecyclerView.Adapter<SmileyAdapter.SmileyViewHolder> {

        @Override
        public SmileyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SmileyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false));
        }

        @Override
        public void onBindViewHolder(SmileyViewHolder holder, final int position) {
            // The adapter position is used directly as an index into the sticker array.
            holder.imageView.setImageResource(Constant.SMILEY_CATAGORY_1[position]);
            // A fresh listener per bind captures that bind's position. This holds because the list
            // is never changed while shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The category name is always "1", since this grid shows only one category.
                    intent.putExtra("CATAGORY_NAME", "1");
                    intent.putExtra("SELECT_SMILEY_POSITION", position);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The item count equals the array length, which keeps every bound position in range.
            return Constant.SMILEY_CATAGORY_1.length;
        }

        class SmileyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            SmileyViewHolder(View itemView) {
                super(itemView);
                // Binds the one ImageView in gallery_frame_row that shows the sticker.
                imageView = itemView.findViewById(R.id.gallery_frame_imageview);
            }
        }
    }
}
