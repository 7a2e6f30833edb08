/*
 * Shows announcements as a scrolling list, one row per WBAnnounceModel, filling title, detail and
 * creation-time text views from the model's fields. The list is held by reference, not copied, so
 * the row count follows the caller's list and the adapter must be notified when that list changes.
 * Tapping a row reports its index to the OnItemClickListener given at construction, and that index
 * refers into the same list.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.My.Models.WBAnnounceModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.AnnouncementViewHolder>
{

    private Context mContext;                                   //  上下文
    private ArrayList<WBAnnounceModel> dataSource;              //  数据源
    /**
     * Must be non-null: every row tap calls it without a check.
     */
    private OnItemClickListener mlistener;                      //  一个回调接口

    //   通过构造函数传递上下文
    public AnnouncementAdapter(Context context,ArrayList<WBAnnounceModel> dataSource,OnItemClickListener listener) {
        this.mContext = context;
        this.dataSource = dataSource;
        this.mlistener = listener;
    }

    //  创建ViewHolder，返回每一项的布局
    @Override
    public AnnouncementViewHolder onCreateViewHolder(ViewGroup parent, int viewType)  {
        // Passing false for attachToRoot lets RecyclerView add the row itself, while parent still
        // supplies the row's layout params.
        return new AnnouncementViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_announcement_item, parent, false));
    }

    //  将数据隐射都每一项上
    @Override
    public void onBindViewHolder(AnnouncementViewHolder holder, final int position) {
        // createTime is shown exactly as stored, as text, with no date formatting applied here.
        holder.tv_title.setText(dataSource.get(position).title);
        holder.tv_detail.setText(dataSource.get(position).detail);
        holder.tv_date.setText(dataSource.get(position).createTime);
        // 每一项都设置监听器
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The listener captures the position the row had when it was bound and hands that
            // index to mlistener on tap.
            @Override
            public void onClick(View v) {
                // 当点击某一项item的时候，我们通过接口回调方法来执行点击事件
                // 将接口定义为点击后执行的动作
                mlistener.onClick(position);
            }
        });
    }

    //   设置Item的个数
    @Override
    public int getItemCount() {
        return this.dataSource.size();
    }

    // 接口回调，让外接可以执行自定义的方法
    public interface OnItemClickListener
    {
        void onClick(int index);
    }

    /*
        自定义ViewHolder类
        对RecyclView子项的View进行管理
    */
    class AnnouncementViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;                    //  公告标题
        private TextView tv_detail;                   //  公告内容
        private TextView tv_date;                     //  创建日期
        // 在自定的ViewHolder构造函数里面，从Item中获取控件实例。
        public AnnouncementViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused each time the holder is rebound to
            // another row.
            tv_title = itemView.findViewById(R.id.tv_announcement_title);
            tv_detail = itemView.findViewById(R.id.tv_announcement_detail);
            tv_date = itemView.findViewById(R.id.tv_announcement_date);
        }
    }
}
