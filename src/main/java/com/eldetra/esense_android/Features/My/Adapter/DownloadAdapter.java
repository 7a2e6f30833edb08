/*
 * Lists download tasks from the Aria download library, one row per DownloadEntity. Each row shows
 * the file name, a size string and a fixed icon. The size text comes from the entity's converted
 * size, with lower-case "mb" and "kb" rewritten. Taps and long presses report the row index to a
 * single listener, and the entity list is shared with the caller by reference, so that index
 * refers into the caller's list.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder>
{

    private Context mContext;                                   //  上下文
    private ArrayList<DownloadEntity> dataSource;               //  数据源
    /**
     * Must be non-null, since both the tap handler and the long-press handler call it without a
     * check.
     */
    private OnItemClickListener mlistener;                      //  一个回调接口


    //   通过构造函数传递上下文
    public DownloadAdapter(Context context,ArrayList<DownloadEntity> dataSource,OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
    }

    //  创建ViewHolder，返回每一项的布局
    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new DownloadViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_downloadlist_item, parent, false));
    }

    //  将数据隐射都每一项上
    @Override
    public void onBindViewHolder(DownloadViewHolder holder, final int position)
    {
        // 设置图标，文件大小，和名字
        DownloadEntity entity = this.dataSource.get(position);
        holder.tv_filename.setText(entity.getFileName());
        // Only the exact lower-case units are rewritten, so a size string such as "12.5mb" shows
        // as "12.5Mb" and "300kb" as "300Kb"; any other text passes through unchanged.
        holder.tv_filesize.setText(entity.getConvertFileSize().replace("mb","Mb").replace("kb","Kb"));
        // Every row shows the same icon, whatever the file type.
        holder.img_icon.setImageResource(R.mipmap.esense_downloadlist_icon);

        // 设置item监听器
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 当点击某一项item的时候，我们通过接口回调方法来执行点击事件
                // 将接口定义为点击后执行的动作
                mlistener.onClick(position);
            }
        });
        // 设置item中长按监听器
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                mlistener.onLongPress(position);
                // Returning true consumes the long press, so the tap callback is not also fired
                // for that gesture.
                return true;
            }
        });
    }

    //   设置Item的个数
    @Override
    public int getItemCount()
    {
        return this.dataSource.size();
    }

    // 接口回调，让外接可以执行自定义的方法
    public interface OnItemClickListener
    {
        void onClick(int index);

        void onLongPress(int index);
    }

    /*
        自定义ViewHolder类
        对RecyclView子项的View进行管理
    */
    class DownloadViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_filename;                   //  文件名
        private TextView tv_filesize;                   //  文件大小
        private ImageView img_icon;                     //  图标

        // 在自定的ViewHolder构造函数里面，从Item中获取控件实例。
        public DownloadViewHolder(View itemView)
        {
            super(itemView);
            // The lookups run once per holder; rebinding a recycled holder only changes the text.
            img_icon = itemView.findViewById(R.id.img_downloaditem_icon);
            tv_filename = itemView.findViewById(R.id.tv_downloaditem_name);
            tv_filesize = itemView.findViewById(R.id.tv_downloaditem_size);
        }
    }
}
