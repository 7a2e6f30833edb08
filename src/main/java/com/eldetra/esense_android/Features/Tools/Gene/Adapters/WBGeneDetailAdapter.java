/*
 * Binds a list of title and detail text pairs into RecyclerView rows. Each row inflates
 * layout_gene_detail_item, and its view holder looks up the two TextViews once when it is created.
 * onBindViewHolder then copies the model at the given position into those cached views. The row
 * count is the size of the list passed to the constructor, so that list and the displayed rows
 * must change together.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Gene.Models.WBGeneDetailModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBGeneDetailAdapter extends RecyclerView.Adapter<WBGeneDetailAdapter.WBGeneDetailViewHolder>{
    private Context mContext;
    private ArrayList<WBGeneDetailModel> dataSource;

    @Override
    public WBGeneDetailAdapter.WBGeneDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and attachToRoot false, because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_gene_detail_item,parent, false);
        WBGeneDetailAdapter.WBGeneDetailViewHolder vh = new WBGeneDetailAdapter.WBGeneDetailViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(WBGeneDetailViewHolder holder, int position) {

        WBGeneDetailModel model = dataSource.get(position);
        holder.tv_title.setText(model.title);
        holder.tv_detail.setText(model.detail);


    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class WBGeneDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_detail;

        public WBGeneDetailViewHolder(View view){
            super(view);
            tv_title = view.findViewById(R.id.tv_gene_detail_title);
            tv_detail = view.findViewById(R.id.tv_gene_detail_detail);
        }

    }

    /**
     * Keeps the given list reference rather than a copy, so later edits to it appear once the
     * adapter is notified.
     */
    public WBGeneDetailAdapter(Context context, ArrayList<WBGeneDetailModel> dataSouce) {
        this.mContext = context;
        this.dataSource = dataSouce;
    }



}
