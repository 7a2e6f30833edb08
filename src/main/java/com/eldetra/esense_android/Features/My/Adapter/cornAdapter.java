/*
 * Shows a list of point records, each with a description, a signed amount and a date. The amount
 * is red with a minus sign when operation is -1 and green with a plus sign otherwise. The first
 * and last rows get rounded top and bottom backgrounds, and rows in between get back the
 * background their layout had when the holder was created.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.My.Models.WBCornModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class cornAdapter extends RecyclerView.Adapter<cornAdapter.CornViewHolder>{

    private Context mContext;
    private ArrayList<WBCornModel> dataSource;

    public cornAdapter(Context context, ArrayList<WBCornModel> datasource){
        mContext = context;
        dataSource = datasource;
    }

    @NonNull
    @Override
    public cornAdapter.CornViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CornViewHolder holder = new CornViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_corn_item, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull cornAdapter.CornViewHolder holder, int position) {
        holder.tv_title.setText(dataSource.get(position).operationDes);
        //根据操作类型设置金额的颜色
        holder.tv_cornNum.setTextColor(dataSource.get(position).operation == -1? 0xffff0000 : 0xff00ff00);
        // Example: operation -1 and integral 5 give "-5" in red; any other operation value with
        // integral 5 gives "+5" in green.
        String iconstr = dataSource.get(position).operation == -1? "-" : "+";
        holder.tv_cornNum.setText(iconstr + dataSource.get(position).integral);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // time is read as milliseconds since the epoch and formatted in the device's default time
        // zone, so time 0 shows as 1970-01-01 in UTC.
        Date date = new Date(dataSource.get(position).time);
        holder.tv_cornTime.setText(sdf.format(date)) ;

        //更新第一和最后一项的背景
        holder.itemView.setBackground(holder.defaultBackground);
        // Holders are recycled, so the default background is restored first; when there is only
        // one row, both checks match and the bottom background set last is the one shown.
        if (position == 0){
            holder.itemView.setBackgroundResource(R.drawable.my_item_toparround);
        }
        if (position == dataSource.size()-1){
            holder.itemView.setBackgroundResource(R.drawable.my_item_bottomarround);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class CornViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_cornNum;
        private TextView tv_cornTime;
        private Drawable defaultBackground;

        public CornViewHolder(View itemView) {
            super(itemView);
            // Taken before any rounded background is applied, so it is the layout's own background
            // that later binds can restore.
            defaultBackground = itemView.getBackground();
            tv_title = itemView.findViewById(R.id.tv_corn_title);
            tv_cornNum = itemView.findViewById(R.id.tv_corn_num_detail);
            tv_cornTime = itemView.findViewById(R.id.tv_corn_time);
        }
    }
}
