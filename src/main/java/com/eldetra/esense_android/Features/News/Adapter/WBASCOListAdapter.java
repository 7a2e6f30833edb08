/*
 * Binds WBASCOModel entries to a card-style row. It shows a title and up to four optional lines:
 * author, meeting, session topic or type, and date. A line appears only when its field is set, and
 * is otherwise set to GONE so it takes no space. Because rows are recycled, every optional view is
 * explicitly shown or hidden on each bind. A tap passes the row index to the listener.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.News.Models.WBASCOModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WBASCOListAdapter extends RecyclerView.Adapter<WBASCOListAdapter.WBASCOListAdapterViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBASCOModel> dataSource;

    public WBASCOListAdapter(Context context, ArrayList<WBASCOModel> dataSource, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public WBASCOListAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WBASCOListAdapterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_asco_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WBASCOListAdapterViewHolder holder, int position) {
        WBASCOModel model = dataSource.get(position);
        // 标题
        if (model.titleZh != null){
            // Prefers the Chinese title and falls back to title only when titleZh is null. An
            // empty titleZh is still shown as is.
            holder.tv_lsitTitle.setText(model.titleZh);
        } else {
            holder.tv_lsitTitle.setText(model.title);
        }

        // 作者
        if (model.firstAuthor != null){
            holder.tv_listAuthor.setVisibility(View.VISIBLE);
            holder.tv_listAuthor.setText("First Author: " + model.firstAuthor);
        } else {
            holder.tv_listAuthor.setVisibility(View.GONE);
        }
        
        // 会议
        if (model.name != null) {
            holder.tv_listMeeting.setVisibility(View.VISIBLE);
            holder.tv_listMeeting.setText("Meeting: " + model.name);
        } else {
            holder.tv_listMeeting.setVisibility(View.GONE);
        }

        // 主题和类型
        if (model.topic != null){
            holder.tv_listSessionType.setVisibility(View.VISIBLE);
            holder.tv_listSessionType.setText("Topic: " + model.topic);
        } else {
            holder.tv_listSessionType.setVisibility(View.GONE);
        }

        // Topic and type share tv_listSessionType. When both are set, the type text replaces the
        // topic text. When only topic is null, the view was already hidden above and is shown
        // again here for the type.
        if (model.meetingType != null){
            holder.tv_listSessionType.setVisibility(View.VISIBLE);
            holder.tv_listSessionType.setText("Type: " + model.meetingType);
        }

        // 时间
        if (model.meetingTime != 0){
            // The yyyy-MM-dd pattern uses the device's default time zone and locale, so the same
            // timestamp can show a different day on devices in different zones.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(model.meetingTime);
            holder.tv_listTime.setVisibility(View.VISIBLE);
            holder.tv_listTime.setText("Time: " + simpleDateFormat.format(date));
        } else {
            holder.tv_listTime.setVisibility(View.GONE);
        }

        // 点击事件
        holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when the row was bound.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class WBASCOListAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_lsitTitle;
        private TextView tv_listAuthor;
        private TextView tv_listMeeting;
        private TextView tv_listSessionType;
        private TextView tv_listTime;

        public WBASCOListAdapterViewHolder(View itemView) {
            super(itemView);
            tv_lsitTitle = itemView.findViewById(R.id.tv_asco_list_title);
            tv_listAuthor = itemView.findViewById(R.id.tv_asco_list_author);
            tv_listMeeting = itemView.findViewById(R.id.tv_asco_list_meeting);
            tv_listSessionType = itemView.findViewById(R.id.tv_asco_list_sessiontype);
            tv_listTime = itemView.findViewById(R.id.tv_asco_list_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
