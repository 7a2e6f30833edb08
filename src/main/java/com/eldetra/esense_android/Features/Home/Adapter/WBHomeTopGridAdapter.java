/*
 * Fills a RecyclerView of WBHomeTopModel entries, each showing a name and an image. The image is
 * loaded through Glide from the entry's img_index, taken as a resource id. A tap passes the bound
 * position to OnItemClickListener. The list given to the constructor is used directly.
 */
package com.eldetra.esense_android.Features.Home.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.eldetra.esense_android.Features.Home.Models.WBHomeTopModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBHomeTopGridAdapter extends RecyclerView.Adapter<WBHomeTopGridAdapter.WBHomeTopGridHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBHomeTopModel> dataSource;

    public WBHomeTopGridAdapter(Context mContext, ArrayList<WBHomeTopModel> dataSource, OnItemClickListener mlistener) {
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public WBHomeTopGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WBHomeTopGridHolder (LayoutInflater.from(mContext).inflate(R.layout.layout_home_top_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBHomeTopGridHolder holder, int position) {

        WBHomeTopModel model = dataSource.get(position);
        holder.tv_title.setText(model.name);
        // Integer.valueOf produces an Integer, and Glide's load(Integer) treats it as an Android
        // resource id rather than a URL or path.
        Glide.with(mContext)
                .load(Integer.valueOf(model.img_index))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(holder.imageView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured when this row was bound.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public interface OnItemClickListener {
        public void onClick(int position);
    }

    class WBHomeTopGridHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_title;

        /**
         * Looks up the image and title once per inflated row. They are reused on every later bind.
         */
        public WBHomeTopGridHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_home_top_item);
            tv_title = (TextView) itemView.findViewById(R.id.tv_home_top_title);
        }
    }
}
