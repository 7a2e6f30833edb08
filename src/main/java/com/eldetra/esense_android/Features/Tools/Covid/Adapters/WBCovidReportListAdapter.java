/*
 * Binds each WBCovidReportListModel to a row showing the booking day, the person's details, the
 * report result and check time, plus a status badge, and reports row taps to OnItemClickListener
 * by position. The model's integer reportStatus alone decides the badge drawable, the badge text
 * and whether the view-report label is visible. Data is read straight from the list given to the
 * constructor, one layout for every row.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidReportListModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCovidReportListAdapter extends RecyclerView.Adapter<WBCovidReportListAdapter.WBCovidReportListHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBCovidReportListModel> dataSource;

    public WBCovidReportListAdapter(Context context, ArrayList<WBCovidReportListModel> dataSource, OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public WBCovidReportListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WBCovidReportListHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_covid_reportlist, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WBCovidReportListHolder holder, int position) {
        WBCovidReportListModel model = dataSource.get(position);

        // Model fields are passed straight to setText, so each row shows them as stored, with no
        // formatting.
        holder.tv_time.setText(model.bookingDay);
        holder.tv_name.setText(model.customerName);
        holder.tv_idcard.setText(model.idCard);
        holder.tv_tel.setText(model.tel);
        holder.tv_sex.setText(model.sex);
        holder.tv_result.setText(model.reportResult);
        holder.tv_reportTime.setText(model.checkTime);

        int resId;
        String res_status;

        // Status 1 and 2 each get their own drawable; 4 reuses the status2 drawable with its own
        // text; 3 is the only status that shows tv_lookReport; any other value gets the status3
        // drawable with empty text and the label hidden.
        switch (model.reportStatus) {
            case 1:
                resId = R.drawable.drawable_covid_reportlist_status1;

                // Visibility is set in every branch so a recycled row that last showed status 3
                // does not keep the view-report label visible.
                holder.tv_lookReport.setVisibility(View.GONE);

                // Spaces pad the label inside its background drawable.
                res_status = " 已登记 ";

                break;
            case 2:
                resId = R.drawable.drawable_covid_reportlist_status2;

                holder.tv_lookReport.setVisibility(View.GONE);

                res_status = " 实验中... ";

                break;
            case 3:
                resId = R.drawable.drawable_covid_reportlist_status3;

                holder.tv_lookReport.setVisibility(View.VISIBLE);

                res_status = " 已发布 ";

                break;
            case 4:
                resId = R.drawable.drawable_covid_reportlist_status2;

                holder.tv_lookReport.setVisibility(View.GONE);

                res_status = " 正在核实信息... ";

                break;
            default:
                resId = R.drawable.drawable_covid_reportlist_status3;

                holder.tv_lookReport.setVisibility(View.GONE);

                res_status = "";
        }

        // resId and res_status are assigned in every branch including default, which Java's
        // definite-assignment check requires before these uses.
        holder.tv_status.setText(res_status);
        holder.tv_status.setBackgroundResource(resId);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the position given to this bind call; the listener is replaced on each
                // bind.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

    /**
     * Caches the nine text views once per inflated row; tv_status carries both the badge text and
     * its background.
     */
    class WBCovidReportListHolder extends RecyclerView.ViewHolder {
        TextView tv_time;
        TextView tv_status;
        TextView tv_name;
        TextView tv_idcard;
        TextView tv_tel;
        TextView tv_sex;
        TextView tv_result;
        TextView tv_reportTime;
        TextView tv_lookReport;

        public WBCovidReportListHolder(@NonNull View itemView) {
            super(itemView);

            tv_time = itemView.findViewById(R.id.tv_covid_reportlist_time);
            tv_status = itemView.findViewById(R.id.tv_covid_reportlist_status);
            tv_name = itemView.findViewById(R.id.tv_covid_reportlist_name);
            tv_idcard = itemView.findViewById(R.id.tv_covid_reportlist_idcard);
            tv_tel = itemView.findViewById(R.id.tv_covid_reportlist_tel);
            tv_sex = itemView.findViewById(R.id.tv_covid_reportlist_sex);
            tv_result = itemView.findViewById(R.id.tv_covid_reportlist_result);
            tv_reportTime = itemView.findViewById(R.id.tv_covid_reportlist_reporttime);
            tv_lookReport = itemView.findViewById(R.id.tv_covid_reportlist_lookreport);
        }
    }
}
