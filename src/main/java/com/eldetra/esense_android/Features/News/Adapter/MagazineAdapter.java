/*
 * Fills a list of magazines: each row shows a name, an English name and a cover image taken from a
 * WBMagazineModel. A tap reports the row's index to the listener supplied at construction. The
 * adapter reads the caller's list directly, so the caller must notify it after changing that list.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eldetra.esense_android.Features.News.Models.WBMagazineModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.MagazineViewHolder> {

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBMagazineModel> dataSource;

    public MagazineAdapter(Context context, ArrayList<WBMagazineModel> dataSource, OnItemClickListener listener) {
        mContext = context;
        mlistener = listener;
        this.dataSource = dataSource;
    }

    @Override
    public MagazineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView can add the row itself.
        return new MagazineViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_magazine_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MagazineViewHolder holder, int position) {
        WBMagazineModel model = dataSource.get(position);
        holder.tv_title.setText(model.name);
        holder.tv_en_title.setText(model.nameEN);

        // Glide loads magazin_img asynchronously, and binding it to itemView ties the request to
        // that row's view.
        Glide.with(holder.itemView).load(model.magazin_img).into(holder.img_magazine);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which indexes into the caller's list.
                // The listener must not be null, because it is called directly.
                mlistener.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    class MagazineViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_magazine;
        private TextView tv_title;
        private TextView tv_en_title;

        public MagazineViewHolder(View itemView) {
            super(itemView);
            img_magazine = itemView.findViewById(R.id.img_magazine);
            tv_title = itemView.findViewById(R.id.tv_magazine_title);
            tv_en_title = itemView.findViewById(R.id.tv_magazine_en_title);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }

}
