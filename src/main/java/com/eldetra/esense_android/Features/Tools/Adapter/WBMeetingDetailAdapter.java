/*
 * Shows a read-only list of meetings, each row the title and detail text of one
 * WBMeetingDetailModel, with no tap handling. The rows follow the caller's list, so changes to it
 * show only after the caller notifies the adapter.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBMeetingDetailModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBMeetingDetailAdapter extends RecyclerView.Adapter<WBMeetingDetailAdapter.WBMeetingDetailViewHolder> {

    /**
     * This is the caller's list, held by reference. Its size is the row count.
     */
    private ArrayList<WBMeetingDetailModel> dataSource;
    private Context mContext;

    class WBMeetingDetailViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_detail;

        public WBMeetingDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_meeting_detail_title);
            tv_detail = itemView.findViewById(R.id.tv_meeting_detail_detail);

        }
    }

    public WBMeetingDetailAdapter(Context context, ArrayList<WBMeetingDetailModel> dataSource) {
        mContext = context;
        this.dataSource = dataSource;
    }


    @NonNull
    @Override
    public WBMeetingDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout parameters apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_meeting_detail_item, parent, false);
        WBMeetingDetailViewHolder viewHolder = new WBMeetingDetailViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WBMeetingDetailViewHolder holder, int position) {

        // Both texts are set on every bind, so a recycled row never keeps the previous meeting's
        // text.
        holder.tv_title.setText(dataSource.get(position).meetingTitle);
        holder.tv_detail.setText(dataSource.get(position).meetingDetail);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
}
