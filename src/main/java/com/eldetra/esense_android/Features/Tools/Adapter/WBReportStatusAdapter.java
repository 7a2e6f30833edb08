/*
 * Binds a list of report status models to rows inflated from layout_report_status, one row per
 * list element, each with a circle marker, three title texts and three detail texts.
 * onCreateViewHolder inflates a row and the holder looks up its child views once; onBindViewHolder
 * then fills and styles them for a position. Because holders are recycled, each bind sets the
 * text, color and visibility of every view, so nothing carries over from a row shown earlier. A
 * row whose step is 100 is drawn differently from the others.
 */
package com.eldetra.esense_android.Features.Tools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Models.WBReportStatusModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBReportStatusAdapter extends RecyclerView.Adapter<WBReportStatusAdapter.WBReportStatusViewHolder> {

    /**
     * Caches the row's child views so that binding does not search the view tree again for each
     * position.
     */
    class WBReportStatusViewHolder extends RecyclerView.ViewHolder {

        private View circleView;
        private TextView tv_title1;
        private TextView tv_title2;
        private TextView tv_title3;
        private TextView tv_detail1;
        private TextView tv_detail2;
        private TextView tv_detail3;

        public WBReportStatusViewHolder(View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.view_report_status_circle);
            tv_title1 = itemView.findViewById(R.id.tv_report_status_title_first);
            tv_title2 = itemView.findViewById(R.id.tv_report_status_title_second);
            tv_title3 = itemView.findViewById(R.id.tv_report_status_title_third);
            tv_detail1 = itemView.findViewById(R.id.tv_report_status_detail_first);
            tv_detail2 = itemView.findViewById(R.id.tv_report_status_detail_second);
            tv_detail3 = itemView.findViewById(R.id.tv_report_status_detail_third);
        }
    }

    private Context mContext;
    /**
     * The constructor keeps the caller's list reference; getItemCount and onBindViewHolder read it
     * directly, so the caller must notify the adapter after changing it.
     */
    private ArrayList<WBReportStatusModel> dataSource;

    public WBReportStatusAdapter(Context context, ArrayList<WBReportStatusModel> dataSource) {
        this.mContext = context;
        this.dataSource = dataSource;
    }

    @Override
    public WBReportStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to it.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_report_status, parent, false);
        return new WBReportStatusViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(WBReportStatusViewHolder holder, int position) {
        // Each text is set from its field when non-null and cleared otherwise, so a recycled
        // holder does not keep its previous text for a null field.
        WBReportStatusModel model = dataSource.get(position);
        if (model.stepName != null) {
            // Step number and name are joined, e.g. step 3 with name "X" gives "3 - X"; when
            // stepName is null the title is blank even if step is set.
            holder.tv_title1.setText(model.step + " - " + model.stepName);
        } else {
            holder.tv_title1.setText("");
        }
        if (model.upMachineTime != null) {
            holder.tv_title2.setText(model.upMachineTime);
        } else {
            holder.tv_title2.setText("");
        }
        if (model.downMachineTime != null) {
            holder.tv_title3.setText(model.downMachineTime);
        } else {
            holder.tv_title3.setText("");
        }
        if (model.orgName != null) {
            holder.tv_detail1.setText(model.orgName);
        } else {
            holder.tv_detail1.setText("");
        }
        // The two fixed labels are written on every bind because the step-100 branch below
        // replaces the second one with the step name.
        holder.tv_detail2.setText("接收样本");
        holder.tv_detail3.setText("送出样本");
        // Colors are reset to the defaults before the branch, so a holder last used for a step-100
        // row loses its red text.
        holder.tv_title1.setTextColor(mContext.getResources().getColor(R.color.colorTint));
        holder.tv_title2.setTextColor(mContext.getResources().getColor(R.color.colorTint));
        holder.tv_title3.setTextColor(mContext.getResources().getColor(R.color.colorTint));
        holder.tv_detail1.setTextColor(mContext.getResources().getColor(R.color.color_black));
        holder.tv_detail2.setTextColor(mContext.getResources().getColor(R.color.color_black));
        holder.tv_detail3.setTextColor(mContext.getResources().getColor(R.color.color_black));


        //step 为 100 时特殊显示
        if (model.step == 100) {
            // In this row only the middle column is seen: its detail shows the step name, and the
            // other titles and details are hidden with INVISIBLE, which keeps their space in the
            // layout.
            holder.tv_detail2.setText(model.stepName);

            holder.tv_title1.setVisibility(View.INVISIBLE);
            holder.tv_title3.setVisibility(View.INVISIBLE);
            holder.tv_detail1.setVisibility(View.INVISIBLE);
            holder.tv_detail3.setVisibility(View.INVISIBLE);

            holder.tv_title2.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_red));
            holder.tv_detail2.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_red));
            holder.circleView.setBackgroundDrawable(mContext.getDrawable(R.drawable.report_status_drawable_red));
        } else {


            // Visibility is restored explicitly because a recycled holder may come from a step-100
            // row where these views were hidden.
            holder.tv_title1.setVisibility(View.VISIBLE);
            holder.tv_title3.setVisibility(View.VISIBLE);
            holder.tv_detail1.setVisibility(View.VISIBLE);
            holder.tv_detail3.setVisibility(View.VISIBLE);

            holder.tv_title2.setTextColor(mContext.getResources().getColor(R.color.colorTint));
            holder.tv_detail2.setTextColor(mContext.getResources().getColor(R.color.color_black));
            holder.circleView.setBackgroundDrawable(mContext.getDrawable(R.drawable.report_status_drawable));
        }
    }

    @Override
    public int getItemCount() {
        // One row per list element; an empty list shows no rows.
        return dataSource.size();
    }

}
