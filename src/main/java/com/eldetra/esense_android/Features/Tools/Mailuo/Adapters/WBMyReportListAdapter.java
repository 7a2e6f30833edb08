/*
 * Lists reports in a RecyclerView, one row per WBMyReportListModel, all using one layout. Each row
 * shows the report type, its log date, its submit time and who filed it. A tap is passed to the
 * OnItemClickListener with the row's position. The caller's list is kept as given, so the adapter
 * reflects later changes once notified.
 */
package com.eldetra.esense_android.Features.Tools.Mailuo.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Mailuo.Models.WBMyReportListModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBMyReportListAdapter extends RecyclerView.Adapter<WBMyReportListAdapter.WBMyReportListViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBMyReportListModel> dataSource;

    public WBMyReportListAdapter(Context mContext, ArrayList<WBMyReportListModel> dataSource, OnItemClickListener mlistener){
        this.mContext = mContext;
        this.mlistener = mlistener;
        this.dataSource = dataSource;
    }
    @NonNull
    @Override
    public WBMyReportListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is not read.
        return new WBMyReportListViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_mailuo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBMyReportListViewHolder holder, final int position) {
        WBMyReportListModel dataModel = dataSource.get(position);
        holder.tv_type.setText(dataModel.typeDesc);
        holder.tv_time.setText(dataModel.logDate);
        holder.tv_finishTime.setText(dataModel.submitTime);
        // isMyReportList decides how the staff is shown: true shows staffName alone. False appends
        // the organization, so staffName "A" and orgName "B" give "A(B)", and a null orgName gives
        // "A(null)".
        if (dataModel.isMyReportList) {
            holder.tv_staff.setText(dataModel.staffName);
        } else {
            holder.tv_staff.setText(dataModel.staffName + "(" + dataModel.orgName + ")");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound; the caller looks up the
                // report in its own list by that index.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /**
     * Holds the four text views, looked up once when the row is inflated.
     */
    class WBMyReportListViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_type;
        private TextView tv_time;
        private TextView tv_staff;
        private TextView tv_finishTime;

        public WBMyReportListViewHolder(View itemView) {
            super(itemView);

            this.tv_type = (TextView) itemView.findViewById(R.id.tv_report_type);
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_report_time);
            this.tv_staff = (TextView) itemView.findViewById(R.id.tv_report_staff);
            this.tv_finishTime = (TextView) itemView.findViewById(R.id.tv_report_finish_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
