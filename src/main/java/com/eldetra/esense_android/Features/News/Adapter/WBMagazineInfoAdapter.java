/*
 * Binds a list of magazine info models to a RecyclerView, drawing position 0 from a header layout
 * and every other position from an item layout. getItemViewType marks position 0 with type 1000,
 * onCreateViewHolder uses that type to pick the layout, and onBindViewHolder checks position 0
 * again to decide which views to fill. One holder class looks up the ids of both layouts, so each
 * holder uses only the fields that exist in the layout it was inflated from. Taps on item rows
 * report the bound position to the listener passed to the constructor. The header row gets no
 * click handler.
 */
package com.eldetra.esense_android.Features.News.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.eldetra.esense_android.Features.News.Models.WBMagazineInfoModel;
import com.eldetra.esense_android.R;

import java.util.ArrayList;

public class WBMagazineInfoAdapter extends RecyclerView.Adapter<WBMagazineInfoAdapter.MagazineInfoViewHolder>{

    private Context mContext;
    private OnItemClickListener mlistener;
    private ArrayList<WBMagazineInfoModel> dataSource;

    public interface OnItemClickListener{
        void onClick(int position);
    }

    /**
     * The caller's list is stored as given, so its size and order define the adapter's positions.
     */
    public WBMagazineInfoAdapter(Context context, ArrayList<WBMagazineInfoModel> data, OnItemClickListener listener) {
        this.mContext = context;

        this.mlistener = listener;
        this.dataSource = data;
    }

    @NonNull
    @Override
    public MagazineInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MagazineInfoViewHolder magazineInfoViewHolder;
        // 1000 is the value getItemViewType returns for position 0. Any other type, including the
        // default from super, gets the item layout.
        if (viewType == 1000){
            magazineInfoViewHolder = new MagazineInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_magazineinfo_header, parent, false));
        }else{
            magazineInfoViewHolder = new MagazineInfoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_magazine_info_item, parent, false));
        }
        return magazineInfoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineInfoViewHolder holder, final int position) {

        WBMagazineInfoModel magazineInfoModel = dataSource.get(position);
        // The first model fills the header, so its title and summary appear there and never in an
        // ordinary row.
        if (position == 0){

            Glide.with(holder.itemView).load(magazineInfoModel.image).into(holder.img_header);
            // The same image is loaded a second time through a SimpleTarget, so the backdrop view
            // gets the drawable only when Glide hands it over, rather than Glide binding it to the
            // view.
            Glide.with(holder.itemView)
                    .load(magazineInfoModel.image)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            holder.img_headerBack.setImageDrawable(resource);
                        }
                    });
            holder.tv_headerTitle.setText(magazineInfoModel.title);
            holder.tv_headerEnTitle.setText(magazineInfoModel.summary);
        }else{
            // Visibility is set on both branches because holders are recycled, and a row hidden
            // for a null image must be shown again when it is rebound to a row that has one.
            if (magazineInfoModel.image != null){
                holder.img_magazineinfo.setVisibility(View.VISIBLE);
                Glide.with(holder.itemView).load(magazineInfoModel.image).into(holder.img_magazineinfo);
            }else{
                holder.img_magazineinfo.setVisibility(View.GONE);
            }
            String desString = "";
            if (magazineInfoModel.published != null){
                desString += magazineInfoModel.published;
            }

            // Without a title, the published text moves up into the title slot and the detail line
            // is cleared. For example, a title of "A" with published null gives title "A" and an
            // empty detail, which the check below hides.
            if (magazineInfoModel.title == null){
                holder.tv_title.setText(desString);
                holder.tv_detail.setText("");
            }else{
                holder.tv_title.setText(magazineInfoModel.title);
                holder.tv_detail.setText(desString);
            }

            holder.tv_summary.setText(magazineInfoModel.summary);

            // The decision uses the text actually set, so it covers both a null published value
            // and the case where the title is missing.
            if (holder.tv_detail.getText().toString().isEmpty()){
                holder.tv_detail.setVisibility(View.GONE);
            }else{
                holder.tv_detail.setVisibility(View.VISIBLE);
            }

            if (holder.tv_summary.getText().toString().isEmpty()){
                // INVISIBLE keeps the summary's space in the layout, unlike the GONE used for the
                // detail line.
                holder.tv_summary.setVisibility(View.INVISIBLE);
            }else{
                holder.tv_summary.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reports the position captured at bind time, not the holder's
                    // current adapter position.
                    mlistener.onClick(position);

                }
            });
        }


    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0){
            return 1000;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {

        return dataSource.size();
    }

    class MagazineInfoViewHolder extends RecyclerView.ViewHolder{

        private ImageView img_magazineinfo;
        private TextView tv_title;
        private TextView tv_detail;
        private TextView tv_summary;

        private ImageView img_header;
        private ImageView img_headerBack;
        private TextView tv_headerTitle;
        private TextView tv_headerEnTitle;

        /**
         * Because both layouts share this holder, findViewById returns null for the ids of the
         * other layout. Only the fields that belong to the inflated layout may be used.
         */
        public MagazineInfoViewHolder(@NonNull View itemView) {
            super(itemView);

            img_magazineinfo = itemView.findViewById(R.id.img_magazine_info);
            tv_title = itemView.findViewById(R.id.tv_magazine_info_title);
            tv_detail = itemView.findViewById(R.id.tv_magazine_info_detail);
            tv_summary = itemView.findViewById(R.id.tv_magazine_info_summary);

            img_header = itemView.findViewById(R.id.img_magazineinfo_header);
            img_headerBack = itemView.findViewById(R.id.img_magazineinfo_header_back);
            tv_headerTitle = itemView.findViewById(R.id.tv_magazine_info_header_title);
            tv_headerEnTitle = itemView.findViewById(R.id.tv_magazine_info_header_en_title);

        }
    }
}
