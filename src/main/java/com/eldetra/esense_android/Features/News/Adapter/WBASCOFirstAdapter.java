/*
 * Fills a list of ASCO entries where each row shows a Chinese and an English title from
 * WBASCOFirstModel. A row tap calls the listener with that row's index into the caller's list. The
 * list is read directly, not copied, so the caller notifies the adapter after changing it.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.News.Models.WBASCOFirstModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBASCOFirstAdapter extends RecyclerView.Adapter<WBASCOFirstAdapter.WBASCOFirstAdapterViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBASCOFirstModel> dataSource;

    public WBASCOFirstAdapter(Context context, ArrayList<WBASCOFirstModel> dataSource, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public WBASCOFirstAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses the ASCO first-level item layout, inflated unattached so RecyclerView can
        // attach it.
        return new WBASCOFirstAdapterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_news_asco_first_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WBASCOFirstAdapterViewHolder holder, int position) {
        WBASCOFirstModel model = dataSource.get(position);
        // Both titles are set on every bind, so a recycled row never keeps an earlier entry's
        // text.
        holder.tv_title_zh.setText(model.titleZH);
        holder.tv_title_en.setText(model.titleEN);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time. The listener must be non-null,
                // because it is called without a check.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class WBASCOFirstAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title_zh;
        private TextView tv_title_en;

        public WBASCOFirstAdapterViewHolder(View itemView) {
            super(itemView);
            tv_title_zh = itemView.findViewById(R.id.tv_asco_first_titlezh);
            tv_title_en = itemView.findViewById(R.id.tv_asco_first_titleen);
        }
    }

    /**
     * Implemented by the screen that owns the list, to react to a tapped row by its index.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
