/*
 * Shows a list of comments in a RecyclerView, one row per WBCommentModel in the list given to the
 * constructor. Every row uses the same layout and is filled in onBindViewHolder from the model at
 * its position. A tap on a row is reported to the OnItemClickListener by position. The adapter
 * keeps the caller's list rather than a copy, so changes to that list show once the RecyclerView
 * is notified.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBCommentModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCommentAdapter extends RecyclerView.Adapter<WBCommentAdapter.WBCommentViewHolder> {

    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context mContext;
    private WBCommentAdapter.OnItemClickListener mlistener;
    private ArrayList<WBCommentModel> dataSource;

    public WBCommentAdapter(Context mContext, ArrayList<WBCommentModel> dataSource, WBCommentAdapter.OnItemClickListener mlistener){
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;
    }
    @NonNull
    @Override
    public WBCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WBCommentViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_mailuo_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBCommentViewHolder holder, int position) {
        final WBCommentModel dataModel = dataSource.get(position);
        // String concatenation turns a null field into the text "null"; staffName "A" and typeDesc
        // "B" give "A-B".
        holder.tv_staff.setText(dataModel.staffName + "-" + dataModel.typeDesc);
        holder.tv_time.setText(dataModel.logDate);
        holder.tv_reply_staff.setText(dataModel.commentStaffName + ":");
        holder.tv_reply_content.setText(dataModel.commentDesc);
        // createTime is added after a fixed label, so a null value shows as that label followed by
        // "null".
        holder.tv_reply_time.setText("评论时间: " + dataModel.createTime);
        // The unreplied marker shows only when requireStatus is "Y" and requireFinish is "N"; a
        // null or any other value in either field hides it. Both else branches must set the
        // visibility, because a recycled row may still show the marker from an earlier item.
        // INVISIBLE keeps the marker's space, so the row's layout is the same either way.
        if (dataModel.requireStatus != null && dataModel.requireStatus.equals("Y")) {
            if (dataModel.requireFinish != null && dataModel.requireFinish.equals("N")) {
                holder.tv_unreply.setVisibility(View.VISIBLE);
            } else {
                holder.tv_unreply.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_unreply.setVisibility(View.INVISIBLE);
        }

        // The background is set again on every bind, so it does not depend on what a recycled row
        // showed before.
        holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row was bound at; the listener looks the item up in its
                // own list.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Looks up the six text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class WBCommentViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_staff;
        private TextView tv_time;
        private TextView tv_reply_staff;
        private TextView tv_reply_content;
        private TextView tv_reply_time;
        private TextView tv_unreply;

        public WBCommentViewHolder(View itemView) {
            super(itemView);

            this.tv_staff = (TextView) itemView.findViewById(R.id.tv_comment_staff);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            this.tv_reply_staff = (TextView) itemView.findViewById(R.id.tv_comment_reply_staff);
            this.tv_reply_content = (TextView) itemView.findViewById(R.id.tv_comment_reply_content);
            this.tv_reply_time = (TextView) itemView.findViewById(R.id.tv_comment_reply_time);
            this.tv_unreply = (TextView) itemView.findViewById(R.id.tv_comment_unreply);
        }
    }

    /**
     * The only callback is a row tap, identified by its position in the data list.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
