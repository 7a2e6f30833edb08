/*
 * Shows search-history strings, with one special entry that shows a clear-history row instead. An
 * entry exactly equal to "esense_clearhistory" gets view type 1001 and its own layout, and a tap
 * on its text calls onClickClear. Every other entry shows its text and a delete button. A delete
 * tap calls onDeleteButtonClick and a row tap calls onClick, each with the bound position. The
 * caller's list is used directly, not copied.
 */
package com.eldetra.esense_android.Features.Home.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<String> dataSource;

    public SearchAdapter(Context mContext, ArrayList<String> mlist, OnItemClickListener mlistener) {
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = mlist;

    }

    @NonNull
    @Override
    public SearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 1001 comes only from getItemViewType, so the layout chosen here always matches the entry
        // that will be bound into it.
        if (viewType == 1001) {
            return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_search_clear, parent, false));
        } else {
            return new SearchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_search, parent, false));
        }
    }

    /**
     * Overrides the RecyclerView method. Ordinary entries fall back to the default type, which
     * differs from 1001.
     */
    public int getItemViewType(int position) {
        String title = dataSource.get(position);
        if (title.equals("esense_clearhistory")) {
            return 1001;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchViewHolder holder, int position) {
        // Branches on the holder's type rather than the text, so each branch touches only views
        // from the layout that was inflated for it.
        int type = holder.getItemViewType();
        if (type == 1001) {
            holder.tv_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.onClickClear();
                }
            });

        } else {
            holder.tv_title.setText(dataSource.get(position));
            holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delete and row taps both report the position captured at bind time, which
                    // the listener uses to index the caller's list.
                    mlistener.onDeleteButtonClick(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mlistener.onClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public interface OnItemClickListener {
        public void onClick(int position);

        public void onDeleteButtonClick(int position);

        public void onClickClear();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private ImageButton btn_delete;
        private TextView tv_clear;

        /**
         * All three views are looked up whatever the layout. Views from the other layout are never
         * read for this holder's type.
         */
        public SearchViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_history_item_title);
            btn_delete = (ImageButton) itemView.findViewById(R.id.btn_history_item_delete);
            tv_clear = (TextView) itemView.findViewById(R.id.tv_search_history_clear);
        }
    }
}
