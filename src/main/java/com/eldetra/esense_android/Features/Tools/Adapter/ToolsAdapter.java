/*
 * Shows a list of tools, each row an icon and a title taken from WBToolsModel. A tap reports the
 * row's position to the listener passed to the constructor. The adapter keeps the caller's list by
 * reference, so changes to that list show only after the caller notifies the adapter.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBToolsModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolsViewHolder> {

    /**
     * This is the caller's own list, not a copy. getItemCount and binding read it live.
     */
    private ArrayList<WBToolsModel> dataSource;
    private Context mContext;
    private OnItemClickListener mlistener;

    class ToolsViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView tv_title;

        public ToolsViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.img_tools_icon);
            tv_title = itemView.findViewById(R.id.tv_tools_title);

        }
    }

    public ToolsAdapter(Context context, ArrayList<WBToolsModel> dataSource, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }


    @NonNull
    @Override
    public ToolsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tools_item, parent, false);
        ToolsViewHolder viewHolder = new ToolsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ToolsViewHolder holder, int position) {

        // image is used as a drawable resource id.
        holder.imageView.setImageResource(dataSource.get(position).image);
        holder.tv_title.setText(dataSource.get(position).mTitle);
        // A new listener is set on every bind. It reports the position this row had when it was
        // last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor must be non-null, or a tap throws here.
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
}
