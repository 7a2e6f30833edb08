/*
 * Lists starred or browsed items, one row per WBStarModel, each shown as a title and a date line
 * on a rounded background. The title comes from the article when one is present and from the
 * magazine otherwise. The date prefix depends on the CollectionItemType chosen at construction, so
 * one adapter serves both the favourites list and the history list. Taps and long presses report
 * the row index to the listener, which indexes the same caller-owned list.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetra.esense_android.Features.My.Models.WBStarModel;
import com.eldetra.esense_android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder>
{

    private Context mContext;                                   //  上下文
    private ArrayList<WBStarModel> dataSource;                  //  数据源
    private OnItemClickListener mlistener;                      //  一个回调接口
    /**
     * Fixed for the adapter's lifetime; it picks the date prefix for every row.
     */
    private CollectionAdapter.CollectionItemType type;

    //   通过构造函数传递上下文
    public CollectionAdapter(Context context,ArrayList<WBStarModel> dataSource,CollectionItemType type,OnItemClickListener listener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
        this.type = type;
    }

    //  创建ViewHolder，返回每一项的布局
    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new CollectionViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.layout_collection_item, parent, false));
    }

    //  将数据隐射都每一项上
    @Override
    public void onBindViewHolder(CollectionViewHolder holder, final int position)
    {
        // 设置标题
        if (this.dataSource.get(position).article == null)
        {
            // With no article the row falls back to the magazine title, so an entry must carry a
            // magazine whenever its article is null.
            holder.tv_title.setText(this.dataSource.get(position).magazine.title);
        }
        else
        {
            holder.tv_title.setText(this.dataSource.get(position).article.title);
        }

        // 设置日期
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // createTime is treated as milliseconds since the epoch and is shown as year-month-day
        // only, in the device's default time zone, without the time of day.
        Date date = new Date(this.dataSource.get(position).createTime);
        // 根据类型进行对应文字的追加
        String typeString = type == CollectionAdapter.CollectionItemType.COLLECTION_ITEM_TYPE_COLLECTION ? "收藏时间: ": "浏览时间: ";
        holder.tv_date.setText(typeString + format.format(date));

        // 设置背景
        holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);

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
                // Returning true consumes the long press, so the same gesture does not also fire
                // the tap callback.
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
    class CollectionViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tv_title;                    //  文章标题
        private TextView tv_date;                     //  创建/浏览日期

        // 在自定的ViewHolder构造函数里面，从Item中获取控件实例。
        public CollectionViewHolder(View itemView)
        {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_collection_item_title);
            this.tv_date = itemView.findViewById(R.id.tv_collection_item_date);
        }
    }


    /**
     * Chosen once per adapter, not per row; it changes only the prefix text of the date line.
     */
    public enum CollectionItemType
    {
        COLLECTION_ITEM_TYPE_COLLECTION,                                     //  收藏类型
        COLLECTION_ITEM_TYPE_HISTORY                                         //  历史记录
    }
}
