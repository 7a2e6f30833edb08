/*
 * Shows a user-profile list in a RecyclerView where position 0 is drawn as an avatar header, the
 * last position as a footer button, and every other position as a title/value row taken from
 * dataSource. getItemViewType turns a position into the codes 10001 (header), 10002 (footer) or
 * the default type, and onCreateViewHolder and onBindViewHolder both branch on that code to pick a
 * layout and a binding. All taps go to one OnItemClickListener: the avatar reports 10001, the
 * footer 10002 and a row its adapter position. Header and footer content comes from the MMKV
 * store, not from dataSource.
 */
package com.eldetra.esense_android.Features.My.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.eldetra.esense_android.Features.Login.Models.WBCurrentUserModel;
import com.eldetra.esense_android.Features.My.Models.userinfoModel;
import com.eldetra.esense_android.Manager.NetworkManager.URLExtension;
import com.eldetra.esense_android.Manager.WBMMKVManager.WBMMKVManager;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class UserinfoAdapter extends RecyclerView.Adapter<UserinfoAdapter.UserinfoViewHolder> {

    private Context mContext;
    private ArrayList<userinfoModel> dataSource;
    /**
     * Receives 10001 for an avatar tap, 10002 for a footer tap, or the row position otherwise, so
     * callers must keep row positions from colliding with those two codes.
     */
    private OnItemClickListener mlistener;

    //构造方法
    public UserinfoAdapter(Context context,  ArrayList<userinfoModel>datasource,OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        dataSource = datasource;
    }

    @NonNull
    @Override
    public UserinfoAdapter.UserinfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is the value returned by getItemViewType, so these codes must match the ones
        // produced there.
        if (viewType == 10001){
            UserinfoViewHolder holder = new UserinfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_userinfo_header, parent,false));
            return holder;
        }else if (viewType == 10002){

            UserinfoViewHolder holder = new UserinfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_userinfo_footer, parent,false));
            return holder;
        }
        else {

            UserinfoViewHolder holder = new UserinfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_userinfo_item, parent,false));
            return holder;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull UserinfoAdapter.UserinfoViewHolder holder, final int position) {

        if (holder.getItemViewType() == 10001){

            //如果有模型 则应用模型初始化头像
            WBCurrentUserModel currentUserModel = WBMMKVManager.getMMKV().decodeParcelable (WBMMKVManager.currentUserModel, WBCurrentUserModel.class);
            // A stored user model wins; without one the separately stored header URL is used, and
            // an empty or missing value falls back to the placeholder image. Both paths prefix the
            // relative path with BASEURL.
            if (currentUserModel != null){
                String iamge_url = URLExtension.BASEURL + currentUserModel.headurl;
                Glide.with(holder.itemView).load(iamge_url).into(holder.img_header_avg);
            }else {
                String imangeUrl = WBMMKVManager.getMMKV().getString(WBMMKVManager.userHeaderURL, "");
                if (imangeUrl.equals("")){
                    holder.img_header_avg.setImageResource(R.mipmap.my_item_userinfo_placeholder);
                }else {
                    String iamge_url = URLExtension.BASEURL + imangeUrl;
                    Glide.with(holder.itemView).load(iamge_url).into(holder.img_header_avg);
                }

            }



            holder.img_header_avg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.onClick(10001);
                }
            });
        }else if (holder.getItemViewType() == 10002){

            // The login flag defaults to false when it was never written, so a fresh install shows
            // the register text and style.
            if (WBMMKVManager.getMMKV().getBoolean(WBMMKVManager.isUserLogined, false)){
                holder.btn_footer_finish.setText("退出登录");
                //更新选择器样式
                holder.btn_footer_finish.setBackgroundResource(R.drawable.loginout_drawable);
            }
            else {
                holder.btn_footer_finish.setText("完成注册");
                //需要登录 更新选择器样式
                holder.btn_footer_finish.setBackgroundResource(R.drawable.about_drawable);
            }

            holder.btn_footer_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mlistener.onClick(10002);
                }
            });

        }
        else {
            // dataSource has one entry per adapter position, header and footer included, because
            // getItemCount returns its size; entries at the first and last positions are never
            // read here.
            holder.tv_title.setText(dataSource.get(position).itemTitle);
            holder.tv_value.setText(dataSource.get(position).itemValue);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this holder was bound, not one looked up
                    // at click time.
                    mlistener.onClick(position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, so a one-entry list shows only the header and no footer.
        if (position == 0){
            return 10001;
        }
        if (position == dataSource.size() - 1){
            return 10002;
        }
        // The base adapter returns 0, which falls through to the plain row layout in
        // onCreateViewHolder.
        return super.getItemViewType(position);
    }

    class UserinfoViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;
        private TextView tv_value;
        private QMUIRadiusImageView img_header_avg;
        private Button btn_footer_finish;

        /**
         * All four views are looked up whatever layout was inflated; those missing from that
         * layout come back null, and each bind branch only touches the views of its own type.
         */
        public UserinfoViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_userinfo_item_title);
            tv_value = itemView.findViewById(R.id.tv_userinfo_item_value);
            img_header_avg = itemView.findViewById(R.id.img_userinfo_header_avag);
            btn_footer_finish = itemView.findViewById(R.id.btn_userinfo_footer);
        }
    }



    /****************对外开放的点击接口******************/
    public interface OnItemClickListener{
        void onClick(int position);
    }
}
