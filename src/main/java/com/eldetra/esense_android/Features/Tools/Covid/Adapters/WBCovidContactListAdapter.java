/*
 * Shows contact records as rows of layout_covid_contact_list and reports taps and long presses by
 * row position to the OnItemClickListener passed to the constructor. onBindViewHolder fills in
 * name, ID number and sex, shows the QR image only when showQRImage is true, and attaches new
 * click handlers on every bind. Like the collect adapter, it reads the caller's list directly, so
 * changes to that list must be followed by notify calls.
 */
package com.eldetra.esense_android.Features.Tools.Covid.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.Tools.Covid.Models.WBCovidContactListModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

/**
 * 核酸提交列表的布局
 */
public class WBCovidContactListAdapter extends RecyclerView.Adapter<WBCovidContactListAdapter.WBCovidContactListHolder> {
    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBCovidContactListModel> dataSource;

    public WBCovidContactListAdapter(Context context, ArrayList<WBCovidContactListModel> dataSource,OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public WBCovidContactListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_covid_contact_list, parent, false);
        return new WBCovidContactListHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull WBCovidContactListHolder holder, final int position) {
        WBCovidContactListModel model = dataSource.get(position);
        holder.tv_name.setText("姓名: "+model.customerName);
        holder.tv_idcard.setText("证件号: "+model.idCard);
        // GONE takes the QR image out of the layout, so rows without it do not reserve its space.
        holder.img_qrcode.setVisibility(model.showQRImage?View.VISIBLE:View.GONE);
        holder.tv_sex.setText(model.sex);
        // sex must be non-null. 男 selects background 2 and any other value selects background 1,
        // the same rule as in the collect adapter.
        if (model.sex.equals("男")) {
            holder.tv_sex.setBackgroundResource(R.drawable.drawable_covid_contactlist_2);
        } else {
            holder.tv_sex.setBackgroundResource(R.drawable.drawable_covid_contactlist_1);
        }
        /**
         * 设置监听事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, and mlistener must be non-null when a
                // row is tapped.
                mlistener.onClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mlistener.onLongPress(position);
                // Returning true consumes the long press, so the click listener does not also fire
                // for it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }
    /**
     * 自定义的Viewholder
     */
    class WBCovidContactListHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_idcard;
        TextView tv_sex;
        ImageView img_qrcode;
        public WBCovidContactListHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_covid_contactlist_name);
            tv_idcard = itemView.findViewById(R.id.tv_covid_contactlist_idcard);
            img_qrcode = itemView.findViewById(R.id.img_covid_contactlist_qr);
            tv_sex = itemView.findViewById(R.id.tv_covid_contactlist_sex);
        }
    }
    /**
     * 自定义的监听
     */
    public interface OnItemClickListener{
        /**
         * Both callbacks receive the position of the touched row as it was when that row was last
         * bound.
         */
        void onClick(int position);
        void onLongPress(int position);
    }
}
