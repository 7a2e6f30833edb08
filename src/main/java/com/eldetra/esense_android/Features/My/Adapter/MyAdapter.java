/*
 * Builds the "My" screen list. Row 0 is a profile card; rows 1 to 7 are fixed entries (favourites,
 * downloads, history, announcements, feedback, contact, about), each with its own icon and
 * background. Labels come from the caller's string list, whose size sets the row count, while
 * icons and backgrounds depend only on position. Row 0 reads the login state and the saved user
 * from MMKV on every bind and wires its sign-in button to a separate callback. Every row's tap
 * goes to the item listener.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>
{

    private Context mContext;                                   //  上下文
    /**
     * Entry 0 is never shown, because row 0 is the profile card; entries 1 to 7 become the row
     * titles.
     */
    private ArrayList<String> dataSource;                       //  数据源
    private OnItemClickListener mlistener;                      //  一个回调接口（Item监听回调）
    private OnSignClickListener signlistener;                   //  一个回调接口（签到监听回调）

    //   通过构造函数传递上下文
    public MyAdapter(Context context,ArrayList<String> dataSource,OnItemClickListener listener,OnSignClickListener signlistener) {
        this.mContext = context;
        this.mlistener = listener;
        this.dataSource = dataSource;
        this.signlistener = signlistener;
    }

    //  创建ViewHolder，返回每一项的布局
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // getItemViewType returns 10000 for position 0 alone, so only row 0 inflates the profile
        // layout and every other row uses the default layout.
        if (viewType == 10000) // 个人信息Item
        {
            return new MyViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.my_item_userinfo_layout, parent, false));
        }
        else // 常规Item
        {
            return new MyViewHolder(LayoutInflater.from(this.mContext).inflate(R.layout.my_item_default_item, parent, false));
        }
    }

    //  将数据隐射都每一项上
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position)
    {
        // 根据不同的type来配置不同的UI
        switch (position)
        {
            // The switch keys on position, matching getItemViewType, so position 0 always gets a
            // holder whose profile views were found. Positions above 7 match no case and get no
            // text or icon here, though they still receive a tap listener.
            case 0: // 用户信息Item
            {
                // The login flag is reread on every bind, so rebinding row 0 is enough to refresh
                // the card after login or logout.
                boolean isLogined = WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false);
                if (isLogined)
                {
                    // The saved user is read only when the flag says logged in, so the flag and
                    // the stored model must be kept in step: the fields below are read from the
                    // model without a null check.
                    WBCurrentUserModel model = WBMMKVManager.getMMKV().decodeParcelable(WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
                    holder.tv_userinfo_title.setText(model.userName);
                    holder.tv_userinfo_id.setText(model.identity);
                    Glide.with(holder.itemView).load(URLExtension.BASEURL + model.headurl).into(holder.img_userinfo);
                    holder.btn_sign.setText(model.sign ? "已签到" : "签到");
                    // A user who has already signed in gets a disabled "已签到" button, so the sign
                    // callback cannot fire again from this card.
                    holder.btn_sign.setEnabled(!model.sign);
                    holder.tv_userinfo_id.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.tv_userinfo_title.setText("未登录");
                    holder.img_userinfo.setImageResource(R.mipmap.my_item_userinfo_placeholder);
                    holder.itemView.setBackgroundResource(R.drawable.my_item_allarround);
                    holder.btn_sign.setText("签到");
                    holder.btn_sign.setEnabled(true);
                    holder.tv_userinfo_id.setVisibility(View.INVISIBLE);
                }
                // 签到按钮处理
                holder.btn_sign.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // 签到点击
                        signlistener.signOnClick();
                    }
                });
                break;
            }
            case 1: // 收藏
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_collection);
                // Rows 1 and 4 take my_item_toparround, rows 3 and 7 take my_item_bottomarround,
                // and the rows between take my_item_default, so the drawables split the entries
                // into two blocks, 1–3 and 4–7.
                holder.itemView.setBackgroundResource(R.drawable.my_item_toparround);
                break;
            case 2: // 下载列表
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_download);
                holder.itemView.setBackgroundResource(R.drawable.my_item_default);
                break;
            case 3: // 历史记录
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_history);
                holder.itemView.setBackgroundResource(R.drawable.my_item_bottomarround);
                break;
            case 4: // 公告
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_corn);
                holder.itemView.setBackgroundResource(R.drawable.my_item_toparround);
                break;
            case 5: // 反馈
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_feedback);
                holder.itemView.setBackgroundResource(R.drawable.my_item_default);
                break;
            case 6: // 联系我们
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_contactus);
                holder.itemView.setBackgroundResource(R.drawable.my_item_default);
                break;
            case 7: // 关于
                holder.tv_default.setText(dataSource.get(position));
                holder.img_default.setImageResource(R.mipmap.my_item_about);
                holder.itemView.setBackgroundResource(R.drawable.my_item_bottomarround);
                break;
        }
        // 设置item监听器
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            // Every row, the profile card included, reports its bind position. The sign-in button
            // consumes its own clicks, so tapping it does not also reach this listener.
            @Override
            public void onClick(View v)
            {
                // 当点击某一项item的时候，我们通过接口回调方法来执行点击事件
                // 将接口定义为点击后执行的动作
                mlistener.onClick(position);
            }
        });
    }

    //   设置Item的个数
    @Override
    public int getItemCount()
    {
        return this.dataSource.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        if (position == 0) // 个人信息Item
        {
            // The only requirement is that this value differs from the 0 that super returns for
            // the other rows, and that onCreateViewHolder compares against the same 10000.
            return 10000;
        }
        return super.getItemViewType(position);
    }

    // 接口回调，让外接可以执行自定义的方法
    public interface OnItemClickListener
    {
        void onClick(int index);
    }

    // 签到回调
    public interface OnSignClickListener
    {
        void signOnClick();
    }

    /*
        自定义ViewHolder类
        对RecyclView子项的View进行管理
    */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        // 常规item
        private ImageView img_default;
        private TextView tv_default;
        // 用户信息item
        private QMUIRadiusImageView img_userinfo;           // 圆角头像
        private TextView tv_userinfo_title;                 // 用户名
        private TextView tv_userinfo_id;                    // 用户身份
        private Button btn_sign;                            // 签到按钮

        // 在自定的ViewHolder构造函数里面，从Item中获取控件实例。
        public MyViewHolder(View itemView)
        {
            // Both sets of views are looked up in every holder, so in a holder built from one
            // layout the other set's fields stay null. onBindViewHolder touches only the set that
            // matches the position.
            super(itemView);

            // 初始化常规item
            img_default = itemView.findViewById(R.id.my_default_item_image);
            tv_default = itemView.findViewById(R.id.my_default_item_title);
            // 初始化用户信息item
            img_userinfo = itemView.findViewById(R.id.my_userinfo_item_icon);
            tv_userinfo_title = itemView.findViewById(R.id.my_userinfo_item_title);
            tv_userinfo_id = itemView.findViewById(R.id.my_userinfo_item_id);
            btn_sign = itemView.findViewById(R.id.my_userinfo_item_signbutton);
        }
    }
}
