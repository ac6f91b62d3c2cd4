/*
 * Lists color categories, each with a name, a circular image and a checkbox, and records which
 * colors the user checks. Checked colors are kept by cc_id in the static lstChk, which every
 * instance shares. A toggle also writes the color's name to UploadImageFragment.listStringcols.
 * Binding first sets each box from the model flag and from lstChk, then installs the listener that
 * keeps lstChk in step.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirolix.pro4kmediaart.Fragments.UploadImageFragment;
import com.prirolix.pro4kmediaart.Models.ColorCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectColorAdapter extends RecyclerView.Adapter<SelectColorAdapter.ViewHolder> {

    private List<ColorCatModel> filterList;
    private Context context;
    
    /**
     * Holds the cc_id of each checked color; being static, it outlives any one adapter and is
     * shared by new instances.
     */
    public static ArrayList<String> lstChk=new ArrayList<>();

    public SelectColorAdapter(List<ColorCatModel> filterList, Context context) {
        this.filterList = filterList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_brand_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ColorCatModel filterM = filterList.get(position);

        holder.colornametv.setText(filterM.getCc_name());
        Log.e("Imagecolor", filterM.getCc_image());
        // Images load from Constant.image_url plus the relative cc_image path, sized to 70x70.
        Glide.with(context)
                .load(Constant.image_url + filterM.getCc_image())
                .placeholder(R.drawable.loading)
                .thumbnail(0.2f)
                .override(70, 70)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.coloriv);


        // The model flag sets the initial state. The id check below can then turn a box on, but
        // never off. The listener of the item this holder showed before is taken off first, so
        // these calls do not toggle that item's id in lstChk.
        holder.selectionState.setOnCheckedChangeListener(null);
        if (filterM.getCheckked()){
            holder.selectionState.setChecked(true);
        }else {
            holder.selectionState.setChecked(false);
        }

        // Example: a model flagged false whose id is in lstChk shows checked; one flagged true
        // whose id is missing from lstChk still shows checked.
        if (lstChk.contains(filterM.getCc_id())) {
            holder.selectionState.setChecked(true);
        }

        holder.selectionState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set on every toggle, checked or not, so it holds the name of the last color
                // touched, not the selection.
                UploadImageFragment.listStringcols=filterM.getCc_name();
                if (buttonView.isChecked()) {
                    // Setting a state the box already has fires no further change event, so this
                    // call does not recurse.
                    buttonView.setChecked(true);
                    // Each check appends the id; the remove below drops only one occurrence for
                    // each uncheck.
                    lstChk.add(filterM.getCc_id());
                } else {
                    buttonView.setChecked(false);
                    lstChk.remove(filterM.getCc_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView colornametv;
        CircleImageView coloriv;
        public CheckBox selectionState;
        RelativeLayout colorLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            colornametv = itemView.findViewById(R.id.colornametv);
            coloriv = itemView.findViewById(R.id.coloriv);
            colorLayout = itemView.findViewById(R.id.colorLayout);
            selectionState = itemView.findViewById(R.id.brand_select);

            // A CompoundButton holds one listener, so this logging listener is replaced on the
            // first bind.
            selectionState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked == true) {
                        Log.e("CheckedName", colornametv.getText().toString());

                    }
                }
            });
        }
    }
}
