/*
 * Shows an organization tree as grouped, selectable items, using GroupedRecyclerViewAdapter with
 * one item layout and one header layout. Group 0 has no header. Each later group has a header
 * whose title comes from the first model in that group. Items are drawn filled or outlined by
 * their isSelected flag. Taps go to the OnItemClickListener with group and child position, and the
 * adapter never changes the models itself.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBOrganizeTreeModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBOrganizeTreeAdapter extends GroupedRecyclerViewAdapter {

    private Context mContext;
    private OnItemClickListener mlistener;
    /**
     * Outer list is the groups, inner list the items. Every group after group 0 needs at least one
     * item, because its header title is read from item 0.
     */
    private ArrayList<ArrayList<WBOrganizeTreeModel>> dataSource;

    public WBOrganizeTreeAdapter(Context context, ArrayList<ArrayList<WBOrganizeTreeModel>> dataSource, OnItemClickListener listener) {
        super(context);
        this.mContext = context;
        this.dataSource = dataSource;
        this.mlistener = listener;
    }

    @Override
    public int getGroupCount() {
        return this.dataSource.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.dataSource.get(groupPosition).size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Example: three groups give headers for groups 1 and 2 only.
        if (groupPosition != 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        // Only one header layout exists, so viewType is not checked.
        return R.layout.layout_mailuo_linkme_organize_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.layout_mailuo_linkme_organize_item;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        TextView tv_header_title = (TextView) holder.itemView.findViewById(R.id.tv_mailuo_organize_linkme_header);
        // Only the headerTitle of the group's first model is read; the same field on the other
        // models is ignored.
        tv_header_title.setText(this.dataSource.get(groupPosition).get(0).headerTitle);
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        WBOrganizeTreeModel dataModel = dataSource.get(groupPosition).get(childPosition);
        TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_organize_tree);
        tv_title.setText(dataModel.name);
        // Both branches set the background and the text color, so a recycled row never keeps the
        // selected look of an earlier item. A change to isSelected shows only once the item is
        // bound again.
        if (dataModel.isSelected) {
            tv_title.setBackgroundResource(R.drawable.drawable_mailuo_linkme_organize_item_fill);
            tv_title.setTextColor(this.mContext.getResources().getColor(R.color.white));
        } else {
            tv_title.setBackgroundResource(R.drawable.drawable_mailuo_linkme_organize_item);
            tv_title.setTextColor(this.mContext.getResources().getColor(R.color.color_company));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the group and child position captured at bind time; the listener changes
                // the models and must notify the adapter itself.
                mlistener.onClick(groupPosition, childPosition);
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int groupPosition, int childPosition);
    }
}
