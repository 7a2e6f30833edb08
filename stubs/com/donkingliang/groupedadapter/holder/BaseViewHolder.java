// Stand-in for GroupedRecyclerViewAdapter's BaseViewHolder: a plain RecyclerView holder for one row view.
package com.donkingliang.groupedadapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
