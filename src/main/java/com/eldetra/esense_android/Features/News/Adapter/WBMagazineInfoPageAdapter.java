/*
 * Shows magazine page entries as rows with a title, an optional description and an optional DOI,
 * and reports taps by position to the listener passed in. When there is no DOI, the description is
 * moved into the DOI slot, so the detail line is shown only when both values are present.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.News.Models.WBMagazineinfoPageModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBMagazineInfoPageAdapter extends RecyclerView.Adapter<WBMagazineInfoPageAdapter.MagazineInfoPageViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;

    private ArrayList<WBMagazineinfoPageModel> dataSource;

    public interface OnItemClickListener{
        void onClick(int position);
    }

    public WBMagazineInfoPageAdapter(Context context, ArrayList<WBMagazineinfoPageModel> data, OnItemClickListener listener) {
        this.mContext = context;

        this.mlistener = listener;
        this.dataSource = data;
    }

    @NonNull
    @Override
    public MagazineInfoPageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MagazineInfoPageViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_magazine_info_page_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineInfoPageViewHolder holder, final int position) {

        // The caller's list is indexed directly, so positions match the order of that list.
        WBMagazineinfoPageModel magazineinfoPageModel = dataSource.get(position);
        holder.tv_title.setText(magazineinfoPageModel.title);

        // This first pass sets the detail line on its own. The DOI branch below may hide it again.
        if (magazineinfoPageModel.description != null){
            holder.tv_detail.setVisibility(View.VISIBLE);
            holder.tv_detail.setText(magazineinfoPageModel.description);
        }else{
            holder.tv_detail.setVisibility(View.GONE);
        }

        // Outcomes: DOI "d" with description "x" shows detail "x" and "doi:d"; no DOI with
        // description "x" hides the detail line and shows "x" in the DOI view; both null hides
        // both views.
        if (magazineinfoPageModel.doi != null){
            holder.tv_doi.setVisibility(View.VISIBLE);
            holder.tv_doi.setText("doi:" + magazineinfoPageModel.doi);
        }else{
            // 没有doi时，description显示在doi的位置
            if (magazineinfoPageModel.description != null){
                // This overrides the VISIBLE set above, so the description is never shown twice.
                holder.tv_detail.setVisibility(View.GONE);
                holder.tv_doi.setVisibility(View.VISIBLE);
                holder.tv_doi.setText(magazineinfoPageModel.description);
            }else{
                holder.tv_doi.setVisibility(View.GONE);
            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound.
                mlistener.onClick(position);

            }
        });
    }

    @Override
    public int getItemCount() {

        return dataSource.size();
    }

    class MagazineInfoPageViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private TextView tv_detail;
        private TextView tv_doi;

        public MagazineInfoPageViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_magazine_info_page_title);
            tv_detail = itemView.findViewById(R.id.tv_magazine_info_page_detail);
            tv_doi = itemView.findViewById(R.id.tv_magazine_info_page_doi);

        }
    }

}
