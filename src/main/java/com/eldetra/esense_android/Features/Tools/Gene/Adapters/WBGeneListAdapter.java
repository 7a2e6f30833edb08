/*
 * Shows search results of several kinds in one RecyclerView list and reports taps back by
 * position. Each row is a layout_gene_list_item whose holder caches four TextViews.
 * onBindViewHolder chooses the type label and which detail lines are visible from the model's type
 * string. It then installs a click listener that forwards the bound position to the
 * OnItemClickListener given at construction. The list passed in serves both binding and the item
 * count.
 */
package com.eldetra.esense_android.Features.Tools.Gene.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Gene.Models.WBGeneListModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBGeneListAdapter extends RecyclerView.Adapter<WBGeneListAdapter.WBGeneListViewHolder>{
    private Context mContext;
    private ArrayList<WBGeneListModel> dataSource;
    private OnItemClickListener mlistener;

    @Override
    public WBGeneListAdapter.WBGeneListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_gene_list_item,parent, false);
        WBGeneListAdapter.WBGeneListViewHolder vh = new WBGeneListAdapter.WBGeneListViewHolder(v);
        return vh;
    }


    @Override
    public void onBindViewHolder(WBGeneListViewHolder holder, int position) {

        WBGeneListModel model = dataSource.get(position);
        String type = model.type;

        // Type strings are matched exactly and case-sensitively: drug and point are lowercase,
        // GENE and TUMOUR uppercase. A type matching none of them sets no text or visibility, so a
        // recycled row keeps whatever it showed before. A null type makes the string switch throw.
        switch (type) {

            case "drug":
                holder.tv_title.setText(model.name);
                holder.tv_type.setText("药物");
                holder.tv_detail1.setVisibility(View.GONE);
                holder.tv_detail2.setVisibility(View.GONE);

                break;
            case "GENE":
                holder.tv_title.setText(model.name);
                holder.tv_type.setText("基因");
                holder.tv_detail1.setVisibility(View.GONE);
                holder.tv_detail2.setVisibility(View.GONE);

                break;
            case "TUMOUR":
                holder.tv_title.setText(model.name);
                holder.tv_type.setText("癌种");

                // Tumour rows show one detail line, holding the parent cancer-type name, and hide
                // the second line.
                holder.tv_detail1.setText("父级癌种名称: " + model.parent_name);
                holder.tv_detail1.setVisibility(View.VISIBLE);
                holder.tv_detail2.setVisibility(View.GONE);


                break;

            case "point":

                holder.tv_title.setText(model.name);
                holder.tv_type.setText("变异");

                holder.tv_detail1.setText("所在基因: " + model.gene);
                holder.tv_detail2.setText("关联癌种: " + model.cancer);

                // Both lines are set visible explicitly because a recycled holder may have had
                // them hidden while bound to another type.
                holder.tv_detail1.setVisibility(View.VISIBLE);
                holder.tv_detail2.setVisibility(View.VISIBLE);


                break;
        }


        // Background and click listener are reset on every bind. The listener captures this bind's
        // position, so the callback receives the index the row had when it was last bound.
        holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.onClick(position);
            }
        });


    }


    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class WBGeneListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_type;
        private TextView tv_detail1;
        private TextView tv_detail2;

        public WBGeneListViewHolder(View view){
            super(view);
            tv_title = view.findViewById(R.id.tv_gene_list_title);
            tv_type = view.findViewById(R.id.tv_gene_list_type);
            tv_detail1 = view.findViewById(R.id.tv_gene_list_detail1);
            tv_detail2 = view.findViewById(R.id.tv_gene_list_detail2);
        }

    }

    public WBGeneListAdapter(Context context, ArrayList<WBGeneListModel> dataSouce, OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSouce;
    }

    /**
     * Receives row taps as the adapter position captured at bind time.
     */
    public interface OnItemClickListener {

        void onClick(int position);

    }

}
