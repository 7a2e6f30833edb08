/*
 * Binds a list of collection records to rows inflated from layout_covid_collect.
 * onCreateViewHolder inflates a row and its holder caches the five text views. onBindViewHolder
 * fills those views from the model at the given position. The adapter keeps the caller's list
 * itself, not a copy, so getItemCount and binding follow later changes to it, and the caller must
 * announce those changes with RecyclerView's notify calls.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidCollectModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBCovidCollectAdapter extends RecyclerView.Adapter<WBCovidCollectAdapter.WBCovidCollectHolder> {

    private Context mContext;
    private ArrayList<WBCovidCollectModel> dataSource;

    public WBCovidCollectAdapter(Context context, ArrayList<WBCovidCollectModel> dataSource) {
        this.mContext = context;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public WBCovidCollectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_covid_collect, parent, false);
        return new WBCovidCollectHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull WBCovidCollectHolder holder, int position) {
        WBCovidCollectModel model = dataSource.get(position);
        // Name and ID number get fixed Chinese labels, while sex, barcode and time are shown
        // exactly as stored.
        holder.tv_name.setText("姓名: "+model.customerName);
        holder.tv_idcard.setText("证件号: "+model.idCard);
        holder.tv_sex.setText(model.sex);
        // sex must be non-null because equals is called on it. Exactly 男 selects background 2, and
        // any other value, including an empty string, selects background 1.
        if (model.sex.equals("男")) {
            holder.tv_sex.setBackgroundResource(R.drawable.drawable_covid_contactlist_2);
        } else {
            holder.tv_sex.setBackgroundResource(R.drawable.drawable_covid_contactlist_1);
        }
        holder.tv_barcode.setText(model.barCode);
        holder.tv_time.setText(model.barCodeTime);
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class WBCovidCollectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_idcard;
        TextView tv_sex;
        TextView tv_barcode;
        TextView tv_time;
        public WBCovidCollectHolder(@NonNull View itemView) {
            // The views are looked up once per holder, so rebinding a recycled row does no further
            // searches.
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_covid_collect_name);
            tv_sex = itemView.findViewById(R.id.tv_covid_collect_sex);
            tv_barcode = itemView.findViewById(R.id.tv_covid_collect_barcode);
            tv_idcard = itemView.findViewById(R.id.tv_covid_collect_idcard);
            tv_time = itemView.findViewById(R.id.tv_covid_collect_time);
        }
    }
}
